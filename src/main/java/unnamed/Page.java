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
        // A page not yet in the database: id 0 and no name.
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
        // Made only on request; without create, a missing layer stays null. The new assembly has
        // no model and no settings.
        if (layer == null && create) {
            layer = new AssemblyItem(null, null);
        }
        return layer;
    }

    /** The group of the kind of processing under the page's assembly (named by the kind), made where missing. */
    public AssemblyItem getGroup(ProcessTypes type) {
        AssemblyItem root = getAssembly(true);
        AssemblyItem group = root.findItem(type);
        if (group == null) {
            // A new group takes the root's model and export settings and goes at the end of the
            // root.
            group = new AssemblyItem(root.getModel(), root.getExportSettings());
            group.setName(type.getLabel(), false);
            root.add(group);
        }
        return group;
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
        // The layer's selection counts only when the page has none and only where it is an
        // assembly.
        if (selectedItem == null && fromLayer && layer != null && layer.getSelected() instanceof AssemblyItem selected) {
            return selected;
        }
        return selectedItem;
    }

    /** Selects the item (null: none); with {@code inLayer}, also in the page's layer. */
    public void setSelectedItem(AssemblyItem item, boolean inLayer) {
        selectedItem = item;
        // Clearing (null) affects only the page; the layer keeps its selection.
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
            // An index out of range (-1 or past the end) appends. An item already listed keeps its
            // place.
            items.add(index < 0 || index > items.size() ? items.size() : index, item);
        }
        // Only fitted shapes take the options; other items ignore them.
        if (options != null && item instanceof FittedShape shape) {
            shape.setShown(options.shown);
            shape.setEditable(options.editable);
            shape.setPinned(options.pinned);
        }
        // The parent where it is an assembly, then the settings' assembly, then the layer. With
        // none of these, the item is only listed on the page.
        AssemblyItem target = parent instanceof AssemblyItem a ? a
                : settings != null && settings.getAssembly() != null ? settings.getAssembly() : layer;
        if (target != null) {
            // The same index is used in the target; it may differ from the item's place in the
            // page's list.
            target.add(item, index);
            if (select) {
                target.select(item);
            }
        }
    }

    /**
     * Puts a new assembly under the assembly of the parent settings and gives its settings; on
     * request the model hears of it.
     */
    public ExportSettings addAssembly(AssemblyItem assembly, ExportSettings parent, boolean notify) {
        // parent must not be null. Without a parent assembly, the new one is attached nowhere but
        // still gets settings.
        if (parent.getAssembly() != null) {
            parent.getAssembly().add(assembly);
        }
        // The settings are named after the assembly and hang under parent.
        ExportSettings settings = ExportSettings.create(assembly, null, null, assembly.getName(), null, null, parent,
                false, false, null);
        // Fires only with notify and only where the parent has events.
        if (notify && parent.getEvents() != null) {
            parent.getEvents().fireItem(EventType.ITEM_ADDED, settings, false, assembly);
        }
        return settings;
    }

    /** Inserts a shape under the parent, else under the assembly of the settings. */
    public void insertShape(Folder shape, ExportSettings settings, InsertOptions options, boolean select, int index,
            Object parent) {
        // With parent null, settings must not be null.
        insert(shape, settings, options, select, index, parent != null ? parent : settings.getAssembly());
    }

    /**
     * Writes the settings' assembly (as its report) into the project's folder, under the name given.
     *
     * @return the file written, or null when it could not be written
     */
    public static java.nio.file.Path export(ProjectModel project, ExportSettings settings, String name) {
        java.nio.file.Path file = project.getDirectory().resolve(AppConfig.normalizeName(name) + ".txt");
        // Null rather than a path when writing fails.
        return ReportExporter.writeReport(file.toFile(), settings.getAssembly(), null) ? file : null; // its groups and points, as the export task's report
    }

    /** The table of the page's content. */
    public TableModel getTableModel() {
        // A new table model on every call.
        return new TableModel(this);
    }

    /** A record of a processing on the page: its id, label, time and options. */
    public static class ProcessEntry {
        private final Page page;
        private final String label;

        ProcessEntry(Page page, String label) {
            this.page = page;
            this.label = label;
        }

        /** The settings items made by the processing go in with: an assembly of its own under the layer. */
        public ExportSettings toSettings() {
            // An assembly of its own, named by the label and tied to no application.
            AssemblyItem assembly = new AssemblyItem((App) null);
            assembly.setName(label, false);
            // A parent over the layer (which may be null), with fresh settings over the layer's
            // model. addAssembly then hangs the new assembly under the layer, if any, without
            // events.
            ExportSettings parent = ExportSettings.create(page.getLayer(), null, null, null, null, null,
                    new ExportSettings(page.getLayer() == null ? null : page.getLayer().getModel()), false, false, null);
            return page.addAssembly(assembly, parent, false);
        }
    }

    public ProcessEntry createEntry(String id, String label, long time, PropertyMap options) {
        return new ProcessEntry(this, label);
    }

    /**
     * A page as an object of the scene: a document (with no canvas of its own) that shows the page, with the loader
     * and the model of what it shows, and that the scene places and edits like its other objects.
     */
    public static class View extends Document2 implements EditableObject {
        private final Page page;
        private final String label;
        private final PropertyMap settings = new PropertyMap();

        View(Page page, String label, AbstractModelHandler source, MapModel model) {
            this.page = page;
            this.label = label;
            this.source = source;
            this.model = model;
        }

        public Page getPage() {
            return page;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public String getKind() {
            // Every page view reports "Page" as its kind.
            return Page.class.getSimpleName();
        }

        @Override
        public Geometry3.Vector3 getUpVector() {
            // Z is up for every page view.
            return new Geometry3.Vector3(0.0, 0.0, 1.0);
        }

        @Override
        public boolean hasSetting(String name) {
            // Each setting is a flag; an unset name reads as false.
            return settings.getBoolean(name, false);
        }

        @Override
        public boolean isEnabledFlag() {
            return isEnabled();
        }
    }

    /** The folder as a page object: on the page given (else a page of its own), showing the loader and the folder's model. */
    public static View wrap(Folder folder, AbstractModelHandler source, Page page) {
        // A new page has no folder on disk. It takes the folder as its layer only where the folder
        // is an assembly.
        Page target = page != null ? page : new Page(null, folder instanceof AssemblyItem assembly ? assembly : null);
        // Added every time, even where already listed; insert would not add it twice.
        target.getItems().add(folder);
        return new View(target, folder.getLabel(), source, folder.getModel());
    }

    /**
     * The model a loader read as a page object: on the page given (else a page of its own), showing the loader (else
     * the document's), editable and linked to the other views as asked.
     */
    public static View wrap(AbstractModelHandler source, AbstractModelHandler documentSource, boolean editable, Page page,
            boolean linked) {
        // The document's loader is used only where no loader is given. The view has no label and
        // no model.
        View view = new View(page != null ? page : new Page(null, null), null, source != null ? source : documentSource,
                null);
        view.setEditable(editable);
        view.setLinked(linked);
        return view;
    }
}
