package unnamed;

/**
 * The seven limits of a tolerance scale, from the lowest to the highest: far, near and
 * within below the nominal value, the nominal value, and within, near and far above it.
 */
public class Bounds2 {
	final float[] limits;

	public Bounds2(float farBelow, float nearBelow, float below, float nominal, float above, float nearAbove,
			float farAbove) {
		// Index 3 is the nominal value; the order is kept as given, with no check that it rises.
		limits = new float[] { farBelow, nearBelow, below, nominal, above, nearAbove, farAbove };
	}
}
