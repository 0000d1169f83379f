package unnamed;

import java.nio.file.Path;
import java.util.Objects;

/**
 * A project the user can make the active one: its folder, named after it.
 */
public class Project extends Option implements ProjectModel {

	private final Path directory;
	/** What the user tells of the project, and where it stands: designed, compiled, published (to the output path). */
	private String title;
	private String description = "";
	private java.util.Date date;
	private DesignKind kind = DesignKind.NONE;
	private DemoOption mode = DemoOption.DISABLED;
	private ProjectState state = ProjectState.DESIGN;
	private boolean modified;
	private boolean compiled;
	private Path outputPath;

	public Project(Path directory) {
		// A root path has no file name, so the whole path becomes the name.
		super(directory.getFileName() != null ? directory.getFileName().toString() : directory.toString());
		this.directory = directory;
	}

	@Override
	public Path getDirectory() {
		return directory;
	}

	@Override
	public String getTitle() {
		return title != null ? title : super.getTitle();
	}

	public void setTitle(String title) {
		// Because of |=, setting a value back does not clear modified; only markSaved does. The
		// comparison is with getTitle, so a title equal to the folder name does not mark the
		// project modified while no title is set.
		modified |= !java.util.Objects.equals(title, getTitle());
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		modified |= !java.util.Objects.equals(description, this.description);
		this.description = description;
	}

	public java.util.Date getDate() {
		return date;
	}

	public void setDate(java.util.Date date) {
		modified |= !java.util.Objects.equals(date, this.date);
		this.date = date;
	}

	public DesignKind getKind() {
		return kind;
	}

	public void setKind(DesignKind kind) {
		modified |= kind != this.kind;
		this.kind = kind;
	}

	public DemoOption getMode() {
		return mode;
	}

	public void setMode(DemoOption mode) {
		// Mode, state, compiled and the output path never mark the project modified.
		this.mode = mode;
	}

	public ProjectState getState() {
		return state;
	}

	public void setState(ProjectState state) {
		this.state = state;
	}

	/** Whether the user changed the project since it was last saved. */
	public boolean isModified() {
		return modified;
	}

	public void markSaved() {
		modified = false;
	}

	public boolean isCompiled() {
		return compiled;
	}

	public void markCompiled() {
		compiled = true;
	}

	/** The project is to be compiled again. */
	public void resetCompiled() {
		compiled = false;
	}

	public Path getOutputPath() {
		return outputPath;
	}

	public void setOutputPath(Path outputPath) {
		this.outputPath = outputPath;
	}

	/** The files of the project's folder (none where it can't be read). */
	public java.util.List<Path> getFiles() {
		// Files.list keeps the folder open until the stream is closed, so the stream is closed
		// here. Sorting makes the order independent of the file system.
		try (java.util.stream.Stream<Path> files = java.nio.file.Files.list(directory)) {
			return files.sorted().toList();
		} catch (java.io.IOException e) {
			return java.util.List.of();
		}
	}

	/** Exports the settings' assembly into the workspace's folder. */
	public static Path export(Workspace workspace, ExportSettings settings) {
		return Page.export(workspace.getContext(), settings, workspace.getName());
	}

	@Override
	public boolean equals(Object other) {
		// Equality depends on the folder alone, matching hashCode. The title and other fields play
		// no part.
		return other instanceof Project project && project.directory.equals(directory);
	}

	@Override
	public int hashCode() {
		return Objects.hash(directory);
	}
}
