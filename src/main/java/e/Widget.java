package e;

import javax.swing.JPanel;

/** A panel of controls shown over a document's view; an inactive one takes no input. */
public class Widget extends JPanel {

	private static final long serialVersionUID = 1L;

	private boolean active = true;

	public void setActive(boolean active) {
		this.active = active;
		setEnabled(active);
	}

	public boolean isActive() {
		return active;
	}
}
