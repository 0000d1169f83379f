package unnamed;

import java.awt.event.KeyEvent;
import java.util.EventListener;

/**
 * Listens to a task sequence. Every event of the sequence reports its progress, so by default it goes to both
 * progress callbacks; a listener overrides the ones it needs.
 */
public interface SequenceListener extends EventListener {

    default void onSequenceEvent(final SequenceEvent event) {
        onProgress(event);
        onTaskUpdate(event);
    }

    default void onProgress(final SequenceEvent event) {
    }

    default void onTaskUpdate(final SequenceEvent event) {
    }

    /** Whether the listener uses the key event itself. */
    default boolean consumesKeyEvent(final KeyEvent event) {
        return false;
    }

    default boolean consumeNavigationKey(final KeyEvent event) {
        return false;
    }
}
