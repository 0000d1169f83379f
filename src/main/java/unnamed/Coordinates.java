package unnamed;

import Geometry3.Vector32;
import geometry.Point2;
import geometry.Point3;

import java.nio.file.Path;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

/**
 * A project as the rest of the program refers to it: its name, version, files
 * and the key that names its files.
 */
public interface Coordinates {

	/** The key of the project for names of files and entries; with {@code separated}, led by '_'. */
	String format(boolean separated);

	String getName();

	String getVersion();

	String getTitle();

	/** The name the project is shown under. */
	default String getLabel() {
		// The label is the title unless an implementation overrides this.
		return getTitle();
	}

	/** The assembly of the project's items in use: the active one, or null. */
	default AssemblyItem getAssembly() {
		// This comes from ActiveItem, not from this project, unless an implementation overrides
		// it.
		return ActiveItem.get();
	}

	/** The file the project is saved to. */
	String getSaveFilePath();

	/** The project's own file. */
	String getProjectFilePath();

	/** A hash of the project's file, to tell versions apart. */
	String getHash();

	/** What a problem report tells of the project: its name, version and file. */
	default String getDebugInfo() {
		return getName() + " " + getVersion() + " " + getProjectFilePath();
	}

	/** The folder the project's data is saved under. */
	Path getSaveDataRoot();

	/** The survey coordinates (as the user reads them) of a scene point, or of a direction when {@code point} is false. */
	default Geometry3.Vector32 toDisplay(double x, double y, double z, boolean point) {
		Vector3d local = CoordinateConverter.convert(x, y, z);
		return new Geometry3.Vector32(local.x, local.y, local.z);
	}

	/** The scene point of the survey's origin. */
	default Geometry3.Vector32 getOrigin() {
		// This is survey (0, 0, 0) taken as a point, so any offset of the conversion applies.
		return toInternal(0, 0, 0, true);
	}

	/** The scene point of survey coordinates (a direction when {@code point} is false). */
	default Geometry3.Vector32 toInternal(double x, double y, double z, boolean point) {
		Geometry3.Vector3 world = CoordinateConverter.toWorld(x, y, z);
		return new Geometry3.Vector32(world.x, world.y, world.z);
	}

	/** The box of a position given in a frame, in world coordinates; none for no position. */
	static Bounds toBox(Point3 position, MatrixHelper frame) {
		// No position gives no box; otherwise the box encloses the one world point.
		if (position == null) {
			return null;
		}
		Bounds box = new Bounds();
		Point2 world = frame.toWorld(position.x, position.y, position.z);
		box.include(world.x, world.y, world.z);
		return box;
	}

	/** A point given in a frame, in world coordinates. */
	static Point2 toWorld(Point2 point, MatrixHelper frame) {
		return frame.toWorld(point.x, point.y, point.z);
	}

	/** The transform from the project's coordinates to the scene's: the identity, as a project keeps no other. */
	static Matrix4d getTransform(Object source, Coordinates project, boolean scaled) {
		// The result is the identity whatever the arguments, so toGlobal returns an equal copy of
		// its point.
		Matrix4d transform = new Matrix4d();
		transform.setIdentity();
		return transform;
	}

	/** A scene point in the project's coordinates (through {@link #getTransform}'s inverse). */
	static Vector32 toLocal(Vector32 point, Coordinates project, Option option) {
		// The point is copied before it is transformed, so the caller's point is never changed in
		// place.
		Vector32 local = new Vector32(point);
		AngleConverter.invert(getTransform(null, project, true)).transform(local);
		return local;
	}

	/** A point of the project's coordinates in the scene's (through {@link #getTransform}). */
	static Vector32 toGlobal(Vector32 point, Option option, Coordinates project) {
		Vector32 global = new Vector32(point);
		getTransform(null, project, true).transform(global);
		return global;
	}

	/** The coordinate reference system of the project. */
	default Reference getReference() {
		// The default number is 0, which means no system is given.
		return () -> 0;
	}

	/** A coordinate reference system: its number (0: none given). */
	interface Reference {
		int getNumber();
	}

	/** The transform of the project's coordinates into the model's (inverted: the other way); none by default. */
	default geometry.Matrix2 asMatrix(boolean inverted) {
		// A new identity is built on each call, so a caller may change it freely.
		geometry.Matrix2 m = new geometry.Matrix2();
		m.setIdentity();
		return m;
	}

	/** The transforms of the project: A from the model into the project, B from the project into the site, C the
	 * site's own; none by default (inverted: the other way). */
	default unnamed.Matrix2 getTransformA(boolean inverted) {
		// Null means the project has no such transform, so callers must check for it.
		return null;
	}

	default unnamed.Matrix2 getTransformB(boolean inverted) {
		return null;
	}

	default unnamed.Matrix2 getTransformC(boolean inverted) {
		return null;
	}

	/** One line that tells the project: its title, name and version. */
	default String getSummary() {
		// For example, title "Site", name "scan" and version "2" give "Site (scan 2)".
		return getTitle() + " (" + getName() + " " + getVersion() + ")";
	}

	/** The project's key and (with file) its file. */
	default String describe(boolean file) {
		// The key is taken without the '_' lead, then a space and the file path when file is true.
		return format(false) + (file ? " " + getProjectFilePath() : "");
	}

	/** A point in the coordinates of the model (the models of a project share its coordinates: a copy). */
	static Point2 transform(Point2 point, MapModel model) {
		// Null stays null; otherwise a copy is returned, so changing the result leaves the
		// caller's point alone.
		return point != null ? new Point2(point) : null;
	}
}
