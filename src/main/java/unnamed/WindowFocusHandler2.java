package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * When the language dialog first gets the focus, its combo shows the language it
 * was opened with.
 */
public class WindowFocusHandler2 extends WindowAdapter {

	private final Runnable onFirstFocus;
	private boolean focused;

	public WindowFocusHandler2(LanguageDialog dialog) {
		this.onFirstFocus = dialog::selectLanguage;
	}

	/** Runs the dialog's own first-focus step. */
	public WindowFocusHandler2(Runnable onFirstFocus) {
		this.onFirstFocus = onFirstFocus;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		// The flag makes the step run once per handler; later focus gains do nothing. Focus events
		// arrive on the event thread.
		if (!focused) {
			focused = true;
			onFirstFocus.run();
		}
	}
}
