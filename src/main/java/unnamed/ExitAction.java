/*
 * Disposes of the window that holds the owner's tool bar when the action runs.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/** Closes the window of the structure view. */
@SuppressWarnings("serial")
class ExitAction extends AbstractAction {
    final ToolBarController owner;

    ExitAction(ToolBarController owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Window window = SwingUtilities.getWindowAncestor(owner.getToolBar());
        // Null when the tool bar sits in no window; then nothing is closed.
        if (window != null) {
            window.dispose();
        }
    }
}
