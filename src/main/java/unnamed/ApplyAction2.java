/*
 * Action that, when fired, asks its apply owner's handler to apply that owner's item, passing true
 * for both flags.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ApplyAction2 extends ActionBase {
	final ApplyOwner applyOwner;

	ApplyAction2(ApplyOwner applyOwner, Object viewOwner, String lbl, Component comp) {
		// The view owner, not the apply owner, becomes the inherited target.
		super(viewOwner, lbl, comp);
		this.applyOwner = applyOwner;
	}

	public void actionPerformed(ActionEvent event) { applyOwner.getHandler().apply(applyOwner.item, true,       true); }
}
