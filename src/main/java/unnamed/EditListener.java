package unnamed;

import java.util.EventListener;

/** Listens for edits made in an editing dialog. */
public interface EditListener extends EventListener {

    /**
     * Does nothing by default, so listeners override only what they need.
     */
    default void editPerformed(final Event3 event) {
    }
}
