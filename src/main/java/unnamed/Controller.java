package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/** A scene item that can be transformed and exported: the active item, or an item of a scene tree. */
public interface Controller {

    String getName();

    /** The name the item is shown under. */
    String getLabel();

    /** Whether the item can be changed in the tool's mode (for the viewer, where given). */
    boolean supports(ToolMode mode, Object viewer);

    /** The description of the item (its title). */
    String getDescription();

    java.util.Date getCreated();

    java.util.Date getModified();

    /** Adds the report lines of this item (and of the items under it), indented by the level. */
    void appendLines(List<String> lines, int level, Controller root, ArrayList<Color> colors, geometry.Matrix2 matrix);

    /** Adds the full report lines of this item and the items under it; with visibleOnly, only the shown ones. */
    void appendLinesWithOptions(List<String> lines, int level, Controller root, geometry.Matrix2 matrix,
            String assemblyName, boolean visibleOnly);
}
