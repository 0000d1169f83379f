package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The model of a project.
 */
public class MapModel {

	/**
	 * The description of the project a file holds, if the file is of the type and
	 * can be read as a project of the class; else null.
	 */
	public static <T> T read(Path file, Class<T> type, FileFilter2 fileType) {
		if (file == null || !Files.isRegularFile(file) || !fileType.accept(file.toFile())
				|| !type.isAssignableFrom(ClientInfo.class)) {
			return null;
		}
		ClientInfo project = ClientInfo.load(file, true);
		return project.isRead() ? type.cast(project) : null;
	}

	private Page page;
	private final ScaleLimits events = new ScaleLimits();

	/** The page the model's items are inserted into (made on first use). */
	public Page getPage() {
		if (page == null) {
			page = new Page(null, null);
		}
		return page;
	}

	/** The folder of the model: the data folder of the current project (null without one). */
	public Path getLocation() {
		Coordinates project = ProjectManager.getInstance().getCoordinates();
		return project != null ? project.getSaveDataRoot() : null;
	}

	/** What items read into the model are inserted through: its page. */
	public Page getHandler() {
		return getPage();
	}

	/** Shows the model again in the main window (after a change of the device that draws it). */
	public void refresh() {
		Host host = App.getMainView();
		if (host != null) {
			host.refresh();
		}
	}

	/** The assembly new items of the model go into: its page's layer. */
	public AssemblyItem getItem() {
		return getPage().getLayer();
	}

	/** What hears the model's changes: its events. */
	public ScaleLimits getListener() {
		return getEvents();
	}

	/** What the model's assemblies and shapes are put into: its page. */
	public Page getAssemblies() {
		return getPage();
	}

	/** The source of the model's events (items added or changed). */
	public ScaleLimits getEvents() {
		return events;
	}

	private Path filePath;

	/** The file the model was read from, null for a new one. */
	public Path getFilePath() {
		return filePath;
	}
}
