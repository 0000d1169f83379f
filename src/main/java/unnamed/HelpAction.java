/*
 * Shows the display name and summary of the shape selected in the owner's settings in a message
 * dialog over the owner's tool bar.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Shows what the selected shape of the structure view is. */
@SuppressWarnings("serial")
class HelpAction extends AbstractAction {
    final ToolBarController owner;

    HelpAction(ToolBarController owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BaseShape shape = owner.settings.getSelected();
        // With no shape selected, the action does nothing.
        if (shape != null) {
            // The dialog is modal and placed relative to the tool bar.
            JOptionPane.showMessageDialog(owner.getToolBar(), shape.getDisplayName() + " " + shape.getSummary());
        }
    }
}
