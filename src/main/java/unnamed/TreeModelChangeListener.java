package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/** Logs the changes of a chooser's tree model. */
public class TreeModelChangeListener implements TreeModelListener {

	@Override
	public void treeNodesChanged(TreeModelEvent event) {
		Log.logger.debug("nodes changed: " + event.getTreePath());
	}

	@Override
	public void treeNodesInserted(TreeModelEvent event) {
		Log.logger.debug("nodes inserted: " + event.getTreePath());
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent event) {
		Log.logger.debug("nodes removed: " + event.getTreePath());
	}

	@Override
	public void treeStructureChanged(TreeModelEvent event) {
		Log.logger.debug("tree changed: " + event.getTreePath());
	}
}
