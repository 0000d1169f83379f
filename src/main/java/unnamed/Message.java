package unnamed;

import java.util.HashMap;

/**
 * The payload of an event sent to an observer: its values by name.
 */
public class Message extends HashMap<String, Object>
{
	/**
	 * A fixed serial version, because HashMap is Serializable.
	 */
	private static final long serialVersionUID = 1L;
}
