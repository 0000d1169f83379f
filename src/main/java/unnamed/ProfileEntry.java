package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The profile of a user for a project: where the profile folder lives (in the
 * project's folder or in a custom one) and what is shown of it. Its data is kept
 * in a properties file of the profile folder of the configuration.
 */
public class ProfileEntry {

	static final String NAME = "name";
	static final String CLIENT = "client";
	static final String DISPLAY = "display";
	static final String STATE = "state";
	static final String DETAILS = "details";
	static final String CODE = "code";
	static final String LEVEL = "level";
	static final String DATE = "date";
	static final String REMARK = "remark";
	static final String VERSION = "version";
	static final String PATH = "path";
	static final String CUSTOM_LOCATION = "customLocation";
	static final String PROJECT_LOCATION = "projectLocation";
	static final String PROJECT_ID = "projectId";
	static final String KIND = "kind";
	static final String PROJECT_DIR = "projectDir";

	/**
	 * Keeps keys in the order they were first put, which getData hands on.
	 */
	private final Map<String, String> data = new LinkedHashMap<>();
	private ClientInfo clientInfo;

	public ProfileEntry(String name, ClientInfo clientInfo) {
		this.clientInfo = clientInfo;
		// load must stay last: the file is found by name and client, which have to be set first,
		// and values from the file then override these defaults.
		data.put(NAME, name == null ? "" : name);
		// Today in ISO form, which getDate parses back.
		data.put(DATE, LocalDate.now().toString());
		if (clientInfo != null) {
			data.put(CLIENT, clientInfo.getIdentifier());
			data.put(VERSION, clientInfo.getVersion());
			data.put(PROJECT_DIR, String.valueOf(clientInfo.getDirectory()));
		}
		load();
	}

	/**
	 * The entries of a profile file, as ProfileRegistry writes it: each element
	 * below the root is an entry with its identifier and label as attributes and
	 * its code, description, status, level, date, remark and note as children.
	 */
	public static List<ProfileEntry> parseFile(File file, ClientInfo clientInfo)
			throws SAXException, IOException, ParserConfigurationException {
		List<ProfileEntry> entries = new ArrayList<>();
		// Children are matched by position, not by tag: the first is the code, the seventh is
		// skipped, and any after the seventh are ignored.
		String[] childKeys = { CODE, DETAILS, STATE, LEVEL, DATE, REMARK, null };
		DefaultHandler handler = new DefaultHandler() {
			private int depth;
			private int child;
			private ProfileEntry entry;
			private final StringBuilder text = new StringBuilder();

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// Depth 1 is the root, 2 an entry and 3 a child of an entry; the text is reset at
				// every start tag so it holds only the current element's text.
				depth++;
				text.setLength(0);
				if (depth == 2) {
					// Attributes are taken by position: the first is the identifier, the second
					// the label; with none, the name is empty.
					String identifier = attributes.getLength() > 0 ? attributes.getValue(0) : "";
					// The new entry also loads its own properties file, whose values the XML label
					// and children then overwrite.
					entry = new ProfileEntry(identifier, clientInfo);
					if (attributes.getLength() > 1) {
						entry.setDisplayValue(attributes.getValue(1));
					}
					child = 0;
				}
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				// A child is only taken inside an open entry, and at most seven per entry.
				if (depth == 3 && entry != null && child < childKeys.length) {
					if (childKeys[child] != null) {
						entry.data.put(childKeys[child], text.toString().trim());
					}
					child++;
				} else if (depth == 2 && entry != null) {
					// The entry is added once its element closes.
					entries.add(entry);
					entry = null;
				}
				depth--;
			}
		};
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// A file that has a DOCTYPE declaration makes the parse fail with an exception.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.newSAXParser().parse(file, handler);
		return entries;
	}

	/** The file the entry's data is kept in. */
	Path getFile() {
		// Named after the normalised key in the configuration's folder, e.g. name site with client
		// A1 gives site_A1 before normalising.
		return AppConfig2.getInstance().getDirectory().resolve(AppConfig.normalizeName(getKey()) + ".properties");
	}

	private void load() {
		Path file = getFile();
		// With no file, the defaults stand.
		if (!Files.isRegularFile(file)) {
			return;
		}
		Properties stored = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			stored.load(in);
			// Stored values replace those already held; keys missing from the file keep their
			// values.
			stored.stringPropertyNames().forEach(key -> data.put(key, stored.getProperty(key)));
		} catch (IOException | IllegalArgumentException e) {
			Log.logger.warn("cannot read " + file + ": " + e.getMessage());
		}
	}

	/** Keeps the entry's data in its file. */
	public void save() {
		Path file = getFile();
		Properties stored = new Properties();
		// The whole data is written, including the defaults set in the constructor.
		stored.putAll(data);
		try {
			// The folder is made first, so saving also works in a configuration folder not yet
			// made.
			Files.createDirectories(file.getParent());
			try (OutputStream out = Files.newOutputStream(file)) {
				stored.store(out, null);
			}
		} catch (IOException e) {
			// A failure is only logged; the caller is not told.
			Log.logger.error("cannot write " + file + ": " + e.getMessage());
		}
	}

	/** The key of the entry in a registry: its name, followed by its project's key. */
	public String getKey() {
		String client = data.get(CLIENT);
		// A blank or missing client leaves the name alone, e.g. site with client A1 gives site_A1,
		// and with none gives site.
		return getName() + (StringUtils.isBlank(client) ? "" : "_" + client);
	}

	public String getIdentifier() {
		return getKey();
	}

	public String getName() {
		return data.get(NAME);
	}

	/**
	 * A new name changes getKey and so the file the entry loads from and saves to.
	 */
	public void setName(String name) {
		data.put(NAME, name == null ? "" : name);
	}

	public void setClientInfo(ClientInfo clientInfo) {
		this.clientInfo = clientInfo;
		if (clientInfo != null) {
			// A null project changes the held reference only; the stored client and project folder
			// stay as they were.
			setClient(clientInfo.getIdentifier());
			data.put(PROJECT_DIR, String.valueOf(clientInfo.getDirectory()));
		}
	}

	/** The key of the project the entry belongs to. */
	public void setClient(String identifier) {
		data.put(CLIENT, identifier == null ? "" : identifier);
	}

	public String getLabel() {
		// A stored empty label, as setDisplayValue(null) keeps, is used as it is; only a missing
		// key falls back to the name.
		return data.getOrDefault(DISPLAY, getName());
	}

	public void setDisplayValue(String value) {
		data.put(DISPLAY, value == null ? "" : value);
	}

	public String getStatus() {
		return data.getOrDefault(STATE, "");
	}

	public void setState(String state) {
		data.put(STATE, state == null ? "" : state);
	}

	public String getDescription() {
		return data.getOrDefault(DETAILS, "");
	}

	public void setDetails(String details) {
		data.put(DETAILS, details == null ? "" : details);
	}

	public String getCode() {
		return data.getOrDefault(CODE, "");
	}

	public int getLevel() {
		try {
			// A missing or non-numeric level reads as 0.
			return Integer.parseInt(data.getOrDefault(LEVEL, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public LocalDate getDate() {
		try {
			// A missing or unparsable date reads as today, since a null text also throws a
			// RuntimeException.
			return LocalDate.parse(data.get(DATE));
		} catch (RuntimeException e) {
			return LocalDate.now();
		}
	}

	public String getRemark() {
		return data.getOrDefault(REMARK, "");
	}

	/** The licence tier of the profile; entries sort by it. */
	public LicenseStatus getKind() {
		String kind = data.get(KIND);
		return StringUtils.parseEnum(LicenseStatus.class, kind == null ? "" : kind, LicenseStatus.UNDEFINED);
	}

	public String getVersion() {
		return data.getOrDefault(VERSION, "");
	}

	public void setProjectId(UUID id) {
		data.put(PROJECT_ID, id == null ? "" : id.toString());
	}

	/** The profile folder: the one set, else the data folder of the project. */
	public Path getPath() {
		String path = data.get(PATH);
		// A blank path, as setPath(null) stores, falls back to the project's data folder.
		if (!StringUtils.isBlank(path)) {
			return Paths.get(path);
		}
		return AppConfig2.getInstance().getDataPath(clientInfo, false);
	}

	/** The profile folder, made if it is not there yet. */
	public Path getDirectory() {
		Path folder = getPath();
		// Runs on every call, not only the first.
		FileNameUtils.createDirectories(folder);
		return folder;
	}

	public void setPath(Path path) {
		data.put(PATH, path == null ? "" : path.toString());
	}

	public boolean isProjectLocation() {
		return Boolean.parseBoolean(data.getOrDefault(PROJECT_LOCATION, "false"));
	}

	public void setProjectLocation(boolean projectLocation) {
		data.put(PROJECT_LOCATION, String.valueOf(projectLocation));
	}

	public String getCustomLocation() {
		return data.getOrDefault(CUSTOM_LOCATION, "");
	}

	public void setCustomLocation(String location) {
		data.put(CUSTOM_LOCATION, location == null ? "" : location);
	}

	/** The entry's data, handed to its project. */
	public Map<String, String> getData() {
		// A copy: changing it leaves the entry unchanged.
		return new LinkedHashMap<>(data);
	}

	/** The project's folder (as the location lists show the entry), else the profile folder. */
	@Override
	public String toString() {
		String projectDir = data.get(PROJECT_DIR);
		// getPath is used only when no project folder was recorded.
		return StringUtils.isBlank(projectDir) ? getPath().toString() : projectDir;
	}
}
