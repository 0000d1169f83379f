// Stand-in for cadex.ModelData_Model of the CAD data-exchange SDK, which no registry serves: it
// holds the root elements of the model's scene graph and walks them with a visitor.
package cadex;

import java.util.ArrayList;
import java.util.List;

/** A CAD model: the roots of its scene graph (assemblies and parts). */
public class ModelData_Model {
	final List<ModelData_SceneGraphElement> roots = new ArrayList<>();

	public void AddRoot(ModelData_SceneGraphElement element) {
		roots.add(element);
	}

	/** Walks the scene graph depth first. */
	public void Accept(VoidElementVisitor visitor) {
		for (ModelData_SceneGraphElement root : roots) {
			root.Accept(visitor);
		}
	}

	/** A visitor of the scene graph that does nothing unless a method is overridden. */
	public static class VoidElementVisitor {
		public void Apply(ModelData_Part part) {
		}

		public boolean VisitEnter(ModelData_Assembly assembly) {
			return true;
		}

		public void VisitLeave(ModelData_Assembly assembly) {
		}

		public boolean VisitEnter(ModelData_Instance instance) {
			return true;
		}

		public void VisitLeave(ModelData_Instance instance) {
		}
	}
}
