/*
 * Action that, when fired, resets the view of the tool bar's host.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ResetAction3 extends ActionBase {
	final ViewToolBar toolBar;

	ResetAction3(ViewToolBar jt, Object owner, String lbl, Component comp) {
		// The owner argument becomes the inherited target; the tool bar is kept to reach the view.
		super(owner, lbl, comp);
		toolBar = jt;
	}

	public void actionPerformed(ActionEvent event) { toolBar.getHost().getView().reset(); }
}
