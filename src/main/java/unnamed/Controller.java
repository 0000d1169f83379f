package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/** A scene item that can be transformed and exported: the active item, or an item of a scene tree. */
public interface Controller {

    /** Shows (or hides) the item in the photo views. */
    void locate(boolean shown, boolean notify);

    /** Shows (or hides) the item in the map. */
    void locateInMap(boolean shown, boolean notify);

    /** Shows (or hides) the item in the 3D views. */
    void setVisible(boolean visible, boolean notify);

    /** Shows the item alone (or with the others again). */
    void setIsolated(boolean isolated, boolean notify);

    /** Draws the item in the views of the mode. */
    void setDrawMode(DrawMode mode, boolean notify);

    /** Draws the views again after a change of the item. */
    void refreshView();

    /** Where the camera goes to show the item; none (the camera stays) for an item without a place of its own. */
    default Geometry3.Vector32 getPosition() {
        // Null, the default, leaves the camera where it is, so callers must check before moving.
        return null;
    }

    /** How the camera turns to show the item; none by default. */
    default Object getRotation() {
        // An item that gives a position may still give no rotation.
        return null;
    }

    String getName();

    /** Runs the item's command (an action of a viewer hands its click on to it). */
    void execute();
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
