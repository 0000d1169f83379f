package unnamed;

import java.util.EventListener;

/**
 * Listens to a task sequence. Every event of the sequence reports its progress, so by default it goes to both
 * progress callbacks; a listener overrides the ones it needs. A listener is a window that may use key events itself
 * (consumesKeyEvent, consumeNavigationKey), as a {@link KeyHandler}.
 */
public interface SequenceListener extends EventListener, KeyHandler {

    /**
     * Progress is reported before the task update. An override of this method skips both defaults
     * unless it calls them itself.
     */
    default void onSequenceEvent(final SequenceEvent event) {
        onProgress(event);
        onTaskUpdate(event);
    }

    default void onProgress(final SequenceEvent event) {
    }

    default void onTaskUpdate(final SequenceEvent event) {
    }
}
