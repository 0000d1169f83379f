package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The things a drag, a selection broadcast or a loaded state carries along with it.
 */
public class Payload {

	private final List<Object> values = new ArrayList<>();

	public void add(Object value) {
		values.add(value);
	}

	public List<Object> getValues() {
		// This is the live list: changes made through it show in the payload.
		return values;
	}
}
