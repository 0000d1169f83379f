/*
 * An action that flips the structure view between view modes 1 and 2, keeping its display and
 * colour modes as they are.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches the structure view between its two view modes. */
@SuppressWarnings("serial")
class ModeAction extends AbstractAction {
    final ToolBarController owner;

    ModeAction(ToolBarController owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        StructureViewPanel settings = owner.settings;
        // Any view mode other than 1, including 2, goes to 1.
        owner.applyMode(settings.getViewMode() == 1 ? 2 : 1, settings.getDisplayMode(), settings.getColorMode());
    }
}
