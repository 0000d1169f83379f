/*
 * Adds nothing to DataTreeTable: its single constructor passes all ten arguments, in the same
 * order, straight to the superclass.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The main window's senary table.
 */
@SuppressWarnings("serial")
public class SenaryTable extends DataTreeTable {
	public SenaryTable(Object source, Owner model, String[] lines, PropertyMap config, boolean enabled, int limit,
			PropertyMap labels, PropertyMap types, ArrayList<?> items, PropertyMap map) {
		super(source, model, lines, config, enabled, limit, labels, types, items, map);
	}
}
