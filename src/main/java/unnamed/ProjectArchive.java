package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A zip archive of a project: its files and a properties entry that counts the
 * revisions saved to the same archive.
 */
public class ProjectArchive {

	static final String PROPERTIES_ENTRY = "archive.properties";
	static final String REVISION = "revision";

	/**
	 * A linked map keeps the order entries are written in. Adding a name again replaces its bytes
	 * but keeps its place.
	 */
	private final Map<String, byte[]> entries = new LinkedHashMap<>();
	private final Properties properties = new Properties();
	private Path baseDir;
	private Path source;

	/**
	 * The archive of a file: the archive it is, or a new one holding it.
	 */
	public static ProjectArchive open(File file) throws IOException {
		if (!file.isFile()) {
			// open requires an existing file, where read would only return null.
			throw new NoSuchFileException(file.toString());
		}
		ProjectArchive archive = read(file.toPath());
		// A file that is no zip becomes the archive's only entry, named after the file, with the
		// file's folder as the base.
		if (archive == null) {
			archive = new ProjectArchive();
			archive.baseDir = file.toPath().toAbsolutePath().getParent();
			archive.entries.put(file.getName(), Files.readAllBytes(file.toPath()));
		}
		return archive;
	}

	/** The archive saved in the file, or null when there is none (or it is no archive). */
	public static ProjectArchive read(Path file) {
		if (!Files.isRegularFile(file)) {
			return null;
		}
		ProjectArchive archive = new ProjectArchive();
		try (ZipFile zip = new ZipFile(file.toFile())) {
			for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
				try (InputStream in = zip.getInputStream(entry)) {
					// The properties entry is loaded rather than kept as an entry; saveTo always
					// writes it anew, last.
					if (PROPERTIES_ENTRY.equals(entry.getName())) {
						archive.properties.load(in);
					} else if (!entry.isDirectory()) {
						archive.entries.put(entry.getName(), in.readAllBytes());
					}
				}
			}
		} catch (ZipException e) {
			return null;
		} catch (IOException e) {
			Log.logger.warn("cannot read the archive " + file + ": " + e.getMessage());
			return null;
		}
		return archive;
	}

	public void setBaseDir(Path baseDir) {
		this.baseDir = baseDir;
	}

	public void setProperty(String key, String value) {
		// Properties rejects null values, so null is stored as an empty string.
		properties.setProperty(key, value == null ? "" : value);
	}

	/** The file the archive takes (again) when it is saved. */
	public void setSource(Path source) {
		this.source = source;
	}

	public int getEntryCount() {
		return entries.size();
	}

	public int getRevisionCount() {
		try {
			// The value is trimmed, so " 3 " reads as 3. A missing or non-numeric revision counts
			// as 0.
			return Integer.parseInt(properties.getProperty(REVISION, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Writes the archive to the file, as the next revision of the archive there.
	 *
	 * @return false when it can't be written
	 */
	public boolean saveTo(Path target) {
		try {
			if (source != null && Files.isRegularFile(source)) {
				// The source is read again at each save, so its current content goes in and
				// replaces any entry with the same name.
				entries.put(entryName(source), Files.readAllBytes(source));
			}
			// The revision continues from the one in the target: a target at revision 4 is written
			// as 5, and a missing or unreadable target gives 1.
			ProjectArchive previous = read(target);
			properties.setProperty(REVISION, String.valueOf((previous == null ? 0 : previous.getRevisionCount()) + 1));
			// The path is made absolute first because a bare file name has no parent.
			Files.createDirectories(target.toAbsolutePath().getParent());
			// Resources close in reverse order, so the zip stream writes its end before the file
			// stream closes.
			try (OutputStream out = Files.newOutputStream(target); ZipOutputStream zip = new ZipOutputStream(out)) {
				for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
					zip.putNextEntry(new ZipEntry(entry.getKey()));
					zip.write(entry.getValue());
					zip.closeEntry();
				}
				ByteArrayOutputStream props = new ByteArrayOutputStream();
				// With a null comment, store writes only its timestamp line before the keys.
				properties.store(props, null);
				zip.putNextEntry(new ZipEntry(PROPERTIES_ENTRY));
				zip.write(props.toByteArray());
				zip.closeEntry();
			}
			return true;
		} catch (IOException e) {
			Log.logger.error("cannot write the archive " + target + ": " + e.getMessage());
			return false;
		}
	}

	private String entryName(Path file) {
		Path absolute = file.toAbsolutePath();
		// Files under the base keep their relative path with / separators, as zip entry names use.
		// Base /p and file /p/img/a.png give img/a.png; any other file keeps only its file name.
		if (baseDir != null && absolute.startsWith(baseDir.toAbsolutePath())) {
			return baseDir.toAbsolutePath().relativize(absolute).toString().replace(File.separatorChar, '/');
		}
		return file.getFileName().toString();
	}
}
