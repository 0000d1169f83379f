package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Finds the groups whose box holds a point. */
public class SpatialIndex {

    /** The most vertices a shape is drawn with (a view setting). */
    public static int maxVertices = 10000;

    private final List<FeatureGroup> groups = new ArrayList<>();
    /**
     * boxes.get(i) belongs to groups.get(i); the two lists grow together.
     */
    private final List<Bounds> boxes = new ArrayList<>();

    /** Adds the group with the box it has now. */
    public void add(FeatureGroup group) {
        groups.add(group);
        // The box is taken when the group is added.
        boxes.add(group.getBounds());
    }

    /** The groups whose box holds the point. */
    public List<FeatureGroup> query(double x, double y, double z) {
        List<FeatureGroup> out = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            Bounds box = boxes.get(i);
            // Every group is scanned. An empty box never matches, and distance zero means the
            // point lies in the box.
            if (!box.isEmpty() && box.distanceTo(x, y, z) == 0.0) {
                out.add(groups.get(i));
            }
        }
        return out;
    }
}
