package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * A window's table of rows: the rows of its data source, filtered by the summary panel, redrawn
 * when the active item changes.
 */
public class RowTable extends DataTreeTable implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	public RowTable(Presenter presenter, TreeTableModel model, PropertyMap options, boolean enabled, int limit,
			PropertyMap labels, PropertyMap types, ArrayList<?> items, PropertyMap columns) {
		super(presenter, model, null, options, enabled, limit, labels, types, items, columns);
	}

	/** Shows the rows of the source (and each row added to it later). */
	public void setDataSource(ContentSource source) {
		// The current rows are loaded before the table starts listening to the source.
		reload(source.getRootContent());
		source.attach(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Any change just repaints; the event itself is not read.
		repaint();
	}
}
