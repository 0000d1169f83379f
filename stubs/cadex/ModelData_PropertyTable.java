// Stand-in for cadex.ModelData_PropertyTable of the CAD data-exchange SDK, which no registry
// serves: the named values attached to an element.
package cadex;

import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/** Named property values of an element. */
public class ModelData_PropertyTable {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public void Add(Base_UTF16String name, Object value) {
		values.put(name.toString(), value);
	}

	/** Hands each property to the visitor. */
	public void Accept(VoidPropertyVisitor visitor) {
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			visitor.Apply(new Base_UTF16String(entry.getKey()), entry.getValue());
		}
	}

	void list(PrintWriter out, String indent) {
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			out.println(indent + "property " + entry.getKey() + " = " + entry.getValue());
		}
	}

	/** A visitor of the properties that does nothing unless overridden. */
	public static class VoidPropertyVisitor {
		public void Apply(Base_UTF16String name, Object value) {
		}
	}
}
