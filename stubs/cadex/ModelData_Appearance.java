// Stand-in for cadex.ModelData_Appearance of the CAD data-exchange SDK, which no registry serves:
// the colour and textures of an element.
package cadex;

/** The appearance of an element: a colour (or none) and a texture set (or none). */
public class ModelData_Appearance {
	private ModelData_Color color;
	private ModelData_TextureSet textureSet;

	public void Set(ModelData_Color color) {
		this.color = color;
	}

	public void Set(ModelData_TextureSet textureSet) {
		this.textureSet = textureSet;
	}

	/** Copies the colour into the given one; false when there is none. */
	public boolean ToColor(ModelData_Color target) {
		if (color == null) {
			return false;
		}
		target.Set(color.R(), color.G(), color.B(), color.A());
		return true;
	}

	public ModelData_TextureSet TextureSet() {
		return textureSet;
	}

	@Override
	public String toString() {
		return color != null ? color.toString() : "none";
	}
}
