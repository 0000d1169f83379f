// Stand-in for cadex.ModelData_PointList of the CAD data-exchange SDK, which no registry serves.
package cadex;

import java.util.ArrayList;

/** A list of points of the model. */
public class ModelData_PointList extends ArrayList<ModelData_Point> {
	@Override
	public String toString() {
		return String.join(" ", stream().map(ModelData_Point::toString).toList());
	}
}
