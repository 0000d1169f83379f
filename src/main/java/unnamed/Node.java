package unnamed;

import org.jdesktop.swingx.treetable.TreeTableNode;

/** A node of a content tree shown in a tree table; it holds its item as user object. */
public interface Node extends TreeTableNode {
}
