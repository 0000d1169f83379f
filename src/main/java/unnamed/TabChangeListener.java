package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * When the main window shows another tab, its play button's tool tip tells about that tab.
 */
public class TabChangeListener implements ChangeListener {
	private final MainFrame2 window;

	public TabChangeListener(MainFrame2 window) {
		this.window = window;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Tab changes that happen before the button exists are skipped; the tip is set at the next
		// change.
		if (window.playButton != null) {
			window.playButton.setToolTipText(window.getTabName());
		}
	}
}
