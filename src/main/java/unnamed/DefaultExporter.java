/*
 * Serves as an exporter that refuses every export. exportTo reports an error through the supplied
 * Extras and returns false. Otherwise the class is disabled, never dirty and of kind NONE, matches
 * and accepts no tag, and builds no writer, filter or item. A static initializer fills a
 * five-entry string table, which supplies the label, the toString text, the error arguments and
 * the single extension that getExtensions returns.
 */
package unnamed;

import java.io.File;

/**
 * An exporter whose default function is to produce
 * a rejection statement.
 *
 */
public final class DefaultExporter implements ElementType, ExporterSpec, FileExportHandler {
	protected static final FileExtension[] extensions;
	private static final String[] strings;

	static {
		// Two packed inputs share one table, and the count returned by the first call is where the
		// second starts writing.
		String[] table = new String[5];
		int count = unpack(table, 0, "", 19, 48);
		unpack(table, count, "", 8, 55);
		strings = table;
		extensions = new FileExtension[]{ new FileExtension(strings[4]) };
	}

	// Decodes length-prefixed pieces of a packed string into the table.
	private static int unpack(String[] table, int count, String packed, int length, int mask) {
		// With empty input every slot of the table is filled and count comes back unchanged, so
		// the later call adds nothing.
		if (packed.isEmpty()) { java.util.Arrays.fill(table, ""); return count; }
		int pos = 0;
		while (true) {
			// Each piece is XORed character by character with the mask combined with a key that
			// repeats every seven positions. After each piece, the next character gives the length
			// of the following piece, until the input is used up.
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int n = 0;
			do {
				chars[n] = (char) (chars[n] ^ (mask ^ keyAt(n)));
				n++;
			} while (n < chars.length);
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length())
				return count;
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static int keyAt(int n) {
		switch (n % 7) {
		case 0:
			return 86;
		case 1:
			return 100;
		case 2:
			return 43;
		case 3:
			return 65;
		case 4:
			return 127;
		case 5:
			return 68;
		default:
			return 54;
		}
	}

	/**
	 * Does nothing.
	 */
	@Override
	public AssemblyItem createWriter(final ExportContext2 info) {
		return null;
	}

	/**
	 * Reports an error and exports nothing.
	 */
	@Override
	public boolean exportTo(final File file, final Controller controller,
			final Extras extras, final Matrix2 matrix) {
		// The third and second table strings become the error's two arguments. Returning false
		// tells the caller that no file was written.
		extras.reportError(strings[2], strings[1]);
		return false;
	}

	@Override
	public String getId() { return null; }

	@Override
	public Messages getFolder() { return DEFAULT_FOLDER; }
	
	@Override
	public Scope getKind() { return Scope.NONE; }
	
	@Override
	public String getLabel() { return strings[3]; }
	
	@Override
	public boolean isDirty() { return false; }

	@Override
	public boolean isEnabled() { return false; }

	@Override
	public FileExtension[] getExtensions() { return extensions; }

	@Override
	public String toString() { return strings[0]; };

	@Override
	public boolean matchesTag(final FileFilter2 tag) { return false; }

	@Override
	public boolean acceptsTag(final FileFilter2 tag) { return false; }

	// no files: no filters or items to add (nothing calls these)
	@Override
	public void addItems(final java.util.List<FileFilter3> items, final java.util.List<FileFilter2> tags) { }

	@Override
	public void addExtensionFilters(final java.util.List<javafx.stage.FileChooser.ExtensionFilter> list, final java.util.List<String> exts) { }

	@Override
	public javafx.stage.FileChooser.ExtensionFilter buildExtensionFilter(final java.util.List<javafx.stage.FileChooser.ExtensionFilter> list, final java.util.List<String> exts) { return null; }

	@Override
	public FileFilter3 buildItems(final java.util.List<FileFilter3> items, final java.util.List<FileFilter2> exts) { return null; }
}
