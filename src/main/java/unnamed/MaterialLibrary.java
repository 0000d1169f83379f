package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The materials the meshes of the export name (a face names its material by its name). */
public final class MaterialLibrary {
	private static final List<Material> materials = new ArrayList<>();

	private MaterialLibrary() {
	}

	public static List<Material> getMaterials() {
		// The shared list itself, not a copy; an ArrayList is not synchronized.
		return materials;
	}
}
