package unnamed;

import Geometry3.Vector3;
import geometry.Point2;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The set-up of a cylinder fit: the seed (or the hinted ends and axis, each in the model it is
 * given in), the members searched, the radius range, what to refine or make, and where to
 * report and write debug output.
 */
public class FitOptions {

    /** The radii allowed. */
    public final RadiusRange radiusRange = new RadiusRange();
    public Point2 startHint;
    public MapModel startHintSpace;
    public Point2 endHint;
    public MapModel endHintSpace;
    public Vector3 axisHint;
    public MapModel axisHintSpace;
    /** The shape the fit replaces, if any. */
    public LineShape target;
    public boolean refineEnds;
    /** Whether the fitted line is made a face (a pipe run). */
    public boolean makeFace;
    public boolean interactive;
    public Object attachment;
    public Path debugPath;
    public ProgressDialog2 progress;
    public float progressScale;

    private Point2 seedPoint;
    private MapModel seedSpace;
    /**
     * Starts empty; setMembers stores the list given, without copying it.
     */
    private List<Member> members = new ArrayList<>();

    public FitOptions(boolean rangeEnabled, double rangeLow, double rangeHigh) {
        // Fills the range from the constructor's arguments.
        radiusRange.set(rangeEnabled, rangeLow, rangeHigh);
    }

    public void setSeed(Point2 seed, MapModel space) {
        // The seed and the model its coordinates are given in are set together.
        this.seedPoint = seed;
        this.seedSpace = space;
    }

    public Point2 getSeedPoint() {
        return seedPoint;
    }

    public MapModel getSeedSpace() {
        return seedSpace;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    public List<Member> getMembers() {
        return members;
    }

    /**
     * The counts of the end search in a window of bins around a cylinder of the radius: the
     * fewest points near the surface (a tenth of the points expected on a band of the window's
     * length at the spacing given) and the most points inside it (a twentieth of them).
     */
    public static int[] thresholds(double radius, double spacing) {
        // Expected points on the band equal its area divided by spacing squared. For example,
        // radius 0.1, a window length of 1.0 and spacing 0.01 give 2π·0.1·1.0/0.0001 ≈ 6283.
        double expected = 2.0 * Math.PI * radius * (Limits.windowBins * Limits.binSize) / (spacing * spacing);
        // Ceiling rounds 628.3 up to 629 and 314.2 up to 315, and keeps each threshold at least 1
        // whenever the expected count is positive.
        return new int[] {(int) Math.ceil(0.1 * expected), (int) Math.ceil(0.05 * expected)};
    }
}
