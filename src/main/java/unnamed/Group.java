package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A group of items of a section (a fitted run of shapes, or a user group). */
public class Group {

    /**
     * getMembers returns this list itself, so callers change the group through it.
     */
    private final List<Object> members = new ArrayList<>();
    /**
     * A new group starts active.
     */
    private boolean active = true;

    public boolean isActive() {
        return active;
    }

    public List<Object> getMembers() {
        return members;
    }
}
