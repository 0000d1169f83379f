/*
 * Adds nothing of its own: the constructor hands all ten arguments, in the same order, to
 * DataTreeTable.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The main window's quinary table.
 */
@SuppressWarnings("serial")
public class QuinaryTable extends DataTreeTable {
	public QuinaryTable(Object source, Owner model, String[] lines, PropertyMap config, boolean enabled, int limit,
			PropertyMap labels, PropertyMap types, ArrayList<?> items, PropertyMap map) {
		super(source, model, lines, config, enabled, limit, labels, types, items, map);
	}
}
