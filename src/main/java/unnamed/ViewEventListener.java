package unnamed;

import java.util.EventListener;

/** Listens for the events of a view. */
public interface ViewEventListener extends EventListener {

    /**
     * The event's target list cannot be modified by the listener.
     */
    void onViewEvent(ViewEvent event);
}
