package unnamed;

import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.net.URI;

/**
 * A click on the help link of the About dialog opens the help site in the browser.
 */
class HelpLinkListener extends LinkClickListener {

	HelpLinkListener(AboutDialog dialog, String url) {
		super(dialog, url);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		try {
			// Where the desktop cannot browse, the click does nothing.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			}
		} catch (Exception ex) {
			Log.logger.warn("cannot open " + url + ": " + ex.getMessage());
		}
	}
}
