package unnamed;

import java.nio.file.Path;
import java.util.List;

/** The files a scan of the source found, the root of their disk and their number of points. */
public class ScanResult {
	public final List<InputFile> files;
	public final Path root;
	public final long totalPoints;

	public ScanResult(List<InputFile> files, Path root) {
		this.files = files;
		this.root = root;
		// A null list counts as no files and zero points; otherwise this is the sum of every
		// file's point count.
		this.totalPoints = files == null ? 0 : files.stream().mapToLong(file -> file.pointCount).sum();
	}
}
