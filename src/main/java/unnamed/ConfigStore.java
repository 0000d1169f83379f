package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/**
 * The store of the data the processing runs work on: the loaded items (files, projects),
 * the patch, flatten and virtual settings applied to them, and the compile of the
 * applied settings into an output folder, which runs in the background.
 */
public class ConfigStore {

	/**
	 * The one store; getInstance and instance return the same object.
	 */
	private static final ConfigStore instance = new ConfigStore();

	/** While set, the offset of a run can't be changed. */
	public static boolean offsetLocked;

	/**
	 * Keeps load order and drops duplicates. Loading an item again does not move it to the end, so
	 * it does not become the active one.
	 */
	private final Set<Object> items = new LinkedHashSet<>();
	/**
	 * One settings object per option: a later apply of the same option replaces the earlier one.
	 */
	private final Map<DemoOption, PatchSettings> applied = new EnumMap<>(DemoOption.class);
	private final List<PatchSettings> changes = new ArrayList<>();
	private Orientation orientation = Orientation.ORIG;
	private boolean runFlattenBefore;
	private boolean saved;
	private boolean busy;
	private boolean pending;
	private Path outputPath;
	private CompletableFuture<CompileResult> task;

	public static ConfigStore getInstance() {
		return instance;
	}

	public static ConfigStore instance() {
		return instance;
	}

	/** The name of the orientation, or null for none. */
	public static String describe(Orientation orientation) {
		// Null passes through as null.
		return orientation == null ? null : EnumText.label(orientation);
	}

	public synchronized Orientation getOrientation() {
		return orientation;
	}

	public synchronized boolean isRunFlattenBefore() {
		return runFlattenBefore;
	}

	/** Adds the items (files, projects) to the store; the last one becomes the active one. */
	public synchronized void load(Collection<?> loaded) {
		items.addAll(loaded);
	}

	/** Takes the items out of the store (and, if asked, the settings applied to them). */
	public synchronized void unload(Collection<?> unloaded, boolean clearSettings) {
		// With clearSettings, the settings of all items are forgotten, not only those of the items
		// taken out.
		items.removeAll(unloaded);
		if (clearSettings) {
			reset();
		}
	}

	/** The item loaded last, or null. */
	public synchronized Object getActive() {
		// Walks the whole set to reach its last element.
		Object last = null;
		for (Object item : items) {
			last = item;
		}
		return last;
	}

	public synchronized Set<?> getSelection() {
		// A copy, so callers can iterate while the store changes.
		return new LinkedHashSet<>(items);
	}

	/** The loaded items the filter accepts (null: all) for a run at the intensity. */
	public synchronized List<Object> findMatches(Predicate<Object> filter, float intensity) {
		List<Object> matches = new ArrayList<>();
		for (Object item : items) {
			if (filter == null || filter.test(item)) {
				matches.add(item);
			}
		}
		return matches;
	}

	/** Writes the names of the loaded items to the file, one a line. */
	public synchronized void save(File output) {
		List<String> lines = new ArrayList<>();
		for (Object item : items) {
			lines.add(String.valueOf(item));
		}
		try {
			// Writes UTF-8 and replaces an existing file. A failure is only logged, so the caller
			// can't tell it happened.
			Files.write(output.toPath(), lines);
		} catch (IOException e) {
			Log.logger.error("cannot write " + output + ": " + e.getMessage());
		}
	}

	/** Starts an update: what a running task would still deliver is dropped. */
	public synchronized void beginUpdate() {
		cancelTask();
		// The task field is kept, so a later cancelTask cancels the same future again.
		pending = false;
	}

	/**
	 * Applies the settings of a run to the loaded items and keeps them in the configuration,
	 * where the next dialog of the same option reads them.
	 */
	public synchronized void apply(PatchSettings settings, boolean runFlattenBefore) {
		this.runFlattenBefore = runFlattenBefore;
		// The applied map holds a PatchSettings built from the argument, while changes keeps the
		// argument itself.
		applied.put(settings.getOption(), new PatchSettings(settings));
		AppConfig.getInstance().putSettings(settings);
		// Grows with every apply, even of the same option; only saveChanges clears it.
		changes.add(settings);
		pending = true;
	}

	/** The settings applied since they were last saved. */
	public synchronized List<PatchSettings> getChanges() {
		return new ArrayList<>(changes);
	}

	/** Writes the configuration with the applied settings. */
	public synchronized void saveChanges() {
		AppConfig.getInstance().save();
		// Cleared only once save returns; if save throws, the changes stay.
		changes.clear();
	}

	/** Forgets the applied settings. */
	public synchronized void reset() {
		// The list of unsaved changes is kept.
		applied.clear();
		pending = false;
	}

	public synchronized boolean hasPending() {
		return pending;
	}

	public synchronized boolean isSaved() {
		return saved;
	}

	/** Whether a compile writes its output (else it only checks the settings). */
	public synchronized void setSaved(boolean saved) {
		this.saved = saved;
	}

	public synchronized Path getOutputPath() {
		return outputPath;
	}

	public synchronized void setOutputPath(Path outputPath) {
		this.outputPath = outputPath;
	}

	public synchronized boolean isBusy() {
		return busy;
	}

	public synchronized void resetBusy() {
		busy = false;
	}

	/** Cancels the running task, if any. */
	public synchronized void cancelTask() {
		if (task != null) {
			// On a CompletableFuture, cancel(true) does not interrupt the running supplier. Its
			// finally block still runs and clears busy and pending.
			task.cancel(true);
		}
	}

	/** Drops the results of the running task (and, if asked, the applied settings). */
	public synchronized void discard(boolean cancel, boolean clearSettings, Component owner) {
		if (cancel) {
			cancelTask();
		}
		if (clearSettings) {
			reset();
		}
	}

	/** Ends the running task: it is cancelled, and nothing is pending. */
	public synchronized void flush() {
		// The cancelled task's finally block may still run later and clear the flags again.
		cancelTask();
		task = null;
		pending = false;
		busy = false;
	}

	/**
	 * Compiles the applied settings of the selected items (those the filter accepts, null:
	 * all) in the background; when the store saves, they are written to the output folder
	 * (a new temporary one unless set), one settings file for each option.
	 */
	public synchronized CompletableFuture<CompileResult> compile(Predicate<Object> filter) {
		busy = true;
		// Settings, items and the saved flag are read under the lock. The background work sees
		// them as they were at this call, and later applies don't reach it.
		List<PatchSettings> runs = new ArrayList<>(applied.values());
		List<Object> selected = findMatches(filter, 0.0F);
		boolean write = saved;
		// Runs on the common ForkJoinPool.
		task = CompletableFuture.supplyAsync(() -> {
			try {
				// With nothing selected or nothing applied, the result is SKIPPED and nothing is
				// written, even when saving.
				if (selected.isEmpty() || runs.isEmpty()) {
					return CompileResult.SKIPPED;
				}
				if (write) {
					Path folder = outputFolder();
					for (PatchSettings run : runs) {
						java.util.Properties properties = new java.util.Properties();
						run.write(properties);
						// One file per option, named after the enum constant: an option FOO gives
						// FOO.properties. An existing file is replaced.
						try (var out = Files.newOutputStream(folder.resolve(run.getOption().name() + ".properties"))) {
							properties.store(out, null);
						}
					}
				}
				return CompileResult.SUCCESS;
			} catch (IOException e) {
				// The future completes exceptionally, and files written before the failure stay.
				throw new java.io.UncheckedIOException(e);
			} finally {
				// Runs on the pool thread, hence the lock. The flags are cleared whether the run
				// skips, succeeds or fails.
				synchronized (ConfigStore.this) {
					busy = false;
					pending = false;
				}
			}
		});
		return task;
	}

	/**
	 * Synchronized because it is called from the background thread. The temporary folder is made
	 * once and kept in outputPath for later compiles.
	 */
	private synchronized Path outputFolder() throws IOException {
		if (outputPath == null) {
			outputPath = Files.createTempDirectory("compile");
		}
		// Makes missing parents and accepts a folder that already exists.
		return Files.createDirectories(outputPath);
	}

	/** Shows the state of the store again in the main window. */
	public void refresh() {
		// Null until the main window exists; then nothing is refreshed.
		Host host = App.getMainView();
		if (host != null) {
			host.getView().refresh();
		}
	}

	/** The file types of the store's files (the file dock's open and save). */
	public static final FileTypes fileTypes = new FileTypes();

	/** Makes the file chooser's filter of the store's files. */
	public static final class FileTypes {
		public javafx.stage.FileChooser.ExtensionFilter create(Messages description) {
			String text = String.valueOf(description);
			// String.valueOf turns a null description into the text "null", which does make a
			// filter.
			return text.isEmpty() ? null : new javafx.stage.FileChooser.ExtensionFilter(text, "*.*"); // a blank description is refused: no filter
		}
	}

	/** Whether the store works on the inner device (the OpenCL device is off). */
	public boolean isInnerDevice() {
		return !benchmark.DeviceManager.isEnabled();
	}

	/** The page of the loaded items (the layers). */
	public javax.swing.JComponent getLayerPage() {
		// Built from a copy, so the list does not follow later loads.
		return new javax.swing.JList<>(getSelection().toArray());
	}
}
