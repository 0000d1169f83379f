/*
 * Gives the septenary table a type of its own with no new behaviour; its one constructor forwards
 * every argument unchanged to DataTreeTable.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The main window's septenary table.
 */
@SuppressWarnings("serial")
public class SeptenaryTable extends DataTreeTable {
	public SeptenaryTable(Object source, Owner model, String[] lines, PropertyMap config, boolean enabled, int limit,
			PropertyMap labels, PropertyMap types, ArrayList<?> items, PropertyMap map) {
		super(source, model, lines, config, enabled, limit, labels, types, items, map);
	}
}
