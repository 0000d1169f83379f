package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A named group of faces of a mesh. */
public class MeshGroup {
	public final String name;
	/**
	 * The group's faces, in the order they are added.
	 */
	public final List<MeshFace> faces = new ArrayList<>();

	public MeshGroup(String name) {
		this.name = name;
	}

	public void addFace(MeshFace face) {
		faces.add(face);
	}
}
