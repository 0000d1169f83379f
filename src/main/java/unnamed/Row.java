package unnamed;

import java.net.URI;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import geometry.Point2;

/**
 * A record of a project (a row of an imported list): its name, which is its
 * key, its dates, place, description, link, category, layer and further named
 * attributes.
 */
public class Row {

	private final App app;
	private final MapModel project;
	private String name = "";
	private Date created;
	private Date modified;
	private Point2 location;
	private String description = "";
	private ClassRef<URI> link;
	private String category = "";
	private AssemblyItem layer;
	/**
	 * Attributes keep the order they were first set in.
	 */
	private final Map<String, Object> attributes = new LinkedHashMap<>();

	public Row() {
		this(null, null);
	}

	/** A record of the project, made in the application. */
	public Row(App app, MapModel project) {
		this.app = app;
		this.project = project;
	}

	/** The key the record is found under: its name. */
	public String getKey() {
		// The key is the name, so a rename changes the key. A new record's key is "".
		return name;
	}

	public void setName(String name, boolean notify) {
		this.name = name;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public void setLocation(Point2 location, Object frame, boolean notify) {
		this.location = location;
	}

	public void setDescription(String description, boolean notify, boolean append) {
		// Appending joins onto the current text, which starts as "".
		this.description = append ? this.description + description : description;
	}

	public void setLink(ClassRef<URI> link, boolean notify) {
		this.link = link;
	}

	public void setCategory(String category, boolean notify, boolean create) {
		this.category = category;
	}

	/** Puts the record into the layer (an assembly, which keeps it); the name, if given, renames it there. */
	public void setLayer(AssemblyItem layer, String name) {
		this.layer = layer;
		// Each call adds the record to the given layer's records. A null layer only clears the
		// link.
		if (layer != null)
			layer.getRecords().add(this);
		// A null name keeps the current name.
		if (name != null)
			this.name = name;
	}

	public AssemblyItem getLayer() {
		return layer;
	}

	public Point2 getLocation() {
		return location;
	}

	public String getDescription() {
		return description;
	}

	public ClassRef<URI> getLink() {
		return link;
	}

	public String getCategory() {
		return category;
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value, boolean notify) {
		attributes.put(key, value);
	}

	public void removeAttribute(String key, boolean notify) {
		attributes.remove(key);
	}
}
