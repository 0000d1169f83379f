package e;

import java.awt.Dimension;

/** A line between the buttons of a widget. */
public class Separator extends javax.swing.JSeparator implements Item {

	private static final long serialVersionUID = 1L;

	@Override
	public Dimension getMaximumSize() {
		// Unbounded width at the preferred height, so a box layout stretches it across but never
		// taller.
		return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
	}
}
