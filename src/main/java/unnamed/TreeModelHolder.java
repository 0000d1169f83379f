/*
 * Adapts a tree of TreeNode2 to a two-column tree table: column 0 shows each node's text, column 1
 * its check state as a Boolean. Children come from each node's child list in its order, and only
 * checkable nodes accept edits in column 1, which write back to the node.
 */
package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/** The model of a tree table of choices: a name column and a check column. */
public class TreeModelHolder extends AbstractTreeTableModel {

	public TreeModelHolder(TreeNode2 root) {
		super(root);
	}

	@Override
	public TreeNode2 getRoot() {
		return (TreeNode2) super.getRoot();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 1 ? Boolean.class : String.class;
	}

	@Override
	public Object getValueAt(Object node, int column) {
		TreeNode2 choice = (TreeNode2) node;
		return column == 1 ? Boolean.valueOf(choice.isChecked()) : choice.toString();
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		return column == 1 && ((TreeNode2) node).isCheckable();
	}

	@Override
	public void setValueAt(Object value, Object node, int column) {
		// Any value other than Boolean.TRUE, null included, unchecks the node; edits to column 0
		// are ignored.
		if (column == 1) {
			((TreeNode2) node).setChecked(Boolean.TRUE.equals(value));
		}
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((TreeNode2) parent).getChildren().get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((TreeNode2) parent).getChildren().size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// indexOf gives -1 when the child is not in the parent's list.
		return ((TreeNode2) parent).getChildren().indexOf(child);
	}
}
