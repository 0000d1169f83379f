package unnamed;

import java.util.Map;

/** One record of a scan: a value for each field of its prototype. */
public class Sample {
	private final Map<String, Number> values;

	Sample(Map<String, Number> values) {
		// The map is kept, not copied; its order is the order of the values.
		this.values = values;
	}

	/** The value of a field, or null when the scan has no such field. */
	public Number get(String field) {
		return values.get(field);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
