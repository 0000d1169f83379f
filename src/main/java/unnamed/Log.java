package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * The program's log: one log4j logger, reachable under every field name the
 * code uses, and the helpers that turn exceptions and durations into log text.
 */
public class Log {

	/** The program's logger. */
	public static final Logger logger = LogManager.getLogger("unnamed");
	/**
	 * Aliases of one logger object; a level or appender set through one applies to all of them.
	 */
	public static final Logger LOGGER = logger;
	public static final Logger log = logger;
	public static final Logger checkBox2 = logger;

	/** Start of the phase being timed (see {@link #logDuration}). */
	public static long startTime = now();

	/** Folder of the current log file; null until {@link #setup} ran. */
	public static File logDirectory;

	static final String FILE_APPENDER = "file";
	static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level [%t] %msg%n";
	static final String DEFAULT_FILE = "application.log";

	private static final AtomicLong ids = new AtomicLong();

	protected Log() {
	}

	/** Sets the level of the root logger; an unknown name gives INFO. */
	public static void init(String level) {
		// Level.toLevel falls back to INFO for null or for an unknown name such as "verbose".
		Configurator.setRootLevel(Level.toLevel(level, Level.INFO));
	}

	/** Reads a log4j configuration file if {@code config} names one, else treats it as a level. */
	public static void configure(String config) {
		// Only a string naming an existing file is read as a configuration; anything else, null
		// included, is taken as a level.
		if (config != null && !config.isEmpty() && new File(config).isFile()) {
			Configurator.reconfigure(new File(config).toURI());
		} else {
			init(config);
		}
	}

	/**
	 * Writes the log to a file from now on, at the given level. A folder gets
	 * the default log file inside it. Returns the log file.
	 */
	public static Path setup(Path path, Level level) {
		// getFileName is null for a root path such as "/", which then gets the default file as
		// well.
		Path file = Files.isDirectory(path) || path.getFileName() == null ? path.resolve(DEFAULT_FILE) : path;
		file = file.toAbsolutePath();
		try {
			// A failure here is only logged, and setup goes on.
			Files.createDirectories(file.getParent());
		} catch (IOException e) {
			logger.error(describe(e));
		}
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		Configuration config = context.getConfiguration();
		LoggerConfig root = config.getRootLogger();
		// Removes and stops a previous file appender first, so a second call moves the log rather
		// than writing to two files.
		Appender old = config.getAppenders().get(FILE_APPENDER);
		if (old != null) {
			root.removeAppender(FILE_APPENDER);
			old.stop();
		}
		PatternLayout layout = PatternLayout.newBuilder().setConfiguration(config).setPattern(PATTERN).build();
		FileAppender appender = FileAppender.newBuilder().setName(FILE_APPENDER).setFileName(file.toString())
				.setAppend(true).setLayout(layout).setConfiguration(config).build();
		appender.start();
		config.addAppender(appender);
		// With no level and no filter, the appender takes every event the root logger lets
		// through.
		root.addAppender(appender, null, null);
		root.setLevel(level);
		// Loggers pick up the changed configuration only after this call.
		context.updateLoggers();
		logDirectory = file.getParent().toFile();
		return file;
	}

	/** The newest {@code count} files of a folder, newest first (none for a missing folder). */
	public static File[] findFiles(File dir, int count) {
		File[] files = dir == null ? null : dir.listFiles(File::isFile);
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
		// Count is clamped to 0 up to the number of files, e.g. count 10 with 3 files gives 3, and
		// a negative count gives none.
		return Arrays.copyOf(files, Math.min(Math.max(count, 0), files.length));
	}

	public static void info(String message) {
		logger.info(message);
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	/** Logs the time since {@code start} (from {@link #now()}) after the label. */
	public static void logDuration(String label, long start) {
		logger.info(label + formatDuration(now() - start));
	}

	/** Milliseconds as h:mm:ss.SSS (hours left out when zero). */
	public static String formatDuration(long millis) {
		// The sign is kept apart so the fields print without minus signs, e.g. -61500 gives
		// "-1:01.500".
		String sign = millis < 0 ? "-" : "";
		long ms = Math.abs(millis);
		long h = ms / 3_600_000, m = ms / 60_000 % 60, s = ms / 1000 % 60;
		// e.g. 3723004 ms gives "1:02:03.004".
		return h > 0 ? String.format("%s%d:%02d:%02d.%03d", sign, h, m, s, ms % 1000)
				: String.format("%s%d:%02d.%03d", sign, m, s, ms % 1000);
	}

	public static long nextId() {
		// Ids start at 1 and stay unique across threads.
		return ids.incrementAndGet();
	}

	/** The exception and its causes, one line each: class and message. */
	public static String describe(Throwable t) {
		if (t == null) {
			return "";
		}
		StringBuilder text = new StringBuilder(t.toString());
		Throwable cause = t.getCause();
		// At most 20 causes are listed, which also ends a loop of causes that refer back to each
		// other.
		for (int depth = 0; cause != null && depth < 20; depth++, cause = cause.getCause()) {
			text.append(System.lineSeparator()).append(cause);
		}
		return text.toString();
	}

	public static String format(Throwable t) {
		return describe(t);
	}

	public static String formatException(Throwable t) {
		return describe(t);
	}

	public static String toMessage(Throwable t) {
		return describe(t);
	}

	/** The full stack trace, with causes, as printed by the JVM. */
	public static String stackTrace(Throwable t) {
		if (t == null) {
			return "";
		}
		StringWriter out = new StringWriter();
		// printStackTrace writes the causes and suppressed exceptions too.
		t.printStackTrace(new PrintWriter(out, true));
		return out.toString();
	}

	public static String stackTraceOf(Throwable t) {
		return stackTrace(t);
	}

	public static String getStackTrace(Throwable t) {
		return stackTrace(t);
	}

	public static String formatThrowable(Throwable t) {
		return stackTrace(t);
	}

	public static String trace(Throwable t) {
		return stackTrace(t);
	}
}
