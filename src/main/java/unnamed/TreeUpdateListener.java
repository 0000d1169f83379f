package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/** Hears the changes of a survey table's tree: the index of the shapes by name is made again when next asked. */
class TreeUpdateListener implements TreeModelListener {

	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		// Every kind of change only marks the index stale, so many events in a row lead to a
		// single rebuild.
		Settings3.markIndexDirty();
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		Settings3.markIndexDirty();
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		Settings3.markIndexDirty();
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		Settings3.markIndexDirty();
	}
}
