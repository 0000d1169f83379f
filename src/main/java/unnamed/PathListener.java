package unnamed;

import java.util.EventListener;

/** Hears that a path changed. */
public interface PathListener extends EventListener {

	void pathChanged(PathEvent event);

	/** Tells the listener that its path changed, with itself as the source. */
	default void notifyChanged() {
		// The event's source is the listener itself, not a path field.
		pathChanged(new PathEvent(this));
	}
}
