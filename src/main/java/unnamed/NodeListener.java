/*
 * Callback contract for reacting to nodes being added or removed.
 */
package unnamed;

import java.util.EventListener;

public interface NodeListener extends EventListener {
    void onNodeAdded(ObjectQuad obj);
    void onNodeRemoved(ObjectQuad obj);
}
