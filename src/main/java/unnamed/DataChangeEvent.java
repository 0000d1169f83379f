package unnamed;

import java.util.EventObject;

/**
 * Tells that the data a view shows has changed.
 */
public class DataChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * EventObject rejects a null source with IllegalArgumentException.
	 */
	public DataChangeEvent(Object source) {
		super(source);
	}
}
