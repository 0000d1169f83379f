/*
 * Swing action that makes the window's interval component visible and then has the window refresh
 * its time range.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowPanelAction extends AbstractAction {

    final MainFrame2 window;

    ShowPanelAction(MainFrame2 window, String text) {
        super(text);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        window.interval.setVisible(true);
        window.refreshTimeRange();

    }

}
