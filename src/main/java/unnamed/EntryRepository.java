package unnamed;

import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * The items shared with the project's other users (by their names), and the views that show
 * them, which are told when the shared items change; the entries kept by file, each with its record
 * beside its file in the repository folder (where the other users read them), and the table of the
 * repository folder's files that changed against them, which the sync dialog shows.
 */
public final class EntryRepository {
	/**
	 * The one repository; every caller shares it through getInstance.
	 */
	private static final EntryRepository instance = new EntryRepository();

	/**
	 * Copy-on-write lists, so names and listeners can change while refresh or getNames walks them
	 * without a ConcurrentModificationException.
	 */
	private final List<String> names = new CopyOnWriteArrayList<>();
	private final List<DataChangeListener> listeners = new CopyOnWriteArrayList<>();
	private final Map<Path, DocumentEntry> entries = new ConcurrentHashMap<>();
	private final Map<DocumentEntry, ExpandableItem> items = new ConcurrentHashMap<>();
	private Window window;

	private EntryRepository() {
	}

	public static EntryRepository getInstance() {
		return instance;
	}

	/** @return the names of the shared items */
	public static List<String> getNames() {
		// Returns a copy, so callers can't change the shared names through it.
		return new ArrayList<>(instance.names);
	}

	/** Shares the item of that name (once). */
	public void add(String name) {
		// A duplicate name is not added again, but the views are told either way.
		if (!names.contains(name)) {
			names.add(name);
		}
		refresh();
	}

	public void addListener(DataChangeListener listener) {
		listeners.add(listener);
	}

	/** Tells the views that the shared items changed. */
	public void refresh() {
		DataChangeEvent event = new DataChangeEvent(this);
		for (DataChangeListener listener : listeners) {
			listener.refreshTable(event);
		}
	}

	/** Keeps the entry (by its file) and shares it under its name. */
	public void add(DocumentEntry entry) {
		// The entry is kept and its record written before its name is shared, so it is in place
		// when the views are told.
		entries.put(entry.getPath(), entry);
		write(entry);
		add(entry.toString());
	}

	/** The file beside an entry's file that keeps its name, owner, state and the item it was made of. */
	private static final String RECORD = ".entry";

	private static Path recordOf(Path file) {
		// Example: plan.dwg keeps its record in plan.dwg.entry in the same folder.
		return file.resolveSibling(file.getFileName() + RECORD);
	}

	private static void write(DocumentEntry entry) {
		ExportSettings settings = entry.getExportSettings();
		Properties record = new Properties();
		record.setProperty("name", entry.toString());
		// Properties can't hold null, so a missing owner, state or item is written as empty text.
		record.setProperty("owner", Objects.toString(entry.getOwner(), ""));
		record.setProperty("state", Objects.toString(entry.getState(), ""));
		record.setProperty("item", settings != null && settings.getAssembly() != null ? settings.getAssembly().getName() : "");
		try (OutputStream out = Files.newOutputStream(recordOf(entry.getPath()))) {
			record.store(out, null);
		} catch (IOException e) {
			// A record that can't be written is only logged. The entry stays kept in memory.
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/**
	 * Opens the repository folder: the entries kept are those its records name (as another run may have left them),
	 * and the item takes the file of the entry made of it (by its name) and is that entry's item again, as its share
	 * joined them.
	 */
	public void open(AssemblyItem item) {
		Path folder = AppConfig2.getInstance().getBasePath();
		// Entries are forgotten before the folder is read, so a missing folder leaves none. Shared
		// names are not cleared.
		entries.clear();
		if (!Files.isDirectory(folder)) {
			return;
		}
		try (Stream<Path> files = Files.walk(folder)) {
			// Only record files are read. Each one names the file beside it once the suffix is
			// dropped.
			for (Path file : files.filter(f -> f.toString().endsWith(RECORD)).toList()) {
				Properties record = new Properties();
				try (InputStream in = Files.newInputStream(file)) {
					record.load(in);
				}
				String path = file.toString();
				// Example: a/plan.dwg.entry gives the entry of a/plan.dwg.
				DocumentEntry entry = new DocumentEntry(Paths.get(path.substring(0, path.length() - RECORD.length())));
				entry.setName(record.getProperty("name"));
				entry.setOwner(record.getProperty("owner"));
				String state = record.getProperty("state", "");
				// Empty text reads back as no state. A name that is no constant throws
				// IllegalArgumentException, which is logged and ends the reading of the remaining
				// records.
				entry.setState(state.isEmpty() ? null : EntryState.valueOf(state));
				// Only the entry whose record names the item takes it. The item gets that entry's
				// file, and the entry gets settings derived from the item.
				if (item != null && Objects.equals(item.getName(), record.getProperty("item"))) {
					item.setAttribute(EntryField.FILE_NAME.name(), entry.getFilePath(), false);
					entry.setExportSettings(ExportSettings.derive(item.getSettings(), false, false, null, item));
				}
				entries.put(entry.getPath(), entry);
				add(entry.toString());
			}
		} catch (IOException | IllegalArgumentException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** The entry kept for that file, or null. */
	public DocumentEntry findEntry(Path path) {
		return entries.get(path);
	}

	/** Keeps the entry's changes and tells the views. */
	public void update(DocumentEntry entry) {
		entries.put(entry.getPath(), entry);
		write(entry);
		refresh();
	}

	public void updateEntry(DocumentEntry entry, EntryStatus status) {
		entry.setStatus(status);
		update(entry);
	}

	/** The notification item of the entry's last validation step. */
	public void attachItem(DocumentEntry entry, ExpandableItem item) {
		items.put(entry, item);
	}

	/** The window of the repository's view: the sync dialog of the application (a plain dialog without one). */
	public synchronized Window getWindow() {
		AppContext context = AppContext.getInstance();
		// Once an application context exists, any other window is replaced by the sync dialog.
		// Without a context, a plain dialog is made once.
		if (context != null && !(window instanceof ImportDialog2)) {
			window = new ImportDialog2(context, AppConfig2.getInstance());
		} else if (window == null) {
			window = new javax.swing.JDialog();
		}
		return window;
	}

	// ---- the sync table: the files of the repository folder that changed against the entries kept

	/** The rows: the new, outdated and deleted files that pass the filter, one a file. */
	public final JTable table = new JTable(new RowModel());
	private final List<Path> rows = new CopyOnWriteArrayList<>();
	private final Map<Path, EntryStatus> statuses = new ConcurrentHashMap<>();
	/** The time of each entry's file when it was last synced. */
	private final Map<Path, Long> stamps = new ConcurrentHashMap<>();
	/** The rows the user unticked: the sync leaves them. */
	private final Set<Path> ignored = ConcurrentHashMap.newKeySet();
	private String projectFilter = "";
	private String textFilter = "";
	private boolean excludeText = true;

	/** Hides a column of the table (by its model index, which stays valid). */
	public void hideColumn(int index) {
		TableColumn column = table.getColumnModel().getColumn(index);
		column.setMinWidth(0);
		column.setMaxWidth(0);
		column.setPreferredWidth(0);
		column.setResizable(false);
	}

	/** The rows to show: files under the project folder (all for none), whose names hold the text (or, with {@code exclude}, don't; all for no text). */
	public void applyFilter(String projectDirectory, String text, boolean exclude) {
		// Null is kept as empty text, which means no filter. The new filter applies at the next
		// updateRows.
		projectFilter = projectDirectory == null ? "" : projectDirectory;
		textFilter = text == null ? "" : text;
		excludeText = exclude;
	}

	/** Compares the files of the repository folder with the entries and lists those that changed and pass the filter. */
	public void updateRows() {
		// Absolute, so the prefix test on entry paths compares absolute paths.
		Path folder = AppConfig2.getInstance().getBasePath().toAbsolutePath();
		statuses.clear();
		if (Files.isDirectory(folder)) {
			try (Stream<Path> files = Files.walk(folder)) {
				// Records are left out because they belong to entries and are not files to sync.
				files.filter(file -> Files.isRegularFile(file) && !file.toString().endsWith(RECORD)).forEach(file -> statuses.put(file, statusOf(file)));
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
		for (Path path : entries.keySet()) {
			// An entry under the folder whose file is gone counts as deleted. Entries outside the
			// folder are never marked.
			if (path.toAbsolutePath().startsWith(folder) && !Files.exists(path)) {
				statuses.put(path, EntryStatus.DELETED);
			}
		}
		// The rows are rebuilt from scratch. Up-to-date files, and files the filter rejects, get
		// no row.
		rows.clear();
		statuses.forEach((path, status) -> {
			if (status != EntryStatus.UP_TO_DATE && passes(path)) {
				rows.add(path);
			}
		});
		// Sorted in the paths' natural order, whatever order the map gave.
		rows.sort(null);
		((RowModel) table.getModel()).fireTableDataChanged();
	}

	private EntryStatus statusOf(Path file) {
		if (!entries.containsKey(file)) {
			return EntryStatus.NEW;
		}
		long time = file.toFile().lastModified();
		// Without a stamp, the record's write time stands for the last sync. A missing record
		// gives 0, so its file counts as outdated. Example: record at 1000 and file at 1500 give
		// OUTDATED.
		Long synced = stamps.computeIfAbsent(file, f -> recordOf(f).toFile().lastModified());
		return time > synced ? EntryStatus.OUTDATED : EntryStatus.UP_TO_DATE;
	}

	private boolean passes(Path path) {
		// A file outside the project folder is hidden whatever the text filter says.
		if (!projectFilter.isEmpty() && !path.toAbsolutePath().startsWith(Paths.get(projectFilter).toAbsolutePath())) {
			return false;
		}
		// Example: with text "draft" and exclude set, only names without "draft" pass; with
		// exclude unset, only names with it pass.
		return textFilter.isEmpty() || path.getFileName().toString().contains(textFilter) != excludeText;
	}

	/** The rows by status (indexed by {@link EntryStatus#getIndex()}), the unticked ones only where asked. */
	public int[] countByStatus(boolean includeIgnored) {
		// One slot per status, by ordinal. Every row has a status, because updateRows adds rows
		// only from statuses.
		int[] counts = new int[EntryStatus.values().length];
		for (Path path : rows) {
			if (includeIgnored || !ignored.contains(path)) {
				counts[statuses.get(path).getIndex()]++;
			}
		}
		return counts;
	}

	/** Syncs the ticked rows: a new file becomes an entry, an outdated entry takes its file's time, a deleted file's entry goes. */
	public CompletableFuture<Boolean> submit() {
		// Unticked rows are skipped, and they stay listed until the rows are updated again.
		for (Path path : rows) {
			if (ignored.contains(path)) {
				continue;
			}
			switch (statuses.get(path)) {
				case NEW -> {
					DocumentEntry entry = new DocumentEntry(path);
					entry.setStatus(EntryStatus.UP_TO_DATE);
					// The stamp takes the file's current time, so the next check finds the file up
					// to date.
					stamps.put(path, path.toFile().lastModified());
					add(entry);
				}
				case OUTDATED -> {
					stamps.put(path, path.toFile().lastModified());
					updateEntry(entries.get(path), EntryStatus.UP_TO_DATE);
				}
				case DELETED -> {
					// The record is deleted too, otherwise a later open would bring the entry back
					// from it.
					DocumentEntry entry = entries.remove(path);
					stamps.remove(path);
					recordOf(path).toFile().delete();
					// Only the name is dropped here. The views are told through commit.
					names.remove(entry.toString());
				}
				default -> {
				}
			}
		}
		// All the work is done before this returns, so the future is already complete.
		return CompletableFuture.completedFuture(true);
	}

	/** Ticks every row again. */
	public void reset() {
		ignored.clear();
	}

	/** Lists the rows again; after a sync ({@code onlyApplyChanges}), the views are told of the changed entries first. */
	public void commit(boolean onlyApplyChanges) {
		if (onlyApplyChanges) {
			refresh();
		}
		updateRows();
	}

	/** The rows as the table shows them (columns in {@link ColumnId} order); the tick is the only cell the user edits. */
	private final class RowModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return ColumnId.values().length;
		}

		@Override
		public String getColumnName(int column) {
			return "";
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Boolean makes JTable draw and edit the tick column as a check box.
			return column == ColumnId.selectionColumn.getIndex() ? Boolean.class : Object.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == ColumnId.selectionColumn.getIndex();
		}

		@Override
		public Object getValueAt(int row, int column) {
			Path path = rows.get(row);
			// A new file has no entry, so its name falls back to the file name and it has no
			// origin.
			DocumentEntry entry = entries.get(path);
			// Columns map to ColumnId by ordinal, so that enum's order is the table's column
			// order.
			return switch (ColumnId.values()[column]) {
				case selectionColumn -> !ignored.contains(path);
				case ignoredColumn -> ignored.contains(path);
				case stateColumn -> statuses.get(path);
				case fileNameColumn -> path.getFileName().toString();
				case nameColumn -> entry != null ? entry.toString() : path.getFileName().toString();
				case originColumn -> entry != null ? entry.getOwner() : null;
				// A file that no longer exists shows no date.
				case dateColumn -> Files.exists(path) ? new Date(path.toFile().lastModified()) : null;
				case idColumn -> path.toString();
				default -> null;
			};
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			Path path = rows.get(row);
			// Any value other than TRUE unticks the row.
			if (Boolean.TRUE.equals(value)) {
				ignored.remove(path);
			} else {
				ignored.add(path);
			}
			fireTableRowsUpdated(row, row);
		}
	}
}
