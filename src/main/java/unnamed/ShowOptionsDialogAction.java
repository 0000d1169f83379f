/*
 * Swing action that builds a new PointEditor on the window's settings on every click, shows and
 * packs it, and then repaints the window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowOptionsDialogAction extends AbstractAction {

    final MainFrame2 window;

    ShowOptionsDialogAction(MainFrame2 window, String text) {
        super(text);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A fresh editor is created per click, with null as its second argument.
        PointEditor pe = new PointEditor(window.settings, null);
        pe.setVisible(true);
        pe.pack();
        window.repaint();
    }

}
