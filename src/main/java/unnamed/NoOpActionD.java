/*
 * Swing action that holds a name and a reference to its entry dialog. Firing it has no effect.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class NoOpActionD extends AbstractAction {
    final EntryDialog2 owner;

    NoOpActionD(EntryDialog2 owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // no operation
    }
}
