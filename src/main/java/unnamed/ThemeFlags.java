package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * How a field of a settings form looks: its text and tool tip, its availability, the
 * component class that shows it, its width in columns and whether it can be edited.
 * Also what the current theme is.
 */
public class ThemeFlags {

	/** The action of a button that does nothing. */
	public static final Action NO_ACTION = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// nothing to do
		}
	};

	private final Messages text;
	private final Messages tooltip;
	private final Availability availability;
	private final Class<? extends JComponent> type;
	private final int columns;
	private final boolean editable;

	public ThemeFlags(Messages text, Messages tooltip, Availability availability, Class<? extends JComponent> type,
			int columns, boolean editable) {
		this.text = text;
		this.tooltip = tooltip;
		this.availability = availability;
		this.type = type;
		this.columns = columns;
		this.editable = editable;
	}

	public ThemeFlags(Messages text, Messages tooltip, Availability availability, Class<? extends JComponent> type) {
		// No set width (zero columns), and editable.
		this(text, tooltip, availability, type, 0, true);
	}

	/** Whether the look and feel is dark: its panels are darker than mid grey. */
	public static boolean isDark() {
		Color background = UIManager.getColor("Panel.background");
		// A look and feel with no panel background counts as light.
		if (background == null) {
			return false;
		}
		// Weighted brightness out of 255 with integer division: (60, 63, 65) gives 62331 / 1000 =
		// 62, dark; mid grey (128, 128, 128) gives 128, not dark.
		return (background.getRed() * 299 + background.getGreen() * 587 + background.getBlue() * 114) / 1000 < 128;
	}
}
