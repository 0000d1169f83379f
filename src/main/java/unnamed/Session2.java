package unnamed;

import org.jogamp.vecmath.Tuple3f;

/** The working session as the project's files see it; formats their points. */
public interface Session2 {
	/** A point as its three coordinates, separated by spaces (as the files read them back). */
	static String formatPoint(Tuple3f point) {
		// The x, y and z coordinates in that order, joined by a single space.
		return StringUtils.formatPoint(point.x, point.y, point.z, " ");
	}
}
