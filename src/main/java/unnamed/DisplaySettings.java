package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** How a viewer draws: its render mode, whether it is locked, and whether it must redraw. */
public class DisplaySettings {

	private final JPanel panel = new JPanel();
	private RenderMode renderMode;
	private boolean locked;
	private boolean dirty;

	public void setRenderMode(RenderMode renderMode) {
		this.renderMode = renderMode;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** The panel of the settings. */
	public JComponent getPanel() {
		// The same panel on every call, made together with the settings.
		return panel;
	}
}
