/*
 * Swing action that flips the settings' visible state by writing back the negation of its current
 * value. No refresh call follows.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ToggleVisibleAction extends AbstractAction{
    final ToolBarController owner;

    ToggleVisibleAction(ToolBarController owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.settings.setVisibleState(!owner.settings.getVisibleState());
    }
}
