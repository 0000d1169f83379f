package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * A table of the survey window: a tree table over the shapes of an element group, filtered by its search panel,
 * redrawn when the active item changes.
 */
public class DataTable extends DataTreeTable implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	private PropertyMap options;

	public DataTable(ElementGroup group, Owner model, PropertyMap config, boolean enabled, int limit,
			PropertyMap labels, PropertyMap types, ArrayList<?> items, PropertyMap map) {
		// The group is the table's source, and no lines are passed.
		super(group, model, null, config, enabled, limit, labels, types, items, map);
	}

	/** The settings of the application's views the table is shown with. */
	public void setOptions(PropertyMap options) {
		this.options = options;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Any property change only redraws the table; the rows are not filtered again.
		repaint();
	}
}
