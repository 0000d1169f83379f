/*
 * Swing action that copies the current selected state of the window's always-on-top checkbox onto
 * a frame each time it fires, so the frame follows the checkbox.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlwaysOnTopAction extends AbstractAction {

    final MainFrame2 window;
    private final MainFrame2 frame;

    AlwaysOnTopAction(MainFrame2 window, String text, MainFrame2 frame) {
        super(text);
        this.window = window;
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame
                .setAlwaysOnTop((  window.alwaysOnTopBox.isSelected() ));
    }

}
