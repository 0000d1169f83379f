// Stand-in for cadex.ModelData_Texture of the CAD data-exchange SDK, which no registry serves: a
// texture read from an image file.
package cadex;

/** A texture: its name and image file. */
public class ModelData_Texture {
	private final Base_UTF16String name;
	private final Base_UTF16String filePath;

	public ModelData_Texture(Base_UTF16String name, Base_UTF16String filePath) {
		this.name = name;
		this.filePath = filePath;
	}

	public Base_UTF16String Name() {
		return name;
	}

	public Base_UTF16String FilePath() {
		return filePath;
	}

	public void Accept(TextureVisitor visitor) {
		visitor.Apply(this);
	}

	/** A visitor of a texture. */
	public abstract static class TextureVisitor {
		public abstract void Apply(ModelData_Texture texture);
	}
}
