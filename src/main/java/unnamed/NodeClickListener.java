package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Puts a schedule into the group the user clicks in the group tree: it leaves the group it was in, the tree's
 * checks follow, and the document has changes to save.
 */
public class NodeClickListener extends MouseAdapter {

	private final JXTreeTable treeTable;
	private final Folder2 folder;
	private final Settings4 settings;
	private Group selectedGroup;
	private final TreeDialog dialog;

	public NodeClickListener(JXTreeTable treeTable, Folder2 folder, Settings4 settings, Group selectedGroup,
			TreeDialog dialog) {
		this.treeTable = treeTable;
		this.folder = folder;
		this.settings = settings;
		this.selectedGroup = selectedGroup;
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int row = treeTable.rowAtPoint(e.getPoint());
		// A click below the last row gives -1 and is ignored.
		TreePath path = row < 0 ? null : treeTable.getPathForRow(row);
		// Only checkable group nodes count; clicking the current group changes nothing.
		if (path == null || !(path.getLastPathComponent() instanceof TreeNode2 node) || !node.isCheckable()
				|| !(node.getValue() instanceof Group group) || group == selectedGroup) {
			return;
		}
		// With no group yet, the schedule joins without leaving one.
		if (selectedGroup != null) {
			selectedGroup.getMembers().remove(folder);
		}
		group.getMembers().add(folder);
		selectedGroup = group;
		TreeNode2 root = ((TreeModelHolder) treeTable.getTreeTableModel()).getRoot();
		// Only two levels, section then choice, are walked; the clicked group alone ends up
		// checked, so the checks act as a single choice.
		for (TreeNode2 section : root.getChildren()) {
			for (TreeNode2 choice : section.getChildren()) {
				choice.setChecked(choice.getValue() == group);
			}
		}
		// Reached only after a real move.
		settings.setModified(true);
		dialog.repaint();
	}
}
