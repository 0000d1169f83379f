/*
 * Swing action that carries a label and a window reference, but whose handler does nothing when
 * triggered.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction2 extends AbstractAction {

    final MainFrame2 window;

    NoOpAction2(MainFrame2 window, String text) {
        super(text);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

}
