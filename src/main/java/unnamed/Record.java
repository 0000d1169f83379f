package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A record of the document's data: named values, written as one line of the list
 * (the values in order, tab separated).
 */
public class Record extends StreamWritable {
	private final Map<String, String> values = new LinkedHashMap<>();

	public Map<String, String> getValues() {
		return values;
	}

	public String get(String key) {
		return values.get(key);
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		// writeBytes keeps only the low eight bits of each char. A tab or newline inside a value
		// shifts the fields.
		out.writeBytes(String.join("\t", values.values()) + "\n");
	}
}
