package unnamed;

import java.beans.PropertyChangeListener;

/** Hears the changes of the project that a window presents. */
public interface PresenterListener extends PropertyChangeListener {
}
