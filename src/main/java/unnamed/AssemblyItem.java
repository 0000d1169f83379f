package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** An assembly of a model: a node of the model tree that holds items (shapes), with the settings they are inserted with. */
public class AssemblyItem extends Folder implements Member {

    private final MapModel model;
    private final ExportSettings settings;
    private final List<Folder> items = new ArrayList<>();
    /** The shapes fitted into the assembly (a shape is no Folder, so not one of its items). */
    private final List<BaseShape> shapes = new ArrayList<>();
    private Folder selected;
    /** The records (rows of imported lists) kept in the assembly. */
    private final List<Row> records = new ArrayList<>();
    /** The number of the assembly in its tree (see renumber). */
    private long number = -1;
    private final Description descriptor = new Description();
    private static final String PROPERTY_NAME = "property";
    private static final String CLASS_REF = "reference";
    /** The assembly's key in the database. */
    private long value;
    private ModelInfo info;
    private String description;
    private String comment;
    private ElementType category;
    /** The reader the assembly was loaded by (null: made in the program). */
    private AbstractModelHandler source;
    /** The buttons of the assembly's own actions. */
    private final java.util.Map<ItemTypes, ButtonFactory> actions = new java.util.EnumMap<>(ItemTypes.class);
    /** Whether the assembly is kept in the shared repository. */
    private boolean shared;
    /** The text of the assembly's validation state (see setStateInfo). */
    private String status;

    /** An assembly made by the application, of no model yet. */
    public AssemblyItem(App app) {
        // Made by the application: the assembly has no model and no settings, so getModel,
        // getSettings and getContainer give null.
        super(app, null);
        this.model = null;
        this.settings = null;
    }

    /**
     * Folder's no-argument constructor runs here; either argument may be null, and fromProperties
     * passes null for both.
     */
    public AssemblyItem(MapModel model, ExportSettings settings) {
        this.model = model;
        this.settings = settings;
    }

    /** What the assembly keeps of the CAD file it was brought in from, or null. */
    public ModelInfo getInfo() {
        return info;
    }

    public void setInfo(ModelInfo info) {
        this.info = info;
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
        // Takes one entry per tag the assembly has; a tag whose property is null is put with a
        // null value.
        for (String tag : getTags()) {
            row.put(tag, getProperty(tag));
        }
        return row;
    }

    /** An assembly whose string attributes are the row's values. */
    public static AssemblyItem fromProperties(PropertyMap row) {
        // The new assembly has no model and no settings.
        AssemblyItem item = new AssemblyItem(null, null);
        for (Object entry : row.entrySet()) {
            java.util.Map.Entry<?, ?> e = (java.util.Map.Entry<?, ?>) entry;
            // Keys become text, and values other than null become text; nothing is announced while
            // the row is read.
            item.setAttribute(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()), false);
        }
        return item;
    }

    /** The folder the assembly's page keeps its files (scans) in, or null without a page. */
    public java.nio.file.Path getContainer() {
        // Null as soon as any link of the chain model, page, directory is missing.
        return model == null || model.getPage() == null || model.getPage().getDirectory() == null ? null
                : java.nio.file.Paths.get(model.getPage().getDirectory());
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

    /**
     * This is the live list: adding to it directly skips the duplicate check and the parent link
     * that add keeps.
     */
    public List<Folder> getItems() {
        return items;
    }

    public List<BaseShape> getShapes() {
        return shapes;
    }

    /** The assembly among the items that holds the entries of the kind of processing (named by it), or null. */
    public AssemblyItem findItem(ProcessTypes type) {
        // Looks only at the direct items and gives the first match; an item with a null name never
        // matches.
        for (Folder item : getItems()) {
            if (item instanceof AssemblyItem assembly && type.getLabel().equals(assembly.getName()))
                return assembly;
        }
        return null;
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
        // An item already there stays where it is; the index is ignored then.
        if (items.contains(item)) {
            return;
        }
        // An index below zero or past the end appends. With three items, index 7 puts the item at
        // 3.
        items.add(index < 0 || index > items.size() ? items.size() : index, item);
        // The item is not taken out of another parent's list; only its parent link moves here.
        item.parent = this;
    }

    public void add(Folder item) {
        add(item, -1);
    }

    public void addChild(Folder item) {
        add(item);
    }

    public void addGroup(AssemblyItem group, boolean select) {
        // select adds the group as well, so both branches add it.
        if (select) {
            select(group);
        } else {
            add(group);
        }
    }

    // ---- the assembly's entry in the shared repository

    /** The value of an entry field kept with the assembly, or null. */
    public String getAttribute(EntryField field) {
        // The enum constant's name is the property key.
        Object value = getProperty(field.name());
        return value == null ? null : value.toString();
    }

    /** Whether the file the assembly was saved to (its entry field FILE_NAME) exists. */
    public boolean isStored() {
        String file = getAttribute(EntryField.FILE_NAME);
        // An empty name, or a path that is a directory, counts as not stored.
        return file != null && !file.isEmpty() && new File(file).isFile();
    }

    /** Deletes the file the assembly was saved to and forgets it: TRUE when a file was deleted. */
    public Boolean discard() {
        // The file is deleted only when it is stored; the two attributes are cleared in any case.
        boolean deleted = isStored() && new File(getAttribute(EntryField.FILE_NAME)).delete();
        setAttribute(EntryField.FILE_NAME.name(), null, true);
        setAttribute(EntryField.REVISION.name(), null, true);
        return deleted;
    }

    /** The version of the assembly: the time of its last change. */
    public String getVersion() {
        // The milliseconds of the last change, as text; "" where the assembly has no modification
        // date.
        return getModified() == null ? "" : String.valueOf(getModified().getTime());
    }

    /** The kind of processing the assembly is in (kept as its attribute), or null. */
    public ProcessTypes getProfile() {
        // Kept under the simple class name "ProcessTypes"; a stored text that names no constant
        // makes valueOf throw.
        Object value = getProperty(ProcessTypes.class.getSimpleName());
        return value == null ? null : ProcessTypes.valueOf(value.toString());
    }

    public java.util.Date getDate() {
        return getModified();
    }

    /** The text of the assembly's validation state. */
    public String getStatus() {
        return status;
    }

    /** Sets the text of the assembly's validation state, stamped with the date; with {@code notify}, as a change. */
    public void setStateInfo(String text, java.util.Date date, boolean notify) {
        status = text;
        // The state text and the modification date always change together.
        setModified(date, notify);
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /** The button of the action (made on first use): sharing opens the entry dialog of the assembly. */
    public ButtonFactory getAction(ItemTypes type) {
        // Made once per type and then reused; every type gets the same button, the one that opens
        // the entry dialog.
        return actions.computeIfAbsent(type,
                t -> new ButtonFactory(null, null, (String) null, 16, Availability.ENABLED, true, javax.swing.JButton.class)
                        .setAction(new javax.swing.AbstractAction() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent event) {
                                // The context and frame are looked up when the button is clicked,
                                // not when it is made.
                                AppContext context = AppContext.getInstance();
                                new EntryDialog(context.getFrame(), AppConfig2.getInstance(), context, AssemblyItem.this)
                                        .showDialog();
                            }
                        }));
    }

    /** Announces an event on the assembly to the model's listeners. */
    public void fireEvent(EventType type, boolean local, Scope scope) {
        // An assembly without a model, or a model without events, announces nothing.
        ScaleLimits events = model != null ? model.getEvents() : null;
        if (events != null) {
            events.fireItem(type, settings, local, this);
        }
    }

    /** The description of the assembly (the transform it was imported with). */
    public Description getDescriptor() {
        return descriptor;
    }

    /** The time the assembly's content begins: its creation. */
    public void setStartDate(java.util.Date date) {
        setCreated(date);
    }

    /** The time the assembly's content ends: its last change. */
    public void setEndDate(java.util.Date date) {
        // Unlike setStateInfo, this never announces the change.
        setModified(date, false);
    }

    /** Names the property the assembly stands for (an attribute). */
    public void setPropertyName(String name, boolean notify) {
        setAttribute(PROPERTY_NAME, name, notify);
    }

    /** Sets what the assembly refers to (an attribute). */
    public void setClassRef(ClassRef<?> reference, boolean notify) {
        // A null reference is stored as the text "null".
        setAttribute(CLASS_REF, String.valueOf(reference), notify);
    }

    /** Takes the item out. */
    public void remove(Folder item) {
        // The parent link is cleared only where it still points to this assembly.
        if (items.remove(item) && item.parent == this) {
            item.parent = null;
        }
        // The selection is dropped even when the item was not among the items.
        if (selected == item) {
            selected = null;
        }
    }

    /** Makes the item the selected one (adding it where it is not there yet). */
    public void select(Folder item) {
        // Selecting an item already there keeps its place, because add ignores it.
        add(item);
        selected = item;
    }

    public List<Row> getRecords() {
        return records;
    }

    public Folder getSelected() {
        return selected;
    }

    /** Runs the action on each assembly under this one, depth first. */
    public void forEach(Consumer<AssemblyItem> action) {
        // The action sees an assembly before the assemblies under it, and never sees this one. It
        // must not change the items lists while the walk runs.
        for (Folder item : items) {
            if (item instanceof AssemblyItem assembly) {
                action.accept(assembly);
                assembly.forEach(action);
            }
        }
    }

    /** Runs the action on each item right under this one. */
    public void forEachChild(ItemAction action) throws IOException {
        // Walks a copy, so the action may add or remove items of this assembly.
        for (Folder item : List.copyOf(items)) {
            action.accept(item);
        }
    }

    /** What is done with each item, which may fail writing. */
    public interface ItemAction {
        void accept(Folder item) throws IOException;
    }

    /**
     * Numbers the assemblies of the tree depth first from the counter (this one first); each element gets its
     * assembly's number as parent id.
     */
    public void renumber(java.util.concurrent.atomic.AtomicLong counter, int level) {
        // This assembly takes the counter's value before its children do. Starting at 5, the root
        // gets 5, its first sub-assembly 6, that one's own sub-assembly 7, and the next sibling 8.
        number = counter.getAndIncrement();
        for (Folder item : items) {
            if (item instanceof AssemblyItem assembly) {
                assembly.renumber(counter, level + 1);
            } else {
                // The number is already set here, so each element gets the number of the assembly
                // it sits in directly.
                item.parentId = number;
            }
        }
    }

    public long getNumber() {
        return number;
    }

    /** Its points, which the fits and searches look through: the centres of the markers under it (a point imported is one). */
    @Override
    public List<Feature> getFeatures() {
        List<Feature> points = new ArrayList<>();
        forEachElement(element -> {
            // Only markers count; other elements add no point.
            if (element instanceof HandleShape marker) {
                points.add(new PointItem(marker.getCenter()));
            }
        });
        return points;
    }

    /** Runs the action on each element (not assembly) under this one, depth first. */
    public void forEachElement(Consumer<Folder> action) {
        for (Folder item : items) {
            if (item instanceof AssemblyItem assembly) {
                assembly.forEachElement(action);
            } else {
                action.accept(item);
            }
        }
    }

    /** The elements of the controller: those under an assembly, else the element itself. */
    public static List<Folder> flatten(Controller controller) {
        List<Folder> elements = new ArrayList<>();
        // An assembly is also a Folder, so it must be tested first; otherwise it would be returned
        // whole instead of its elements. Any other controller gives an empty list.
        if (controller instanceof AssemblyItem assembly) {
            assembly.forEachElement(elements::add);
        } else if (controller instanceof Folder element) {
            elements.add(element);
        }
        return elements;
    }

    /** The names of the assemblies from the top of the tree down to this one. */
    public ItemPath getPath() {
        // The path is built up through the parents; a top assembly's path is just its own name.
        List<String> names = parent instanceof AssemblyItem above ? new ArrayList<>(above.getPath().names())
                : new ArrayList<>();
        names.add(getName());
        return new ItemPath(names);
    }

    /** The path of the controller's assembly relative to the root (with "/" after it), or "" where not asked. */
    public String prefixFor(Controller controller, boolean includePrefix) {
        // Also "" for a controller that is not an assembly.
        if (!includePrefix || !(controller instanceof AssemblyItem assembly)) {
            return "";
        }
        // With this path [root, a] and the assembly at [root, a, b, c], the prefix is "b/c/". The
        // same assembly gives "", not "/".
        String path = assembly.getPath().relativeTo(getPath());
        return path.isEmpty() ? "" : path + "/";
    }

    @Override
    public void appendLines(List<String> lines, int level, Controller root, ArrayList<Color> colors,
            geometry.Matrix2 matrix) {
        // One tab per level of depth.
        lines.add("\t".repeat(level) + getName());
        for (Folder item : items) {
            item.appendLines(lines, level + 1, root, colors, matrix);
        }
    }

    @Override
    public void appendLinesWithOptions(List<String> lines, int level, Controller root, geometry.Matrix2 matrix,
            String assemblyName, boolean visibleOnly) {
        // Every line of the subtree carries the same name in front.
        lines.add("\t".repeat(level) + assemblyName + getName());
        for (Folder item : items) {
            item.appendLinesWithOptions(lines, level + 1, root, matrix, assemblyName, visibleOnly);
        }
    }

    /** The loader the assembly was read by; null for one made in the program. */
    public AbstractModelHandler getSource() {
        return source;
    }

    public void setSource(AbstractModelHandler source) {
        this.source = source;
    }

    /**
     * Reads the properties of a node record of a binary model file: a count, then for each a key (UTF), a tag
     * ('I' int, 'B' boolean, 'D' double, else text) and the value.
     */
    public static PropertyMap readNodeProperties(DataReader reader, String formatId, String formatOption)
            throws IOException {
        PropertyMap properties = new PropertyMap();
        // A count of zero or less reads no properties.
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            String key = reader.readUTF();
            // The key is read before its tag. Any tag byte other than 'I', 'B' or 'D' is read as
            // text.
            properties.put(key, switch (reader.readByte()) {
                case 'I' -> reader.readInt();
                case 'B' -> reader.readBoolean();
                case 'D' -> reader.readDouble();
                default -> reader.readUTF();
            });
        }
        return properties;
    }

    /**
     * Reads a model file of the legacy layout: an element count, then the element records, all into one new assembly
     * (named the name given, else the file's) under the parent, with settings made from the export settings.
     */
    public static AssemblyItem load(DataReader reader, String formatId, String formatOption, AssemblyItem parent,
            String name, Description description, Color color, ExportSettings exportSettings,
            boolean customizeDescription, boolean fakePlacement, boolean ignoreName, boolean strict,
            geometry.Matrix2 transform, InsertOptions insertOptions, File file, ProgressReporter reporter,
            long[] timings, PropertyMap typeCounts, AtomicInteger loadedCount, AtomicInteger processedCount)
            throws IOException {
        // The given name comes first, then the file's name, else "".
        String assemblyName = name != null ? name : file != null ? file.getName() : "";
        ExportSettings settings = ExportSettings.create(null, null, App.getInstance(), assemblyName, description, color,
                exportSettings, customizeDescription, fakePlacement, reporter);
        // The new assembly is put under the parent before its elements are read.
        if (parent != null) {
            parent.add(settings.getAssembly());
        }
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            Folder folder = TreeLoader.loadItem(reader, formatId, formatOption, strict, transform, insertOptions, file,
                    false, false, settings, exportSettings.getModel(), null, null, null, reporter, timings, typeCounts,
                    loadedCount, processedCount);
            // A null element stops the reading; any records after it stay unread, and the assembly
            // is returned with what was read.
            if (folder == null) {
                break;
            }
        }
        return settings.getAssembly();
    }

    /** A place in the assembly tree: the names of the assemblies from the top down. */
    public record ItemPath(List<String> names) {

        /** This path below the other one, its names joined by "/" (the whole path where it is not below). */
        public String relativeTo(ItemPath other) {
            // The size test must come first, because subList would throw for a longer other path.
            // [a, b, c] relative to [a] gives "b/c"; relative to [x] it gives "a/b/c".
            boolean below = names.size() >= other.names.size()
                    && names.subList(0, other.names.size()).equals(other.names);
            return String.join("/", below ? names.subList(other.names.size(), names.size()) : names);
        }
    }
}
