/*
 * Turns one source image into a grid of square JPEG tiles plus a reduced preview, and records the
 * tiling parameters. The source is read whole or, when it is at least splitThreshold wide, as two
 * halves drawn onto one canvas. It is then resized so its width is twice its height and an exact
 * multiple of the tile size. Each tile is written, and a preview is written after the tiles.
 * Static defaults set at class load (tileSize, borderWidth, fillColor, tileWidthFactor) govern
 * every instance. Construct with one of the constructors, then call generate, which drives
 * readScaled or readSplit, writeTile and updateProgress in that order.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import annotations.Nullable2;

import Geometry3.Matrix4;
import Geometry3.Vector3;
import Geometry3.Vector32;

import model.SourceType;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

/**
 * Each instance handles one image, either from a ScanProject or from an ImageEntry; the project
 * path also writes results back into the project's TileSet.
 */
public class TileGenerator {
    private static String[] strings;
	private static final String[] TEXTS;

	// Decodes the string table and sets the tiling defaults.
	static {
		// TEXTS holds 50 entries that the messages, file-name parts and property keys below pick
		// by position, so an index above 49 throws.
		String[] decoded = new String[50];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\004';
		int position = -1;
		// strings is non-null from class load, so the branches below that test it for null only
		// run after an outside call to setStrings(null).
		setStrings(new String[3]);
		int key = 26;
		boolean secondPart = false;
		if (encoded.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			position++;
			char[] cs = encoded.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 5;
					break;
				case 1:
					mask = 12;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 101;
					break;
				case 4:
					mask = 60;
					break;
				case 5:
					mask = 108;
					break;
				default:
					mask = 107;
					break;
				}
				cs[j] = (char) (cs[j] ^ (key ^ mask));
				j++;
			} while (j < cs.length);
			decoded[count++] = new String(cs).intern();
			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart)
				break;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\f';
			position = -1;
			key = 24;
			secondPart = true;
		}
		TEXTS = decoded;
		// With borderWidth 0 the border-cropping branches of writeTile and the edge strips in
		// generate never run; tileSize 1024 is the pixel edge of a tile before borders.
		borderWidth = 0;
		fillColor = 0;
		tileSize = 1024;
		tileWidthFactor = 128;
	}
    
	public boolean saveIntermediate = false;
	public int maxTileSize = 4096;
	/**
	 * Progress value at the start of the current read or tile loop; set by readRegion and
	 * generate, and used as the base for incremental updates.
	 */
	float progressBase;
	private double contrast;
	private static int borderWidth;
	private static int fillColor;
	private static int tileSize;
	private static int tileWidthFactor;
	public int minSize;
	public ScanFormat format;
	/**
	 * lowValue, step and highValue are never changed here; they are only copied into the project
	 * or the export.
	 */
	private int lowValue;
	private int step;
	private int highValue;
	/**
	 * Source widths at or above this value (35000 px) are read in two halves by readSplit instead
	 * of in one read.
	 */
	public int splitThreshold;
	/**
	 * Stays -1 until generate computes it as twice the number of tile rows.
	 */
	public int segmentCount = -1;
	public boolean blendEdges = true;
	private int callCount = 0;
	/**
	 * origin and the three unit axes are combined into the transform matrix at the end of
	 * generate; the project constructor replaces origin with the project's.
	 */
	private Vector32 origin;
	private Vector3 axisX;
	private Vector3 axisY;
	private Vector3 axisZ;
	public String outputDir = "";
	public String description = "";
	public int version = 0;
	public String projectName = "";
	public Date date = new Date();
	/**
	 * Only the ImageEntry constructor sets this, to ""; otherwise it is null when passed to
	 * TileSet.tilePath.
	 */
	private String suffix;
	@Nullable2
	private ImageEntry entry;
	/**
	 * Appended to the intermediate image's file name when saveIntermediate is on.
	 */
	private String label;
	private int index;
    
	@NotNull
	private String name;
	@NotNull
	private File sourceFile;
	@NotNull
	private Path rootPath;
	ScanProject project;
	@NotNull
	private ProgressTask progressTask;
    
	public Vector32 getOrigin() {
		return origin;
	}
    
	public void setOrigin(Vector32 value) {
		origin = value;
	}
    
	private double getContrast() {
		return contrast;
	}
    
	/**
	 * Output folder is rootPath/name; for a project, rootPath is the parent of the project's own
	 * output path, so this matches that path when its last element equals the name.
	 */
	public Path getOutputPath() {
		return rootPath.resolve(getName());
	}
    
	public Path getTilesPath() {
		return getOutputPath().resolve(ScanProject.FILE_TYPE.fileName(getName(), true));
	}
    
	/**
	 * Sets the same numeric defaults as the public constructors but leaves name, sourceFile and
	 * rootPath unset, so getOutputPath and generate need them assigned first.
	 */
	protected TileGenerator() {
		label = TEXTS[16];
		splitThreshold = 35000;
		contrast = -1.25;
		lowValue = 0;
		step = 1;
		highValue = 255;
		origin = new Vector32(0.0, 0.0, 0.0);
		axisX = new Vector3(1.0, 0.0, 0.0);
		axisY = new Vector3(0.0, 1.0, 0.0);
		axisZ = new Vector3(0.0, 0.0, 1.0);
		minSize = 5000;
		progressTask = FileOptions.DEFAULT_PROGRESS;
	}
    
	public TileGenerator(int index, @NotNull final String name, @NotNull final ScanFormat format,
			@NotNull final File sourceFile, @NotNull final Path rootPath) {
		label = TEXTS[16];
		splitThreshold = 35000;
		contrast = -1.25;
		lowValue = 0;
		step = 1;
		highValue = 255;
		origin = new Vector32(0.0, 0.0, 0.0);
		axisX = new Vector3(1.0, 0.0, 0.0);
		axisY = new Vector3(0.0, 1.0, 0.0);
		axisZ = new Vector3(0.0, 0.0, 1.0);
		minSize = 5000;
		progressTask = FileOptions.DEFAULT_PROGRESS;
		this.index = index;
		// requireNonNull makes a null argument fail here with NullPointerException instead of
		// later during generate.
		this.name = Objects.requireNonNull(name);
		this.sourceFile = Objects.requireNonNull(sourceFile);
		this.rootPath = Objects.requireNonNull(rootPath);
		this.format = Objects.requireNonNull(format);
		if (FlowCounter.getValue() != 0)
			setStrings(new String[1]);
	}
    
	/**
	 * Delegates to the five-argument constructor with the project's index, name, format, source
	 * file and output parent, then applies project settings.
	 */
	public TileGenerator(@NotNull final ScanProject project, @Nullable2 final ProgressTask progressTask) {
		this(project.getIndex(), project.getName(), project.getScanFormat(), project.getSourcePath().toFile(),
				project.getOutputPath().getParent());
		this.project = project;
		projectName = ScanProject.getProjectName(project);
		blendEdges = true;
		saveIntermediate = false;
		maxTileSize = 4096;
		// Raises minSize from 5000 to 4096's value, which lowers the preview floor used in
		// generate for project runs.
		minSize = maxTileSize;
		// A null task keeps FileOptions.DEFAULT_PROGRESS from the delegated constructor.
		if (progressTask != null)
			this.progressTask = progressTask;
		setOrigin(project.getOrigin());
	}
    
	/**
	 * Builds from an ImageEntry instead of a project; project stays null, so generate skips the
	 * TileSet updates and always exports, and progress is mirrored to the entry.
	 */
	public TileGenerator(@NotNull ImageEntry imageEntry, @NotNull Path projectPath) {
		String[] stringsLocal = getStrings();
		label = TEXTS[49];
		splitThreshold = 35000;
		contrast = -1.25;
		lowValue = 0;
		step = 1;
		highValue = 255;
		origin = new Vector32(0.0, 0.0, 0.0);
		axisX = new Vector3(1.0, 0.0, 0.0);
		axisY = new Vector3(0.0, 1.0, 0.0);
		axisZ = new Vector3(0.0, 0.0, 1.0);
		minSize = 5000;
		progressTask = FileOptions.DEFAULT_PROGRESS;
		entry = Objects.requireNonNull(imageEntry);
		index = imageEntry.getIndex();
		name = imageEntry.getName();
		rootPath = Objects.requireNonNull(projectPath);
		format = imageEntry.getScanFormat();
		suffix = "";
		sourceFile = entry.getFile();
		// Counts construction in FlowCounter only while strings is null; the five-argument
		// constructor reads that counter.
		if (stringsLocal == null) {
			int value = FlowCounter.getValue();
			value++;
			FlowCounter.setValue(value);
		}
	}
    
	public String getFileBaseName() {
		return FilenameUtils.getBaseName(sourceFile.getName());
	}
    
	public String getName() {
		return name;
	}
    
	/**
	 * Returns the pixel size reported by ColorUtil for the source file; generate treats null as an
	 * unreadable source and stops.
	 */
	@Nullable2
	protected Dimension readDimension() {
		return ColorUtil.getImageSize(sourceFile);
	}
    
	/**
	 * Moves the loading context's progress either to progress + progressIncr (increment true) or
	 * to the current value + progressIncr, and writes it only when the integer part changes.
	 * Example: current 12, increment 0.7 gives 12.7, cast to 12, so nothing is written and the
	 * fraction is lost. A null context makes the call a no-op.
	 */
	final void updateProgress(ParseContext loadingContext, boolean increment, float progress, float progressIncr,
			String message) {
		String[] stringsLocal = strings;
		if (loadingContext == null)
			return;
		int curValue = loadingContext.getProgress();
		float newProgressF = curValue;
		if (increment) {
			newProgressF = progress + progressIncr;
			if (stringsLocal == null)
				newProgressF += progressIncr;
		} else
			newProgressF += progressIncr;
		if (curValue != (int) newProgressF) {
			int newProgress = (int) newProgressF;
			loadingContext.setProgress(newProgress);
			// Mirrors the new value and optional message onto the ImageEntry so its own display
			// follows the context.
			if (entry != null) {
				entry.setProgress(newProgress);
				if (message != null)
					entry.setStatusText(message);
			}
		}
	}
    
	/**
	 * Reads the source, or only rect when it is non-null, through an ImageIO reader picked by the
	 * upper-cased file extension. Any failure, including no reader for that extension from next(),
	 * is logged and yields null.
	 */
	public BufferedImage readRegion(ParseContext loadingContext, float progress, Rectangle rect,
			boolean statusIncr) {
		BufferedImage image = null;
		// Stores the starting progress so ProgressListener and later updates can offset from it.
		progressBase = loadingContext != null ? loadingContext.getProgress() : (float) 0;
		try (FileInputStream stream = new FileInputStream(sourceFile)) {
			ImageReader reader = ImageIO
					.getImageReadersBySuffix(FilenameUtils
							.getExtension(sourceFile.toString()).toUpperCase())
					.next();
			ImageInputStream iis = ImageIO
					.createImageInputStream(stream);
			reader.setInput(iis, false);
			reader.addIIOReadProgressListener(
					new ProgressListener(this, progress, loadingContext, statusIncr, reader));
			// A failed region read is only logged at debug level; image stays null and the method
			// still returns normally.
			if (rect == null)
				image = reader.read(0);
			else {
				ImageReadParam param = reader.getDefaultReadParam();
				param.setSourceRegion(rect);
				try {
					image = reader.read(0, param);
				} catch (Exception e) {
					Log.LOGGER.debug(Log.stackTrace(e));
				}
			}
			// Listeners are removed and the stream closed before dispose so the reader holds no
			// reference to this instance or the file.
			reader.removeAllIIOReadProgressListeners();
			if (reader.getInput() != null) {
				if (reader.getInput() instanceof ImageInputStream)
					((ImageInputStream) reader.getInput()).close();
			}
			reader.dispose();
			return image;
		} catch (Exception e) {
			Log.LOGGER.error(Log.stackTrace(e));
			return null;
		}
	}
    
	/**
	 * Seven consecutive ranges covering 0 to 100; the fifth, 30 to 70, carries an extra argument
	 * of 50. generate builds its TaskStep from them.
	 */
	public static ProgressRange[] defaultRanges() {
		return new ProgressRange[] { new ProgressRange(0.0F, 1.0F), new ProgressRange(1.0F, 14.0F),
				new ProgressRange(14.0F, 20.0F), new ProgressRange(20.0F, 30.0F),
				new ProgressRange(30.0F, 70.0F, 50), new ProgressRange(70.0F, 85.0F),
				new ProgressRange(85.0F, 100.0F) };
	}
    
	/**
	 * Returns false, after reporting through progressTask where a message exists, when the project
	 * has no TileSet, the size is unknown or the image cannot be read; otherwise true once tiles,
	 * preview and metadata are written.
	 */
	public boolean generate(@NotNull ParseContext loadingContext) {
		String[] stringsLocal = strings;
		TaskStep taskStep = loadingContext.getTaskStep();
		TaskStep projectGenerate = null;
		// A sub-step with the default ranges is built only when the task step has a range; its
		// counter's range is used if present, otherwise the parent range.
		if (taskStep != null) {
			ProgressRange range_into_parent = taskStep.getRange();
			if (range_into_parent != null) {
				ProgressRange range_into_generate = range_into_parent.getCounter().getRange();
				if (range_into_generate == null)
					range_into_generate = range_into_parent;
				ProgressRange[] taskRanges = defaultRanges();
				projectGenerate = new TaskStep(range_into_generate, taskRanges);
			}
		}
		// Each fraction scales the progress still left; with progress 20, progress_write is 80, so
		// the read step adds 80 × 0.01 = 0.8.
		float progress_read = (float) 0.01;
		float progress_scale = (float) 0.14;
		float progress_generate = (float) 0.05;
		float progress_mirror = (float) 0.1;
		float progress_save = (float) 0.69;
		float progress = loadingContext != null ? loadingContext.getProgress() : (float) 0;
		float progress_write = 100 - progress;
		updateProgress(loadingContext, false, 0.0F, progress_write * progress_read, TEXTS[25]);
		if (projectGenerate != null)
			projectGenerate.setStatus(new StatusMessage(TEXTS[8]));
		Dimension srcDimension = readDimension();
		TileSet tiling = null;
		if (project != null) {
			tiling = project.getTileSet();
			if (tiling == null) {
				progressTask.error(TEXTS[26]);
				return false;
			}
			// The scaled size is set to the raw size first and replaced by the tile-fitted size at
			// the end of the run.
			tiling.setScaledSize(srcDimension);
		}
		if (srcDimension == null) {
			String message = new StringBuilder(TEXTS[15]).append(sourceFile).toString();
			progressTask.error(message);
			updateProgress(loadingContext, false, 0.0F, -1, message);
			return false;
		}
		BufferedImage preview = null;
		// Exactly splitThreshold wide already takes the two-half path.
		if (srcDimension.width >= splitThreshold)
			preview = readSplit(loadingContext, progress_scale, srcDimension, preview);
		else
			preview = readScaled(loadingContext, progress_scale, preview);
		if (preview == null)
			return false;
		if (projectGenerate != null)
			projectGenerate.setStatus(new StatusMessage(TEXTS[10]));
		// Tiles and the preview go into a subfolder of the output folder named by a TEXTS entry;
		// both folders are created before any write.
		Path genRoot = getOutputPath();
		FileNameUtils.createDirectories(genRoot);
		Path outputPath = genRoot.resolve(TEXTS[34]);
		FileNameUtils.createDirectories(outputPath);
		int outputWidth = srcDimension.width;
		int outputHeight = srcDimension.height;
		Dimension tileDimension = new Dimension(srcDimension);
		if (saveIntermediate) {
			Path imPath = outputPath.resolve(name);
			Log.LOGGER.debug(TEXTS[20]);
			// The intermediate copy is resized to maxTileSize × maxTileSize/2 and uses entry's
			// format, so it expects the ImageEntry constructor.
			BufferedImage outImage = ColorUtil.resize(preview, maxTileSize, maxTileSize / 2);
			Log.LOGGER.debug(TEXTS[44]);
			boolean saved = ColorUtil.save(outImage,
					new StringBuilder(String.valueOf(imPath.toString())).append(label)
							.append(entry.getFormat().getExtension()).toString(),
					ImageFormat.JPG);
			Log.LOGGER.debug(new StringBuilder(TEXTS[41]).append(saved).toString());
		}
		updateProgress(loadingContext, false, 0.0F, progress_write * progress_generate, TEXTS[12]);
		if (projectGenerate != null)
			projectGenerate.setStatus(new StatusMessage(TEXTS[6]));
		// Despite their names, horizTiles and vertTiles hold pixel sizes. With tileSize 1024,
		// border 0 and height 8192: vertSub 8 rows, segmentCount 16 columns, target 16384 × 8192
		// px.
		int horizSub = tileSize - 2 * borderWidth;
		// Integer division drops any partial row, so the height is rounded down to whole tile
		// rows.
		int vertSub = outputHeight / horizSub;
		segmentCount = 2 * vertSub;
		int horizTiles = 2 * vertSub * horizSub;
		int vertTiles = horizTiles / 2;
		// A width of 16000 would be resized to 16384 × 8192; a source already at the target width
		// is left as read, even if its height differs from half the width.
		if (horizTiles != outputWidth) {
			progressTask.info(TEXTS[14]);
			outputWidth = horizTiles;
			outputHeight = vertTiles;
			BufferedImage outImage = ColorUtil.resize(preview, outputWidth, outputHeight);
			preview = outImage;
			Log.LOGGER.debug(TEXTS[22]);
			TimeUtil.pause(Boolean.valueOf(true));
			Runtime runtime = Runtime.getRuntime();
			runtime.freeMemory();
			runtime.gc();
			Log.LOGGER.debug(TEXTS[21]);
			TimeUtil.pause(Boolean.valueOf(true));
			tileDimension.setSize(outputWidth, outputHeight);
		}
		updateProgress(loadingContext, false, 0.0F, progress_write * progress_mirror, TEXTS[13]);
		if (projectGenerate != null)
			projectGenerate.setStatus(new StatusMessage(TEXTS[48]));
		BufferedImage borderLeft = null;
		BufferedImage borderRight = null;
		// Tiles are written only when blendEdges is on; the edge strips are copied from the
		// resized image, so they match the tile grid.
		if (blendEdges) {
			borderLeft = borderWidth != 0 ? ColorUtil.crop(preview, 0, 0, borderWidth, outputHeight) : null;
			borderRight = borderWidth != 0
					? ColorUtil.crop(preview, outputWidth - 1 - borderWidth, 0, borderWidth, outputHeight) : null;
			BufferedImage blurredLeft = borderLeft != null ? ColorUtil.copy(borderLeft) : null;
			BufferedImage blurredRight = borderRight != null ? ColorUtil.copy(borderRight) : null;
			Log.LOGGER.debug(TEXTS[43]);
			// The tile loop measures its progress from the value reached after resizing, not from
			// the start of generate.
			progress = loadingContext != null ? loadingContext.getProgress() : (float) 0;
			progressBase = progress;
			progress_write = 100 - progress;
			// Total tiles is columns times rows; in the 16 × 8 example, 128.
			int totalTilesUHD = segmentCount * vertSub;
			ProgressCounter progressInner = null;
			if (projectGenerate != null) {
				ProgressRange range_into_generate = projectGenerate.getRange();
				progressInner = range_into_generate.getCounter();
				range_into_generate.getCounter().setTotal(totalTilesUHD);
			}
			int i = 0;
			// without the string table the first tile is written before the bound is checked
			boolean bool = (stringsLocal == null);
			while (bool || i < totalTilesUHD) {
				bool = false;
				writeTile(preview, borderWidth, segmentCount, vertSub, i, outputPath, suffix, TEXTS[4], getName(),
						blurredLeft, blurredRight);
				// The integer division happens first: tile 37 of 128 gives 3700/128 = 28, then 28
				// × 0.69 = 19.32, added to progressBase by updateProgress.
				float tileProgress = i * 100 / totalTilesUHD * progress_save;
				updateProgress(loadingContext, true, progressBase, tileProgress,
						new StringBuilder(TEXTS[33]).append(i).append("").toString());
				if (progressInner != null)
					progressInner.postStatus(new StatusMessage(String.format(TEXTS[37], Integer.valueOf(i + 1),
							Integer.valueOf(totalTilesUHD))));
				i++;
			}
		}
		updateProgress(loadingContext, false, 0.0F, progress_write * progress_mirror, TEXTS[29]);
		if (projectGenerate != null)
			projectGenerate.setStatus(new StatusMessage(TEXTS[11]));
		// The preview is tileWidthFactor px per column: 128 × 16 = 2048. Sources no wider than
		// minSize use their own width, and the result is raised to minSize, so with minSize 4096
		// the 2048 becomes 4096 × 2048.
		int maxDimension = tileWidthFactor * segmentCount;
		if (srcDimension.width <= minSize)
			maxDimension = srcDimension.width;
		if (maxDimension < minSize)
			maxDimension = minSize;
		int halfMax = maxDimension / 2;
		TimeUtil.pause(Boolean.valueOf(true));
		progressTask.info(TEXTS[30]);
		BufferedImage tiny = ColorUtil.resize(preview, maxDimension, halfMax);
		progressTask.info(TEXTS[23]);
		TimeUtil.pause(Boolean.valueOf(true));
		Runtime runtime = Runtime.getRuntime();
		runtime.freeMemory();
		runtime.gc();
		Log.LOGGER.debug(TEXTS[21]);
		TimeUtil.pause(Boolean.valueOf(true));
		// fillColor is passed along with the preview size to build the image that is saved.
		BufferedImage compatible = ColorUtil.toCompatible(tiny, maxDimension, halfMax, fillColor);
		File dstFile = outputPath.resolve(FileExtension.of(sourceFile)
				.appendTo(TileSet.previewName(ViewMode4.PREVIEW, name, true),
						true))
				.toFile();
		boolean write = ColorUtil.saveToFile(compatible, dstFile,
				ImageFormat.forFile(dstFile));
		progressTask.info(new StringBuilder(TEXTS[39]).append(write).toString());
		String object = "";
		// Built from the three axes and origin; the project stores it directly, while the export
		// first converts it with Geometry4.
		Matrix4 matrix = AngleConverter.toMatrix(axisX, axisY, axisZ,
				origin);
		// Only the project path writes the sizes, segment count, border, contrast and ranges into
		// the TileSet and project, and marks the project unmodified.
		if (project != null) {
			project.setFilterType(FilterType.UHD);
			project.setTransform(matrix);
			tiling.setSourceSize(srcDimension);
			tiling.setScaledSize(tileDimension);
			tiling.setSegmentCount(segmentCount);
			tiling.setBorderWidth(borderWidth);
			tiling.setContrast(contrast);
			tiling.setOffset(0);
			project.setTiled(true);
			tiling.setLabel(TEXTS[3]);
			project.setLowValue(lowValue);
			project.setStep(step);
			project.setHighValue(highValue);
			project.setDescription(description);
			project.setOutputDir(new ClassRef(outputDir, Path.class));
			project.setDate(date);
			project.setBaseName(getFileBaseName());
			project.getProperties().put(TEXTS[32], TEXTS[47]);
			project.setModified(false);
		}
		// Without a project the tiling is exported to a file next to the output folder; the export
		// also runs for a project when strings is null.
		if (project == null || stringsLocal == null) {
			Matrix4 exportMatrix = Geometry4.convert(matrix);
			TileExporter.export(index, FilterType.UHD, genRoot.resolve(ScanProject.FILE_TYPE.fileName(getName(), false)),
					getName(), exportMatrix, srcDimension, tileDimension, segmentCount, borderWidth, contrast, 0,
					true, object, TEXTS[40], lowValue, step, highValue, description,
					outputDir, version, projectName, date, null, format, getFileBaseName(), SourceType.UNDEFINED, null);
		}
		// The last update adds 100 to progressBase, which drives the context to at least 100.
		progress = progressBase;
		updateProgress(loadingContext, true, progress, 100, TEXTS[31]);
		if (projectGenerate != null)
			projectGenerate.setStatus(new StatusMessage(TEXTS[38]));
		return true;
	}
    
	/**
	 * Reads the whole image through readRegion with no rect; the image argument is only
	 * overwritten. Success and failure are both reported through progressTask with the file's base
	 * name.
	 */
	public BufferedImage readScaled(ParseContext loadingContext, float progress, BufferedImage image) {
		try {
			image = readRegion(loadingContext, progress, null, false);
			if (image != null) {
				progressTask.info(new StringBuilder(TEXTS[36]).append(getFileBaseName()).toString());
				return image;
			}
		} catch (Exception e) {
			Log.LOGGER.error(Log.stackTrace(e));
		}
		progressTask.error(new StringBuilder(TEXTS[7]).append(getFileBaseName()).toString());
		return null;
	}
    
	/**
	 * Reads the left and right halves separately and draws them onto one canvas. Either read
	 * failing reports an error and returns null; any exception returns null after an error
	 * message.
	 */
	@Deprecated
	public BufferedImage readSplit(ParseContext loadingContext, float progress, Dimension srcDimension,
			BufferedImage image) {
		try {
			// Odd widths put the extra pixel in the right half: width 40001 reads 0..19999, then
			// 20001 px from x 20000.
			int halfWidth = (int) (0.5 * srcDimension.width);
			int regionWidth = halfWidth;
			Rectangle region = null;
			region = new Rectangle(0, 0, regionWidth, srcDimension.height);
			Log.LOGGER.info(TEXTS[46]);
			BufferedImage firstHalf = readRegion(loadingContext, progress, region, false);
			if (firstHalf == null) {
				progressTask.error(TEXTS[45]);
				return null;
			}
			TimeUtil.pause(Boolean.valueOf(true));
			region = new Rectangle(regionWidth, 0, srcDimension.width - regionWidth,
					srcDimension.height);
			Log.LOGGER.debug(TEXTS[17]);
			BufferedImage secondHalf = readRegion(loadingContext, progress, region, false);
			if (secondHalf == null) {
				progressTask.error(TEXTS[2]);
				return null;
			}
			TimeUtil.pause(Boolean.valueOf(true));
			Log.LOGGER.debug(TEXTS[5]);
			// Type 1 is BufferedImage.TYPE_INT_RGB, so any alpha in the source is dropped.
			image = new BufferedImage(srcDimension.width, srcDimension.height,
					1);
			TimeUtil.pause(Boolean.valueOf(true));
			Graphics2D g = image.createGraphics();
			// Rule 2 is AlphaComposite.SRC, so each drawn half replaces the canvas pixels instead
			// of blending with them.
			g.setComposite(AlphaComposite.getInstance(2, 1.0F));
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			Log.LOGGER.debug(TEXTS[18]);
			// Each half is drawn at its own size, so no scaling happens despite the bicubic hint.
			g.drawImage(firstHalf, 0, 0, regionWidth, srcDimension.height, null);
			TimeUtil.pause(Boolean.valueOf(true));
			Log.LOGGER.debug(TEXTS[24]);
			g.drawImage(secondHalf, halfWidth, 0, srcDimension.width - halfWidth,
					srcDimension.height, null);
			TimeUtil.pause(Boolean.valueOf(true));
			g.dispose();
			Log.LOGGER.debug(TEXTS[9]);
			TimeUtil.pause(Boolean.valueOf(true));
		// The garbage-collection request releases the two half images, which are no longer
		// referenced, before the full canvas is returned.
		Runtime runtime = Runtime.getRuntime();
		runtime.freeMemory();
		runtime.gc();
		Log.LOGGER.debug(TEXTS[28]);
		TimeUtil.pause(Boolean.valueOf(true));
		return image;
		} catch (Exception e) {
			progressTask.error(new StringBuilder(TEXTS[19]).append(getFileBaseName()).toString());
			return null;
		}
	}
    
	/**
	 * Cuts tile tileIndex out of image and saves it as a JPEG named from its row and column.
	 * horizTiles and vertTiles are column and row counts here; generate passes segmentCount and
	 * vertSub.
	 */
	public void writeTile(BufferedImage image, int borderWidth, int horizTiles, int vertTiles, int tileIndex,
			Path outputPath, String userSuffix, String projectSuffix, String imageName, BufferedImage leftBorder,
			BufferedImage rightBorder) {
		int imageType = image.getType();
		// Tiles are square with edge image width / columns: 16384 / 16 = 1024.
		int tileWidth = image.getWidth() / horizTiles;
		// Index runs row by row: index 37 with 16 columns gives row 2, column 5.
		int tileY = tileIndex / horizTiles;
		int tileX = tileIndex - horizTiles * tileY;
		// Offsets count from the right and bottom edges: column 5 of 16 starts at (16-1-5) × 1024
		// = 10240, row 2 of 8 at (8-1-2) × 1024 = 5120.
		int offsetX = (horizTiles - 1 - tileX) * tileWidth;
		int offsetY = (vertTiles - 1 - tileY) * tileWidth;
		// Tile edge including a border on both sides; equals tileWidth when borderWidth is 0.
		int tileRealWidth = tileWidth + 2 * borderWidth;
		int tileLastColumn = 0;
		int tileFirstRow = 0;
		String cropMode = "";
		boolean isCropUsed = (borderWidth != 0);
		Rectangle tileRectangle = null;
		// Without a border the rectangle is the plain tile and the saved file is the crop itself.
		if (!isCropUsed) {
		tileLastColumn = 0;
		tileFirstRow = 0;
		tileRectangle = new Rectangle(offsetX, offsetY, tileRealWidth,
		tileRealWidth);
	} else if (tileX == horizTiles - 1) {
		// In the last column the crop loses one border width on the right; rows other than the
		// last also start one border higher, and row 0 additionally loses one border of height.
		tileLastColumn = 1;
		cropMode = TEXTS[27];
		if (tileY == vertTiles - 1)
			tileRectangle = new Rectangle(offsetX, offsetY, tileRealWidth - borderWidth,
					tileRealWidth);
		else if (tileY != 0)
			tileRectangle = new Rectangle(offsetX, offsetY - borderWidth,
					tileRealWidth - borderWidth, tileRealWidth);
		else {
			tileRectangle = new Rectangle(offsetX, offsetY - borderWidth,
					tileRealWidth - borderWidth, tileRealWidth - borderWidth);
			tileFirstRow = 1;
		}
	} else if (tileX == 0) {
		// The first column shifts the crop one border to the left and is also one border narrower,
		// with the same row rules as the last column.
		tileLastColumn = 1;
		cropMode = TEXTS[1];
		if (tileY == vertTiles - 1)
			tileRectangle = new Rectangle(offsetX - borderWidth, offsetY,
					tileRealWidth - borderWidth, tileRealWidth);
		else if (tileY != 0)
			tileRectangle = new Rectangle(offsetX - borderWidth, offsetY - borderWidth,
					tileRealWidth - borderWidth, tileRealWidth);
		else {
			tileRectangle = new Rectangle(offsetX - borderWidth, offsetY - borderWidth,
					tileRealWidth - borderWidth, tileRealWidth - borderWidth);
			tileFirstRow = 1;
		}
	} else {
		// Middle columns get the full bordered width, shifted one border left; only row 0 is
		// shortened and flagged.
		tileLastColumn = 0;
		if (tileY == vertTiles - 1)
			tileRectangle = new Rectangle(offsetX - borderWidth, offsetY, tileRealWidth,
			tileRealWidth);
		else if (tileY != 0)
			tileRectangle = new Rectangle(offsetX - borderWidth, offsetY - borderWidth,
					tileRealWidth, tileRealWidth);
		else {
			tileRectangle = new Rectangle(offsetX - borderWidth, offsetY - borderWidth,
					tileRealWidth, tileRealWidth - borderWidth);
			tileFirstRow = 1;
		}
	}
	BufferedImage sourceTile = ColorUtil.copy(ColorUtil.crop(image, tileRectangle.x, tileRectangle.y,
			tileRectangle.width, tileRectangle.height));
	BufferedImage result;
	// Edge-column and first-row tiles are rebuilt on a full tileRealWidth canvas so every saved
	// tile has the same size; the cropped pixels go at x 0, or at x borderWidth for the mode
	// matching TEXTS[0].
	if (tileLastColumn != 0 || tileFirstRow != 0) {
		Object realTile = ColorUtil.getDataElements(sourceTile);
		result = new BufferedImage(tileRealWidth, tileRealWidth, imageType);
		int dstX = 0;
		if (cropMode.equals(TEXTS[0]))
			dstX = borderWidth;
		result.getRaster().setDataElements(dstX, 0, sourceTile.getWidth(),
				sourceTile.getHeight(), realTile);
		// The border strip uses the same vertical span as the crop: one border above the tile
		// except in the last row, and one border shorter in row 0.
		int srcY = offsetY - borderWidth;
		if (tileY == vertTiles - 1)
			srcY = offsetY;
		int srcHeight = tileRealWidth;
		if (tileY == 0)
			srcHeight = tileRealWidth - borderWidth;
		int dstBorderX = 0;
		BufferedImage borderPart = null;
		// copies the strip of the matching border image into the tile
		switch (cropMode.hashCode()) {
		// Each case re-checks cropMode with equals, so only an exact text match copies a strip;
		// otherwise borderPart stays null and the tile keeps only its cropped pixels. The
		// right-edge strip lands at x 0 and the left-edge strip at the far side.
		case 2332679:
			if (!cropMode.equals(TEXTS[0]))
				break;
			borderPart = ColorUtil.crop(rightBorder, 0, srcY, borderWidth, srcHeight);
			dstBorderX = 0;
			break;
		case 77974012:
			if (!cropMode.equals(TEXTS[35]))
				break;
			borderPart = ColorUtil.crop(leftBorder, 0, srcY, borderWidth, srcHeight);
			dstBorderX = tileRealWidth - borderWidth;
			break;
		default:
			break;
		}
		if (borderPart != null) {
			Object realBorder = ColorUtil.getDataElements(borderPart);
			result.getRaster().setDataElements(dstBorderX, 0, borderWidth, srcHeight, realBorder);
		}
	} else
		result = sourceTile;
	// The tile's file name comes from its row and column, so tiles with the same index overwrite
	// earlier files in the same folder.
	File outputFile = TileSet
			.tilePath(tileY, tileX, outputPath, userSuffix, projectSuffix, imageName,
					ViewMode4.TILE)
			.toFile();
	ColorUtil.saveToFile(result, outputFile, ImageFormat.JPG);
	}
    
	/**
	 * Counts calls per instance and logs the running total.
	 */
	public void logCall() {
		callCount++;
		Log.LOGGER.info(new StringBuilder(TEXTS[42]).append(callCount).toString());
	}
    
	/**
	 * Replaces the shared static array for every instance; passing null switches on the alternate
	 * branches in generate, updateProgress and the ImageEntry constructor.
	 */
	public static void setStrings(String[] paramArrayOfString) {
		strings = paramArrayOfString;
	}
    
	public static String[] getStrings() {
		return strings;
	}
}
