/*
 * Swing action that hands the whole main window to the settings object's process method each time
 * it fires, so that processing receives the window it was triggered from.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs the controller's processing for the main window.
 */
class ProcessAction extends AbstractAction {

    final MainFrame2 window;

    ProcessAction(MainFrame2 window, String text) {
        super(text);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        window.settings.process(window);

    }

}
