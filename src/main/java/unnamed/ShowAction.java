/*
 * Marks the owner controller's settings as visible, then refreshes them; the action holds its
 * controller and shows the given name.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the selected shape in the structure view. */
@SuppressWarnings("serial")
class ShowAction extends AbstractAction {
    final ToolBarController owner;

    ShowAction(ToolBarController owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.settings.setVisibleState(true);
        owner.settings.refresh();
    }
}
