package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** The page of the data filters of a tool panel. */
public class FilterPage extends JPanel {

	private static final long serialVersionUID = 1L;

	public FilterPage() {
		// The page starts empty, laid out with a BorderLayout.
		super(new BorderLayout());
	}
}
