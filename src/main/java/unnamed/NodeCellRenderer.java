package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Draws a node of a path tree: its item's name (a path shows its file name),
 * at the width and row height given.
 */
public class NodeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	private final int width;
	private final int rowHeight;

	public NodeCellRenderer(List<?> columnFormats, String emptyText, int width, int rowHeight) {
		this.width = width;
		this.rowHeight = rowHeight;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// A tree-table node shows its user object; any other value is shown as it is.
		Object item = value instanceof TreeTableNode node ? node.getUserObject() : value;
		if (item instanceof Path path)
			item = path.getFileName() != null ? path.getFileName() : path;
		super.getTreeCellRendererComponent(tree, String.valueOf(item), selected, expanded, leaf, row, hasFocus);
		// The width is capped at the given width; the height is always rowHeight.
		setPreferredSize(new Dimension(Math.min(width, super.getPreferredSize().width), rowHeight));
		return this;
	}
}
