package unnamed;

import javax.swing.JPanel;

/** The surface a scene is drawn on; its cursor goes back to the default whenever it is shown. */
@SuppressWarnings("serial")
public class SceneCanvas extends JPanel {

    public SceneCanvas() {
        // The listener is added once here, so every canvas resets its cursor without its users
        // adding it.
        addComponentListener(new CursorResetListener(this));
    }
}
