package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * A project (the "client" of a run): its folder, and the description its project
 * file holds (a properties file named after the folder, of type {@link #FILE_TYPE}):
 * id, name, type, version, locale, status and dates, and who may use it.
 */
public class ClientInfo implements Coordinates, ProjectModel {

	/** The type of the project file. */
	public static final FileExtension FILE_TYPE = new FileExtension("project");

	/**
	 * These are the key texts in the project file; renaming one stops existing files from being
	 * read.
	 */
	static final String ID = "id";
	static final String NAME = "name";
	static final String TYPE = "type";
	static final String VERSION = "version";
	static final String LANGUAGE = "language";
	static final String COUNTRY = "country";
	static final String TIME_ZONE = "timeZone";
	static final String STATUS = "status";
	static final String CREATED = "created";
	static final String EXPIRES = "expires";
	static final String PROTECTED = "protected";
	static final String RESTRICTED = "restricted";
	static final String USERS = "users";
	static final String PROFILES = "profiles";
	static final String LICENSE_CHECK = "licenseCheck";
	static final String LICENSE_PATH = "licensePath";
	static final String PORTAL_KEY = "portalKey";
	static final String SEATS = "seats";
	static final String PLAN = "plan";

	private final Path directory;
	private final Path file;
	private final Properties values = new Properties();
	private boolean read;
	private Map<String, String> profileData;
	private MapModel model;

	ClientInfo(Path directory, Path file) {
		this.directory = directory;
		this.file = file;
		// The file is read at construction, so a new instance reflects the file as it is now.
		refresh();
	}

	/**
	 * The project of a project file ({@code isFile}) or of a folder (its project
	 * file is the one named after it). A folder with no project file gives a
	 * project with no description (and no security info).
	 */
	public static ClientInfo load(Path path, boolean isFile) {
		// An existing regular file is taken as the project file even when isFile is false.
		if (isFile || Files.isRegularFile(path)) {
			// The path is made absolute first, so a bare file name still has a parent folder.
			Path parent = path.toAbsolutePath().getParent();
			return new ClientInfo(parent, path.toAbsolutePath());
		}
		java.io.File found = FileUtil.findProjectFile(path.toFile(), false);
		// With no project file found, file stays null and refresh reads nothing.
		return new ClientInfo(path.toAbsolutePath(), found == null ? null : found.toPath().toAbsolutePath());
	}

	/** Reads the project file again. */
	public void refresh() {
		// Values are cleared first so that keys removed from the file do not survive a refresh;
		// read stays false until a load succeeds.
		values.clear();
		read = false;
		if (file != null && Files.isRegularFile(file)) {
			try (InputStream in = Files.newInputStream(file)) {
				values.load(in);
				read = true;
			} catch (IOException | IllegalArgumentException e) {
				// On failure read stays false, yet the project still gets an id below.
				Log.logger.warn("cannot read the project file " + file + ": " + e.getMessage());
			}
		}
		if (values.getProperty(ID) == null) {
			// Without an id, a name-based UUID (version 3, MD5) of the folder's path text is used,
			// so the same folder always gets the same id; getBytes uses the platform charset.
			values.setProperty(ID, UUID.nameUUIDFromBytes(String.valueOf(directory).getBytes()).toString());
		}
	}

	/** The project's model: its page and root assembly (made on first use). */
	public MapModel getModel() {
		// The model is made once and kept; refresh does not replace it.
		if (model == null) {
			model = new MapModel(this);
		}
		return model;
	}

	/** Whether the project file was read. */
	boolean isRead() {
		return read;
	}

	public UUID getId() {
		try {
			// ID is never null after refresh; text that is not a UUID is turned into a name-based
			// UUID, so any text gives a stable id.
			return UUID.fromString(values.getProperty(ID).trim());
		} catch (IllegalArgumentException e) {
			return UUID.nameUUIDFromBytes(values.getProperty(ID).getBytes());
		}
	}

	/** The key of the project: its id. */
	public String getIdentifier() {
		return format(false);
	}

	@Override
	public String format(boolean separated) {
		// With separated, the UUID text is prefixed by "_".
		return (separated ? "_" : "") + getId();
	}

	/** Who may use the project; null when it has no project file. */
	public SecurityInfo getSecurityInfo() {
		// Null both when there is no project file and when it could not be read.
		if (!read) {
			return null;
		}
		return new SecurityInfo(list(USERS), list(PROFILES));
	}

	private List<String> list(String key) {
		List<String> items = new ArrayList<>();
		// The list is comma-separated: items are trimmed and blanks skipped, so "a, ,b" gives [a,
		// b].
		for (String item : values.getProperty(key, "").split(",")) {
			if (!item.isBlank()) {
				items.add(item.trim());
			}
		}
		return items;
	}

	@Override
	public Path getDirectory() {
		return directory;
	}

	/** The project file, or null. */
	public Path getFile() {
		return file;
	}

	/** The data the user's profile keeps for the project. */
	public void setProfileData(Map<String, String> data) {
		profileData = data;
	}

	public boolean isProtected() {
		// Only "true", in any case, counts; a missing or other value gives false.
		return Boolean.parseBoolean(values.getProperty(PROTECTED, "false"));
	}

	public boolean isRestricted() {
		return Boolean.parseBoolean(values.getProperty(RESTRICTED, "false"));
	}

	@Override
	public String getName() {
		String name = values.getProperty(NAME);
		// With no name set, the folder's last name is used, or "" when there is no folder or it is
		// a root.
		return name != null ? name : directory == null || directory.getFileName() == null ? "" : directory.getFileName().toString();
	}

	@Override
	public String getTitle() {
		return getName();
	}

	public String getType() {
		return values.getProperty(TYPE, "");
	}

	@Override
	public String getVersion() {
		return values.getProperty(VERSION, "");
	}

	public String getLanguage() {
		return values.getProperty(LANGUAGE, "");
	}

	public String getCountry() {
		return values.getProperty(COUNTRY, "");
	}

	public String getTimeZone() {
		return values.getProperty(TIME_ZONE, "");
	}

	/** The seats of the project's licence plan (0 when not set). */
	public int getSeats() {
		try {
			// A missing, blank or non-numeric value gives 0.
			return Integer.parseInt(values.getProperty(SEATS, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getPlanName() {
		return values.getProperty(PLAN, "");
	}

	public String getStatus() {
		return values.getProperty(STATUS, "");
	}

	public String getCreated() {
		return values.getProperty(CREATED, "");
	}

	public String getExpires() {
		return values.getProperty(EXPIRES, "");
	}

	public boolean isLicenseCheckEnabled() {
		return Boolean.parseBoolean(values.getProperty(LICENSE_CHECK, "false"));
	}

	/** The folder of the project's licence file: the setting, else the project's folder. */
	public Path getLicensePath() {
		String path = values.getProperty(LICENSE_PATH);
		// A relative setting is resolved against the project folder, while an absolute one
		// replaces it; with no folder the result is null.
		return path == null || directory == null ? directory : directory.resolve(path);
	}

	public String getPortalKey() {
		return values.getProperty(PORTAL_KEY, "");
	}

	/** The folder the project is installed in. */
	public Path getInstallPath() {
		return directory;
	}

	@Override
	public String getProjectFilePath() {
		return file == null ? "" : file.toString();
	}

	@Override
	public Path getSaveDataRoot() {
		return AppConfig2.getInstance().getDataPath(this, false);
	}

	@Override
	public String getSaveFilePath() {
		// The save copy keeps the project file's name, under the data root.
		return file == null ? "" : getSaveDataRoot().resolve(file.getFileName()).toString();
	}

	/** The SHA-256 of the project file (hex), or "" without one. */
	@Override
	public String getHash() {
		if (file == null || !Files.isRegularFile(file)) {
			return "";
		}
		try {
			// The whole file is read into memory; every Java platform provides SHA-256, so in
			// practice only read errors give "".
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file)));
		} catch (IOException | NoSuchAlgorithmException e) {
			return "";
		}
	}

	@Override
	public String toString() {
		// An empty version leaves a trailing space.
		return getName() + " " + getVersion();
	}
}
