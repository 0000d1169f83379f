/*
 * Swing action that sets the owner's listener to backward direction, if a listener is attached,
 * and swaps which direction button is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class BackwardAction extends AbstractAction {
    final IntervalFrame owner;

    BackwardAction(IntervalFrame owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {

        if (owner.listener != null) {
            owner.listener.setDirection(Direction.BACKWARD);
        }
        // The buttons are updated even when there is no listener.
        owner.toolButton4.setSelected(true);
        owner.selectedButton.setSelected(false);
    }
}
