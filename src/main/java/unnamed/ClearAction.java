/*
 * Swing action whose only effect is to tell the owning toolbar controller's settings to clear
 * themselves.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ClearAction extends AbstractAction {
    final ToolBarController owner;
    ClearAction(ToolBarController owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.settings.clearSettings();
    }
}
