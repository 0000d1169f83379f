package unnamed;

/** An entry of the flat list a node tree is built from: a name, an id and the id of the parent (null: top). */
public class NodeEntry {

    public String name;
    public String id;
    /**
     * Null marks a top-level entry.
     */
    public String parentId;

    public NodeEntry(final String name, final String id, final String parentId) {
        this.name = name;
        this.id = id;
        this.parentId = parentId;
    }
}
