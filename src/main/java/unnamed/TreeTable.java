package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * The tool window's tree table of a page: redrawn when the active item or the project
 * changes, drawn as the view options say.
 */
public class TreeTable extends DataTreeTable implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	public TreeTable(TableModel source, Owner model, PropertyMap tags, boolean enabled, int level, PropertyMap fonts,
			PropertyMap colors, ArrayList<?> pathStyles, PropertyMap childCountStyle) {
		super(source, model, null, tags, enabled, level, fonts, colors, pathStyles, childCountStyle);
	}

	/** The view options: the row height under the table's class, where one is set. */
	public void applyViewOptions(PropertyMap options) {
		if (options != null && options.get(TreeTable.class) instanceof Integer height) {
			setRowHeight(height);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		repaint();
	}
}
