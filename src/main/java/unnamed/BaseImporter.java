package unnamed;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.Level;

/**
 * What the list and tree importers share: the file and context of the import, the log of the reading (its errors
 * and warnings go to the context's report), the header and properties the loader read.
 */
public abstract class BaseImporter {

    private final ExportContext2 context;
    private final ProgressReporter log = new ProgressReporter();
    /** What the loader reports its progress to. */
    protected final ProgressReporter listener = log;
    protected PropertyMap header;
    protected PropertyMap properties;
    /** Whether the nodes read are marked as imported. */
    protected boolean markImported = true;

    protected BaseImporter(ExportContext2 context) {
        this.context = context;
    }

    public abstract AssemblyItem importDocument();

    /** Whether a node's transform is taken relative to its parent's. */
    public boolean useParentMatrix() {
        return false;
    }

    public ExportContext2 getContext() {
        return context;
    }

    public File getSourceFile() {
        return context.getFile();
    }

    public ProgressReporter getLog() {
        return log;
    }

    public List<String> getErrors() {
        // Only entries at ERROR level count as errors.
        return log.getEntries(Level.ERROR).stream().map(Extras.Entry::toString).toList();
    }

    public List<String> getWarnings() {
        // The entries at INFO level are the ones reported as warnings.
        return log.getEntries(Level.INFO).stream().map(Extras.Entry::toString).toList();
    }

    /** Starts the reading of the context's file afresh. */
    protected void prepare(ExportContext2 context) {
        // Drops what an earlier reading left behind: the log, header and properties.
        log.clear();
        header = null;
        properties = null;
    }

    /** Tells that the nodes read are being imported. */
    protected void startImport() {
        Log.logger.info("import " + getSourceFile());
    }
}
