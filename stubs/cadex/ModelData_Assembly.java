// Stand-in for cadex.ModelData_Assembly of the CAD data-exchange SDK, which no registry serves: a
// node of the scene graph that holds instances of other elements.
package cadex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/** An assembly: instances of parts and other assemblies. */
public class ModelData_Assembly extends ModelData_SceneGraphElement {
	private final List<ModelData_Instance> instances = new ArrayList<>();

	public ModelData_Assembly(Base_UTF16String name) {
		super(name);
	}

	public static int GetTypeId() {
		return 1;
	}

	@Override
	public int TypeId() {
		return GetTypeId();
	}

	/** Adds an instance of the element, placed by the transformation (or none). */
	public ModelData_Instance AddInstance(ModelData_SceneGraphElement element, ModelData_Transformation transformation,
			Base_UTF16String name) {
		ModelData_Instance instance = new ModelData_Instance(element, transformation, name);
		instances.add(instance);
		return instance;
	}

	@Override
	public void Accept(ModelData_Model.VoidElementVisitor visitor) {
		if (visitor.VisitEnter(this)) {
			for (ModelData_Instance instance : instances) {
				instance.Accept(visitor);
			}
		}
		visitor.VisitLeave(this);
	}

	@Override
	void list(PrintWriter out, String indent, ModelData_Transformation transformation) {
		super.list(out, indent, transformation);
		for (ModelData_Instance instance : instances) {
			instance.list(out, indent + "  ", null);
		}
	}
}
