package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * The tool window's work: scans a folder (the files are its elements, the links among them its
 * links, the sub-folders its groups), sorts listed files by category and imports them into the
 * model, folders as assemblies and files as elements.
 */
public class ToolController {

	/** What the last scan found, as the window shows it. */
	public static class Result {
		private final List<Object> shown = new ArrayList<>();

		public void update(List<?> elements, List<?> links, List<?> groups) {
			// Replaces the last scan's entries: elements first, then links, then groups.
			shown.clear();
			shown.addAll(elements);
			shown.addAll(links);
			shown.addAll(groups);
		}

		public List<Object> getShown() {
			return shown;
		}
	}

	private final App app;
	private final MapModel model;
	private final List<FileEntry> elements = new ArrayList<>();
	private final List<FileEntry> links = new ArrayList<>();
	private final List<FileEntry> groups = new ArrayList<>();
	private ExportSettings settings;
	private Result result;

	public ToolController(App app, MapModel model) {
		this.app = app;
		this.model = model;
	}

	/**
	 * Scans the folder (and its sub-folders where asked), telling the progress from 0 to 1; the
	 * scan's elements go in with the settings when converted.
	 */
	public void scan(File folder, ExportSettings settings, boolean recursive, Consumer<Float> progress) {
		this.settings = settings;
		elements.clear();
		links.clear();
		groups.clear();
		// Depth 1 lists only the folder's direct entries. Files.walk doesn't follow symbolic links
		// by default, so links are listed but not entered.
		try (Stream<Path> walk = Files.walk(folder.toPath(), recursive ? Integer.MAX_VALUE : 1)) {
			// The walk yields the folder itself first; it is left out.
			List<Path> found = walk.filter(p -> !p.equals(folder.toPath())).toList();
			for (int i = 0; i < found.size(); i++) {
				// The link check comes first, so a link to a folder counts as a link, not a group.
				Path path = found.get(i);
				(Files.isSymbolicLink(path) ? links : Files.isDirectory(path) ? groups : elements).add(new FileEntry(path));
				// Reaches 1.0 with the last entry; an empty folder reports no progress.
				progress.accept((i + 1) / (float) found.size());
			}
		} catch (IOException e) {
			// A folder that can't be opened is logged, and the lists stay empty.
			Log.logger.error(Log.stackTrace(e));
		}
		// Every scan, a failed one too, replaces the last Result.
		result = new Result();
	}

	/** What the last scan found; null before the first. */
	public Result getResult() {
		return result;
	}

	public List<FileEntry> getElements() {
		return elements;
	}

	public List<FileEntry> getLinks() {
		return links;
	}

	public List<FileEntry> getGroups() {
		return groups;
	}

	/** Puts the entry into the list of its category; false when it is neither a folder nor a file. */
	public boolean classify(FileEntry entry, MapModel model, Map<Category, List<FileEntry>> grouped) {
		Path path = entry.getPath();
		// Files.isDirectory follows links, so a link to a folder counts as a folder; anything else
		// that is not a file, such as a broken link, gets null.
		Category category = Files.isDirectory(path) ? Category.FOLDER : Files.isRegularFile(path) ? Category.FILE : null;
		if (category == null) {
			return false;
		}
		// A category's list is made when its first entry arrives.
		grouped.computeIfAbsent(category, c -> new ArrayList<>()).add(entry);
		return true;
	}

	/** Imports the files of a category (none: null) under the settings' assembly. */
	public void importCategory(Category category, ExportSettings settings, List<FileEntry> files) {
		// A null list means none to import.
		if (files == null) {
			return;
		}
		Page page = model.getAssemblies();
		for (FileEntry file : files) {
			if (category == Category.FOLDER) {
				AssemblyItem assembly = new AssemblyItem(app);
				assembly.setName(file.getName(), false);
				page.addAssembly(assembly, settings, false);
			} else {
				Folder element = new Folder(app, model);
				element.setName(file.getName(), false);
				page.insertShape(element, settings, null, false, -1, null);
			}
		}
	}

	/** Imports the scan's elements with the settings of the scan. */
	public void convert() {
		// Imports a copy, so a later scan doesn't change the list being imported. Before any scan
		// the settings are null.
		importCategory(Category.FILE, settings, new ArrayList<>(elements));
	}
}
