/*
 * A window tied to a MainWindow2 that keeps the app registry and the owner's frame reference in
 * step with whether the window is shown.
 */
package unnamed;

import java.awt.HeadlessException;

import javax.swing.JFrame;

/**
 * A custom JFrame which includes a reference back to the associated app window
 */
class TrackedFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	final MainWindow2 owner;
	
	TrackedFrame(MainWindow2 owner) throws HeadlessException {
		super();
		this.owner = owner;
	}

	/**
	 * Showing refreshes, registers and raises the owner; hiding, or showing while getGuard returns
	 * null, saves the size, clears owner.frame and unregisters.
	 */
	@Override
	public void setVisible(boolean visible) {
		final int[] guard = MainWindow2.getGuard();
		super.setVisible(visible);
		if (visible) {
			owner.refreshToolBar();
			App.getRegistry().register(owner);
			owner.frame.toFront();
			if (guard != null)
				return;
		}
		MainWindow2.windowSize = getSize();
		owner.frame = null;
		App.getRegistry().unregister(owner);
	}

}
