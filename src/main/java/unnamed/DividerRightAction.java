package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

/** The right button of the split pane divider: hides the main part (the twin of SwitchViewAction). */
class DividerRightAction extends ActionBase {
	final ViewToolBar toolBar;

	DividerRightAction(ViewToolBar toolBar, Object owner, String lbl, Component comp) {
		super(owner, lbl, comp);
		this.toolBar = toolBar;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Only one divider button shows at a time: the right one is hidden and the left one shown.
		toolBar.mainToggle.setSelected(false);
		toolBar.dividerRightButton.setVisible(false);
		toolBar.dividerLeftButton.setVisible(true);
	}
}
