package unnamed;

import java.awt.Component;

/** A view shown in a dockable: it is activated and deactivated with its dockable and hears the view events. */
public interface DisplayHandler extends ViewEventListener {

    void activate();

    void deactivate();

    /**
     * The component that is placed inside the dockable.
     */
    Component getComponent();
}
