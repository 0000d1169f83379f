package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import media.ExportFormat;
import org.jogamp.vecmath.Matrix4d;

/**
 * Imports a scan image into a scan project: the panorama (twice as wide as high), scaled to the
 * export format's width where asked, goes beside the project file (name, description, formats and
 * placement) in the output folder, and a UHD scan's image is cut into tiles; an existing project is
 * converted to another width.
 */
public class ImportController {
	private final Path container;
	private Matrix4d transform;
	private ScanFormat format;
	private String name;
	private ScanProject project;
	private ExportFormat exportFormat = ExportFormat._2K;
	private boolean autoScale = true;
	private String description = "";
	private String outputPath = "";
	private CompileResult result;
	private final AtomicInteger activeTasks = new AtomicInteger();

	private ImportController(Path container, Matrix4d transform, ScanFormat format, String name) {
		this.container = container;
		this.transform = transform;
		this.format = format;
		this.name = name;
	}

	/** A controller for the scan of the name in the container; with {@code open}, its existing project is read. */
	public static ImportController create(Path container, Matrix4d transform, ScanFormat format, String name, boolean open) {
		ImportController controller = new ImportController(container, transform, format, name);
		// The project file is the name plus the project type's extension, in the container;
		// without a container there is none to open.
		Path file = container == null ? null : container.resolve(name + ScanProject.FILE_TYPE.getExtension());
		if (open && file != null && Files.isRegularFile(file)) {
			try {
				controller.project = ScanProject.read(file);
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
		return controller;
	}

	/** The scan project files in the folder, relative to it. */
	static List<Path> listScans(Path container) {
		List<Path> scans = new ArrayList<>();
		if (container != null && Files.isDirectory(container)) {
			try (Stream<Path> files = Files.list(container)) {
				files.filter(file -> ScanProject.FILE_TYPE.accepts(file)).sorted().forEach(file -> scans.add(container.relativize(file)));
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
		return scans;
	}

	/** Whether an image can be imported: a panorama, twice as wide as high. */
	public static boolean isSupported(BufferedImage image) {
		// Only exact 2:1 images pass: 4096x2048 does, 4096x2047 doesn't; null is refused.
		return image != null && image.getWidth() == 2 * image.getHeight();
	}

	public boolean hasProject() {
		return project != null;
	}

	public ScanProject getProject() {
		return project;
	}

	/** What is imported: the scan format. */
	public ScanFormat getType() {
		return format;
	}

	public ScanFormat getFormat() {
		return format;
	}

	public void setFormat(ScanFormat format) {
		this.format = format;
	}

	/** The scans of the folder; where it has none yet, the scan of the name, which the import makes. */
	public List<Path> getScanPaths() {
		List<Path> scans = listScans(container);
		if (scans.isEmpty()) {
			// Relative like the listed paths, so the caller resolves both against the container.
			scans.add(Paths.get(name + ScanProject.FILE_TYPE.getExtension()));
		}
		return scans;
	}

	public List<DbConfig> getScans() {
		List<DbConfig> scans = new ArrayList<>();
		for (Path path : getScanPaths()) {
			scans.add(new DbConfig(path, container));
		}
		return scans;
	}

	public void setAutoScale(boolean autoScale) {
		this.autoScale = autoScale;
	}

	public ExportFormat getExportFormat() {
		return exportFormat;
	}

	public void setExportFormat(ExportFormat exportFormat) {
		this.exportFormat = exportFormat;
	}

	public void setTransform(Matrix4d transform) {
		this.transform = transform;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ImportController setDescription(String description) {
		this.description = description;
		return this;
	}

	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}

	/** The folder the project goes to: the output folder, else the project's, else the container. */
	public Path getDirectory() {
		// Order: a non-blank output path, then the open project's folder, then the container, then
		// the working directory.
		if (!StringUtils.isBlank(outputPath)) {
			return Paths.get(outputPath);
		}
		if (project != null && project.getFile().getParent() != null) {
			return project.getFile().getParent();
		}
		return container != null ? container : Paths.get("").toAbsolutePath();
	}

	/** Whether the name can name the scan (and, as a file name, its files). */
	public boolean checkName(boolean fileName, String name) {
		// As a file name it may hold no slash or platform separator, so the files stay in the
		// chosen folder.
		return !StringUtils.isBlank(name) && !(fileName && (name.contains("/") || name.contains(File.separator)));
	}

	public int getActiveTaskCount() {
		return activeTasks.get();
	}

	public CompileResult getResult() {
		return result;
	}

	/** Converts the existing project's image to the export format's width. */
	public CompletableFuture<Void> start() {
		// Nothing to convert: marked skipped, and a completed future is returned so callers can
		// still chain on it.
		if (project == null || !project.isReady()) {
			result = CompileResult.SKIPPED;
			return CompletableFuture.completedFuture(null);
		}
		ScanProject source = project;
		return run(() -> write(source.getPreview().getImage(), true));
	}

	/** Imports the image into a project of the scan; null (skipped) without an image or a valid name. */
	public CompletableFuture<Void> importScan(BufferedImage image, File file, DbConfig scan, boolean closeAfter,
			ProgressTask progress) {
		if (image == null || !checkName(true, name)) {
			result = CompileResult.SKIPPED;
			// Returns null here, not a completed future as start() does; callers check for it.
			return null;
		}
		return run(() -> {
			progress.accept(0f, name);
			write(image, autoScale);
			// Tiles are cut only for UHD, from the project the write just made.
			if (format == ScanFormat.UHD) {
				new TileGenerator(project, progress).generate(new ParseContext(name, null, null));
			}
			progress.accept(100f, name);
		});
	}

	private CompletableFuture<Void> run(Runnable job) {
		// Counted before submitting so the count is up as soon as the future exists; the finally
		// lowers it on success and failure alike.
		activeTasks.incrementAndGet();
		// runAsync without an executor runs on the common fork-join pool.
		return CompletableFuture.runAsync(() -> {
			try {
				job.run();
				result = CompileResult.SUCCESS;
			} catch (RuntimeException e) {
				Log.logger.error(Log.stackTrace(e));
				result = CompileResult.SKIPPED;
			} finally {
				activeTasks.decrementAndGet();
			}
		});
	}

	private void write(BufferedImage image, boolean scale) {
		try {
			Path directory = getDirectory();
			Files.createDirectories(directory);
			BufferedImage output = image;
			// Scaled only when asked and the width differs; the height is half the width to keep
			// 2:1, so a width of 2048 gives 2048x1024.
			if (scale && image.getWidth() != exportFormat.getWidth()) {
				int width = exportFormat.getWidth();
				// TYPE_INT_RGB has no alpha, so any transparency of the source is lost.
				output = new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB);
				output.getGraphics().drawImage(image.getScaledInstance(width, width / 2, Image.SCALE_SMOOTH), 0, 0, null);
			}
			Path imageFile = directory.resolve(name + ".png");
			// The image is always written as PNG, named after the scan, whatever the source was.
			ImageIO.write(output, "png", imageFile.toFile());
			Matrix4d placement = transform;
			// Without a placement the identity is written: the scan at the origin, unrotated.
			if (placement == null) {
				placement = new Matrix4d();
				placement.setIdentity();
			}
			// The written project replaces the held one; the UHD tiling then works on it.
			project = ScanProject.write(directory.resolve(name + ScanProject.FILE_TYPE.getExtension()), name, description, format,
					exportFormat, placement, imageFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
