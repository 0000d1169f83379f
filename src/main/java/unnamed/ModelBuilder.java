package unnamed;

/**
 * A model part read from a model file: its placement, its kind and four values.
 */
public class ModelBuilder extends ShapeBuilder {

	public double paramA;
	public double paramB;
	public double paramC;
	public double paramD;
	/**
	 * The kind of part, as read from the file.
	 */
	public String kind;
}
