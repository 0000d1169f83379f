package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.LongSupplier;

/**
 * The state of one index build: its settings, cube, times, and the header and data of its data
 * file; saved as the index's properties next to the index file.
 */
public class IndexContext<T> {
	/** The node headers stand together before the data. */
	public static final int SEPARATE_HEADERS = 1;
	static final String INDEX_FILE = "index.txt";
	static final String PROPERTIES_FILE = "index.properties";

	public final IndexSettings settings;
	private final Class<T> type;
	private T index;
	public Bounds bounds;
	public int headerMode;
	public int headerCount;
	public ByteArrayOutputStream headerData;
	public long dataSize;
	/** Writes the nodes' data after the headers; gives the bytes written. */
	public LongSupplier dataWriter;
	private long startTime;
	private long endTime;

	public IndexContext(Class<T> type, T index, IndexSettings settings) {
		this.type = type;
		this.index = index;
		this.settings = settings;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/** Starts the build: makes the output folder. */
	public void begin() {
		try {
			Files.createDirectories(settings.outputDir);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	public File getIndexFile() {
		return settings.outputDir.resolve(INDEX_FILE).toFile();
	}

	/** Readies the data file's parts: an empty header where none was made. */
	public void prepare() {
		// write() needs headerData; this makes sure there is at least an empty one.
		if (headerData == null) {
			headerData = new ByteArrayOutputStream();
		}
	}

	/** Writes the header mode and count, the headers and the data; the bytes written. */
	public long write(DataOutputStream out, Consumer<Float> progress) throws IOException {
		// Layout: two ints (mode, count), the header bytes, then the data; those two ints are the
		// 8 in the total.
		out.writeInt(headerMode);
		out.writeInt(headerCount);
		headerData.writeTo(out);
		progress.accept(0.5f);
		// Without a data writer no data bytes are counted.
		long data = dataWriter == null ? 0 : dataWriter.getAsLong();
		out.flush();
		progress.accept(1f);
		// 100 header bytes and 4,000 data bytes give 4,108.
		return 8L + headerData.size() + data;
	}

	public void finish() {
		// Wall-clock milliseconds; the start time must come from the same clock.
		endTime = System.currentTimeMillis();
	}

	/** Writes the build's properties into the output folder. */
	public void save() {
		Properties properties = new Properties();
		properties.setProperty("type", type.getSimpleName());
		// Unset bounds are stored as "null".
		properties.setProperty("cube", String.valueOf(bounds));
		properties.setProperty("pointsPerNode", String.valueOf(settings.pointsPerNode));
		properties.setProperty("nodes", String.valueOf(headerCount));
		properties.setProperty("dataSize", String.valueOf(dataSize));
		// Elapsed milliseconds, meaningful only after setStartTime and finish.
		properties.setProperty("time", String.valueOf(endTime - startTime));
		try (OutputStream out = Files.newOutputStream(settings.outputDir.resolve(PROPERTIES_FILE))) {
			// Properties.store writes a timestamp comment line even with a null comment.
			properties.store(out, null);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
