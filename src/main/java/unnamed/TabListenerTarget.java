package unnamed;

import java.awt.event.KeyEvent;

/** A settings window whose tabs tell it of changed settings and hand it the keys they do not use. */
public interface TabListenerTarget {

    void onSettingsChanged(PathEvent event);

    /**
     * True when the window takes the key.
     */
    boolean acceptsKey(KeyEvent event);
}
