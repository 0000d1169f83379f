package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the website link of the About dialog opens the site in the browser,
 * with the program's name and the installation's serial id.
 */
class LinkClickListener extends MouseAdapter {

	private final AboutDialog dialog;
	final String url;

	LinkClickListener(AboutDialog dialog, String url) {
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
			// Any failure to open the browser is only logged, so a click never throws out of the
			// mouse handler.
			AboutDialog.browseUrl(url, AppInfo.getName(), AppConfig2.getInstance().getSerialId());
		} catch (Exception ex) {
			Log.logger.warn("cannot open " + url + ": " + ex.getMessage());
		}
	}
}
