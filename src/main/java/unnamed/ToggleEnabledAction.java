/*
 * Swing action that inverts the settings' toggle state by reading it and writing back its
 * negation, then calls refresh.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ToggleEnabledAction extends AbstractAction {
    final ToolBarController owner;

    ToggleEnabledAction(ToolBarController owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.settings.setToggleState(! owner.settings.getToggleState());
        // refresh runs after the write, so it sees the new state.
        owner.settings.refresh();
    }
}
