// Stand-in for cadex.ModelData_Transformation of the CAD data-exchange SDK, which no registry
// serves: a rigid transformation, a 3 x 3 rotation and a translation.
package cadex;

/** A transformation of the model: rotation rows and translation. */
public class ModelData_Transformation {
	private final double[] m;

	/** The identity. */
	public ModelData_Transformation() {
		this(new double[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0});
	}

	/** A translation. */
	public ModelData_Transformation(double x, double y, double z) {
		this(new double[] {1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z});
	}

	private ModelData_Transformation(double[] rows) {
		this.m = rows;
	}

	/** The product this * other: the other applied first. */
	public ModelData_Transformation Multiplied(ModelData_Transformation other) {
		double[] r = new double[12];
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 4; col++) {
				double sum = col == 3 ? m[row * 4 + 3] : 0;
				for (int k = 0; k < 3; k++) {
					sum += m[row * 4 + k] * other.m[k * 4 + col];
				}
				r[row * 4 + col] = sum;
			}
		}
		return new ModelData_Transformation(r);
	}

	/** The point moved by this transformation. */
	public double[] Apply(ModelData_Point point) {
		double[] r = new double[3];
		for (int row = 0; row < 3; row++) {
			r[row] = m[row * 4] * point.x + m[row * 4 + 1] * point.y + m[row * 4 + 2] * point.z + m[row * 4 + 3];
		}
		return r;
	}

	/** The translation part. */
	public double[] Translation() {
		return new double[] {m[3], m[7], m[11]};
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (double value : m) {
			text.append(text.length() == 0 ? "" : " ").append(value);
		}
		return text.toString();
	}
}
