// Stand-in for cadex.ModelData_VectorfList of the CAD data-exchange SDK, which no registry serves.
package cadex;

import java.util.ArrayList;

/** A list of vectors of the model. */
public class ModelData_VectorfList extends ArrayList<ModelData_Vectorf> {
	@Override
	public String toString() {
		return String.join(" ", stream().map(ModelData_Vectorf::toString).toList());
	}
}
