/*
 * Swing action that holds a name and a reference to its owning dialog. Firing it has no effect.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class NoOpAction extends AbstractAction {
    final BaseDialog owner;

    NoOpAction(BaseDialog owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // no operation
    }
}
