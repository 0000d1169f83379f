/*
 * Action that, when fired, selects the tool bar's main toggle and leaves only the right divider
 * button visible, hiding the left one.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class SwitchViewAction extends ActionBase {
	final ViewToolBar toolBar;

	SwitchViewAction(ViewToolBar toolBar, Object owner, String lbl, Component comp) {
		super(owner, lbl, comp);
		this.toolBar = toolBar;
	}

	public void actionPerformed(ActionEvent event) {
		// The three updates reach the tool bar's fields directly, so they must exist before this
		// action fires.
		toolBar.mainToggle.setSelected(true);
		toolBar.dividerLeftButton.setVisible(false);
		toolBar.dividerRightButton.setVisible(true);
	}
}
