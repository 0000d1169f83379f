/*
 * Swing action that passes each firing on to the controller given at construction. The owning
 * viewer is stored but never used by the action.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that delegates to a controller.
 */
@SuppressWarnings("serial")
class DelegatingAction extends AbstractAction {
    final Viewer owner;
    private final Controller target;

    DelegatingAction(Viewer owner, String name, Controller target) {
        this.owner = owner;
        this.target = target;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        target.execute();
    }
}
