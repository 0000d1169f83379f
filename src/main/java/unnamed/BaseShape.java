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

	/** The name the views show for the shape. */
	public String getDisplayName() {
		return getTypeName();
	}

	/** The normal of the shape's plane (z up unless the shape has its own). */
	public Geometry3.Vector3 getNormal() {
		return new Geometry3.Vector3(0.0, 0.0, 1.0);
	}

	/** The measured value the status line shows. */
	public String getSummary() {
		return String.valueOf(getDistanceValue());
	}

	/** Whether the shape is in the state (bit mask; 2: computed). */
	public boolean hasState(byte state) {
		return (this.state & state) != 0;
	}

	public void setState(byte state) {
		this.state = state;
	}

	/** Whether the view's show, hide and apply buttons apply to the shape. */
	public boolean isConfigurable() {
		return true;
	}

	/** Whether the computed shape can be applied to the model. */
	public boolean isApplicable() {
		return hasState((byte) 2);
	}

	private byte state;
}
