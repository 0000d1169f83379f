/*
 * Swing action that opens a date-time dialog seeded with the listener's current calendar time. If
 * the user confirms, the chosen date becomes both the end date and the current date.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ApplyTimeAction extends AbstractAction {
    final IntervalFrame owner;

    ApplyTimeAction(IntervalFrame owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a listener nothing happens, and the mode buttons are not reset either.
        if (owner.listener != null) {
            DateTimeDialog dialog = new DateTimeDialog(
                2,
                owner.listener.getCalendar().getTime());
            if (dialog.isConfirmed()) {
                owner.listener.setEndDate(dialog.getDate());
                owner.listener.setCurrentDate(dialog.getDate());
            }
            owner.toolButton2.setSelected(false);
            owner.toolButton1.setSelected(false);
        }
    }
}
