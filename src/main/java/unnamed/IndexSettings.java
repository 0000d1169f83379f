package unnamed;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import config.FilterMode;
import config.SamplingMode;
import geometry.Span;

/** The options of a point index build. */
public class IndexSettings {
	public SourceType sourceType = SourceType.PTS;
	public PointFormat pointFormat = PointFormat.XYZ_RGB;
	public Consumer<String> logger;
	/**
	 * This is the moment the settings object was created.
	 */
	public Date startDate = new Date();
	/** The cube to index, or null to take the points' bounds. */
	public Bounds presetBounds;
	public int pointsPerNode = 200;
	public float spacing = 0.01f;
	public float minSpacing;
	public Path sourcePath;
	public Path outputDir;
	/** The source files, where the source type reads given files. */
	public List<InputFile> inputFiles;
	/** Nodes with more points are written to files of their own. */
	public long maxNodePoints = Long.MAX_VALUE;
	/**
	 * Long.MAX_VALUE by default, so no size limit applies unless one is set.
	 */
	public long maxFileSize = Long.MAX_VALUE;
	/**
	 * Defaults to the processors available to the JVM when the settings are created.
	 */
	public int maxThreads = Runtime.getRuntime().availableProcessors();
	public String name = "";
	public Span offset;
	public double rotation;
	public SamplingMode sampling = SamplingMode.DEFAULT;
	public FilterMode filter = FilterMode.octreeFilterPointQuality;
	public int lodLevels;
	public int sampleFactor;
	public int subdivisions;
	public boolean keepColors = true;
	public boolean debugOutput;
	/** Which scanned files are indexed. */
	public Predicate<InputFile> fileFilter = file -> true;
	private int level;

	/** The build's level of detail (percent). */
	public void setLevel(int level) {
		this.level = level;
	}
}
