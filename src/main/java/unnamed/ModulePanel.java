package unnamed;

import java.awt.Frame;

import javax.swing.JDialog;

/** The dialog of a clip's module (NodeActions.openModulePanel); EnablingPanel holds its parts. */
public class ModulePanel extends JDialog {

    final Object clip;

    public ModulePanel(final String title, final Frame owner, final Object clip) {
        // JDialog(owner, title) makes a modeless dialog; the clip is kept for the panel's parts.
        super(owner, title);
        this.clip = clip;
        setContentPane(new EnablingPanel(this)); // its parts, enabled and disabled with it
    }
}
