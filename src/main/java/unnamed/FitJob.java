package unnamed;

import geometry.Point2;

import java.util.List;

/** A cylinder fit asked for by a script or a tool: what to search, where to start, the options text and how to name the result. */
public class FitJob {

    /**
     * A plain data holder: every field is public and starts as null, false or 0.
     */
    public List<Member> members;
    public Point2 seed;
    public MapModel model;
    public boolean includeHidden;
    public int depth;
    public String debugDir;
    /** The options, as "key=value" text. */
    public Object parameters;
    public ExportSettings settings;
    /** The MessageFormat of the name; {0} is the diameter in inches. */
    public String nameFormat;
}
