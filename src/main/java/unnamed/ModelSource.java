package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of the source tree a model file is read into: its name, properties, description and child nodes. */
public class ModelSource {

    private String name;
    private PropertyMap properties;
    private final Description description = new Description();
    private ModelSource parent;
    private final List<ModelSource> children = new ArrayList<>();
    private boolean loaded;
    private List<ShapeBuilder> shapes;
    /**
     * Empty by default, so a node whose code was never set matches findByCode("").
     */
    private String code = "";
    private String parentCode;
    private boolean mandatory;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    public void setProperties(PropertyMap properties) {
        this.properties = properties;
    }

    public Description getDescription() {
        return description;
    }

    public ModelSource getParent() {
        return parent;
    }

    /** Moves the node under the parent (out of the one it was under). */
    public void setParent(ModelSource parent) {
        // Detaching first keeps a node in one child list at most; setParent(null) only detaches.
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        this.parent = parent;
        // Setting the same parent again removes the node and appends it, so it moves to the end of
        // the children.
        if (parent != null && !parent.children.contains(this)) {
            parent.children.add(this);
        }
    }

    /**
     * The child leaves any parent it had before.
     */
    public void addChild(ModelSource child) {
        child.setParent(this);
    }

    /**
     * This is the live list; changing it directly bypasses setParent and the parent links.
     */
    public List<ModelSource> getChildren() {
        return children;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
     */
    public ModelSource getChild(int index) {
        return children.get(index);
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public boolean hasSingleChild() {
        return children.size() == 1;
    }

    /** The shapes read under the node; null: none yet. */
    public List<ShapeBuilder> getShapes() {
        return shapes;
    }

    public void setShapes(List<ShapeBuilder> shapes) {
        this.shapes = shapes;
    }

    /** Links another node (a placeholder) to this one: it goes under it. */
    public void linkTo(ModelSource other) {
        // Linking a node to itself does nothing; otherwise it would become its own child.
        if (other != this) {
            other.setParent(this);
        }
    }

    /** The code that names the node in its file. */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The code of the node the node belongs under. */
    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    /** Whether the node must have a parent code. */
    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    /** The child of that name (with recursive, also further down, depth first), or null. */
    public ModelSource findChild(String name, boolean recursive) {
        // The name must not be null; a child without a name never matches.
        return find(child -> name.equals(child.getName()), recursive);
    }

    /** The node of that code among the children (with recursive, also further down, depth first), or null. */
    public ModelSource findByCode(String code, boolean recursive) {
        // The code must not be null.
        return find(child -> code.equals(child.getCode()), recursive);
    }

    /**
     * Pre-order: a child is tested before its descendants, and its whole subtree before the next
     * sibling.
     */
    private ModelSource find(java.util.function.Predicate<ModelSource> test, boolean recursive) {
        for (ModelSource child : children) {
            if (test.test(child)) {
                return child;
            }
            ModelSource found = recursive ? child.find(test, true) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Marks the tree as read to its end. */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
