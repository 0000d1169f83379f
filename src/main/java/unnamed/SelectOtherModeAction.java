/*
 * Swing action that turns on start editing on the listener, if one is attached. It makes
 * toolButton2 the selected mode button instead of toolButton1.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class SelectOtherModeAction extends AbstractAction {
    final IntervalFrame owner;

    SelectOtherModeAction(IntervalFrame owner, String name) {
        this.owner = owner;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.listener != null) {
            // End editing is left unchanged.
            owner.listener.setStartEnabled(true);
        }
        owner.toolButton2.setSelected(true);
        owner.toolButton1.setSelected(false);
    }
}
