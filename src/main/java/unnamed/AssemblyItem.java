package unnamed;

import java.util.ArrayList;
import java.util.List;

/** An assembly of a model: a node of the model tree that holds items (shapes), with the settings they are inserted with. */
public class AssemblyItem extends Folder {

    private final MapModel model;
    private final ExportSettings settings;
    private final List<Folder> items = new ArrayList<>();
    private Folder selected;
    /** The assembly's key in the database. */
    private long value;
    private String description;
    private String comment;
    private ElementType category;

    public AssemblyItem(MapModel model, ExportSettings settings) {
        this.model = model;
        this.settings = settings;
    }

    public long getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public String getComment() {
        return comment;
    }

    public ElementType getCategory() {
        return category;
    }

    /** The assembly's string attributes, by name, as a row of the database. */
    public PropertyMap toProperties() {
        PropertyMap row = new PropertyMap();
        for (String tag : getTags()) {
            row.put(tag, getProperty(tag));
        }
        return row;
    }

    /** An assembly whose string attributes are the row's values. */
    public static AssemblyItem fromProperties(PropertyMap row) {
        AssemblyItem item = new AssemblyItem(null, null);
        for (Object entry : row.entrySet()) {
            java.util.Map.Entry<?, ?> e = (java.util.Map.Entry<?, ?>) entry;
            item.setAttribute(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()), false);
        }
        return item;
    }

    public MapModel getModel() {
        return model;
    }

    public ExportSettings getSettings() {
        return settings;
    }

    public ExportSettings getExportSettings() {
        return settings;
    }

    public List<Folder> getItems() {
        return items;
    }

    public int getFolderCount() {
        return items.size();
    }

    /** The first item, or null. */
    public Folder getFolder() {
        return items.isEmpty() ? null : items.get(0);
    }

    /** Adds the item (once) at the index, or at the end for -1. */
    public void add(Folder item, int index) {
        if (items.contains(item)) {
            return;
        }
        items.add(index < 0 || index > items.size() ? items.size() : index, item);
        item.parent = this;
    }

    public void add(Folder item) {
        add(item, -1);
    }

    /** Takes the item out. */
    public void remove(Folder item) {
        if (items.remove(item) && item.parent == this) {
            item.parent = null;
        }
        if (selected == item) {
            selected = null;
        }
    }

    /** Makes the item the selected one (adding it where it is not there yet). */
    public void select(Folder item) {
        add(item);
        selected = item;
    }

    public Folder getSelected() {
        return selected;
    }
}
