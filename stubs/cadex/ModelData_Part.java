// Stand-in for cadex.ModelData_Part of the CAD data-exchange SDK, which no registry serves: a leaf
// of the scene graph holding its geometry as point lists (with their normals).
package cadex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/** A part: the geometry of one body, as point lists. */
public class ModelData_Part extends ModelData_SceneGraphElement {
	private final List<ModelData_PointList> pointLists = new ArrayList<>();
	private final List<ModelData_VectorfList> normals = new ArrayList<>();

	public ModelData_Part(Base_UTF16String name) {
		super(name);
	}

	public static int GetTypeId() {
		return 3;
	}

	@Override
	public int TypeId() {
		return GetTypeId();
	}

	/** Adds a point list and its normals (or null). */
	public void AddPoints(ModelData_PointList points, ModelData_VectorfList pointNormals) {
		pointLists.add(points);
		normals.add(pointNormals);
	}

	@Override
	public void Accept(ModelData_Model.VoidElementVisitor visitor) {
		visitor.Apply(this);
	}

	/** Hands each point list of the part to the visitor. */
	public void Accept(PointsVisitor visitor) {
		for (int i = 0; i < pointLists.size(); i++) {
			visitor.Apply(pointLists.get(i), normals.get(i));
		}
	}

	@Override
	void list(PrintWriter out, String indent, ModelData_Transformation transformation) {
		super.list(out, indent, transformation);
		for (int i = 0; i < pointLists.size(); i++) {
			out.println(indent + "  points " + pointLists.get(i) + (normals.get(i) != null ? " normals " + normals.get(i) : ""));
		}
	}

	/** A visitor of the part's point lists. */
	public abstract static class PointsVisitor {
		public abstract void Apply(ModelData_PointList points, ModelData_VectorfList normals);
	}
}
