// Stand-in for cadex.ModelData_Vectorf of the CAD data-exchange SDK, which no registry serves.
package cadex;

/** A vector of the model, in single precision. */
public class ModelData_Vectorf {
	private final float x;
	private final float y;
	private final float z;

	public ModelData_Vectorf(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString() {
		return "(" + x + " " + y + " " + z + ")";
	}
}
