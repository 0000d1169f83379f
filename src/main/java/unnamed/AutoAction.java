package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows or hides the surface of the shapes in the structure view. */
@SuppressWarnings("serial")
class AutoAction extends AbstractAction {
    final ToolBarController owner;

    AutoAction(ToolBarController owner, String name) {
        // The field is set before the super call, in the constructor's prologue.
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Flips the surface setting; refresh then makes the view follow it.
        owner.settings.setShowSurface(!owner.settings.isShowSurface());
        owner.settings.refresh();
    }
}
