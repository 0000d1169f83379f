/*
 * When fired, the action sets the owner's settings to not visible and then refreshes them.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Hides the selected shape in the structure view. */
@SuppressWarnings("serial")
class HideAction extends AbstractAction {
    final ToolBarController owner;

    HideAction(ToolBarController owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.settings.setVisibleState(false);
        // The refresh comes after the state change so that it picks up the hidden state.
        owner.settings.refresh();
    }
}
