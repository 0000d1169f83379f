package unnamed;

import java.nio.file.Path;

/**
 * What a start opens: the project (its file or folder) and the profile to work in.
 */
public class ConfigFile {

	private final Path path;
	private final String profile;

	/**
	 * Neither value is checked; a null is kept as given.
	 */
	public ConfigFile(Path path, String profile) {
		this.path = path;
		this.profile = profile;
	}

	public Path getPath() {
		return path;
	}

	public String getProfile() {
		return profile;
	}
}
