package unnamed;

import javax.swing.event.TreeModelEvent;

/**
 * Logs the changes of a tree model: a main window table's rows, a chooser's tree.
 */
public class TreeModelListener implements javax.swing.event.TreeModelListener {
	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		// Only the parent path of the change is logged, not the changed children or their indices.
		Log.logger.debug("rows changed: " + e.getTreePath());
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		Log.logger.debug("rows added: " + e.getTreePath());
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		Log.logger.debug("rows removed: " + e.getTreePath());
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		Log.logger.debug("rows replaced: " + e.getTreePath());
	}
}
