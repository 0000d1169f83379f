/*
 * Swing action that, when fired, tells the settings object of the owning toolbar controller to
 * apply its settings.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ApplyAction extends AbstractAction {
    final ToolBarController owner;
    ApplyAction(ToolBarController owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.settings.applySettings();
    }
}
