package unnamed;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One thread pool per disk (the root of a path), so that the reads and writes of each disk go together. */
public final class DiskExecutors {
	private static final Map<Path, ExecutorService> executors = new HashMap<>();

	private DiskExecutors() {
	}

	/** The pool of the path's disk. */
	public static synchronized ExecutorService forPath(Path path) {
		// A null path shares one pool under the null key, which HashMap allows.
		Path root = path == null ? null : path.toAbsolutePath().getRoot();
		return executors.computeIfAbsent(root, r -> Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task);
			// Daemon threads, so an idle pool never keeps the program from exiting.
			thread.setDaemon(true);
			return thread;
		}));
	}

	/** The threads the disks' pools keep for themselves: one a disk. */
	public static synchronized int reservedThreads() {
		return executors.size();
	}
}
