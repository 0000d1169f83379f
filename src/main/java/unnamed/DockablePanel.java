package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** A panel that is docked into its parent container or floats in a window of its own. */
public class DockablePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Container parent;
	private final Object constraints;
	private JDialog window;

	public DockablePanel(Container parent, Object constraints) {
		super(new BorderLayout());
		this.parent = parent;
		this.constraints = constraints;
	}

	/** The container the panel is docked in, null while it floats. */
	public Container getDockParent() {
		// While floating, the panel's parent is the window's content, not the dock container.
		return getParent() == parent ? parent : null;
	}

	public void dock() {
		if (window != null) {
			window.dispose();
			window = null;
		}
		// Added first among the container's children, with the constraints it was made with.
		parent.add(this, constraints, 0);
		parent.revalidate();
		parent.repaint();
	}

	public boolean isFloating() {
		return window != null;
	}

	public void setFloating(boolean floating) {
		if (floating) {
			undock();
		} else {
			dock();
		}
	}

	public void undock() {
		// Already floating: going on would open a second window.
		if (window != null) {
			return;
		}
		parent.remove(this);
		parent.revalidate();
		parent.repaint();
		Window owner = SwingUtilities.getWindowAncestor(parent);
		// Owned by the parent's window. A parent outside any window gives a dialog with no owner.
		window = new JDialog(owner);
		window.add(this);
		window.pack();
		window.setVisible(true);
	}
}
