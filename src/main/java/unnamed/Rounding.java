package unnamed;

import geom.Tuple;

import org.jogamp.vecmath.Vector3d;

/** Rounds vector components to a count of decimals. */
public final class Rounding {
	private Rounding() {
	}

	public static Tuple round(double x, double y, double z, int decimals) {
		double f = Math.pow(10.0, decimals);
		// Example: 1.2345 at 2 decimals gives 123 / 100 = 1.23; halves round towards positive
		// infinity.
		return new Tuple(new Vector3d(Math.round(x * f) / f, Math.round(y * f) / f, Math.round(z * f) / f));
	}
}
