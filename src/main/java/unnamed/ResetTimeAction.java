/*
 * Swing action that re-enables end editing and moves the listener's current date back to its start
 * calendar time. It then clears both mode buttons.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ResetTimeAction extends AbstractAction {
    final IntervalFrame owner;

    ResetTimeAction(IntervalFrame owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.listener != null) {
            owner.listener.setEndEnabled(true);
            owner.listener.setCurrentDate(
                owner.listener.getStartCalendar().getTime());
        }
        // The buttons are cleared even when no listener is attached.
        owner.toolButton2.setSelected(false);
        owner.toolButton1.setSelected(false);
    }
}
