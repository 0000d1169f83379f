package unnamed;

import java.util.EventObject;

/** Tells that the path of a path field changed; the field is the source. */
@SuppressWarnings("serial")
public class PathEvent extends EventObject {

    /**
     * EventObject refuses a null source with an IllegalArgumentException.
     */
    public PathEvent(final Object source) {
        super(source);
    }
}
