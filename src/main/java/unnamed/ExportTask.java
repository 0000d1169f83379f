/*
 * Exports a Controller source into a packaged file next to its input file, together with a text
 * report. execute() renumbers assembly items, builds the report into the log field (a header from
 * settings, source and options, then transform lines), and then blocks on saveFile() running in
 * the background. saveFile encodes the source into the data field unless bytes were supplied, and
 * writes them into a working directory named after the input file's base name. finalizeFile then
 * exports children, packs that directory with the report, deletes it and moves the package beside
 * the input file. prepare must run before runAsync, because the worker thread reads the log.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import annotations.Nullable2;
import geometry.Matrix2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;

public class ExportTask {

	/**
	 * When null, buildHeader replaces it with AppConfig.getInstance(), so the rest of the export
	 * uses that shared instance.
	 */
	public AppConfig settings;
	/**
	 * Both constructors reject null here. Its base name names the working directory, its extension
	 * picks the package format, and its parent directory receives the result.
	 */
	@NotNull
	public File inputFile;
	/**
	 * When null or its absolute path is empty, saveFile uses the input file's parent directory
	 * instead.
	 */
	@Nullable2
	public File outputDir;
	
	public Controller source;
	public Coordinates options;
	/**
	 * When null, saveFile substitutes the logger before encoding, so Codec.encode always receives
	 * a listener.
	 */
	@Deprecated
	public BiConsumer<Float, String> progressListener;
    // Optional label
	@Nullable2
	public String label;
	
	public String name;
	/**
	 * Both argument constructors overwrite this default with their footer argument, even when that
	 * argument is null.
	 */
	public String footer = Identity.getDefaultFooter();
	public String owner;
	public Date timestamp;
	public String title;
	
	@Nullable2
	public Matrix2 extra;
	
	public boolean overwrite;
	public boolean verbose = false;
	/**
	 * Created by the no-argument constructor, which every other constructor chains to first.
	 */
	@NotNull
	public ProgressTask logger;
	
	public boolean enabled = true;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * A preset value skips Codec.encode in saveFile and is written to disk as it is; when null,
	 * saveFile fills it from the source.
	 */
	private byte[] data;
	
	private boolean done;
    /**
     * Null until prepare builds it; once it is set, prepare does nothing, so a log assigned
     * earlier replaces the generated header and transform lines.
     */
    private String log;

	/**
	 * Fixed table of 34 interned entries, filled once by the static block; every message and
	 * report label below is looked up in it by index.
	 */
	private static final String[] strings;

	static {
		final String[] decoded = new String[34];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\n';
		int index = -1;
		int key = 57;
		boolean firstTable = true;
		if (encoded.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			index++;
			final char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				final int mask;
				switch (pos % 7) {
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 61;
					break;
				case 4:
					mask = 23;
					break;
				case 5:
					mask = 61;
					break;
				default:
					mask = 79;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < length) {
				// each following chunk starts with its own length
				chunkLength = encoded.charAt(index);
				continue;
			}
			if (!firstTable) {
				break;
			}
			// switch over to the second table
			encoded = "";
			length = "".length();
			chunkLength = '\f';
			index = -1;
			key = 39;
			firstTable = false;
		}
		strings = decoded;
	}

	/**
	 * Creates the progress task that receives this export's info and error messages.
	 */
	public ExportTask() {
		this.logger = PanelListener.createTask(null, ExportTask.strings[24], -1.0f);
		this.enabled = true;
	}

	/**
	 * Variant taking ready-made data, so saveFile writes these bytes instead of encoding; name and
	 * done keep their defaults.
	 */
	public ExportTask(final Controller source, final byte[] data, final AppConfig settings, final File inputFile, final File outputDir,
		final Coordinates options, final BiConsumer<Float, String> progressListener, final boolean overwrite, final String label, final String footer,
		final String owner, final Date timestamp, final String title, final Matrix2 extra) {
		this();
		this.source = source;
		this.data = data;
		this.settings = settings;
		this.inputFile = Objects.requireNonNull(inputFile);
		this.outputDir = outputDir;
		this.options = options;
		this.progressListener = progressListener;
		this.overwrite = overwrite;
		this.label = label;
		this.footer = footer;
		this.owner = owner;
		this.timestamp = timestamp;
		this.title = title;
		this.extra = extra;
	}

	/**
	 * Variant without data, so saveFile encodes the source, passing along name and done.
	 */
	public ExportTask(final Controller source, final AppConfig settings, final File inputFile, final File outputDir, final Coordinates options,
		final BiConsumer<Float, String> progressListener, final boolean overwrite, final String label, final String footer, final String name,
		final String owner, final Date timestamp, final String title, final boolean done, final Matrix2 extra) {
		this();
		this.source = source;
		this.settings = settings;
		this.inputFile = Objects.requireNonNull(inputFile);
		this.outputDir = outputDir;
		this.options = options;
		this.progressListener = progressListener;
		this.overwrite = overwrite;
		this.label = label;
		this.footer = footer;
		this.name = name;
		this.owner = owner;
		this.timestamp = timestamp;
		this.title = title;
		this.setDone(done);
		this.extra = extra;
	}

	/**
	 * Blocks the caller until the background save finishes and returns its result. Success is
	 * logged with entry 16; entry 28 is logged afterwards unless the save succeeded with a
	 * non-zero mode. Interruption or a failure thrown inside saveFile is logged, and false is
	 * returned.
	 */
	public boolean execute() {
		final int mode = SceneLoader.getMode();
        // Numbering runs before the header is built, so the source's numbering is settled before
        // any export.
        if (this.source instanceof AssemblyItem) {
            ((AssemblyItem) this.source).renumber(new AtomicLong(0L), 1);
        }
        // Must precede runAsync, since finalizeFile reads getLog() on the worker thread.
        this.prepare();
        final CompletableFuture<Boolean> exportTaskFuture = this.runAsync();
        boolean status = false;
        try {
            status = exportTaskFuture.get();
            if (status) {
                this.logger.info(ExportTask.strings[16]);
                if (mode != 0) {
                    return status;
                }
            }
            this.logger.info(ExportTask.strings[28]);
        }
        catch (InterruptedException e2) {
            final String msg = Arrays.toString(e2.getStackTrace());
            this.logger.error(msg);
            // Restores the interrupt flag that get() cleared, so callers can still see it.
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException e) {
            this.logger.error(Log.stackTrace(e));
        }
        return status;
    }
	
	private void prepare() {
		if (this.getLog() != null) {
			return;
		}
		this.setLog(this.buildHeader());
		this.appendReport();
	}

	/**
	 * Appends one entry per non-null transform from options. Call it only after the log is set:
	 * appendLog concatenates onto the current text, and a null log would become the text null.
	 */
	public void appendReport() {
        final Matrix2 transformA = (this.options != null) ? this.options.getTransformA(false) : null;
        if (transformA != null) {
            this.appendLog(ExportTask.strings[23] + AngleConverter.format(transformA) + ExportTask.strings[12]);
        }
        final Matrix2 transformB = (this.options != null) ? this.options.getTransformB(false) : null;
        if (transformB != null) {
            this.appendLog(ExportTask.strings[20] + AngleConverter.format(transformB) + ExportTask.strings[12]);
        }
        if (transformA != null || transformB != null) {
            final Matrix2 transformC = (this.options != null) ? this.options.getTransformC(false) : null;
            // The combined entry merges B and C only; A is reported on its own and is not part of
            // the combination.
            final Matrix2 transform2 = AngleConverter.combine(new Matrix2[] { transformB, transformC });
            this.appendLog(ExportTask.strings[14] + AngleConverter.format(transform2) + ExportTask.strings[12]);
        }
        if (this.extra != null) {
            this.appendLog(ExportTask.strings[27] + AngleConverter.format(this.extra) + ExportTask.strings[12]);
        }
    }

    @NotNull
    private String buildHeader() {
        if (this.settings == null) {
            this.settings = AppConfig.getInstance();
        }
        final String username = this.settings.getUserName();
        final String email = this.settings.getEmail();
        final String timestamp = DateFormats.format(this.timestamp, ExportTask.strings[1]);
        String header = "";
        header = header + ExportTask.strings[31] + this.title + ExportTask.strings[17] + Identity.getVersion() + ExportTask.strings[21];
        header = header + ExportTask.strings[29] + StatusTracker.getInstance().getStatus() + ExportTask.strings[12];
        header = header + ExportTask.strings[6] + username + ExportTask.strings[12];
        header = header + ExportTask.strings[9] + this.owner + ExportTask.strings[12];
        header = header + ExportTask.strings[18] + email + ExportTask.strings[12];
        header = header + ExportTask.strings[10] + timestamp + ExportTask.strings[12];
        if (this.options != null) {
        	header = header + ExportTask.strings[13] + this.options.getSummary() + ExportTask.strings[12];
        	header = header + ExportTask.strings[32] + this.options.describe(true) + ExportTask.strings[12];
        }
        header = header + ExportTask.strings[15] + this.source.getName() + ExportTask.strings[12];
        header = header + ExportTask.strings[0] + this.source.getDescription() + ExportTask.strings[12];
        final Date created = new Date();
        final Date sourceCreated = this.source.getCreated();
        // Missing dates fall back to the same "now" instance, so both match when neither is
        // recorded; they are written as epoch milliseconds.
        final Date dateCreated = (sourceCreated != null) ? sourceCreated : created;
        header = header + ExportTask.strings[33] + dateCreated.getTime() + ExportTask.strings[12];
        final Date dateModified = (this.source.getModified() != null) ? this.source.getModified() : created;
        header = header + ExportTask.strings[25] + dateModified.getTime() + ExportTask.strings[12];
        header = header + ExportTask.strings[8] + Feature2.Sharing2All.isEnabled() + ExportTask.strings[12];
        header = header + ExportTask.strings[26] + ((this.label != null) ? this.label : "") + ExportTask.strings[12];
        header = header + ExportTask.strings[30] + this.footer + ExportTask.strings[12];
        return header;
    }
    
	/**
	 * supplyAsync without an executor runs on the common ForkJoinPool; anything thrown by saveFile
	 * reaches execute as an ExecutionException.
	 */
	private CompletableFuture<Boolean> runAsync() {
		return CompletableFuture.supplyAsync(() -> this.saveFile());
	}

	private boolean saveFile() {
		final int mode = SceneLoader.getMode();
		if (this.source == null) {
			return false;
		}
		final App app = App.getInstance();
		if (this.progressListener == null) {
			this.progressListener = this.logger;
		}
		final FileFilter2 namer = ReportExporter.edgeFileNamer;
		// The output directory defaults to the input file's directory.
		String baseName = FilenameUtils.getBaseName(this.inputFile.getName());
		// An input name without an extension triggers registration of the vertex namer before any
		// output is named.
		if (FormatChecks.isBlank(FilenameUtils.getExtension(this.inputFile.getName()))) {
			ReportExporter.vertexFileNamer.register();
		}
		File outputDir = this.inputFile.getParentFile();
		if (this.outputDir != null && !this.outputDir.getAbsolutePath().equals("")) {
			outputDir = this.outputDir;
		}
		// Example: input /a/b/model.xyz with no outputDir gives the working directory /a/b/model.
		final File outDir = new File(outputDir, baseName);
		FileNameUtils.createDirectory(outDir.toPath(), false);
		// With data null and a non-zero mode, encoding still runs but the bytes are not written
		// here; the write happens in mode 0 or when data was preset.
		Label_0420: {
			if (this.data == null) {
				this.data = Codec.encode(this.source, true, this.source instanceof Folder, (app != null) ? app.getHome() : "", outDir.toPath(), baseName,
						namer, this.footer, this.name, app, this.overwrite, this.progressListener, this.verbose, this.isDone(), false);
				if (mode != 0) {
					break Label_0420;
				}
			}
			final File exportPath = new File(outDir, namer.getFileName(baseName, false));
			// Write failures are only logged; the method continues to the data check and to
			// finalizeFile.
			try (final FileOutputStream out = new FileOutputStream(exportPath)) {
				out.write(this.data);
			}
			catch (FileNotFoundException e) {
				this.logger.error(ExportTask.strings[4]);
				Log.logger.error(Log.stackTrace(e));
			}
			catch (IOException e2) {
				this.logger.error(ExportTask.strings[22]);
				Log.logger.error(Log.stackTrace(e2));
			}
		}
		// Reached when encoding produced no bytes; the export stops before packaging.
		if (this.data == null) {
			this.logger.error(ExportTask.strings[11]);
			Log.logger.error(ExportTask.strings[19]);
			return false;
		}
		return finalizeFile(this.source, true, this.data, this.getLog(), this.inputFile, outDir, this.logger);
	}

	/**
	 * Exports the source into the output directory, packages that directory and moves the packaged file next to the input file.
	 *
	 * @param source
	 *            the item to be exported.
	 * @param exportFirst
	 *            whether the source's contents are exported before packaging.
	 * @param inputFile
	 *            the file that this was originally imported from.
	 * @param outputDir
	 *            the directory that is packaged.
	 * @param pl
	 *            receives the error messages.
	 * @return {@code true} when successful and {@code false} when unsuccessful.
	 */
	private static boolean finalizeFile(@NotNull final Controller source, final boolean exportFirst, final byte[] data, final String report,
			@NotNull final File inputFile, @NotNull final File outputDir, @NotNull final ProgressTask pl) {
		final int mode = SceneLoader.getMode();
		// The package extension comes from the input file, e.g. model.xyz gives xyz; an unknown
		// one falls back to the vertex namer.
		FileExtension fe = new FileExtension(FilenameUtils.getExtension(inputFile.getName()));
		if (FormatChecks.isUnknown(fe)) {
			fe = ReportExporter.vertexFileNamer;
		}
		final File parentDir = inputFile.getParentFile();
		try {
			// A Folder exports itself; in a non-zero mode it then skips the AssemblyItem pass,
			// otherwise a source that is both also exports each child.
			exportChildren: if (exportFirst) {
				final Path path = Paths.get(ExportTask.strings[2]);
				// A single map is passed to every exportTo call in this pass.
				final HashMap map = new HashMap<>();
				if (source instanceof Folder) {
					((Folder) source).exportTo(map, inputFile, outputDir.toPath(), path);
					if (mode != 0) {
						break exportChildren;
					}
				}
				if (source instanceof AssemblyItem) {
					((AssemblyItem) source).forEachChild(it -> {
						it.exportTo(map, inputFile, outputDir.toPath(), path);
						return;
					});
				}
			}
			if (source != null) {
				Codec.finish(source, outputDir);
			}
		}
		catch (Exception ex) {
			if (pl != null) {
				pl.error(ExportTask.strings[5]);
			}
			Log.logger.error(Log.stackTrace(ex));
			return false;
		}
		// The directory is packed first and then deleted, whether or not packing succeeded.
		Boolean valid = Packager.pack(outputDir.toPath().toAbsolutePath(), report, fe);
		if (outputDir.exists()) {
			FileNameUtils.delete(outputDir.toPath(), true);
		}
		if (!valid) {
			if (pl != null) {
				pl.error(ExportTask.strings[7] + outputDir);
			}
			return false;
		}
		// The package is expected at the working directory's path with the extension's string form
		// appended.
		File temp = new File(outputDir.getAbsolutePath() + fe);
		// If no package file appears there, the method still reports success.
		if (temp.exists()) {
			final File file = new File(parentDir, temp.getName());
			try {
				// REPLACE_EXISTING overwrites any same-named file in the input's directory. With
				// the default output directory, source and target are the same path.
				Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			catch (IOException e) {
				if (pl != null) {
					pl.error(ExportTask.strings[3] + file.toPath());
				}
				Log.logger.error(Log.stackTrace(e));
				return false;
			}
		}
		return true;
	}

	public boolean isDone() {
		return this.done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public String getLog() {
		return this.log;
	}

	public void setLog(String log) {
		this.log = log;
	}
	
	/**
	 * Concatenates onto the current log, so the log must already be non-null.
	 */
	public void appendLog(String string2Append) {
		this.setLog(this.getLog() + string2Append);
	}
}
