/*
 * Swing action that turns off both start and end editing on the listener, if one is attached. It
 * then selects toolButton1 and deselects toolButton2.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class SelectModeAction extends AbstractAction {
    final IntervalFrame owner;

    SelectModeAction(IntervalFrame owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.listener != null) {
            owner.listener.setStartEnabled(false);
            owner.listener.setEndEnabled(false);
        }
        // The button states change even when there is no listener.
        owner.toolButton1.setSelected(true);
        owner.toolButton2.setSelected(false);
    }
}
