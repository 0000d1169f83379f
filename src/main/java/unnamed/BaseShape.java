package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A measured shape of the survey (a cylinder, a frame, a quad surface): its id, its named
 * properties and its measured distance. The element names and values of the settings
 * (Settings3.loadSettings) are shared here as the shapes' labels.
 */
public abstract class BaseShape {
	/** The element names of the settings, and the value each maps to. */
	public static String[] labels;
	public static String[] parsedLabels;
	/** The first element name, the label of a shape without one. */
	public static String defaultLabel;

	private final Map<String, Object> properties = new HashMap<>();

	public abstract long getId();

	/** The name of the shape's type (a key of the settings' allowed names). */
	public abstract String getTypeName();

	/** The measured distance of the shape (from its nominal position). */
	public abstract double getDistanceValue();

	public Object getProperty(String key) {
		return properties.get(key);
	}

	/** Sets a property (by the user, or from the data); false when it is refused. */
	public boolean setProperty(String key, Object value, boolean userSource) {
		properties.put(key, value);
		return true;
	}
}
