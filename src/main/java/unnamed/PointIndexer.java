/*
 * Builds an octree index from a set of point files. It scans the input, sizes a cubic bounding box
 * and preallocates a pool of fixed-size chunks backed by direct buffers, then runs an
 * IndexPipeline that is given that pool and a pending queue. A separate processQueue task drains
 * the pending queue, gathers per-node data in a map and writes entries out whenever the map grows
 * past its byte limit; at the end it writes the remaining entries as one data file with headers
 * through the IndexContext. Two background threads report progress and toggle the pipeline's
 * lowMemory flag, while execute waits on a latch that the pipeline chain and processQueue both
 * count down. Static counters are shared by every instance, and main is an interactive console
 * front end with a few command-line overrides.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import config.FilterMode;
import config.SamplingMode;
import config.setup.Setup;

import geometry.Span;
import Geometry3.Vector3;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

public class PointIndexer {
    /**
     * Text table read at fixed positions throughout the class for log lines, prompts and
     * command-line flags; it is filled once in the static initializer, so every index used must
     * stay below its 98 slots.
     */
    private static final String[] messages;

    /**
     * Filled in the static initializer with three fixed points followed by the pairs (5,7), (7,9)
     * up to (49,51), 26 points in all.
     */
    private static final List<Point2f> samplePoints;
    /**
     * Byte limit for the per-node map in processQueue, 10,485,760 bytes; once the summed entry
     * sizes exceed it, entries are written out until the sum fits again.
     */
    private static final int maxMapBytes = 10*1024*1024;
    /**
     * Minimum gap between eviction passes in processQueue while chunks are still waiting; main
     * also uses it as the initial delay of its scheduled task.
     */
    private static final int flushIntervalMillis = 10000;

    public static final long timeoutMillis = 3000;

    /**
     * Points per chunk; a chunk's buffer holds bufferPoints times the point size in bytes, for
     * example 1,600,000 bytes at 16 bytes per point.
     */
    static final int  bufferPoints = 100000;
    /**
     * Number of chunks execute preallocates and the starting buffer limit; at 1,600,000 bytes per
     * chunk that is 800,000,000 bytes of direct memory.
     */
    public static final int defaultBufferCount = 500;
    private static final float loadFactor = 0.6f;

    /**
     * These four executors and threadCount stay unset until getScanList runs, so execute calls it
     * before submitting any work.
     */
    private ExecutorService taskExecutor;
    private ExecutorService scanExecutor;
    private ExecutorService flushExecutor;
    private ExecutorService singleExecutor;

    /**
     * Pool of free chunks: execute fills it up front, the pipeline is given it, and processQueue
     * hands each consumed chunk back through returnChunk. The static helpers synchronize on this
     * list object.
     */
    private ArrayList<PointChunk> chunks = new ArrayList<>();

    /**
     * Filled chunks waiting for processQueue; it is a concurrent deque because the pipeline and
     * the processQueue task reach it from different threads.
     */
    private Queue<PointChunk> pendingChunks = new ConcurrentLinkedDeque<>();

    private final FileTracker tracker;
    private boolean started;
    /**
     * Cached result of the first scan; getScanList reuses it, and execute reads its totalPoints as
     * the initial point count.
     */
    private ScanResult scanResult;
    /**
     * Created by execute; getQueue returns null until then.
     */
    private IndexPipeline pipeline;
    /**
     * Worker count computed in getScanList and passed to pipeline.start.
     */
    private int threadCount;

    public ArrayList<PointChunk> getChunks() { return chunks; }

    public Queue<PointChunk> getPendingChunks() { return pendingChunks; }

    public Queue<PointChunk> getQueue() {
        return pipeline != null? pipeline.getQueue() : null;
    }

    private SourceType getIndexType() {
        return getSettings().sourceType;
    }

    public IndexPipeline getPipeline() { return pipeline; }

    /**
     * The octree built by execute; null before that or when its construction fails.
     */
    private Octree index = null;

    private long startTime;

    private String label = "";

    private long totalBytes;
    private long totalPoints;

    /**
     * Fraction reported by the pipeline; the percent getters scale it and completion by 100.
     */
    private float progress = 0.0f;

    /**
     * Share of the expected bytes that processQueue has evicted or counted as processed; see the
     * worked example in the progress thread.
     */
    private float completion = 0.0f;

    /**
     * Set once the buffers are allocated and cleared on every exit path of execute; both monitor
     * threads loop only while it is true.
     */
    private boolean busy = false;

    /**
     * Current cap on pooled chunks; returnChunk does not keep a chunk when the pool already holds
     * this many.
     */
    private int bufferLimit = defaultBufferCount;

    /**
     * Static, so these totals accumulate across every PointIndexer in the process; evictedBytes
     * grows in the eviction loop, in writeHeaders and in writeIndexFile.
     */
    private static long evictedBytes;
    private static long processedBytes;
    private static long writtenBytes;

    public long getStartTime() { return startTime; }

    public Octree getIndex() { return index; }

    public float getProgressPercent() { return 100.0f * progress; }

    public float getCompletionPercent() { return 100.0f * completion; }

    public IndexContext<Octree> getContext() { return context; }

    public IndexSettings getSettings() {
        return context == null? null : context.settings;
    }

    public int getBufferLimit() { return bufferLimit; }

    public boolean isBusy() { return busy; }

    /**
     * Mode 0 removes up to n chunks from the pool and lowers the limit by n; any other mode
     * allocates n new chunks and raises it. The limit changes by n even when the pool had fewer
     * chunks, so with 3 pooled and n = 5 the pool empties and the limit still drops by 5.
     */
    public void reserveBuffers(int n, int mode) {

        for (int index = 0; index < n; index++) {

            if (mode == 0) {
                this.discardChunk(this.chunks);
            } else {
                this.allocateChunk(this.chunks, getSettings().pointFormat);
            }
        }

        if (mode == 0) {
            bufferLimit -= n;
        } else {
            bufferLimit += n;
        }
    }

    /**
     * Registers the name with the tracker and returns the position the tracker reports for it.
     */
    int trackFile(String name) {
        tracker.add(name);
        return tracker.indexOf(name);
    }

    protected IndexContext<Octree> context;

    public PointIndexer(IndexContext<Octree> context) {
        this.context = context;
        tracker = new FileTracker(this.context
                .settings, false);
    }

    /**
     * Builds a fresh context around the given settings; the other constructor takes its settings
     * from an existing context. Either way the tracker gets the same settings the context holds.
     */
    public PointIndexer(@NotNull IndexSettings settings) {
        this.context = new IndexContext<>(Octree.class, null, settings);
        tracker = new FileTracker(settings, false);
    }

    /**
     * Resets the chunk and pools it only while the pool is below the limit; otherwise the chunk is
     * not kept. Locking on the list serializes this with takeChunk, allocateChunk and
     * discardChunk.
     */
    public static void returnChunk(List<PointChunk> l, int bufferLimit, PointChunk buf) {
        synchronized (l) {
            if(l != null && l.size() < bufferLimit) {
                buf.reset();
                l.add(buf);
            }
        }
    }

    /**
     * Removes and returns the oldest pooled chunk, or null when the pool is empty.
     */
    public static PointChunk takeChunk(List<PointChunk> l) {
        synchronized (l) {
            if (l == null || l.isEmpty()) return null;

            return l.remove(0);
        }
    }

    /**
     * Adds one chunk with an empty name, backed by a direct buffer of bufferPoints times the
     * format's point size bytes.
     */
    public static void allocateChunk(List<PointChunk> chunks, PointFormat format) {
        synchronized (chunks) {
            if(chunks == null) return;
            chunks.add(new PointChunk("", ByteBuffer.allocateDirect(bufferPoints * format.getPointSize()), bufferPoints));
        }
    }

    /**
     * Drops the oldest pooled chunk if there is one; an empty pool is left as it is.
     */
    public static void discardChunk(List<PointChunk> chunks) {
        synchronized (chunks) {
            if (chunks == null || chunks.isEmpty()) return;
            PointChunk chunk = chunks.remove(0);
            chunk = null;
        }
    }

    /**
     * Both inputs are already complete, so thenCombineAsync just runs execute on the default async
     * executor. The future yields the Exception that execute returns, null when the pipeline
     * recorded none, and completes exceptionally only if execute throws.
     */
    public CompletableFuture<Exception> runAsync(ProgressMonitor phaser, Consumer<String> logger) {

        CompletableFuture<ProgressMonitor> cf1 = CompletableFuture.completedFuture(phaser);
        CompletableFuture<Consumer<String>> cf2 = CompletableFuture.completedFuture(logger);
        CompletableFuture<Exception> cf3 = cf1.thenCombineAsync(cf2, this::execute);

        return cf3;
    }

    public Exception execute(ProgressMonitor phaser, Consumer<String> logger) {

        // A null monitor or logger is replaced by a fresh ProgressMonitor or by printing to
        // standard output, and the call restarts with it.
        if (phaser == null) return execute(new ProgressMonitor(), logger);

        if(logger == null) return execute(phaser, System.out::println);

        // Stored in the settings so that components holding the settings can log through the same
        // consumer.
        getSettings().logger = logger;

        context.setStartTime(getSettings().startDate.getTime());

        long start = System.currentTimeMillis();

        logger.accept(messages[96]);
        logger.accept(messages[77]);

        startTime = System.currentTimeMillis();

        // Must run before any executor is used, since getScanList performs the single scan and
        // creates the executors and threadCount.
        List<InputFile> files = getScanList();

        if(CollectionUtil.isEmpty(files))
            return new IllegalArgumentException(messages[70]);

        // Both fields start from the scan's count; the progress thread later replaces totalPoints
        // with the pipeline's count.
        totalPoints = totalBytes = scanResult.totalPoints;

        logger.accept(messages[58]  + getIndexType().name());
        logger.accept(messages[42] + totalPoints);
        logger.accept(messages[80] + files.size());

        AtomicBoolean done = new AtomicBoolean(false);

        context.begin();

        // Allocate buffers
        long maxMem = Runtime.getRuntime().maxMemory();

        // The limit goes back to the default before allocation, and the loop adds that many chunks
        // to the pool.
        this.bufferLimit = defaultBufferCount;

        try {
            for (int index = 0; index < this.bufferLimit; index++) {
                chunks.add(new PointChunk("", ByteBuffer.allocateDirect(bufferPoints * getSettings().pointFormat.getPointSize()),
                        bufferPoints));
            }
        } catch (Exception ex) {
            busy = false;
            AppLog.log.debug(AppLog.stackTrace(ex));
            logger.accept(messages[40] + ex.getMessage());
            return ex;
        }

        busy = true;
        logger.accept(messages[36]);

        Bounds bounds1;
        // Preset bounds from the settings are used when valid; otherwise the source type computes
        // them from the scanned files.
        if (Bounds.isValid(context.settings.presetBounds)) {
            Bounds existing = Bounds.of(context.settings.presetBounds);
            bounds1 = existing;
        } else bounds1 = Bounds.of(getIndexType().computeBounds(files, getSettings()));

        Bounds bounds = bounds1;

        // The box becomes a cube whose edge is spacing times pointsPerNode times a power of two;
        // see createBounds.
        Bounds cube = createBounds(new Vector3(bounds.getCenter()), bounds.getSize(), getSettings().pointsPerNode, getSettings().spacing);

        logger.accept(messages[75]  + cube);

        // The context keeps the enlarged cube, not the raw bounds.
        context.bounds = cube;

        // Create task to write node index file
        taskExecutor.submit(() -> {
            try {
                // Runs on the task executor alongside the rest of execute, writing the node index
                // file for the cube and saving the tracker to the output directory. A failure here
                // clears busy, which also stops both monitor threads.
                Description description = new Description();
                description.put(messages[6], getSettings().sourcePath.getFileName());
                NodeIndexWriter.write(cube, new FileOutputStream(context.getIndexFile()), getSettings().pointsPerNode, Layout.FLAT, getSettings(), description);
                tracker.save(getSettings().outputDir);

                logger.accept(messages[85] + tracker.size() + messages[63]);
            } catch (IOException e) {
                busy = false;
                AppLog.log.error(messages[44]);
                AppLog.log.error(AppLog.stackTrace(e));

                logger.accept(messages[88]);
            }
        });

        logger.accept("");
        logger.accept(messages[31]);

        try {
            // Any Throwable from construction, Errors included, is wrapped and returned rather
            // than thrown.
            index = new Octree(cube, getSettings());
        } catch (Throwable ex) {
            AppLog.log.debug(AppLog.stackTrace(ex));
            logger.accept(messages[40] + ex.getMessage());
            busy = false;
            return new Exception(ex);
        }

        // Counted down once by the last stage of the indexing chain and once in processQueue's
        // finally block, so execute resumes only after both have ended.
        CountDownLatch latch = new CountDownLatch(2);

        PointNode root = index.getRoot();

        try {
            // Because root is already typed PointNode, this test fails only when getRoot returns
            // null.
            if(!(root instanceof PointNode)) {
                String msg = messages[94];
                AppLog.log.error(msg);
                logger.accept(messages[40] + msg);
                busy = false;
                return new IllegalArgumentException(msg);
            }

            pipeline = new IndexPipeline(scanExecutor, bufferPoints,
                    pendingChunks, chunks, getSettings(), root);

            pipeline.attach(phaser, logger);

            // Progress reporter
            new Thread(() -> {
                Exception e = null;
                // Loops until busy is cleared or an error is found; rounds without new progress
                // are skipped at once, and after the pipeline is done it stops sleeping but keeps
                // reading the pipeline's error.
                while (e == null && isBusy()) {
                    if (!pipeline.hasProgress()) {
                        continue;
                    }

                    System.out.printf(messages[34]);

                    progress = pipeline.getProgress();
                    totalPoints = pipeline.getPointCount();
                    // Example: 1,000,000 points at 16 bytes each give 16,000,000 expected bytes,
                    // and 4,000,000 evicted plus processed bytes give 0.25, shown as 25 percent.
                    // While the pipeline reports zero points the float division yields NaN or
                    // infinity.
                    completion = (evictedBytes + processedBytes) / (float)(totalPoints * getSettings().pointFormat.getPointSize());
                    phaser.accept(progress, completion);
                    logger.accept(messages[73] + chunks.size() + messages[10] +
                            pipeline.getQueue().size() + messages[9] + pendingChunks.size() +
                            messages[86] + Environment.formatElapsed(startTime) + "\r");
                    System.out.printf(String.format(messages[2], 100.0f * progress, 100.0f * completion) + messages[53]);

                    try {
                        if (pipeline.isDone()) {
                            e = pipeline.getError();
                            continue;
                        }
                        Thread.sleep(1000L);
                    } catch (InterruptedException e1) {
                        e = e1;
                    }
                }

                if (e != null) {
                    logger.accept(messages[40] + e.getMessage());
                }
            }).start();

            // Memory monitor; runs one more pass after the pipeline is done
            new Thread(() -> {
                boolean running1;
                long lastGcTime = 0;
                do {
                    running1 = this.isBusy() && !pipeline.isDone();
                    Runtime rt = Runtime.getRuntime();
                    // Free heap plus the part of the maximum heap not yet claimed from the system.
                    long free = rt.freeMemory() + maxMem - rt.totalMemory();
                    String time = Environment.elapsedSince(getStartTime());

                    // Hysteresis: below 5 percent of the maximum heap the pipeline is flagged low
                    // on memory, and the flag is cleared only above 30 percent. With a 4 GiB
                    // maximum those thresholds are about 215 MB and 1.29 GB.
                    if (free < (maxMem * 0.05) && !pipeline.lowMemory) {
                        String msg = String.format(messages[84], free);
                        AppLog.log.debug(msg + time);
                        // Each change of the flag is also appended to a log file in the output
                        // directory.
                        appendToLog(getSettings().outputDir.toString(), messages[82],
                                msg + time + "\n");
                        logger.accept(messages[47] + msg);
                        pipeline.lowMemory = true;
                    }

                    if(pipeline.lowMemory && free > (maxMem*0.30)) {
                        String msg = String.format(messages[69], free);
                        appendToLog(getSettings().outputDir.toString(), messages[39],
                                msg + time + "\n");
                        AppLog.log.debug(msg + time + "\n");
                        logger.accept(messages[51] + msg);
                        pipeline.lowMemory = false;
                    }
                } while (running1);
            }).start();

            // Start submitting scanner tasks
            Future<Boolean> indexing = pipeline.start(
                    new ArrayDeque<>(files), totalPoints, bufferLimit, threadCount)
                    .thenApplyAsync(b -> { AppLog.log.info(messages[12]); return true; })
                    .exceptionally(ex -> {
                        // A failed pipeline run is logged and turned into false, so the stage
                        // below still runs.
                        AppLog.log.error(messages[93]);
                        AppLog.log.error(AppLog.stackTrace(ex));
                        AppLog.log.error(messages[60]);
                        logger.accept(messages[11] + AppLog.stackTrace(ex));
                        return false;
                    })
                    .thenApplyAsync(b -> {
                        // Runs after success and failure alike; setting done lets processQueue
                        // leave its loop once the pending queue is empty.
                        done.set(true);
                        latch.countDown();
                        return b;

                    });

            Consumer<Long> writer = (size) ->
            {
                float ratio = (float) size /
                        (totalPoints * getSettings().pointFormat.getPointSize());
            };

            // Create a task that will send queue points to the index when queued
            Future<Boolean> accumulateFuture =
                    this.taskExecutor.submit(() ->
                            processQueue(latch, pendingChunks, chunks, this, done,
                                    getSettings(), context, phaser, logger));

            // Wait for indexing to finish
            latch.await();

            // get waits for any remaining completion and rethrows a failure of either future as
            // ExecutionException, handled below.
            boolean indexingResult = indexing.get();
            boolean flushResult = accumulateFuture.get();

            // A false result is only logged; the index is still dumped and the context saved.
            if (!indexingResult) {
                String msg = messages[45];
               AppLog.log.error(msg);
               logger.accept(messages[40] + msg);
            }
            if (!flushResult) {
                String msg = messages[16];
                AppLog.log.error(msg);
                logger.accept(messages[40] + msg);
            }

        } catch (InterruptedException ex) {
            // Each failure path clears busy so both monitor threads stop, and returns without
            // dumping the index or saving the context.
            busy = false;
            AppLog.log.error(messages[13]);
            Thread.currentThread().interrupt(); // Restore the interrupted status
            return ex;
        } catch (ExecutionException ex) {
            busy = false;
            AppLog.log.error(messages[19]);
            AppLog.log.error(AppLog.stackTrace(ex));
            return ex;
        } catch (Throwable ex) {
            busy = false;
            AppLog.log.error(messages[72]);
            AppLog.log.error(AppLog.stackTrace(ex));
            return new Exception(ex);
        }

            // Final values, taken after processQueue has flushed everything, so completion
            // includes every evicted byte.
            progress = pipeline.getProgress();

            completion = (evictedBytes + processedBytes) / (float)(totalPoints * getSettings().pointFormat.getPointSize());

        System.out.println(messages[78]);

            // Print time passed status
        AppLog.log.debug(String.format(messages[54],
                    (System.currentTimeMillis() - start) / 1000.0));
            logger.accept(String.format(messages[90],
                    (System.currentTimeMillis() - start) / 1000.0));

        AppLog.log.debug(String.format(messages[17], totalPoints));
            logger.accept(String.format(messages[33], totalPoints));

        // Appended to the same index file the writer task created.
        dumpIndex(index, context.getIndexFile());

        // finish and save run only on this success path.
        context.finish();
        context.save();

        busy = false;

        String buildTime = Environment.elapsedSince(startTime);
        AppLog.log.info(messages[95] + buildTime);
        System.out.println(messages[65]);
        System.out.println(messages[71]);

        // Null when the pipeline recorded no error.
        return pipeline.getError();
    }

    /**
     * Keeps the center and widens the box to a power-of-two multiple of spacing times
     * pointsPerNode. Example: size 60, spacing 0.003 and 200 points per node give depth 7, an edge
     * of 0.6 times 128 = 76.8 and a half size of 38.4.
     */
    private Bounds createBounds(Vector3 center, double size, int pointsPerNode, double spacing) {
        double maxSize = spacing * pointsPerNode * Math.pow(2, computeDepth(size, pointsPerNode, spacing));
        Bounds cube = new Bounds();
        cube.setCenter(center);
        cube.setHalfSize(maxSize / 2);
        return cube;
    }

    /**
     * Smallest depth d with 2^d times pointsPerNode times spacing at least size: log2(60 / 200 /
     * 0.003) = log2(100) is about 6.64, rounded up to 7. Ratios at or below 1 give zero or
     * negative depths, so a ratio of 0.5 gives depth -1 and an edge of half of spacing times
     * pointsPerNode.
     */
    private static int computeDepth(double size, int pointsPerNode, double spacing) {
        return (int) Math.ceil(Math.log((size / pointsPerNode / spacing)) / Math.log(2));
    }

    /**
     * Opens the index file for appending and visits every node breadth first, the visitor
     * returning true for each. Any failure is only logged, so execute continues to finish and save
     * the context.
     */
    private void dumpIndex(Octree index, File tmp) {
        try (PrintWriter pos = new PrintWriter(new BufferedOutputStream(new FileOutputStream(tmp, true)))) {
            index.getRoot().traverse(
                    SortMode.BREADTH_FIRST, node -> {
                                OctreeNode pnode = node;
                                String key = pnode.key;
                                long offset = pnode.countFlags();

                                return true;
                            });
        } catch (IOException e) {
            AppLog.log.error(messages[37]);
            AppLog.log.error(AppLog.stackTrace(e));
        } catch (Throwable ex) {
            AppLog.log.error(messages[83]);
            AppLog.log.error(AppLog.stackTrace(ex));
        }
    }

    /**
     * Synchronized so concurrent callers share one scan and one set of executors: the scan runs on
     * the first call, and executors are created only while scanExecutor is still null.
     */
    private synchronized List<InputFile> getScanList() {
        if (scanResult == null)
            scanResult = scan();

        List<InputFile> files = scanResult.files;

        if (scanExecutor == null) {
            Path index = scanResult.root;
            Path outputRoot = getSettings().outputDir.getRoot();

            // Scanning and flushing use executors chosen for the input's root path, task work one
            // chosen for the output's root.
            scanExecutor = DiskExecutors.forPath(index);
            taskExecutor = DiskExecutors.forPath(outputRoot);

            flushExecutor = DiskExecutors.forPath(index);
            singleExecutor = Executors.newSingleThreadExecutor();

            // Example: 16 processors with 2 reserved threads leave 16 - 3 = 13 workers, which a
            // maxThreads of 8 lowers to 8. The cap is applied after the floor of 1, so it decides
            // the final value.
            int reserved = DiskExecutors.reservedThreads() + 1;
            int available = (Runtime.getRuntime().availableProcessors() - reserved);
            if (available < 1) {
                AppLog.log.warn(messages[79]);
                available = 1;
            }

            if (available > getSettings().maxThreads) {
                AppLog.log.warn(String.format(messages[76], available, reserved,
                        getSettings().maxThreads, reserved));
                available = getSettings().maxThreads;
            }

            threadCount = available;
        }

        return files;
    }

    public static void appendToLog(String device, String title, String line) {
        try {
            // The file name is the device path, the title and a fixed suffix joined directly; each
            // call opens the file in append mode, and any failure is logged at debug level and
            // swallowed.
            BufferedWriter out = new BufferedWriter(new FileWriter(device + "" + title + messages[43], true));
            out.append(line);
            out.close();
        } catch (Exception e) {
            AppLog.log.debug(AppLog.stackTrace(e));
        }
    }

    /**
     * Consumer side of the pipeline: polls filled chunks, folds each into a per-node map and then
     * may write entries out to keep the map under maxMapBytes. It ends only when done is set and
     * nothing is pending, writing the rest through flushRemaining. Returns true on that path and
     * false when a Throwable escapes; the finally block releases execute's latch either way.
     */
    private static boolean processQueue(CountDownLatch finished,
                                        Queue<PointChunk> pendingBuffers, ArrayList<PointChunk> chunks, PointIndexer indicator,
                                        AtomicBoolean accumulateDone, IndexSettings settings,
                                        IndexContext<Octree> context, ProgressMonitor phaser, Consumer<String> logger) {

        try {
            Map<PointNode, NodeData> data = new HashMap<>();
            final String device = settings.outputDir.toString();

            long processingTimestamp = System.currentTimeMillis();
            long accumcount = 0;
            int bufferIndex = 0;
            long blockTimeTotal = 0;
            long totalAppendTime = 0;
            // Scratch array reused by every accumulate call, sized for one full chunk.
            byte[] bytes = new byte[bufferPoints * settings.pointFormat.getPointSize()];

            while (true) {
                // Both conditions are needed: done alone could leave chunks still queued, and an
                // empty queue alone happens whenever processQueue runs ahead of the pipeline.
                if (accumulateDone.get() && pendingBuffers.isEmpty()) {
                    flushRemaining(pendingBuffers, settings, context, logger, data);
                    return true;
                }

                try {
                    long blockStart = System.nanoTime();

                    // poll returns null when nothing is queued; this pass then does nothing and
                    // the loop polls again.
                    PointChunk buffer = pendingBuffers.poll();

                    if (buffer != null) {

                        // A chunk flagged as the start of a file triggers logging and tells the
                        // monitor which file started.
                        if (buffer.fileStart) {
                            String msg = messages[1] + buffer.name;
                            appendToLog(device, messages[4], msg + "\n");
                            AppLog.log.debug(msg + "\n");
                            logger.accept(msg);
                            phaser.fileStarted(buffer.name);
                        }

                        blockTimeTotal += (System.nanoTime() - blockStart);

                        if (buffer != null) {
                            long appendStart = System.nanoTime();
                            // Returns how many points were folded into the map.
                            int accumulatePoints = buffer.accumulate(data, bytes);
                            if(accumulatePoints + buffer.getSkippedCount() != buffer.getTotalCount()) {
                                System.out.println();
                            }
                            totalAppendTime += (System.nanoTime() - appendStart);

                            accumcount += accumulatePoints;

                            bufferIndex++;

                            // These static counters feed the completion figure computed in
                            // execute.
                            processedBytes += buffer.getSkippedCount();
                            writtenBytes += buffer.getTotalCount();

                            if(buffer.fileEnd) {
                                appendToLog(device, messages[25],
                                        messages[23] + buffer.name + "\n");
                                AppLog.log.debug(messages[30] + buffer.name + "\n");
                                logger.accept(messages[30] + buffer.name);
                            }

                            // The chunk goes back to the pool only after accumulate has used it,
                            // because returnChunk resets it.
                            returnChunk(chunks, indicator.getBufferLimit(), buffer);
                        }

                        long current = System.currentTimeMillis();

                        // While chunks are waiting, eviction is skipped until flushIntervalMillis
                        // have passed since the last pass; an empty queue triggers a pass at once.
                        if (!pendingBuffers.isEmpty() && (current <= processingTimestamp +
                                flushIntervalMillis))
                            continue;

                        double elapsed = (current - processingTimestamp) / 1000.0;
                        int mb = (int) (accumcount / 1048576L);

                        // Counters restart for the new interval; accumcount then also collects the
                        // sizes evicted below.
                        bufferIndex = 0;
                        accumcount = 0;

                        processingTimestamp = current;

                        // Entries are sorted by NodeData's own ordering and evicted from the front
                        // of that order.
                        List<NodeData> sortedData =
                                data.values().stream().collect(Collectors.toList());

                        Collections.sort(sortedData);

                        Deque<NodeData> dataQueue = new ArrayDeque<>(sortedData);

                        long totalSize = sortedData.stream().mapToLong(NodeData::getSize).sum();

                        // Write out the smallest entries until the map fits its limit again
                        int evictCount = 0;
                        long evictSize = 0;
                        while (true) {

                            // Example: entries summing to 12,582,912 bytes exceed the 10,485,760
                            // limit, so entries are written from the front until the remaining sum
                            // is at most the limit. The queue cannot run dry first, since
                            // totalSize is the sum of what it still holds.
                            if (totalSize > maxMapBytes) {
                                NodeData id = dataQueue.remove();
                                int dataSize = id.getSize();
                                accumcount += dataSize;
                                evictedBytes += dataSize;
                                totalSize -= dataSize;
                                // The node's data is written before its map entry is removed;
                                // remove with a value deletes the entry only if it still maps to
                                // this NodeData.
                                PointChunk.writeNode(id.getNode(), null, id);
                                data.remove(id.getNode(), id);
                                evictCount++;
                                evictSize += dataSize;
                            } else break;
                        }
                    }
                } catch (IOException e) {
                    // Failures within one pass are logged and the loop goes on with the next
                    // chunk.
                    AppLog.log.error(messages[97]);
                    AppLog.log.error(AppLog.stackTrace(e));
                } catch (Exception e) {
                    AppLog.log.error(messages[56]);
                    AppLog.log.error(AppLog.stackTrace(e));
                }
            }

        } catch (Throwable ex) {
            AppLog.log.error(messages[48]);
            AppLog.log.error(AppLog.stackTrace(ex));
            return false;
        } finally {
            // Without this countdown the latch in execute would never reach zero when processQueue
            // fails.
            finished.countDown();
        }
    }

    /**
     * Writes every entry still in the map through writeDataFile, then logs how long that took, the
     * evicted total and how many chunks are still pending. The map itself is not cleared.
     */
    private static void flushRemaining(Queue<PointChunk> pendingBuffers,
                                       IndexSettings settings, IndexContext<Octree> context,
                                       Consumer<String> logger, Map<PointNode,
                                       NodeData> data) throws IOException, FileNotFoundException {
        long startTime;
        startTime = System.currentTimeMillis();

        List<NodeData> sortedData = data.values().stream().collect(Collectors.toList());
        long totalSize = sortedData.stream().mapToLong(NodeData::getSize).sum();
        AppLog.log.debug(String.format(messages[35], totalSize, sortedData.size()));

        writeDataFile(settings, context, sortedData);

        Duration ts = Duration.ofMillis(System.currentTimeMillis() - startTime);

        AppLog.log.debug(String.format(messages[3], ts.toString()));
        logger.accept(String.format(messages[5], ts.toString()));

        AppLog.log.debug(String.format(messages[89], evictedBytes));
        logger.accept(String.format(messages[27], evictedBytes));

        AppLog.log.debug(String.format(messages[15], evictedBytes/20));
        logger.accept(String.format(messages[64], evictedBytes/20));

        AppLog.log.debug(String.format(messages[74], pendingBuffers.size()));
        logger.accept(String.format(messages[68], pendingBuffers.size()));
    }

    /**
     * Recreates an index text file and a data file in the output directory. Nodes whose file
     * already exists or with more than maxNodePoints points are written on their own; every other
     * entry gets an index line with key, offset and size and its bytes appended to the data file.
     * Example: inline sizes 100 and 250 get offsets 0 and 100, and a next entry would start at
     * 350.
     */
    private static void writeIndexFile(
            IndexSettings s,
            List<NodeData> promises) throws IOException, FileNotFoundException {
        long off2 = 0;
        File index = s.outputDir.resolve(messages[92]).toFile();
        File data = s.outputDir.resolve(messages[26]).toFile();
        Paths2.recreate(data);
        Paths2.recreate(index);
        try(PrintWriter pos = new PrintWriter(new BufferedOutputStream(new FileOutputStream(index)))) {
            try(BufferedOutputStream dos = new BufferedOutputStream(new FileOutputStream(data))) {
                for (NodeData datum : promises) {
                    int size = datum.getSize();
                    evictedBytes += size;
                    PointNode node = datum.getNode();
                    long numpoints = node.getPointCount();
                    if(node.getFile().exists() || numpoints > s.maxNodePoints) {
                        PointChunk.writeNode(node, null, datum);
                        continue;
                    }
                    pos.printf(messages[22], node.getKey(), off2, size);
                    datum.writeTo(dos);
                    off2 += size;
                }
                dos.flush();
            }
        }
    }

    /**
     * Builds a data file named by the point format's file type. Headers are assembled in memory
     * first, which also writes oversized or already filed nodes on their own; the context then
     * writes to the stream, pulling inline node data through dataWriter. Afterwards the reported
     * size is compared with the file's length and any mismatch is logged.
     */
    private static void writeDataFile(
            IndexSettings s,
            IndexContext<Octree> context,
            List<NodeData> promises) throws IOException, FileNotFoundException {

        File data = s.outputDir.resolve(s.pointFormat.getFileType().getFileName())
                .toFile();

        Paths2.recreate(data);
        AppLog.log.info(messages[21] + data);
        long dataSize;
        try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(data))) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Header mode, count, bytes and size are all set before prepare and write are called
            // below.
            context.headerMode = IndexContext.SEPARATE_HEADERS;
            HeaderInfo meta = writeHeaders(promises, s.maxNodePoints, baos);

            long size = meta.dataSize;
            context.headerCount = (int)meta.count;

            context.headerData = baos;

            context.dataSize = size;

            // Streams the node data that was not written out separately
            context.dataWriter = () -> {
                long dataSize1 = 0;
                try {
                    for (NodeData datum : promises) {
                        int size1 = datum.getSize();
                        PointNode node = datum.getNode();
                        long numpoints = node.getPointCount();
                        // Must stay the exact negation of the test in writeHeaders, so the blocks
                        // streamed here follow the same order and sizes as the header entries.
                        if(!node.getFile().exists() && numpoints <= s.maxNodePoints) {
                            datum.writeTo(dos);
                            dataSize1 += size1;
                        }
                    }
                    return dataSize1;
                } catch (IOException e) {
                    // An I/O failure is logged and the bytes counted so far are returned.
                    AppLog.log.debug(AppLog.stackTrace(e));
                }
                return dataSize1;
            };
            context.prepare();

            // The byte count comes from the context; the progress callback ignores its argument.
            dataSize = context.write(dos, progress -> {});

            AppLog.log.info(messages[41] + dataSize + messages[32]);
        }

        // Read after the try block has closed the stream, so the length covers everything written.
        long currentOffset = data.length();

        if (dataSize != currentOffset) {
            // Which message is logged depends on whether the file grew past maxFileSize.
            if (currentOffset > context.settings.maxFileSize) {
                AppLog.log.error(messages[0]
                        + dataSize + Integer.MAX_VALUE + messages[7]
                                + messages[57]
                        + currentOffset + messages[52]);
            } else {
                AppLog.log.error(messages[81] + dataSize + messages[46]
                        + currentOffset + messages[38]);
            }
        }
    }

    /**
     * Each inline entry gets a 16-byte header: the node id as a long, then its offset and size as
     * ints. Example: inline sizes 100 and 250 give headers (id, 0, 100) and (id, 100, 250), a data
     * size of 350 and a count of 2. Offsets are cast to int, so they only hold while the running
     * total stays below 2^31 bytes. Every entry's size is added to evictedBytes, inline or not.
     */
    private static HeaderInfo writeHeaders(List<NodeData> promises, long npls, ByteArrayOutputStream baos)
            throws IOException {
        int off = 0;
        DataOutputStream dos = new DataOutputStream(baos);
        long offsec = 0;
        for (NodeData datum : promises) {
            int size = datum.getSize();
            evictedBytes += size;
            PointNode node = datum.getNode();
            long numpoints = node.getPointCount();
            if(node.getFile().exists() || numpoints > npls) {
                PointChunk.writeNode(node, null, datum);
                continue;
            }
            dos.writeLong(node.getId());
            dos.writeInt((int)offsec);
            dos.writeInt(size);
            offsec += size;
            off++;
        }
        return new HeaderInfo(offsec, off);
    }

    /**
     * Runs scan on the default async executor; the result is not stored in scanResult, so a later
     * execute still performs its own scan.
     */
    public CompletableFuture<ScanResult> scanAsync() {
        return CompletableFuture.supplyAsync(this::scan);
    }

    /**
     * Lists the input through the source type. An empty list gives a result with no files and no
     * root; otherwise the root comes from the source path for PTS and LOCATORS, from the first
     * input file for E57, and is null for any other type.
     */
    private ScanResult scan() {
        List<InputFile> files;
        Path path;

        SourceType indexType = getIndexType();
        files = indexType.listFiles(this, getSettings());

        if(files.isEmpty()) {
            return new ScanResult(null, null);
        } else switch (indexType) {
            case PTS:
                path = getSettings().sourcePath.getRoot();
                break;
            case E57:
                path = getSettings().inputFiles.get(0).getFile().toPath().getRoot();
                break;
            case LOCATORS:
                path = getSettings().sourcePath.getRoot();
                break;
            default:
                path = null;
        }

        ScanResult result = new ScanResult(files, path);

        return result;
    }

    /**
     * Console entry point: asks for an existing source path, then for an output path that is
     * absent or empty, applies default settings and the command-line overrides, runs the build and
     * waits for it, then waits for one more key before exiting.
     */
    public static void main(String[] args) {

        double start = System.currentTimeMillis();
        Setup.init();

        Path source = null;
        InputStreamReader isr = new InputStreamReader(System.in);
        BufferedReader br = new BufferedReader(isr);

        while(true) {

            if(source == null) {
                System.out.println(messages[67]);
                String line = "";
                try {
                    line = br.readLine();
                    source = Paths.get(line);
                    File dir = source.toFile();
                    // A path that does not exist is rejected and the prompt repeats.
                    if (!dir.exists()) {
                        System.out.println(messages[24]);
                        source = null;
                    }
                } catch (InvalidPathException e) {
                    System.out.println(messages[28]);
                    source = null;
                } catch (IOException e) {
                    AppLog.log.debug(AppLog.stackTrace(e));
                }
            } else {
                Path out = null;
                while (true) {

                    if (out == null) {
                        System.out.println(messages[55]);

                        String line = "";
                        try {
                            line = br.readLine();

                            out = Paths.get(line);
                            File wd = out.toFile();
                            // An output directory that already has entries is rejected; one that
                            // does not exist yet is accepted.
                            if (wd.exists() && wd.listFiles().length > 0) {
                                System.out.println(messages[8]);
                                out = null;
                            }
                        } catch (InvalidPathException e) {
                            System.out.println(messages[61]);
                            out = null;
                        } catch (IOException e) {
                            AppLog.log.debug(AppLog.stackTrace(e));
                        }
                    } else {
                        IndexSettings options = new IndexSettings();
                        options.inputFiles = null;
                        options.outputDir = out;
                        options.name = "";
                        options.sourcePath = source;
                        options.offset = new Span(0.0, 0.0);
                        options.setLevel(50);
                        options.rotation = 0;
                        options.sampling = SamplingMode.DEFAULT;
                        options.filter = FilterMode.octreeFilterPointQuality;
                        options.spacing = 0.003f;
                        options.minSpacing = 0.001f;
                        options.lodLevels = 4;
                        options.sampleFactor = 2;
                        options.subdivisions = 1;
                        options.keepColors = true;
                        options.maxNodePoints = 200;
                        options.pointsPerNode = 200;
                        options.debugOutput = true;
                        // Two processors are left out of the default cap.
                        options.maxThreads = Runtime.getRuntime().availableProcessors() - 2;
                        // Files whose index is -1 are excluded.
                        options.fileFilter = x -> {
                            return x.getIndex() != -1;
                        };

                        options.sourceType = SourceType.LOCATORS;
                        options.startDate = new Date();

                        // Applied after the defaults, so command-line flags override them.
                        parseArgs(options, args);

                        final PointIndexer runner = new PointIndexer(options);

                        ProgressMonitor phaser = new ProgressMonitor();

                        // The scheduled task does nothing and is cancelled once the build has
                        // finished.
                        Runnable finishBuild = () -> {};

                        ScheduledFuture<?> logThread = Executors.newSingleThreadScheduledExecutor()
                                .scheduleAtFixedRate(finishBuild, flushIntervalMillis, 100, TimeUnit.MILLISECONDS);

                        CountDownLatch latch = new CountDownLatch(1);

                        // The latch is released when execute returns, whatever Exception it
                        // yields.
                        runner.runAsync(phaser, System.out::println).thenAccept((e) -> {
                            latch.countDown();
                        });

                        try {
                            latch.await();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }

                        String time = Environment.elapsedSince(AppLog.startTime);

                        logThread.cancel(false);

                        System.out.println(messages[66]);

                        AppLog.log.info(messages[62] + time);
                        System.out.printf(messages[14]);

                        try {
                            br.read();
                        } catch (IOException e) {
                            AppLog.log.error(AppLog.stackTrace(e));
                        }

                        // System.exit ends the process here, so the breaks after it are not
                        // reached.
                        System.exit(0);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Flags are matched against entries of the message table. Value flags consume the next
     * argument; a value that does not parse prints a message with it and leaves the setting
     * unchanged. Toggle flags flip their boolean each time they appear, so giving one twice
     * restores the default, and unknown arguments are ignored.
     */
    private static void parseArgs(IndexSettings options, String[] args) {

        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals(messages[49])) {
                try {
                    options.setLevel(Integer.parseInt(args[++i]));
                } catch (NumberFormatException ex) {
                    System.out.println(messages[18]
                            + args[i]);
                }
            } else if (arg.equals(messages[59])) {
                options.keepColors = !options.keepColors;
            } else if (arg.equals(messages[20])) {
                try {
                    options.pointsPerNode = Integer.parseInt(args[++i]);
                } catch (NumberFormatException ex) {
                    System.out.println(messages[29]
                            + args[i]);
                }
            } else if (arg.equals(messages[87])) {
                try {
                    options.spacing = Float.parseFloat(args[++i]);
                } catch (NumberFormatException ex) {
                    System.out.println(messages[91]
                            + args[i]);
                }
            } else if (arg.equals(messages[50])) {
                options.debugOutput = !options.debugOutput;
            }
        }
    }

    public static void setHandlers(Handler[] _handlers) {
        PointIndexer.handlers = _handlers;
    }

    public static Handler[] getHandlers() {
        return handlers;
    }

    private static Handler[] handlers;

    // Decodes the message table
    static {
        String[] decoded = new String[98];
        int count = 0;
        // Installs an array of five null slots.
        setHandlers(new Handler[5]);
        String encoded = "";
        int encodedLength = encoded.length();
        // Chunks are read one at a time: the first length comes from this initial value and each
        // later one from the character after the previous chunk. Every character is XORed with the
        // key combined with a mask that cycles through seven values, and each chunk becomes one
        // interned entry. A second pass with its own text, length and key follows before the table
        // is stored.
        char chunkLength = 'H';
        int offset = -1;
        int key = 14;
        boolean lastBlock = false;
        if (encoded.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0011';
            offset = -1;
            key = 19;
            lastBlock = true;
        }
        messages = decoded;

        samplePoints = new ArrayList<>();
        samplePoints.add(new Point2f(1.0f, 3.0f));
        samplePoints.add(new Point2f(0.0f, 1.0f));
        samplePoints.add(new Point2f(3.0f, 5.0f));
        float step = 2.0f;
        float end = 50.0f;
        // Steps of 2 from 5 stay exact in float, so the loop adds 23 points ending with (49, 51).
        for (float value = 5.0f; value < end; value += step) {
            samplePoints.add(new Point2f(value, value + step));
        }

        // Zeroed once per class load; nothing in the class resets them between builds.
        evictedBytes = 0L;
        processedBytes = 0L;
        writtenBytes = 0L;
    }
}
