package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/** The header of a dialog: the program's icon, in a raised frame if wanted. */
public class HeaderPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public HeaderPanel(boolean framed) {
		super(new BorderLayout());
		// Unframed headers get no border.
		if (framed) {
			setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		}
		// The icon sits on the west side.
		add(new JLabel(Resources.getIcon()), BorderLayout.WEST);
	}

	/**
	 * Stays null for headers built with the boolean constructor.
	 */
	private AppContext settings;

	/** The header of the main panel, for the application context. */
	public HeaderPanel(AppContext settings) {
		// The main panel's header is unframed.
		this(false);
		this.settings = settings;
	}

	public void setSettings(AppContext settings) {
		this.settings = settings;
	}
}
