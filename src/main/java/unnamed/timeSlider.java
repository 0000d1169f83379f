/*
 * Visits a texture of one appearance and records the texture's file path in a map shared with its
 * creator, keyed by that appearance.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import cadex.ModelData_Appearance;
import cadex.ModelData_Texture;

/** Keeps the file of an appearance's texture. */
class timeSlider extends ModelData_Texture.TextureVisitor {
	private final ModelData_Appearance appearance;
	private final Map<ModelData_Appearance, Path> texturePaths;

	timeSlider(ModelData_Appearance appearance, Map<ModelData_Appearance, Path> texturePaths) {
		this.appearance = appearance;
		this.texturePaths = texturePaths;
	}

	@Override
	public void Apply(ModelData_Texture texture) {
		// If several textures are visited for the same appearance, put keeps only the path of the
		// last one.
		texturePaths.put(appearance, Paths.get(texture.FilePath().toString()));
	}
}
