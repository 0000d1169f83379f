package unnamed;

import Geometry3.Matrix4;

/** Makes the transforms an edit starts from. */
public final class MatrixFactory {

	private MatrixFactory() {
	}

	/** A new identity transform (one that leaves an object where it is). */
	public static Matrix4 create() {
		Matrix4 matrix = new Matrix4();
		// Set each time, so every call gives a fresh identity that the caller may change.
		matrix.setIdentity();
		return matrix;
	}
}
