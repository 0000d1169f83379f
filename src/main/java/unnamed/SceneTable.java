/*
 * A DataTreeTable with no behaviour of its own; the table works only as DataTreeTable does.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The main window's quaternary table.
 */
@SuppressWarnings("serial")
public class SceneTable extends DataTreeTable {
	public SceneTable(Object source, Owner model, String[] lines, PropertyMap config, boolean enabled, int limit,
			PropertyMap labels, PropertyMap types, ArrayList<?> items, PropertyMap map) {
		// Passes all ten arguments on unchanged and in the same order.
		super(source, model, lines, config, enabled, limit, labels, types, items, map);
	}
}
