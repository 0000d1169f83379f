/*
 * Writes a one-shot diagnostic report into a log file under the client's profile directory and
 * returns the path of that log. collectDiagnostics resolves the data directory and calls Log.setup
 * before logging anything. It then logs, in order: build identity, start time and uptime, memory
 * in MiB, system properties and an environment variable, profile details, an optional debug block,
 * and client fields. Every label and property key comes from the static strings table, which the
 * class's static initializer fills at class load. readNetworkInfo runs an external process that
 * writes a file, then pulls selected blocks of lines out of that file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

/**
 * Holder for static members only; the private constructor below keeps it from being instantiated.
 */
public class Diagnostics2 {

	private Diagnostics2() {
	}

	public static Path collectDiagnostics(final ProfileRegistry profiles, final AppConfig2 appConfig,
			final ClientInfo clientInfo, final Level logLevel) {
		// Stays the returned value if anything in the try block throws before Log.setup returns.
		Path path = FileNameUtils.DEFAULT_LOG_PATH;
		// Outside the try, so a failure while finding or creating the profile propagates to the
		// caller instead of being logged.
		final Path dataDir = profiles.findOrCreate(appConfig, clientInfo).getDirectory();
		final String appName = AppInfo.getName();
		final String version = AppInfo.getVersion();
		final String buildNo = AppInfo.getBuild();
		try {
			final Date date = new Date();
			final SimpleDateFormat dateFormatter = new SimpleDateFormat(strings[8]);
			final String timeStamp = dateFormatter.format(date).replace("", "").replace("", "");
			final Path logPath = dataDir.resolve(strings[48]);
			// Must run before the first LOGGER call so that the whole report lands in the file
			// under the profile directory; its result replaces the default return path.
			path = Log.setup(logPath, logLevel);
			Log.LOGGER.info(strings[46]);
			Log.LOGGER.info(new StringBuilder(strings[0]).append(timeStamp).toString());
			Log.LOGGER.info(new StringBuilder(strings[57]).append(appName).append(strings[4]).append(version).toString());
			Log.LOGGER.info(new StringBuilder(strings[88]).append(buildNo).toString());
			Log.LOGGER.info(strings[38]);
			Log.LOGGER.info(strings[74]);
			long startTime = TimeUtil.getStartTime();
			Log.LOGGER.info(new StringBuilder(strings[63]).append(TimeUtil.format(startTime)).append(strings[91]).toString());
			long uptime = TimeUtil.getUptime();
			Log.LOGGER.info(new StringBuilder(strings[27]).append(TimeUtil.format(uptime)).append(strings[37]).toString());
			// memory figures in MiB
			long freeMemory = Runtime.getRuntime().freeMemory() / 1048576L;
			// Integer division truncates, so 268435456 free bytes log as 256 and anything under
			// 1048576 bytes logs as 0.
			String memoryInfo = strings[13] + strings[55] + freeMemory;
			long maxMemory = Runtime.getRuntime().maxMemory() / 1048576L;
			memoryInfo = memoryInfo + strings[44] + (maxMemory == Long.MAX_VALUE ? strings[31] : maxMemory);
			long totalMemory = Runtime.getRuntime().totalMemory() / 1048576L;
			memoryInfo = memoryInfo + strings[53] + totalMemory;
			Log.LOGGER.info(memoryInfo);
			Log.LOGGER.info(strings[85]);
			Log.LOGGER.info(strings[83]);
			// System.getProperty returns null for an unset key, and StringBuilder.append(null)
			// writes the text "null", so a missing property still produces a line.
			Log.LOGGER.info(new StringBuilder(strings[64]).append(System.getProperty(strings[51])).toString());
			Log.LOGGER.info(new StringBuilder(strings[10]).append(System.getProperty(strings[72])).toString());
			Log.LOGGER.info(new StringBuilder(strings[49]).append(System.getProperty(strings[70])).toString());
			Log.LOGGER.info(new StringBuilder(strings[90]).append(System.getProperty(strings[6])).toString());
			Log.LOGGER.info(new StringBuilder(strings[7]).append(System.getProperty(strings[78])).toString());
			Log.LOGGER.info(new StringBuilder(strings[86]).append(System.getProperty(strings[39])).toString());
			Log.LOGGER.info(new StringBuilder(strings[16]).append(System.getProperty(strings[81])).toString());
			Log.LOGGER.info(new StringBuilder(strings[82]).append(System.getProperty(strings[89])).toString());
			Log.LOGGER.info(new StringBuilder(strings[65]).append(System.getProperty(strings[14])).toString());
			Log.LOGGER.info(new StringBuilder(strings[79]).append(System.getProperty(strings[2])).toString());
			// The environment lookup follows the same rule and logs "null" when the variable is
			// unset.
			Log.LOGGER.info(new StringBuilder(strings[24]).append(System.getenv(strings[66])).toString());
			Log.LOGGER.info(new StringBuilder(strings[34]).append(appConfig.getProfileName()).toString());
			Log.LOGGER.info(strings[85]);
			Log.LOGGER.info(strings[18]);
			Log.LOGGER.info(new StringBuilder(strings[68]).append(System.getProperty(strings[15])).toString());
			Log.LOGGER.info(new StringBuilder(strings[41]).append(System.getProperty(strings[96])).toString());
			Log.LOGGER.info(new StringBuilder(strings[9]).append(System.getProperty(strings[26])).toString());
			Log.LOGGER.info(new StringBuilder(strings[50]).append(System.getProperty(strings[47])).toString());
			Log.LOGGER.info(new StringBuilder(strings[97]).append(System.getProperty(strings[25])).toString());
			Log.LOGGER.info(new StringBuilder(strings[11]).append(System.getProperty(strings[43])).toString());
			Log.LOGGER.info(new StringBuilder(strings[80]).append(System.getProperty(strings[52])).toString());
			Log.LOGGER.info(new StringBuilder(strings[23]).append(System.getProperty(strings[32])).toString());
			Log.LOGGER.info(new StringBuilder(strings[56]).append(System.getProperty(strings[60])).toString());
			Log.LOGGER.info(new StringBuilder(strings[92]).append(System.getProperty(strings[93])).toString());
			if (false) {
				String networkInfo = readNetworkInfo();
				Log.LOGGER.info(strings[85]);
				Log.LOGGER.info(strings[58]);
				Log.LOGGER.info(strings[71]);
				Log.LOGGER.info(networkInfo);
				Log.LOGGER.info(strings[85]);
			}
			// These lines appear only when the configuration's debug flag is set.
			if (appConfig.isDebug()) {
				Log.LOGGER.info(strings[85]);
				Log.LOGGER.info(strings[28]);
				Log.LOGGER.info(strings[19]);
				Log.LOGGER.info(strings[42]);
			}
			// Built from the configured base directory plus the registry's file name for this
			// client.
			File profileFolder = FileUtil.toFile(appConfig.getBaseDir(), profiles.getFileName(clientInfo));
			Log.LOGGER.info(strings[85]);
			Log.LOGGER.info(strings[62]);
			Log.LOGGER.info(new StringBuilder(strings[36]).append(profileFolder.getAbsolutePath()).toString());
			final String profileKind;
			// The label that prefixes the code and title depends on whether the registry reports
			// the default profile.
			if (profiles.isDefault()) {
				profileKind = strings[75];
			} else {
				profileKind = strings[94];
			}
			Log.LOGGER.info(new StringBuilder(profileKind).append(profiles.getCode()).append(strings[35]).append(profiles.getTitle()).append("").toString());
			// A null client gets a single fallback line instead of the per-field lines.
			if (clientInfo != null) {
				Log.LOGGER.info(new StringBuilder(strings[3]).append(clientInfo.getId()).toString());
				Log.LOGGER.info(new StringBuilder(strings[29]).append(clientInfo.getName()).toString());
				Log.LOGGER.info(new StringBuilder(strings[22]).append(clientInfo.getType()).toString());
				Log.LOGGER.info(new StringBuilder(strings[45]).append(clientInfo.getVersion()).toString());
				Log.LOGGER.info(new StringBuilder(strings[95]).append(clientInfo.getLanguage()).toString());
				Log.LOGGER.info(new StringBuilder(strings[73]).append(clientInfo.getCountry()).toString());
				Log.LOGGER.info(new StringBuilder(strings[61]).append(clientInfo.getTimeZone()).toString());
				Log.LOGGER.info(new StringBuilder(strings[1]).append(clientInfo.getStatus()).toString());
				Log.LOGGER.info(new StringBuilder(strings[20]).append(clientInfo.getCreated()).toString());
				Log.LOGGER.info(new StringBuilder(strings[17]).append(clientInfo.getExpires()).toString());
			} else {
				Log.LOGGER.info(strings[67]);
			}
			Log.LOGGER.info(strings[85]);
			Log.LOGGER.info(strings[5]);
		} catch (Exception e) {
			Log.LOGGER.error(Log.stackTrace(e));
		}
		return path;
	}

	/**
	 * Returns the filtered text, or an empty string if no line matches the block header, or null
	 * if the process or the file read fails.
	 */
	public static String readNetworkInfo() {
		String ins = "";
		String filePat = strings[76];
		ProcessBuilder pb = new ProcessBuilder(new String[] { strings[21], strings[69], strings[33], strings[77],
				filePat });
		System.out.println(strings[54]);
		try {
			Process process = pb.start();
			// Blocks until the process exits; the exit code is not checked, so the file is read
			// afterwards either way.
			process.waitFor();
		} catch (InterruptedException ex) {
			// Restores the interrupt flag so callers can still see the interruption.
			Thread.currentThread().interrupt();
			return null;
		} catch (IOException ex) {
			Log.LOGGER.debug(Log.stackTrace(ex));
			return null;
		}
		// Reads the same path that was passed to the process as its last argument.
		try (BufferedReader reader = new BufferedReader(new FileReader(filePat))) {
			System.out.println(String.format(strings[30], new Object[] { filePat }));
			String s;
			while ((s = reader.readLine()) != null) {
				// For each header line, the header and the next line are kept, the third is
				// dropped, and later lines are kept until the terminator prefix, skipping the two
				// excluded prefixes. For example, lines H, A, B, C, X (excluded), D, T
				// (terminator) yield H, A, C, D. The terminator itself is consumed and never
				// appended.
				if (s.trim().startsWith(strings[84])) {
					ins = new StringBuilder(String.valueOf(ins)).append(s).append("\n").toString();
					s = reader.readLine();
					ins = new StringBuilder(String.valueOf(ins)).append(s).append("\n").toString();
					// the third line of the block is read and dropped
					reader.readLine();
					while ((s = reader.readLine()) != null && !s.trim().startsWith(strings[12])) {
						if (s.trim().startsWith(strings[59])) {
							continue;
						} else if (s.trim().startsWith(strings[87])) {
							continue;
						} else {
							ins = new StringBuilder(String.valueOf(ins)).append(s).append("\n").toString();
						}
					}
					System.out.println(strings[40]);
				}
			}
		} catch (IOException ex) {
			Log.LOGGER.debug(Log.stackTrace(ex));
			return null;
		}
		return ins;
	}

	/**
	 * Filled once by the static initializer below and indexed directly throughout this class.
	 */
	private static final String[] strings = new String[98];

	static {
		// decodes the string table from two blobs of length-prefixed, XOR-masked chunks
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		// Length of the first chunk, which has no length prefix; every later chunk is preceded by
		// one character that gives its length.
		char chunkLength = '\u0014';
		// Starts at -1 because the pre-increment at the next substring moves it onto the first
		// character of the chunk.
		int pos = -1;
		int key = 97;
		boolean lastBlob = false;
		// If the first blob is empty, decoding is skipped and every entry is set to an empty
		// string, so lookups never return null.
		if (blob.isEmpty()) java.util.Arrays.fill(strings, ""); else
		while (true) {
			final char[] chars = blob.substring(++pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				// Masks repeat every 7 positions within a chunk. Position 9 gives 9 % 7 = 2, so
				// mask 42, and with key 97 that character is XORed with 97 ^ 42 = 75.
				switch (index % 7) {
					case 0:
						mask = 96;
						break;
					case 1:
						mask = 96;
						break;
					case 2:
						mask = 42;
						break;
					case 3:
						mask = 84;
						break;
					case 4:
						mask = 12;
						break;
					case 5:
						mask = 15;
						break;
					default:
						mask = 38;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Chunks from both blobs together must not exceed the table's 98 slots, or this store
			// throws.
			strings[count++] = new String(chars).intern();
			// Moves pos onto the length character of the next chunk, which the pre-increment then
			// skips.
			if ((pos += chunkLength) < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) {
				break;
			}
			// Switches to the second blob, with first-chunk length 9 and key 127; lastBlob ends
			// the loop once this blob is exhausted, so there are exactly two passes.
			blob = "";
			blobLength = "".length();
			chunkLength = '\t';
			pos = -1;
			key = 127;
			lastBlob = true;
		}
	}
}
