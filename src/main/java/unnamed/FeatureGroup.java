package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** A group of items (shapes and others) found together in a spatial index; its box holds its shapes' boxes. */
public class FeatureGroup {

    /** The intensity the groups' points are drawn with (a view setting). */
    public static int intensity = 128;

    private final List<Object> members = new ArrayList<>();

    public void add(Object member) {
        // Members are neither checked nor deduplicated, so a member added twice is visited twice.
        members.add(member);
    }

    public void forEachMember(Consumer<Object> action) {
        members.forEach(action);
    }

    /** The box around the group's shapes (empty where it has none). */
    public Bounds getBounds() {
        Bounds box = new Bounds();
        for (Object o : members) {
            // Only Folder members widen the box; all other members are ignored.
            if (o instanceof Folder f) {
                box.include(f.getBoundingBox());
            }
        }
        return box;
    }
}
