/*
 * Panel kept by an edit-panel owner; enabling or disabling it applies the same state to each
 * direct child component.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class OwnedEnablingPanel extends JPanel {
	final ObjectEditPanel owner;

	OwnedEnablingPanel(ObjectEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void setEnabled(boolean enabled) {
		var ctx = ItemDialog.getContext();
		super.setEnabled(enabled);
		for (Component c: getComponents()) {
			c.setEnabled(enabled);
		}
	}
}
