package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * When the language dialog gets the focus, its combo shows the language it was
 * opened with.
 */
public class WindowFocusHandler2 extends WindowAdapter {

	private final Runnable onFocus;

	public WindowFocusHandler2(LanguageDialog dialog) {
		this.onFocus = dialog::selectLanguage;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		onFocus.run();
	}
}
