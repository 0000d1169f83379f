package unnamed;

import cadex.Base_UTF16String;
import cadex.ModelData_PropertyTable;

/** Logs the properties of a CAD element, indented by its depth. */
class speedSlider extends ModelData_PropertyTable.VoidPropertyVisitor {
	private final int depth;

	speedSlider(int depth) {
		this.depth = depth;
	}

	@Override
	public void Apply(Base_UTF16String name, Object value) {
		// One debug line per property: the rule for the depth, the name, a space, the value. The
		// text is built even when debug is off.
		Log.logger.debug(new Separator(depth).buildRule() + name + " " + value);
	}
}
