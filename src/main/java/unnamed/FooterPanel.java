package unnamed;

import javax.swing.JPanel;

/** The foot of the main panel; it keeps the application context it was given. */
public class FooterPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * This is the context reference itself; setSettings replaces it.
	 */
	private AppContext settings;

	public FooterPanel(AppContext settings) {
		this.settings = settings;
	}

	public void setSettings(AppContext settings) {
		this.settings = settings;
	}
}
