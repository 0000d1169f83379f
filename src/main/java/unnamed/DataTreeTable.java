package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;

/**
 * A table of the main window: a tree table over the rows of a content source, its
 * columns named by the view configuration. The rows a search panel's rule does not
 * match (nor any row below them) are left out until the filter is removed.
 */
@SuppressWarnings("serial")
public class DataTreeTable extends JXTreeTable implements ItemSelectionListener {
	final Object source;
	private final Owner model;
	private Listener root;
	private final PropertyMap types;
	private final int limit;

	public DataTreeTable(Object source, Owner model, String[] lines, PropertyMap config, boolean enabled, int limit,
			PropertyMap labels, PropertyMap types, ArrayList<?> items, PropertyMap map) {
		super(model);
		this.source = source;
		this.model = model;
		// This root is the unfiltered tree: reload returns to it, and every filter copies from it.
		this.root = (Listener) model.getRoot();
		this.types = types;
		this.limit = limit;
		setEnabled(enabled);
		// The root itself is hidden, so its children are the top rows.
		setRootVisible(false);
		if (source instanceof ContentSource rows) {
			// Only a ContentSource reports items to the table.
			rows.attach(this);
		}
	}

	/** The first column that has a type in the configuration, or -1. */
	public int findColumn() {
		for (int i = 0; i < getColumnCount(); i++) {
			// Without a type map the result is always -1.
			if (types != null && types.get(getColumnName(i)) != null) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void itemAdded(ItemHolder item) {
		// The first CompositeRule among the item's entries, in key order, does the filtering; none
		// shows every row.
		CompositeRule rule = item.getItem() == null ? null : firstRule(item.getItem());
		// Filtering starts again from the full tree, so a new rule replaces the last one rather
		// than narrowing it.
		model.setRoot(rule == null ? root : filter(root, rule));
	}

	@Override
	public void itemRemoved(ItemHolder item) {
		reload();
	}

	/** What the row selected (the lead of the selection) holds; null without one. */
	public Object getSelectedValue() {
		javax.swing.tree.TreePath path = getTreeSelectionModel().getLeadSelectionPath();
		// The lead component of the path must be a TreeTableNode.
		return path == null ? null : ((org.jdesktop.swingx.treetable.TreeTableNode) path.getLastPathComponent()).getUserObject();
	}

	/** Shows all the rows again. */
	public void reload() {
		// setRoot is skipped when the full tree is already shown, so the model is not reset for
		// nothing.
		if (model.getRoot() != root) {
			model.setRoot(root);
		}
	}

	/** Shows the rows below the new root (and those added to it since). */
	protected void reload(Listener newRoot) {
		root = newRoot;
		model.setRoot(root);
	}

	private static CompositeRule firstRule(PropertyMap map) {
		for (Object key : map.keys()) {
			if (map.get(key) instanceof CompositeRule rule) {
				return rule;
			}
		}
		return null;
	}

	/** A copy of the node with the children that match (or hold a match), at most the limit of them. */
	private Listener filter(Listener node, CompositeRule rule) {
		// The copies hold the same user objects, and the full tree is left unchanged.
		Listener copy = new Listener(node.getUserObject());
		Enumeration<? extends TreeNode> children = node.children();
		while (children.hasMoreElements()) {
			Listener child = (Listener) children.nextElement();
			Listener kept = filter(child, rule);
			// A child that fails the rule is still kept when some row below it matches.
			if (rule.matches(child.getUserObject()) || kept.getChildCount() > 0) {
				copy.add((MutableTreeTableNode) kept);
				// The limit counts per node; for example, limit 3 keeps the first three kept
				// children of each row. A limit of 0 or less keeps all of them.
				if (limit > 0 && copy.getChildCount() >= limit) {
					break;
				}
			}
		}
		return copy;
	}
}
