package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The records of a scan: a binary section of the project file (its physical offset and record
 * count) and the prototype of a record, the readers of its fields in file order (the names of
 * the ASTM E57 compressed vector).
 */
public class Page2 {
	final SceneLoader loader;
	/**
	 * The only field that can change after construction.
	 */
	public long count;
	final long fileOffset;
	final Map<String, ElementReader> fields = new LinkedHashMap<>();

	/** @throws IOException when the section has no prototype: its records cannot be read */
	Page2(SceneLoader loader, Element vector) throws IOException {
		this.loader = loader;
		this.count = SceneLoader.parseLongValue(vector.getAttribute("recordCount"), null, true);
		this.fileOffset = SceneLoader.parseLongValue(vector.getAttribute("fileOffset"), null, true);
		// The first prototype element at any depth below the vector.
		Node prototype = vector.getElementsByTagName("prototype").item(0);
		if (prototype == null) {
			throw new IOException(vector.getNodeName());
		}
		NodeList nodes = prototype.getChildNodes();
		// Only element children count; text and comment nodes between fields are skipped. The map
		// keeps their order. A repeated name replaces the reader but keeps its first place.
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element field) {
				fields.put(field.getNodeName(), new ElementReader(field));
			}
		}
	}

	/** Whether a record has this field. */
	public boolean hasChannel(String name) {
		return fields.containsKey(name);
	}
}
