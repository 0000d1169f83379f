package unnamed;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

/**
 * A click on the help link of the About dialog opens the help site in the browser.
 */
class HelpLinkListener extends MouseAdapter {

	private final AboutDialog dialog;
	private final String url;

	HelpLinkListener(AboutDialog dialog, String url) {
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		dialog.setCursor(Cursor.getDefaultCursor());
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			}
		} catch (Exception ex) {
			Log.logger.warn("cannot open " + url + ": " + ex.getMessage());
		}
	}
}
