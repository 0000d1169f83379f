/*
 * Panel whose setEnabled also applies the same enabled state to each of its direct child
 * components.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class EnablingPanel extends JPanel {
	final ModulePanel owner;

	EnablingPanel(ModulePanel owner) {
		this.owner = owner;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	    for (Component c: getComponents()) {
	        c.setEnabled(enabled);
	    }
	}
}
