/*
 * A table of the DataTreeTable kind that adds no behaviour of its own: its one constructor hands
 * every argument, in the same order, to DataTreeTable's constructor.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The main window's primary table.
 */
@SuppressWarnings("serial")
public class PrimaryTable extends DataTreeTable {
	public PrimaryTable(Object source, Owner model, String[] lines, PropertyMap config, boolean enabled, int limit,
			PropertyMap labels, PropertyMap types, ArrayList<?> items, PropertyMap map) {
		super(source, model, lines, config, enabled, limit, labels, types, items, map);
	}
}
