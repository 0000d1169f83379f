/*
 * Swing action that holds a name and a reference to its properties panel. Firing it has no effect.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class NoOpActionB extends AbstractAction {
    final BasePropertiesPanel owner;

    NoOpActionB(BasePropertiesPanel owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // no operation
    }
}
