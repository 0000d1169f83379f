package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A page of a document: its folder on disk, its layer (the assembly new items go to) and its items. */
public class Page {

    private final int id;
    private final String name;
    private final String directory;
    private AssemblyItem layer;
    private AssemblyItem selectedItem;
    private final List<Folder> items = new ArrayList<>();

    public Page(String directory, AssemblyItem layer) {
        this(0, null, directory, layer);
    }

    /** A page as the database keeps it: its id and name. */
    public Page(int id, String name, String directory, AssemblyItem layer) {
        this.id = id;
        this.name = name;
        this.directory = directory;
        this.layer = layer;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The page's assembly, its layer; with {@code create}, a new empty one where it has none. */
    public AssemblyItem getAssembly(boolean create) {
        if (layer == null && create) {
            layer = new AssemblyItem(null, null);
        }
        return layer;
    }

    public String getDirectory() {
        return directory;
    }

    public AssemblyItem getLayer() {
        return layer;
    }

    public void setLayer(AssemblyItem layer) {
        this.layer = layer;
    }

    /** The page's selected item; with {@code fromLayer}, the layer's selected assembly where the page has none. */
    public AssemblyItem getSelectedItem(boolean fromLayer) {
        if (selectedItem == null && fromLayer && layer != null && layer.getSelected() instanceof AssemblyItem selected) {
            return selected;
        }
        return selectedItem;
    }

    /** Selects the item (null: none); with {@code inLayer}, also in the page's layer. */
    public void setSelectedItem(AssemblyItem item, boolean inLayer) {
        selectedItem = item;
        if (inLayer && layer != null && item != null) {
            layer.select(item);
        }
    }

    public List<Folder> getItems() {
        return items;
    }

    /**
     * Inserts the item at the index (-1: at the end) under the parent (an assembly) or the page's
     * layer, inserted as the options say; selects it there on request.
     */
    public void insert(Folder item, ExportSettings settings, InsertOptions options, boolean select, int index, Object parent) {
        if (!items.contains(item)) {
            items.add(index < 0 || index > items.size() ? items.size() : index, item);
        }
        if (options != null && item instanceof FittedShape shape) {
            shape.setShown(options.shown);
            shape.setEditable(options.editable);
            shape.setPinned(options.pinned);
        }
        AssemblyItem target = parent instanceof AssemblyItem a ? a : layer;
        if (target != null) {
            target.add(item, index);
            if (select) {
                target.select(item);
            }
        }
    }
}
