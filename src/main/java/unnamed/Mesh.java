package unnamed;

import Geometry3.Matrix4;
import Geometry3.Vector32;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.TexCoord2f;

/**
 * A mesh for export: its vertices (in the shape's coordinates until {@link #finish()} takes them through the
 * transform), texture coordinates, face groups and the faces exported on their own (named, with a material).
 */
public class Mesh {
	public Vector32[] vertices;
	public TexCoord2f[] texCoords;
	public List<MeshGroup> groups;
	/** The faces exported on their own: each its face, its name and its material's name. */
	public final List<Object[]> namedFaces = new ArrayList<>();
	/**
	 * Null once finish has applied it, so a second finish does not transform twice.
	 */
	private Matrix4 transform;

	/** A mesh (its name is not kept). */
	public Mesh(String name) {
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform;
	}

	/**
	 * Adds a face to export on its own, under its name with its material (the first of the materials where the
	 * name is blank); returns the next free texture coordinate index.
	 */
	public int appendFace(MeshFace face, MapModel model, String materialName, String faceName, int texIndex,
			List<?> materials, boolean faces, double scale, double offset, int decimals, boolean unused,
			Object unusedToo) {
		String material = materialName;
		// A null or empty name takes the first material's name. The materials must then be
		// Material objects.
		if ((material == null || material.isEmpty()) && materials != null && !materials.isEmpty()) {
			material = ((Material) materials.get(0)).getName();
		}
		// Each entry is stored as face, name, material, in that order.
		namedFaces.add(new Object[] { face, faceName, material });
		// Each index of the face takes one texture coordinate: 4 indices starting at 10 give 14.
		return texIndex + face.indices.size();
	}

	/** Takes the vertices through the transform. */
	public void finish() {
		if (transform == null || vertices == null) {
			return;
		}
		// The vertices are changed in place.
		for (Vector32 v : vertices) {
			// Empty slots in the array are skipped.
			if (v != null) {
				transform.transform(v);
			}
		}
		transform = null;
	}
}
