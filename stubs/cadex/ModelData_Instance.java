// Stand-in for cadex.ModelData_Instance of the CAD data-exchange SDK, which no registry serves: a
// placed reference to a part or assembly.
package cadex;

import java.io.PrintWriter;

/** An instance: a reference to an element and its optional transformation. */
public class ModelData_Instance extends ModelData_SceneGraphElement {
	private final ModelData_SceneGraphElement reference;
	private final ModelData_Transformation transformation;

	ModelData_Instance(ModelData_SceneGraphElement reference, ModelData_Transformation transformation,
			Base_UTF16String name) {
		super(name);
		this.reference = reference;
		this.transformation = transformation;
	}

	public static int GetTypeId() {
		return 2;
	}

	/** The element as an instance (it must be one). */
	public static ModelData_Instance Cast(ModelData_SceneGraphElement element) {
		return (ModelData_Instance) element;
	}

	@Override
	public int TypeId() {
		return GetTypeId();
	}

	public ModelData_SceneGraphElement Reference() {
		return reference;
	}

	public boolean HasTransformation() {
		return transformation != null;
	}

	public ModelData_Transformation Transformation() {
		return transformation;
	}

	@Override
	public void Accept(ModelData_Model.VoidElementVisitor visitor) {
		if (visitor.VisitEnter(this) && reference != null) {
			reference.Accept(visitor);
		}
		visitor.VisitLeave(this);
	}

	@Override
	void list(PrintWriter out, String indent, ModelData_Transformation ignored) {
		super.list(out, indent, transformation);
		if (reference != null) {
			reference.list(out, indent + "  ", null);
		}
	}
}
