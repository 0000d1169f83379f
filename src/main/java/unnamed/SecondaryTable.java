/*
 * A DataTreeTable that adds nothing to it, so each rule of the table is one of DataTreeTable.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The main window's secondary table.
 */
@SuppressWarnings("serial")
public class SecondaryTable extends DataTreeTable {
	public SecondaryTable(Object source, Owner model, String[] lines, PropertyMap config, boolean enabled, int limit,
			PropertyMap labels, PropertyMap types, ArrayList<?> items, PropertyMap map) {
		// Hands every argument to DataTreeTable as given, in the same order.
		super(source, model, lines, config, enabled, limit, labels, types, items, map);
	}
}
