package unnamed;

import java.util.Objects;

import Geometry3.Point2;
import geometry.Point3;

/** Two opposite corners of a reference image in the world (A and C) and their pixels in the image. */
public class Corners {
	public Point3 cornerA;
	public Point3 cornerC;
	public Point2 uvA;
	public Point2 uvC;

	public Corners() {
	}

	public Corners(Corners other) {
		copyFrom(other);
	}

	/** Takes the other's corners (copies of them). */
	public void copyFrom(Corners other) {
		// Each part is copied so later changes to either object stay apart; a null part stays
		// null.
		cornerA = other.cornerA == null ? null : new Point3(other.cornerA);
		cornerC = other.cornerC == null ? null : new Point3(other.cornerC);
		uvA = other.uvA == null ? null : new Point2(other.uvA);
		uvC = other.uvC == null ? null : new Point2(other.uvC);
	}

	/** Forgets the corners. */
	public void clear() {
		cornerA = null;
		cornerC = null;
		uvA = null;
		uvC = null;
	}

	/**
	 * The setters keep the objects they are given, not copies, unlike copyFrom.
	 */
	public void setCornerA(Point3 cornerA) {
		this.cornerA = cornerA;
	}

	public void setCornerC(Point3 cornerC) {
		this.cornerC = cornerC;
	}

	public void setUvA(Point2 uvA) {
		this.uvA = uvA;
	}

	public void setUvC(Point2 uvC) {
		this.uvC = uvC;
	}

	@Override
	public boolean equals(Object other) {
		// Two objects are equal when all four parts are equal by their own equals; two cleared
		// objects are equal.
		return other instanceof Corners corners && Objects.equals(cornerA, corners.cornerA)
				&& Objects.equals(cornerC, corners.cornerC) && Objects.equals(uvA, corners.uvA) && Objects.equals(uvC, corners.uvC);
	}

	@Override
	public int hashCode() {
		return Objects.hash(cornerA, cornerC, uvA, uvC);
	}
}
