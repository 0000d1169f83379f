package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps the view of the active item in step with the main window's clock: each new date
 * refreshes the main view.
 */
public class ScaleController implements PropertyChangeListener {
	/**
	 * This is the shared instance. create() makes separate instances that do not share its state.
	 */
	private static final ScaleController instance = new ScaleController();

	/** The collision scale: the distance (in metres) kept from obstacles, and the fine part of it. */
	private float scale;
	private Float fineScale;
	private boolean autoScale = true;

	private ScaleController() {
	}

	public static ScaleController create() {
		return new ScaleController();
	}

	/** The calibrator of the collision scale of the views. */
	public static ScaleController getInstance() {
		return instance;
	}

	/** Sets the collision distance (metres), which ends the automatic scale; the views are told if asked. */
	public synchronized void setScale(float metres, boolean notify) {
		scale = metres;
		// Setting either part ends the automatic scale.
		autoScale = false;
		if (notify) {
			// The event is passed as null; propertyChange does not read it. It runs while this
			// object's lock is held.
			propertyChange(null);
		}
	}

	/** Sets the fine part of the collision distance (metres; null: none). */
	public synchronized void setScale(Float metres, Object source, boolean notify) {
		fineScale = metres;
		autoScale = false;
		if (notify) {
			propertyChange(null);
		}
	}

	/** The collision distance: the scale and its fine part, in metres. */
	public synchronized float getScale() {
		// Example: a scale of 2.0 with a fine part of 0.25 gives 2.25.
		return scale + (fineScale != null ? fineScale : 0.0F);
	}

	/** Whether the scale follows the views (else the distance set holds). */
	public synchronized boolean isAutoScale() {
		return autoScale;
	}

	/** Whether a collision distance set by the user holds. */
	public synchronized boolean isActive() {
		return !autoScale;
	}

	public synchronized void setAutoScale(boolean on) {
		// This keeps the stored distance and notifies no one.
		autoScale = on;
	}

	/** Forgets the distance set: the scale follows the views again. */
	public synchronized void reset() {
		scale = 0.0F;
		fineScale = null;
		autoScale = true;
		// A reset always refreshes, unlike the setters.
		propertyChange(null);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		Host host = App.getMainView();
		// With no main view, nothing is refreshed.
		if (host != null) {
			host.refresh();
		}
	}
}
