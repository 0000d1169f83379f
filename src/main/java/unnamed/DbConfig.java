package unnamed;

import java.nio.file.Path;

/** A scan of a project: its file, relative to the folder (the container) the project keeps its scans in. */
public class DbConfig {
	private final Path path;
	private final Path container;

	public DbConfig(Path path, Path container) {
		this.path = path;
		this.container = container;
	}

	/** The scan's file, resolved against its container or as it is kept. */
	public Path getPath(boolean absolute) {
		return absolute && container != null ? container.resolve(path) : path;
	}

	public Path getParentContainer() {
		return container;
	}

	@Override
	public boolean equals(Object other) {
		// Equality and hash go by the kept path alone, so two scans with the same path but
		// different containers count as one.
		return other instanceof DbConfig config && path.equals(config.path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}
