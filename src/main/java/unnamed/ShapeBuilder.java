package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape read from a model file, before it is made: its name, its placement, its properties
 * (with the descriptions of the elements it was read from) and the report of the import.
 * {@link #build} makes the shape of the model.
 */
public abstract class ShapeBuilder {

	/** The properties of a shape read, and the descriptions of what it was read from. */
	public static class Properties extends PropertyMap {
		/**
		 * Descriptions are kept in the order they were added.
		 */
		private final List<Description> descriptions = new ArrayList<>();

		public void add(Description description) {
			descriptions.add(description);
		}

		public List<Description> getDescriptions() {
			return descriptions;
		}
	}

	public final Properties properties = new Properties();
	public Extras handler;
	private String name;
	/**
	 * Starts as a new matrix, so getTransform is not null unless null is set.
	 */
	private Geometry2.Matrix2 transform = new Geometry2.Matrix2();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Geometry2.Matrix2 getTransform() {
		return transform;
	}

	public void setTransform(Geometry2.Matrix2 transform) {
		this.transform = transform;
	}

	/**
	 * Makes the shape in the model, named as read.
	 *
	 * @param notify whether the shape announces its changes on the model
	 */
	public Folder build(boolean notify, App app, MapModel model, boolean select, boolean edit) {
		// Subclasses override create to make another kind of shape; build then names whatever
		// create returns.
		Folder shape = create(app, model);
		// The name is null when setName was never called.
		shape.setName(name, notify);
		return shape;
	}

	/** The shape of the model this builder reads. */
	protected Folder create(App app, MapModel model) {
		// The default is a plain Folder of the model.
		return new Folder(app, model);
	}
}
