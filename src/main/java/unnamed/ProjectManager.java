package unnamed;

import java.nio.file.Files;

/**
 * Opens the project of a start and keeps it as the current one.
 */
public class ProjectManager {

	private static final ProjectManager instance = new ProjectManager();

	private volatile ClientInfo current;

	public static ProjectManager getInstance() {
		return instance;
	}

	/**
	 * Opens the project the config file names, in the profile it names: the project
	 * becomes the current one. Null when there is no project file to read.
	 */
	public static Coordinates open(ConfigFile configFile, AppConfig2 config, ProfileRegistry registry) {
		if (configFile == null || configFile.getPath() == null || !Files.exists(configFile.getPath())) {
			return null;
		}
		ClientInfo project = ClientInfo.load(configFile.getPath(), Files.isRegularFile(configFile.getPath()));
		if (!project.isRead()) {
			return null;
		}
		if (!StringUtils.isBlank(configFile.getProfile())) {
			config.setProfileName(configFile.getProfile());
		}
		instance.current = project;
		return project;
	}

	/** The current project, or null. */
	public Coordinates getCoordinates() {
		return current;
	}

	public Coordinates getCurrentProject() {
		return current;
	}
}
