/*
 * Reads the view settings file once, when the class is first initialised, into one shared map.
 * Each table query then looks up a key made of the table's key, a dot and the setting name. The
 * public accessors pass their table's fixed key to the private helpers. Each call builds a new
 * result from the map, so callers never hold the map's own arrays or lists.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * The main window's view configuration: for each of its nine tables (primary to nonary)
 * the columns, whether it is on, its row limit, its name, its items and its options. It is
 * read from {@code config/views.properties} of the configuration folder, as
 * {@code <table>.columns} (comma separated), {@code .enabled}, {@code .limit}, {@code .name},
 * {@code .items} (comma separated) and any other {@code <table>.<key>}; a table not named
 * there has no columns.
 */
public final class ConfigLoader {

	/** The whole configuration, key by key. */
	public static final PropertyMap config = new PropertyMap();

	static {
		// Without an AppConfig2 instance there is no folder to read, so the map stays empty and
		// each query is asked with its default value.
		Path file = AppConfig2.getInstance() == null ? null
				: AppConfig2.getInstance().getConfigDir().resolve("views.properties");
		// A missing file, or a folder of that name, is skipped without a log entry; only read
		// errors are logged.
		if (file != null && Files.isRegularFile(file)) {
			try (InputStream in = Files.newInputStream(file)) {
				Properties properties = new Properties();
				properties.load(in);
				// Every entry of the file is copied as it is, including keys of no known table.
				properties.forEach(config::put);
			} catch (IOException e) {
				// A failing load throws before any entry is copied, so the map stays empty, yet
				// the class still initialises.
				Log.logger.error(Log.describe(e));
			}
		}
	}

	private ConfigLoader() {
	}

	private static String[] list(String table, String key) {
		String value = config.getString(table + "." + key, "");
		// Splits on bare commas without trimming, so "a, b" gives "a" and " b"; split drops
		// trailing empty parts, so "a,b," gives two entries, while "a,,b" keeps an empty middle
		// one.
		return value.isBlank() ? new String[0] : value.split(",");
	}

	private static String[] lines(String table) {
		return list(table, "columns");
	}

	private static boolean enabled(String table) {
		// Boolean.parseBoolean is true only for "true" in any case, so an absent key means on, but
		// "yes" or "1" turns the table off.
		return Boolean.parseBoolean(config.getString(table + ".enabled", "true"));
	}

	private static int limit(String table) {
		return config.getInt(table + ".limit", 0);
	}

	private static String name(String table) {
		// An unnamed table is shown under its key, such as "secondary".
		return config.getString(table + ".name", table);
	}

	private static ArrayList<String> items(String table) {
		// Arrays.asList is fixed-size, so the copy lets callers add to the list without touching
		// the configuration.
		return new ArrayList<>(Arrays.asList(list(table, "items")));
	}

	/** The options of the table: its keys without the table's prefix. */
	private static PropertyMap map(String table) {
		PropertyMap options = new PropertyMap();
		for (Object key : config.keys()) {
			// The dot in the prefix keeps "primary" from matching keys of a table whose key only
			// begins with "primary".
			if (key.toString().startsWith(table + ".")) {
				// Strips the table key and the dot, so "quinary.sort" becomes "sort"; standard
				// keys such as "columns" and "limit" come through as well.
				options.put(key.toString().substring(table.length() + 1), config.get(key));
			}
		}
		return options;
	}

	public static BufferedImage loadImage(String path) {
		try {
			// ImageIO.read throws IllegalArgumentException for a null input, so a null resource
			// also ends as null; read itself returns null when no reader knows the format.
			return ImageIO.read(Resources.getResource(path));
		} catch (IOException | IllegalArgumentException e) {
			Log.logger.debug(Log.describe(e));
			return null;
		}
	}

	/**
	 * Each table key here must be spelled exactly as in views.properties, or every lookup misses.
	 */
	public static String[] primaryLines() { return lines("primary"); }
	public static boolean primaryEnabled() { return enabled("primary"); }
	public static int primaryLimit() { return limit("primary"); }
	public static String primaryName() { return name("primary"); }
	public static ArrayList<String> primaryItems() { return items("primary"); }
	public static PropertyMap primaryMap() { return map("primary"); }

	public static String[] secondaryLines() { return lines("secondary"); }
	public static boolean secondaryEnabled() { return enabled("secondary"); }
	public static int secondaryLimit() { return limit("secondary"); }
	public static String secondaryName() { return name("secondary"); }
	public static ArrayList<String> secondaryItems() { return items("secondary"); }

	public static String[] tertiaryLines() { return lines("tertiary"); }
	public static boolean tertiaryEnabled() { return enabled("tertiary"); }
	public static int tertiaryLimit() { return limit("tertiary"); }
	public static String tertiaryName() { return name("tertiary"); }

	public static String[] quaternaryLines() { return lines("quaternary"); }
	public static boolean quaternaryEnabled() { return enabled("quaternary"); }
	public static int quaternaryLimit() { return limit("quaternary"); }
	public static String quaternaryName() { return name("quaternary"); }
	public static ArrayList<String> quaternaryItems() { return items("quaternary"); }

	public static String[] quinaryLines() { return lines("quinary"); }
	public static boolean quinaryEnabled() { return enabled("quinary"); }
	public static int quinaryLimit() { return limit("quinary"); }
	public static String quinaryName() { return name("quinary"); }
	public static ArrayList<String> quinaryItems() { return items("quinary"); }
	public static PropertyMap quinaryMap() { return map("quinary"); }

	public static String[] senaryLines() { return lines("senary"); }
	public static boolean senaryEnabled() { return enabled("senary"); }
	public static int senaryLimit() { return limit("senary"); }
	public static String senaryName() { return name("senary"); }
	public static ArrayList<String> senaryItems() { return items("senary"); }

	public static String[] septenaryLines() { return lines("septenary"); }
	public static boolean septenaryEnabled() { return enabled("septenary"); }
	public static int septenaryLimit() { return limit("septenary"); }
	public static String septenaryName() { return name("septenary"); }
	public static ArrayList<String> septenaryItems() { return items("septenary"); }

	public static String[] octonaryLines() { return lines("octonary"); }
	public static boolean octonaryEnabled() { return enabled("octonary"); }
	public static int octonaryLimit() { return limit("octonary"); }
	public static String octonaryName() { return name("octonary"); }
	public static ArrayList<String> octonaryItems() { return items("octonary"); }
	public static PropertyMap octonaryMap() { return map("octonary"); }

	public static String[] nonaryLines() { return lines("nonary"); }
	public static boolean nonaryEnabled() { return enabled("nonary"); }
	public static int nonaryLimit() { return limit("nonary"); }
	public static String nonaryName() { return name("nonary"); }
	public static ArrayList<String> nonaryItems() { return items("nonary"); }
	public static PropertyMap nonaryMap() { return map("nonary"); }
}
