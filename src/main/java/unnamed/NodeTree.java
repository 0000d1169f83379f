/*
 * Builds a tree of NodeItem nodes from a flat list of NodeEntry records and keeps the tree's
 * state, a user object and its NodeListener listeners. The constructor starts with an empty root.
 * setEntries then stores the entry list and rebuilds the tree from it under a new root. The name
 * and key lookups scan that stored list, so setEntries must run before them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class NodeTree {
    private String name;
    private NodeItem root;
    private Description state = new Description();
    /**
     * Stays null until setEntries runs, and findEntryByName and findEntryByKey iterate it.
     */
    private ArrayList<NodeEntry> nodes = null;

    private Object userObject;
    private final EventListenerList listeners = new EventListenerList();

    public String getName() {
        return name;
    }


    /** 树根 */
    public NodeItem getRoot() {
        return root;
    }

    public Description getState() {
        return state;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void addListener(NodeListener listener) {
        // Compares by identity so a listener is registered at most once, because EventListenerList
        // itself accepts duplicates.
        NodeListener[] listeners = this.listeners.getListeners(NodeListener.class);
        for (int i = 0; i < listeners.length; ++i)
            if (listeners[i] == listener)
                return;
        this.listeners.add(NodeListener.class, listener);
    }

    public void removeListener(NodeListener listener) {
        listeners.remove(NodeListener.class, listener);
    }

    public NodeListener[] getListeners() {
        return listeners.getListeners(NodeListener.class);
    }

    /**
     * 初始化 NodeTree
     * @param userObject 用户对象
     */
    public NodeTree(Object userObject) {
        this.userObject = userObject;
        root = new NodeItem(this);
    }

    /**
     * 根据名称查找节点
     * @param name 区域名称
     * @return 区域节点
     */
    public NodeItem findNode(String name) {
        // The root is tested first, then its descendants.
        return root.matches(name) ? root : root.findDescendant(name);
    }

    public Listener toSnapshot() {
        return root.toSnapshot(true);
    }

    public NodeEntry findEntryByName(String name) {
        for (var space : nodes)
            if (space.name.equals(name))
                return space;
        return null;
    }
    public NodeEntry findEntryByKey(String key) {
        for (var space : nodes)
            if (space.id.equals(key))
                return space;
        return null;
    }

    public void setEntries(ArrayList<NodeEntry> entries) {
        this.nodes = entries;
        // A fresh root drops the whole previous tree.
        this.root = new NodeItem(this);
        List<NodeItem> nodes = new ArrayList<>();
        for (NodeEntry entry : this.nodes) {
            NodeItem node = new NodeItem(this);
            node.setName(entry.name);
            node.setId(entry.id);
            node.setParentId(entry.parentId);
            nodes.add(node);
        }
        // All nodes exist before linking, so entry order does not matter. With A(id 1, no parent)
        // and B(id 2, parent 1), root gets A and A gets B. A child is added to every node with a
        // matching id, and is left unattached when none matches.
        for (NodeItem child : nodes) {
            if (child.getParentId() == null)
                root.addChild(child);
            else
                for (NodeItem parent : nodes)
                    if (child.getParentId().equals(parent.getId()))
                        parent.addChild(child);
        }
    }
}
