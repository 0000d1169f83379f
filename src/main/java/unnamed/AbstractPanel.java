package unnamed;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/** A panel of buttons of the main window (ViewToolBar, OptionPanel2): its host, anchor and button sizes. */
public abstract class AbstractPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all panels; changed only through setFlags.
	 */
	private static int flags;
	/** The anchor of the panel made last. */
	private static int mode;

	private final Host host;
	/** The font of the buttons on a touch screen. */
	protected Font lastTabIndex;

	protected AbstractPanel(Host host, int anchor) {
		// Buttons flow from the left with 2-pixel gaps.
		super(new FlowLayout(FlowLayout.LEFT, 2, 2));
		this.host = host;
		// Static, so the panel built last decides getMode for every panel.
		AbstractPanel.mode = anchor;
		// Taken from the panel's current font, made bold at 16 points.
		lastTabIndex = getFont().deriveFont(Font.BOLD, 16f);
	}

	/** Creates the buttons; true if all were made. */
	public abstract boolean createControls();

	/** Brings the buttons up to date with the host; true if done. */
	public abstract boolean refresh();

	/** Selects the command of a button (its action command); the panels with commands override it. */
	public void selectCommand(String command) {
	}

	/** Hands a button's click to {@link #selectCommand}. */
	protected final ActionListener actionListener = event -> selectCommand(event.getActionCommand());

	/** Shows the read-only set of buttons as they are. */
	protected void updateReadOnlyView() {
		// revalidate lays the buttons out again; repaint redraws them.
		revalidate();
		repaint();
	}

	public Host getHost() {
		return host;
	}

	public int getIconSize() {
		return 24;
	}

	public int getButtonSize() {
		return 32;
	}

	public Insets getButtonInsets() {
		return new Insets(2, 2, 2, 2);
	}

	public JSplitPane getSplitPane() {
		return host.getSplitPane();
	}

	/** Sets the state of a toggle: selected and enabled. */
	protected void setToggleState(AbstractButton toggle, boolean selected, boolean enabled) {
		// Selection is set before enabled state; neither fires the button's action.
		toggle.setSelected(selected);
		toggle.setEnabled(enabled);
	}

	public static int getFlags() {
		return flags;
	}

	public static void setFlags(int flags) {
		AbstractPanel.flags = flags;
	}

	public static int getMode() {
		return mode;
	}
}
