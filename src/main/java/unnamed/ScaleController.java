package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps the view of the active item in step with the main window's clock: each new date
 * refreshes the main view.
 */
public class ScaleController implements PropertyChangeListener {
	private ScaleController() {
	}

	public static ScaleController create() {
		return new ScaleController();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		Host host = App.getMainView();
		if (host != null) {
			host.refresh();
		}
	}
}
