package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A node of a {@link NodeTree}; adding a child tells the tree's listeners. */
public class NodeItem {

    private final NodeTree tree;
    private final List<NodeItem> children = new ArrayList<>();
    private String name;
    private String id;
    private String parentId;

    public NodeItem(final NodeTree tree) {
        this.tree = tree;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(final String parentId) {
        this.parentId = parentId;
    }

    public boolean matches(final String name) {
        // Null-safe: a node without a name matches null.
        return Objects.equals(this.name, name);
    }

    /** The first node below this one (depth first) with the name, or null. */
    public NodeItem findDescendant(final String name) {
        // Pre-order; this node itself is not tested.
        for (final NodeItem child : children) {
            if (child.matches(name)) {
                return child;
            }
            final NodeItem found = child.findDescendant(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Adds a child and tells the tree's listeners: (this, child, index of the child). */
    public void addChild(final NodeItem child) {
        // The index is taken after adding, so the first child reports 0.
        children.add(child);
        final ObjectQuad event = new ObjectQuad(this, child);
        event.setThird(children.size() - 1);
        // Listeners are told only after the child is in the list, so they can already see it
        // there.
        for (final NodeListener l : tree.getListeners()) {
            l.onNodeAdded(event);
        }
    }

    /** A tree-table node with this node's name, and with copies of the children when {@code deep}. */
    public Listener toSnapshot(final boolean deep) {
        // Without deep, the copy has no children even if this node has some.
        final Listener node = new Listener(name);
        if (deep) {
            for (final NodeItem child : children) {
                // Recursion goes as deep as the tree.
                node.add(child.toSnapshot(true));
            }
        }
        return node;
    }
}
