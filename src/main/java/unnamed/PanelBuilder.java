package unnamed;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The status panel of the main window (one for the program): the actions put their
 * messages into it, one under the other, or show one message alone.
 */
public final class PanelBuilder {
	/**
	 * One for the program; its panel is made with it.
	 */
	private static final PanelBuilder INSTANCE = new PanelBuilder();

	private final JPanel panel = new JPanel();
	/** The pop-up menu shown over the panel, if any. */
	JPopupMenu activePopup;
	/** The main panel that shows this panel, and its application context. */
	private MainPanel mainPanel;
	private AppContext settings;

	private PanelBuilder() {
		// Messages stack from top to bottom.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	}

	public static PanelBuilder getInstance() {
		return INSTANCE;
	}

	public void setMainPanel(MainPanel mainPanel) {
		this.mainPanel = mainPanel;
	}

	public void setSettings(AppContext settings) {
		this.settings = settings;
	}

	public JPanel getPanel() {
		return panel;
	}

	/** A message of the text. */
	public Component text(String text) {
		JLabel label = new JLabel(text);
		// The name keeps the text, so find can match the message later.
		label.setName(text);
		return label;
	}

	/** A message of the text the key names. */
	public Component localize(String key) {
		return text(Messages.get(key));
	}

	/** The message of the text shown in the panel, else a new one. */
	public Component find(String text) {
		for (Component component : panel.getComponents()) {
			// Matched by the text the message was made with; text must not be null. A message not
			// found is made but not added.
			if (text.equals(component.getName())) {
				return component;
			}
		}
		return text(text);
	}

	/** Adds the message under the others. */
	public void append(Component message) {
		panel.add(message);
		// Swing needs the revalidate to lay out the changed children and the repaint to draw them.
		panel.revalidate();
		panel.repaint();
	}

	/** Shows the message alone. */
	public void show(Component message) {
		// Clears every earlier message first.
		panel.removeAll();
		append(message);
	}
}
