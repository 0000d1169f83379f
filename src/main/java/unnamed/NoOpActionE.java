/*
 * Swing action that holds a name and a reference to its point editor. Firing it has no effect.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class NoOpActionE extends AbstractAction {
    final PointEditor owner;

    NoOpActionE(PointEditor owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // no operation
    }
}
