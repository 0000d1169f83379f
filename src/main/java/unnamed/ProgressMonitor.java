package unnamed;

/** Follows an index build: its progress (points read) and completion (points written), and the file being read. */
public class ProgressMonitor {
	/**
	 * Volatile, so a thread that reads the monitor through toString sees the latest values the
	 * build set.
	 */
	private volatile float progress;
	private volatile float completion;
	private volatile String file;

	public void accept(float progress, float completion) {
		this.progress = progress;
		this.completion = completion;
	}

	public void fileStarted(String name) {
		this.file = name;
	}

	@Override
	public String toString() {
		return file + " " + progress + " " + completion;
	}
}
