package unnamed;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * What the model readers share: the properties they are given (settings), the results they leave, the format they
 * read, the transform of the items and the reporter of the job.
 */
public abstract class AbstractModelHandler {

    /** What the reading is given (settings, target, options), by key. */
    protected PropertyMap settings = new PropertyMap();
    /** What the reading leaves (its root item), by key. */
    protected final PropertyMap results = new PropertyMap();
    protected String formatId;
    protected String formatOption;
    /** The transform of the items read (none where null). */
    protected geometry.Matrix2 transform;
    protected ImportInfo importInfo;
    private final ProgressReporter reporter;

    /**
     * Each handler made this way gets its own reporter.
     */
    protected AbstractModelHandler() {
        this(new ProgressReporter());
    }

    protected AbstractModelHandler(ProgressReporter reporter) {
        this.reporter = reporter;
    }

    public ProgressReporter getReporter() {
        return reporter;
    }

    public void setProperties(PropertyMap properties) {
        // Keeps the caller's map itself, so the caller's later changes are seen here.
        settings = properties;
    }

    public PropertyMap getResult() {
        return results;
    }

    /** The source tree a reader makes: an empty one. */
    public ModelSource createLoader() {
        // A new empty tree on each call; nothing is kept between calls.
        return new ModelSource();
    }

    public ModelSource getModelSource() {
        // Goes through createLoader, so the base class always yields an empty tree.
        return createLoader();
    }

    /** The nodes of the source tree, depth first (the root left out). */
    public List<ModelSource> getNodes() {
        List<ModelSource> nodes = new ArrayList<>();
        collect(getModelSource(), nodes);
        return nodes;
    }

    private static void collect(ModelSource node, List<ModelSource> nodes) {
        // Each child comes before its own children. The recursion is as deep as the tree.
        for (ModelSource child : node.getChildren()) {
            nodes.add(child);
            collect(child, nodes);
        }
    }

    /** Reads a binary model; a handler that reads none refuses. */
    public AssemblyItem load(DataReader reader) throws Exception {
        // Handlers that read binary models must override this.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " reads no binary model");
    }

    /** Starts a text reading again from the reader; nothing to do for a binary one. */
    public void reset(InputStreamReader reader) throws Exception {
    }

    /** Called as the reading moves on: position of total bytes; the reporter has the percentage. */
    protected void onProgress(Long position, Long total) {
        // Either value may be null and is then logged as "null".
        Log.logger.debug(position + "/" + total);
    }
}
