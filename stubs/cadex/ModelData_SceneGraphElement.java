// Stand-in for cadex.ModelData_SceneGraphElement of the CAD data-exchange SDK, which no registry
// serves: an element of the scene graph with its name, appearance and property table.
package cadex;

import java.io.PrintWriter;

/** An element of the scene graph: an assembly, an instance or a part. */
public abstract class ModelData_SceneGraphElement {
	private Base_UTF16String name;
	private ModelData_Appearance appearance;
	private final ModelData_PropertyTable properties = new ModelData_PropertyTable();

	protected ModelData_SceneGraphElement(Base_UTF16String name) {
		this.name = name;
	}

	public Base_UTF16String Name() {
		return name;
	}

	public ModelData_Appearance Appearance() {
		return appearance;
	}

	public void SetAppearance(ModelData_Appearance appearance) {
		this.appearance = appearance;
	}

	public ModelData_PropertyTable Properties() {
		return properties;
	}

	public abstract int TypeId();

	public abstract void Accept(ModelData_Model.VoidElementVisitor visitor);

	/** Lists the element and its children in the writers' listing. */
	void list(PrintWriter out, String indent, ModelData_Transformation transformation) {
		out.println(indent + getClass().getSimpleName().substring("ModelData_".length()).toLowerCase() + " " + name
				+ (transformation != null ? " transform " + transformation : "")
				+ (appearance != null ? " appearance " + appearance : ""));
		properties.list(out, indent + "  ");
	}
}
