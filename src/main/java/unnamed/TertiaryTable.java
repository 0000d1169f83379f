/*
 * A DataTreeTable subclass that adds no behaviour: its constructor passes every argument unchanged
 * to the superclass.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The main window's tertiary table.
 */
@SuppressWarnings("serial")
public class TertiaryTable extends DataTreeTable {
	public TertiaryTable(Object source, Owner model, String[] lines, PropertyMap config, boolean enabled, int limit,
			PropertyMap labels, PropertyMap types, ArrayList<?> items, PropertyMap map) {
		super(source, model, lines, config, enabled, limit, labels, types, items, map);
	}
}
