/*
 * Action that, when fired, calls refresh on the static controller held by ViewOwner.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class RefreshAction3 extends ActionBase {
	final ViewOwner owner;

	RefreshAction3(ViewOwner jt, Object owner, String lbl, Component comp) {
		// The second argument, not the ViewOwner, becomes the inherited target.
		super(owner, lbl, comp);
		this.owner = jt;
	}

	public void actionPerformed(ActionEvent event) { ViewOwner.controller.refresh(); }
}
