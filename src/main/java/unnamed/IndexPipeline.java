/*
 * Reader threads take input files one at a time from a shared deque and stream each file's points
 * into chunks drawn from the free list. A chunk stays in the filling queue while points are
 * written to it, then moves to the pending queue when it is full or its file ends. The first chunk
 * of a file is marked fileStart and the last one fileEnd. Progress counts points read against the
 * total passed to start. The future that start returns sets done whether it succeeds or fails, and
 * records any failure in error.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * Reads the source files into point chunks: readers take free chunks, fill them with the points
 * of a file and queue them for the index (the pending chunks), which hands them back once
 * gathered.
 */
public class IndexPipeline {
	private final ExecutorService executor;
	private final int bufferPoints;
	private final Queue<PointChunk> pending;
	private final List<PointChunk> free;
	private final IndexSettings settings;
	private final PointNode root;
	/** The chunks being filled. */
	private final Queue<PointChunk> filling = new ConcurrentLinkedQueue<>();
	private final AtomicLong readPoints = new AtomicLong();
	/**
	 * Volatile because start writes it and progress readers on other threads read it.
	 */
	private volatile long totalPoints;
	private volatile boolean done;
	private volatile Exception error;
	private ProgressMonitor monitor;
	private Consumer<String> logger;
	/** Set while the memory runs low. */
	public volatile boolean lowMemory;

	public IndexPipeline(ExecutorService executor, int bufferPoints, Queue<PointChunk> pending, List<PointChunk> free,
			IndexSettings settings, PointNode root) {
		this.executor = executor;
		this.bufferPoints = bufferPoints;
		this.pending = pending;
		this.free = free;
		this.settings = settings;
		this.root = root;
	}

	public void attach(ProgressMonitor monitor, Consumer<String> logger) {
		this.monitor = monitor;
		this.logger = logger;
	}

	public Queue<PointChunk> getQueue() {
		return filling;
	}

	public boolean hasProgress() {
		// Stays false until start is given a positive total and at least one point has been read.
		return totalPoints > 0 && readPoints.get() > 0;
	}

	/** The share of the points read. */
	public float getProgress() {
		// For example, 250 points read of 1000 gives 0.25; a zero total gives 0 rather than a NaN
		// from dividing zero by zero.
		return totalPoints == 0 ? 0 : readPoints.get() / (float) totalPoints;
	}

	public long getPointCount() {
		return readPoints.get();
	}

	public boolean isDone() {
		return done;
	}

	public Exception getError() {
		return error;
	}

	/** Reads the files with the given number of readers; completes with true once all are read. */
	public CompletableFuture<Boolean> start(Deque<InputFile> files, long totalPoints, int bufferLimit, int threadCount) {
		this.totalPoints = totalPoints;
		List<CompletableFuture<Void>> readers = new ArrayList<>();
		// Starts at least one reader even when threadCount is zero or negative.
		for (int i = 0; i < Math.max(1, threadCount); i++) {
			readers.add(CompletableFuture.runAsync(() -> {
				InputFile file;
				// Readers share the deque, so each file is read by exactly one reader; a null from
				// poll ends that reader.
				while ((file = poll(files)) != null) {
					read(file);
				}
			}, executor));
		}
		// The handler runs on success and on failure, so done is always set. A failure is stored,
		// wrapped if it is not an Exception, and thrown again so the returned future fails.
		return CompletableFuture.allOf(readers.toArray(new CompletableFuture[0])).handle((result, failure) -> {
			done = true;
			if (failure != null) {
				error = failure instanceof Exception e ? e : new Exception(failure);
				throw new IllegalStateException(failure);
			}
			return true;
		});
	}

	private static InputFile poll(Deque<InputFile> files) {
		// Locking the deque lets several readers poll it at once without racing.
		synchronized (files) {
			return files.poll();
		}
	}

	private void read(InputFile file) {
		String name = file.getFile().toString();
		// A one-element array lets the point callback swap in a fresh chunk.
		PointChunk[] chunk = {take(name, true)};
		try {
			settings.sourceType.read(file, settings, (x, y, z, red, green, blue) -> {
				readPoints.incrementAndGet();
				// When add returns true, the chunk goes to pending and a new chunk with fileStart
				// false replaces it.
				if (chunk[0].add(x, y, z, red, green, blue)) {
					queue(chunk[0]);
					chunk[0] = take(name, false);
				}
			});
		} catch (IOException e) {
			// Wrapped as unchecked so it escapes runAsync and fails this reader's future.
			throw new java.io.UncheckedIOException(e);
		} finally {
			// Runs even when reading fails, so the file's last chunk, which may be partly filled
			// or empty, always reaches pending marked fileEnd.
			chunk[0].fileEnd = true;
			queue(chunk[0]);
		}
		if (logger != null && settings.debugOutput) {
			logger.accept(name);
		}
	}

	/** A free chunk for the file (waits until the index hands one back). */
	private PointChunk take(String name, boolean fileStart) {
		PointChunk chunk;
		// Polls the free list, sleeping about 1 ms between tries, until a chunk is available.
		while ((chunk = PointIndexer.takeChunk(free)) == null) {
			Thread.onSpinWait();
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and allocates a new chunk of bufferPoints times the
				// point size in bytes instead of waiting longer.
				Thread.currentThread().interrupt();
				chunk = new PointChunk(name, ByteBuffer.allocate(bufferPoints * settings.pointFormat.getPointSize()), bufferPoints);
				break;
			}
		}
		chunk.reset();
		chunk.name = name;
		chunk.fileStart = fileStart;
		chunk.root = root;
		// Listed in filling until queue moves it, so getQueue shows the chunks being written.
		filling.add(chunk);
		return chunk;
	}

	private void queue(PointChunk chunk) {
		// Removed from filling before it is added to pending, so a chunk never shows in both
		// queues.
		filling.remove(chunk);
		pending.add(chunk);
	}
}
