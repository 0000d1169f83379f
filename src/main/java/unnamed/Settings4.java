package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The open document as the main window's parts work on it: its data records (each also a
 * node named by its primary field), the rows of the main window's tables, its routes
 * (layers), folders and objects, the items loaded as primary and secondary, and whether it
 * has changes to save. The parts that show it attach themselves and are told (Observer2)
 * when it changes.
 */
public class Settings4 {
	private static boolean active;
	private final List<Object> observers = new ArrayList<>();
	private final Records records = new Records();
	private final Map<String, StreamWritable> nodes = new LinkedHashMap<>();
	private final ArrayList<Record> items = new ArrayList<>();
	private final ArrayList<Record> primaryItems = new ArrayList<>();
	private final ArrayList<Record> secondaryItems = new ArrayList<>();
	/**
	 * Field names by index: 0 primary, 1 secondary, 2 label, 3 type, 4 rule, 5 value. Index 0
	 * names nodes, and index 5 holds times.
	 */
	private final String[] fields = { FieldKeys.primaryKey, FieldKeys.secondaryKey, FieldKeys.labelKey,
			FieldKeys.typeKey, FieldKeys.ruleKey, FieldKeys.valueKey };
	/**
	 * Starts at the time the document was made; setActiveItem moves it to a record's time.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private Object activeItem;
	private final ViewSource viewSource = new ViewSource();
	private final SecondarySource tableSource = new SecondarySource();
	private final TertiarySource nodeSource = new TertiarySource();
	private final QuaternarySource valueSource = new QuaternarySource();
	private final QuinarySource rangeSource = new QuinarySource();
	private final PathSource pathSource = new PathSource();
	private final SeptenarySource itemSource = new SeptenarySource();
	private final ExtraSource extraSource = new ExtraSource();
	private final SceneEditor editor = new SceneEditor();
	private final AppContext context;
	/**
	 * Null until prepare runs; getLayers returns null before that.
	 */
	private ArrayList<Layer> layers;
	private Layer currentLayer;
	private final ArrayList<Folder2> folders = new ArrayList<>();
	private final ArrayList<EditableObject> objects = new ArrayList<>();
	private final ArrayList<TimelineClip> entries = new ArrayList<>();
	private boolean modified;
	private SceneManager folderSource;
	private final List<Section> sections = new ArrayList<>();
	private final List<javax.swing.JDialog> dialogs = new ArrayList<>();

	public Settings4(AppContext context) {
		this.context = context;
	}

	public AppContext getConfig() {
		return context;
	}

	/** Makes the document ready for editing its routes. */
	public void prepare() {
		// Only the first call makes the list, so routes already added stay.
		if (layers == null) {
			layers = new ArrayList<>();
		}
	}

	/** The sections whose groups the schedules belong to. */
	public List<Section> getSections() {
		return sections;
	}

	/** A window open on the document (the document's editors). */
	public void addDialog(javax.swing.JDialog dialog) {
		dialogs.add(dialog);
	}

	public void addFolder(Folder2 folder) {
		folders.add(folder);
		// Marks the document changed but tells no observer.
		modified = true;
		// Without a context, the folder is kept only in the document.
		if (context != null)
			context.getData().add(folder); // a row of the application's (the rows window's)
	}

	/** Takes the entry out of its schedule, and out of what depends on it. */
	public void deleteItem(Element2 item) {
		// Links are dropped first, so the entry ends with none whether or not a schedule held it.
		unlinkItem(item);
		// A change is marked only when the schedule actually held the entry.
		if (item.getParentFolder() instanceof Folder2 schedule && schedule.getElements().remove(item)) {
			modified = true;
		}
	}

	/** Takes away the entry's object (of a clip), what the entry depends on and what depends on it. */
	public void unlinkItem(Element2 item) {
		if (item instanceof TimelineClip clip) {
			clip.setItem(null);
			clip.updateMatrixCache(); // nor the object's bindings, which its save would read
		}
		// Each link is removed on both sides. This entry's own lists are cleared only after both
		// loops, so they stay intact while they are iterated.
		for (Element2 target : item.getTargetRefs()) {
			target.getSourceRefs().remove(item);
		}
		for (Element2 source : item.getSourceRefs()) {
			source.getTargetRefs().remove(item);
		}
		item.getTargetRefs().clear();
		item.getSourceRefs().clear();
		// Marked modified even when the entry had no links.
		modified = true;
	}

	/** The routes, or null before the document is prepared. */
	public ArrayList<Layer> getLayers() {
		return layers;
	}

	public void addLayer(Layer layer) {
		// Calling prepare first lets a route be added before the document was prepared.
		prepare();
		layers.add(layer);
		modified = true;
	}

	public Layer getCurrentLayer() {
		return currentLayer;
	}

	public void setCurrentLayer(Layer layer) {
		currentLayer = layer;
	}

	public ArrayList<Folder2> getFolders() {
		return folders;
	}

	public ArrayList<EditableObject> getObjects() {
		return objects;
	}

	/** The clips placed through the transform window that no folder holds. */
	public ArrayList<TimelineClip> getEntries() {
		return entries;
	}

	/** The clip (of those entries or of a folder) that places the object; null if none does. */
	public TimelineClip find(EditableObject object) {
		// Copy, so the folders' elements can be appended without touching the entries list. Loose
		// entries are searched before folders, so the first clip found wins.
		ArrayList<Element2> clips = new ArrayList<>(entries);
		for (Folder2 folder : folders) {
			clips.addAll(folder.getElements());
		}
		for (Element2 element : clips) {
			// Compared by identity, not equals.
			if (element instanceof TimelineClip clip && clip.getItem() == object) {
				return clip;
			}
		}
		return null;
	}

	/** The document's view: the application's 3D view, null while none is open. */
	public Document2 getDocument() {
		return context.getWalkView();
	}

	/** Registers an object of the document: it joins the objects, the scene makes its node, the observers hear of it. */
	public void register(EditableObject object) {
		// An object already registered is not added twice, but the scene and observers are still
		// told.
		if (!objects.contains(object)) {
			objects.add(object);
		}
		if (folderSource != null) {
			// Only a scene already made is updated. One made later is given the objects list
			// itself.
			folderSource.setNodes(objects);
		}
		changed();
	}

	/** Places the model in the view's world by the transform, scaled. */
	public static void applyMatrix(org.jogamp.vecmath.Matrix4f matrix, float scale, MapModel model) {
		// The result is scale times matrix, so the matrix acts first and its translation is scaled
		// too. With scale 2, a shift of (1,0,0) becomes (2,0,0).
		org.jogamp.vecmath.Matrix4d transform = new org.jogamp.vecmath.Matrix4d();
		transform.setIdentity();
		transform.setScale(scale);
		transform.mul(new org.jogamp.vecmath.Matrix4d(matrix));
		model.setTransform(transform);
	}

	/** The scene of the document's objects (made on first use). */
	public SceneManager getFolderSource() {
		if (folderSource == null) {
			// The scene gets the live objects list, not a copy.
			folderSource = new SceneManager(this, context, objects);
		}
		return folderSource;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** Whether the field view shows the document's fields (its toggle button). */
	public static boolean isActive() {
		return active;
	}

	public static void setActive(boolean value) {
		active = value;
	}

	/** Whether the document is saved on each change: it is not. */
	public static boolean isAutoSave() {
		return false;
	}

	/**
	 * isEnabled, primaryFlag and secondaryFlag all mirror active, so setActive changes all three
	 * together.
	 */
	public static boolean isEnabled() {
		return active;
	}

	public static boolean primaryFlag() {
		return active;
	}

	public static boolean secondaryFlag() {
		return active;
	}

	/** Adds a part that shows the document; an Observer2 is told of each change. */
	public void attach(Object observer) {
		// An observer is attached once; attaching an equal one again does nothing.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/** Tells the observers that the document changed. */
	protected void changed() {
		// Each Observer2 gets two calls per change: the scene event first, then the message
		// holding the document. Parts that are not Observer2 are kept but never told.
		SceneEvent event = new SceneEvent();
		Message message = new Message(); // the scene (SceneManager) hears the document's messages
		message.put("", this); // the document, under the scene's key (blank in its table)
		for (Object observer : observers) {
			if (observer instanceof Observer2 o) {
				o.onUpdate(event);
				o.onUpdate(message);
			}
		}
	}

	/** Names the record fields the document reads as primary, secondary, label, type, rule and value. */
	public void applyFields(String primary, String secondary, String label, String type, String rule, String value) {
		String[] applied = { primary, secondary, label, type, rule, value };
		// Copies into the existing final array in place; the six names keep their index order.
		System.arraycopy(applied, 0, fields, 0, fields.length);
		changed();
	}

	/** Adds a record: a node under its primary field, an item and a row of the primary table. */
	public void add(Record record) {
		records.all.add(record);
		items.add(record);
		// A record without a primary field is named by its place: with three nodes already, it
		// becomes "4".
		String name = record.get(fields[0]);
		// A name already in use replaces the earlier node but keeps its first position. Records
		// and items still hold both.
		nodes.put(name != null ? name : String.valueOf(nodes.size() + 1), record);
		viewSource.add(record.getValues());
		// No observer is told here; read tells them once after a whole batch.
		modified = true;
	}

	public Records getRecords() {
		return records;
	}

	public Map<String, StreamWritable> getNodes() {
		return nodes;
	}

	/** The nodes' names by their place in the document. */
	public HashMap<String, Integer> getSortedNodes() {
		HashMap<String, Integer> sorted = new HashMap<>();
		// Numbers follow the insertion order of nodes: names a, b, c map to 0, 1, 2. The returned
		// HashMap keeps the numbers but not that order.
		for (String name : nodes.keySet()) {
			sorted.put(name, sorted.size());
		}
		return sorted;
	}

	public ArrayList<Record> getItems() {
		return items;
	}

	public ArrayList<Record> getPrimaryItems() {
		return primaryItems;
	}

	public ArrayList<Record> getSecondaryItems() {
		return secondaryItems;
	}

	/** The time of the record in its value field (milliseconds), or null. */
	private Long timeOf(Record record) {
		try {
			// A missing field also yields null, because parsing null throws NumberFormatException
			// too.
			return Long.valueOf(record.get(fields[5]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private Calendar boundary(boolean first) {
		Long found = null;
		// A modifiable copy, since toList is unmodifiable and the schedules' times are added to
		// it. Records without a time stay as null entries and are skipped below.
		List<Long> times = new ArrayList<>(items.stream().map(this::timeOf).toList());
		for (Folder2 folder : folders) { // the schedules' clips lie in the range too
			folder.getElements().forEach(clip -> times.add((first ? clip.getStartCalendar() : clip.getEndCalendar()).getTimeInMillis()));
		}
		for (Long time : times) {
			// Times 5, null and 3 give 3 as the first and 5 as the last.
			if (time != null && (found == null || (first ? time < found : time > found))) {
				found = time;
			}
		}
		// A new Calendar on every call; with no time found it stays at the current time.
		Calendar result = Calendar.getInstance();
		if (found != null) {
			result.setTimeInMillis(found);
		}
		return result;
	}

	/** The earliest time of the items and the schedules' clips (now when none has one). */
	public Calendar getStartCalendar() {
		return boundary(true);
	}

	/** The latest time of the items and the schedules' clips (now when none has one). */
	public Calendar getEndCalendar() {
		return boundary(false);
	}

	/** The document's current date. */
	public Calendar getCalendar() {
		// The same object on every call, so callers see setActiveItem move it.
		return calendar;
	}

	/** Makes the node of the name the active item; whether there is one. */
	public boolean selectNode(String name) {
		StreamWritable node = nodes.get(name);
		// An unknown name leaves the active item as it was.
		if (node != null) {
			setActiveItem(node);
		}
		return node != null;
	}

	public void setActiveItem(Object item) {
		activeItem = item;
		// Only a record with a readable time moves the date; other items leave it.
		if (item instanceof Record record) {
			Long time = timeOf(record);
			if (time != null) {
				calendar.setTimeInMillis(time);
			}
		}
	}

	/** Writes the document: the title and version, each record's values, then its schedules (as {@link #open} reads them). */
	public void write(OutputWriter out, String title, String version, Object filter, boolean selectedOnly, Object options,
			Object progress) throws IOException {
		out.writeUTF(title);
		out.writeUTF(version);
		// Layout: title, version, record count, then for each record its value count and
		// name/value pairs. Schedules follow with no count of their own.
		out.writeInt(records.all.size());
		for (Record record : records.all) {
			out.writeInt(record.getValues().size());
			for (Map.Entry<String, String> value : record.getValues().entrySet()) {
				out.writeUTF(value.getKey());
				out.writeUTF(value.getValue());
			}
		}
		for (Folder2 folder : folders) {
			folder.write(out, title, selectedOnly);
		}
		out.flush();
		// Cleared only once everything is written; an IOException above leaves the document
		// modified.
		modified = false;
	}

	public ViewSource getViewSource() {
		return viewSource;
	}

	public SecondarySource getTableSource() {
		return tableSource;
	}

	public TertiarySource getNodeSource() {
		return nodeSource;
	}

	public QuaternarySource getValueSource() {
		return valueSource;
	}

	public QuinarySource getRangeSource() {
		return rangeSource;
	}

	public PathSource getPathSource() {
		return pathSource;
	}

	public SeptenarySource getItemSource() {
		return itemSource;
	}

	public ExtraSource getExtraSource() {
		return extraSource;
	}

	/** Moves the items of the document's scene tree. */
	public SceneEditor getEditor() {
		return editor;
	}

	/** The schedule that holds the element (or is it), or null. */
	public Folder2 lookup(Element2 element) {
		for (Folder2 folder : folders) {
			// A schedule matches itself as well as its elements; the first schedule in list order
			// wins.
			if (folder == element || folder.getElements().contains(element)) {
				return folder;
			}
		}
		return null;
	}

	/** The schedules of the document that lie in the schedule. */
	public java.util.List<Element2> getChildrenOf(Folder2 folder) {
		// Direct children only, matched by parent identity, in the order of the folders list.
		return folders.stream().filter(child -> child.getParentFolder() == folder).map(Element2.class::cast).toList();
	}

	/** Makes the document ready to show the schedule: it is one of its schedules. */
	public void prepare(Folder2 folder) {
		prepare();
		// Added once only. Unlike addFolder, this does not mark the document modified.
		if (!folders.contains(folder)) {
			folders.add(folder);
		}
	}

	/** The schedule changed: the views are told. */
	public void updateProject(Folder2 folder) {
		// Always tells the observers; updateNode does so only when asked, and refreshNode tells
		// them without marking a change.
		modified = true;
		changed();
	}

	public void updateNode(Folder2 folder, boolean notify) {
		modified = true;
		if (notify) {
			changed();
		}
	}

	public void refreshNode(Folder2 folder) {
		changed();
	}

	public void deleteNode(Folder2 folder) {
		// Only a schedule the document actually held marks a change and tells the observers.
		if (folders.remove(folder)) {
			modified = true;
			changed();
		}
	}

	/** Reads records: their count, then of each the count of its values and each value's name and text. */
	private int read(DataReader in, java.util.function.Consumer<Record> into) throws IOException {
		int count = in.readInt();
		// The counts come from the stream; a zero or negative count reads no records.
		for (int i = 0; i < count; i++) {
			Record record = new Record();
			int values = in.readInt();
			for (int j = 0; j < values; j++) {
				record.getValues().put(in.readUTF(), in.readUTF());
			}
			into.accept(record);
		}
		// Observers are told once, after all the records, even when there were none.
		changed();
		return count;
	}

	/** Loads a data file's records into the document. */
	public FeedInfo load(DataReader in, Object filter, ActiveItem session) throws IOException {
		return new FeedInfo(read(in, this::add));
	}

	/** Loads the primary items (the first of a pair) of a data file; they are rows of the primary table. */
	public FeedInfo loadPrimary(DataReader in, Object filter) throws IOException {
		return new FeedInfo(read(in, record -> {
			// Primary records go only to this list and the primary table; they become neither
			// nodes nor items.
			primaryItems.add(record);
			viewSource.add(record.getValues());
		}));
	}

	/** Loads the secondary items of a data file; they are rows of the secondary table. */
	public FeedInfo loadSecondary(DataReader in, Object filter) throws IOException {
		return new FeedInfo(read(in, record -> {
			secondaryItems.add(record);
			tableSource.add(record.getValues());
		}));
	}

	/** Opens a document file (as write writes it): its records are added, then the schedules that follow them (Folder2.save). */
	public void open(String path) {
		try (DataReader in = new DataReader(new java.io.FileInputStream(path))) {
			String title = in.readUTF();
			// The version is read past and not compared.
			in.readUTF();
			read(in, this::add);
			// Schedules carry no count, so they are read while bytes remain after the records.
			while (in.available() > 0) {
				Folder2 schedule = new Folder2();
				schedule.setPath(path); // the schedule is kept in the file it is opened from
				schedule.load(in, title);
				// Every record and schedule added marks the document modified, and open does not
				// clear that flag.
				addFolder(schedule);
			}
		} catch (IOException e) {
			// The error is logged, not rethrown; whatever was read before it stays in the
			// document.
			Log.logger.error(Log.describe(e));
		}
	}

	/**
	 * Processes the document for the main window: its time range is shown anew, and the matches, the conditions of
	 * its schedules' clips that hold between two folders and name an element, open in the summary table.
	 */
	public void process(MainFrame2 window) {
		// The time range is shown anew even when nothing matches.
		window.refreshTimeRange();
		ArrayList<Entry> matches = new ArrayList<>();
		for (Folder2 folder : folders)
			for (Element2 element : folder.getElements())
				if (element instanceof TimelineClip clip)
					clip.getConditions().stream().filter(c -> c.getFolders().size() >= 2 && !c.getItems().isEmpty()).forEach(matches::add);
		// The summary opens only when something matches.
		if (!matches.isEmpty()) {
			PropertyMap data = new PropertyMap();
			data.put("", matches); // under the key the summary reads (blank, as its table is)
			window.showSummaryTable(data);
		}
	}

	/** The records of the document. */
	public static class Records {
		/**
		 * Package-visible so the document adds to it directly; getAll returns this same list.
		 */
		final ArrayList<Record> all = new ArrayList<>();

		public List<Record> getAll() {
			return all;
		}
	}
}
