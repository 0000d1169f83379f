// Stand-in for cadex.ModelData_Direction of the CAD data-exchange SDK, which no registry serves.
package cadex;

/** A direction of the model. */
public class ModelData_Direction {
	private final double x;
	private final double y;
	private final double z;

	public ModelData_Direction(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString() {
		return "(" + x + " " + y + " " + z + ")";
	}
}
