package unnamed;

import java.nio.file.Path;
import java.util.Objects;

/**
 * A project the user can make the active one: its folder, named after it.
 */
public class Project extends Option implements ProjectModel {

	private final Path directory;

	public Project(Path directory) {
		super(directory.getFileName() != null ? directory.getFileName().toString() : directory.toString());
		this.directory = directory;
	}

	@Override
	public Path getDirectory() {
		return directory;
	}

	/** Exports the settings' assembly into the workspace's folder. */
	public static Path export(Workspace workspace, ExportSettings settings) {
		return Page.export(workspace.getContext(), settings, workspace.getName());
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Project project && project.directory.equals(directory);
	}

	@Override
	public int hashCode() {
		return Objects.hash(directory);
	}
}
