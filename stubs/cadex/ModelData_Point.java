// Stand-in for cadex.ModelData_Point of the CAD data-exchange SDK, which no registry serves.
package cadex;

/** A point of the model. */
public class ModelData_Point {
	final double x;
	final double y;
	final double z;

	public ModelData_Point(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString() {
		return "(" + x + " " + y + " " + z + ")";
	}
}
