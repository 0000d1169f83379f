package unnamed;

import java.awt.event.KeyEvent;

/**
 * A window that takes key events before the application does. It needs no
 * method: each implementer overrides the one under which its file names it
 * (handleKey, consumeKey, canDismiss, ...). Each returns whether it used
 * the event.
 */
public interface KeyHandler {

	/**
	 * Every check defaults to false, so a window that overrides none of them lets each key through
	 * to the application.
	 */
	default boolean handleKey(KeyEvent event) {
		return false;
	}

	default boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	default boolean consumeKey(KeyEvent event) {
		return false;
	}

	default boolean consumeKeyEvent(KeyEvent event) {
		return false;
	}

	default boolean consumesKeyEvent(KeyEvent event) {
		return false;
	}

	default boolean consumeNavigationKey(KeyEvent event) {
		return false;
	}

	default boolean isNavigationKey(KeyEvent event) {
		return false;
	}

	default boolean isKeyHandled(KeyEvent event) {
		return false;
	}

	default boolean acceptKey(KeyEvent event) {
		return false;
	}

	default boolean acceptsKey(KeyEvent event) {
		return false;
	}

	default boolean shouldConsumeKey(KeyEvent event) {
		return false;
	}

	default boolean canDismiss(KeyEvent event) {
		return false;
	}

	/** Whether the window is in the user's hands now (not moved by its navigation keys). */
	default boolean isInteractive() {
		// True by default, so a window counts as in the user's hands unless it overrides this.
		return true;
	}
}
