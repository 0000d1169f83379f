package unnamed;

import java.nio.file.Path;
import java.util.List;

/**
 * The profiles of a user: the entries (one per project) that say where each
 * profile folder lives, and the profile's name.
 */
public interface Profile {

	/**
	 * getEntries hands this list on as it is, so it must already be in order.
	 */
	List<ProfileEntry> getSortedItems();

	ProfileEntry findEntry(String name, ClientInfo clientInfo);

	ProfileEntry findOrCreate(AppConfig2 config, ClientInfo clientInfo);

	String getTitle();

	void setTitle(String title);

	/** The entries, the most privileged first. */
	default List<ProfileEntry> getEntries() {
		return getSortedItems();
	}

	/** The entry of the configuration's user for the project, made if there is none. */
	default ProfileEntry getEntry(AppConfig2 config, ClientInfo clientInfo) {
		// Goes through findOrCreate, so a new entry may be made and returned.
		return findOrCreate(config, clientInfo);
	}

	/**
	 * Same as setTitle; both change the profile's name.
	 */
	default void setName(String name) {
		setTitle(name);
	}

	/** The profile name the configuration imposes, or "" when the user may choose it. */
	default String getFixedName() {
		AppConfig2 config = AppConfig2.getInstance();
		return config.isNameLocked() ? config.getProfileName() : "";
	}

	/** Whether the profile file of the profile for the project is in the folder. */
	static boolean isRegistered(Path directory, String profile, ClientInfo project) {
		return ProfileRegistry.fileExists(directory, profile, project);
	}
}
