package unnamed;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/** A node of the content shown in a tree table (a snapshot of a model tree). */
public class Listener extends DefaultMutableTreeTableNode implements Node {

    public Listener(final Object userObject) {
        // The user object is held by the superclass; children are added through it as well.
        super(userObject);
    }
}
