/*
 * Swing action that sets the owner's listener to forward direction, if a listener is attached. It
 * then selects the forward button and clears toolButton4.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ForwardAction extends AbstractAction {
    final IntervalFrame owner;

    ForwardAction(IntervalFrame owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (owner.listener != null) {
            owner.listener.setDirection(Direction.FORWARD);
        }
        // The toggles are updated even when there is no listener.
        owner.selectedButton.setSelected(true);
        owner.toolButton4.setSelected(false);
    }
}
