package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A face of a mesh: the indices of its vertices, in order. */
public class MeshFace {
	/**
	 * Indices into the mesh's vertices, in the order they are added.
	 */
	public final List<Integer> indices = new ArrayList<>();

	public void addIndex(int index) {
		indices.add(index);
	}
}
