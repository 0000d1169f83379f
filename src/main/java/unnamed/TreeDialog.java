/*
 * Shows a tree of choices in a scrolling tree table, with the root hidden and the nodes expanded
 * when the window is built; getTreeTable hands callers the table.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

/** A window that shows a tree of choices in a tree table. */
public class TreeDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JXTreeTable treeTable;

	public TreeDialog(JFrame owner, TreeModelHolder model, String title) {
		super(owner, title);
		treeTable = new JXTreeTable(model);
		treeTable.setRootVisible(false);
		treeTable.expandAll();
		getContentPane().add(new JScrollPane(treeTable), BorderLayout.CENTER);
		// pack uses this preferred size, so the window opens 400 by 500 whatever the table holds.
		setPreferredSize(new Dimension(400, 500));
		pack();
	}

	public JXTreeTable getTreeTable() {
		return treeTable;
	}
}
