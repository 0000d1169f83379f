/*
 * Opens a date-time dialog in mode 2 with no seed date, and sends the same date to both the field
 * panel and the node view.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets a fresh date on the owner's views and repaints it.
 */
@SuppressWarnings("serial")
class RefreshAction extends AbstractAction {
    final MainFrame2 owner;

    RefreshAction(MainFrame2 owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DateTimeDialog dialog = new DateTimeDialog(2);
        owner.fieldPanel.setDate(dialog.getDate());
        owner.nodeView.setDate(dialog.getDate());
        // The repaint comes after both setters, so a single paint reflects both views.
        owner.repaint();
    }
}
