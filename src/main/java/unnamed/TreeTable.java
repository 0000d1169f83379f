package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The tool window's tree table of a page: redrawn when the active item or the project
 * changes, drawn as the view options say.
 */
public class TreeTable extends DataTreeTable implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/** The search panel's filters for a path chooser's table: none, the text alone filters. */
	public static final String[] SEARCH_MODE = {};

	/**
	 * All options go to DataTreeTable unchanged; the third argument is always null.
	 */
	public TreeTable(TableModel source, Owner model, PropertyMap tags, boolean enabled, int level, PropertyMap fonts,
			PropertyMap colors, ArrayList<?> pathStyles, PropertyMap childCountStyle) {
		super(source, model, null, tags, enabled, level, fonts, colors, pathStyles, childCountStyle);
	}

	/** A table of a chooser's tree, its nodes drawn by the renderer, at the row height. */
	public TreeTable(Owner model, TreeCellRenderer renderer, int rowHeight) {
		// Only the model is passed, enabled, at level 0; every other option is left null.
		super(null, model, null, null, true, 0, null, null, null, null);
		setTreeCellRenderer(renderer);
		setRowHeight(rowHeight);
	}

	/** Shows and selects the node's row. */
	public void selectNode(Node node) {
		if (node == null)
			return;
		// The cast holds only while the table's model is an Owner.
		TreePath path = new TreePath(((Owner) getTreeTableModel()).getPathToRoot(node));
		// The parent is expanded first so the node's row exists. getRowForPath gives -1 for a row
		// still hidden, and then nothing is selected.
		expandPath(path.getParentPath());
		int row = getRowForPath(path);
		if (row >= 0) {
			getSelectionModel().setSelectionInterval(row, row);
			scrollRowToVisible(row);
		}
	}

	/** The path of the selected row's item with the icon of a file or a folder; null when none is selected. */
	public DialogResult getSelectedResult() {
		int row = getSelectedRow();
		TreePath path = row < 0 ? null : getPathForRow(row);
		// Null both when nothing is selected and when the row's item is not a Path.
		if (path == null || !(((Node) path.getLastPathComponent()).getUserObject() instanceof Path item))
			return null;
		// Leaf rows get the file icon and other rows the folder icon, whatever the path is on
		// disk.
		boolean leaf = ((Node) path.getLastPathComponent()).isLeaf();
		return new DialogResult(item, UIManager.getIcon(leaf ? "FileView.fileIcon" : "FileView.directoryIcon"));
	}

	/** The view options: the row height under the table's class, where one is set. */
	public void applyViewOptions(PropertyMap options) {
		// A missing map, no value under the key, or a value that is not an Integer leaves the row
		// height as it is.
		if (options != null && options.get(TreeTable.class) instanceof Integer height) {
			setRowHeight(height);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Any property change redraws the whole table, whatever the property.
		repaint();
	}
}
