package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the fitted shapes (spheres, cylinders, pipe runs) share: the model they are drawn in,
 * the assembly they belong to, their text properties (fit results), how they are inserted
 * (shown, editable, pinned), and the events they announce on the model.
 */
abstract class FittedShape extends Folder {

    private final MapModel model;
    /**
     * Insertion order is kept, so properties list in the order they were first set.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();
    /**
     * A new shape starts shown and editable, not pinned and not modified.
     */
    private boolean shown = true;
    private boolean editable = true;
    private boolean pinned;
    private boolean modified;
    private BaseShape shape;

    FittedShape(MapModel model) {
        this.model = model;
    }

    /** The survey's shape that stands for this one in the survey window's tables (a shape is no Folder): its geometry is this one. */
    public BaseShape getShape() {
        // Made on the first call and reused afterwards, so the tables always see the same object.
        if (shape == null) {
            shape = new BaseShape(null, model) {
                @Override
                public Folder getGeometry() {
                    return FittedShape.this;
                }
            };
        }
        return shape;
    }

    public MapModel getModel() {
        return model;
    }

    /** The assembly that holds the shape (null where none does). */
    public AssemblyItem getAssembly() {
        // Only a direct parent that is an assembly counts; ancestors further up are not searched.
        return parent instanceof AssemblyItem assembly ? assembly : null;
    }

    /** Puts the shape into the assembly, under the name where one is given. */
    public void attachTo(AssemblyItem item, String name) {
        // Either argument may be null: a null item leaves the parent as it is, and a null name
        // leaves the name.
        if (item != null) {
            item.add(this);
        }
        if (name != null) {
            // Passes false, so renaming here does not mark the shape changed.
            setName(name, false);
        }
    }

    public void setProperty(String key, Object value, boolean notify) {
        // The value is stored in any case; notify only decides whether a change is marked.
        values.put(key, value);
        if (notify) {
            markChanged();
        }
    }

    public Object getProperty(String key) {
        return values.get(key);
    }

    public void setLabel(String label, boolean notify) {
        // The label is the caption, which toString shows when no name is set.
        caption = label;
        if (notify) {
            markChanged();
        }
    }

    public String getLabel() {
        return caption;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** Recomputes what derives from the shape's geometry and marks it changed. */
    public void invalidate() {
        // update clears Folder's changed flag; the separate modified flag is set only afterwards.
        update();
        modified = true;
    }

    /** Announces an event on the shape to the model's listeners. */
    public void fireEvent(EventType type, boolean local) {
        // Without a model, or without its events, nothing is fired.
        ScaleLimits events = model != null ? model.getEvents() : null;
        if (events != null) {
            AssemblyItem assembly = getAssembly();
            // The assembly's settings go along with the event; null for a shape in no assembly.
            events.fireItem(type, assembly != null ? assembly.getSettings() : null, local, this);
        }
    }
}
