package unnamed;

/**
 * A plane read from a model file: its placement and the four coefficients of its equation.
 */
public class PlaneBuilder extends ShapeBuilder {

	/**
	 * The four coefficients of the plane's equation, as read from the model file.
	 */
	public double paramA;
	public double paramB;
	public double paramC;
	public double paramD;
}
