package unnamed;

import java.util.EventListener;

/** Listens for changes to the items of the model; each listener overrides the callbacks it needs. */
public interface ChangeListener2 extends EventListener {

    /**
     * Both callbacks are empty by default, so a listener implements only the one it needs.
     */
    default void onChange(final ChangeEvent2 event) {
    }

    default void onItemEvent(final ChangeEvent2 event) {
    }
}
