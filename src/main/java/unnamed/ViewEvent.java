package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An event of a view: what happened and the items it concerns. */
public class ViewEvent {

    private final ViewEventKind kind;
    private final List<Object> targets;

    public ViewEvent(final ViewEventKind kind, final List<?> targets) {
        this.kind = kind;
        // The targets are copied now, so later changes to the caller's list do not show. A null
        // list throws NullPointerException.
        this.targets = Collections.unmodifiableList(new ArrayList<>(targets));
    }

    public ViewEventKind getKind() {
        return kind;
    }

    /**
     * Returns the same kind as getKind.
     */
    public ViewEventKind getType() {
        return kind;
    }

    public List<Object> getTargets() {
        return targets;
    }
}
