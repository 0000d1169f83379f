/*
 * Panel kept by an item dialog; enabling or disabling it applies the same state to each of its
 * direct child components.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class ProxiedEnablingPanel extends JPanel {
	final ItemDialog owner;

	ProxiedEnablingPanel(ItemDialog owner) {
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
