package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * A task the task panel lists: the file it works on, its log text, its columns (keys of the values shown), title,
 * label and help; it runs through execute and sums up what it would do or did.
 */
public abstract class TaskBase {

    private Path filePath;
    /** The text of the task's log column. */
    protected String logText = "";
    /**
     * Volatile so that a cancel from another thread is seen by the running task.
     */
    private volatile boolean cancelled;

    public Path getFilePath() {
        return filePath;
    }

    public void setFilePath(Path filePath) {
        this.filePath = filePath;
    }

    public String getLogText() {
        return logText;
    }

    /** Takes the text of the log column. */
    public boolean submit(String value) {
        // Replaces the text rather than appending to it, and always reports success.
        logText = value;
        return true;
    }

    /** Tells that the value of the column changed (logged). */
    protected void fireChanged(AttributeKey column, Object oldValue) {
        // Only logged, at debug level.
        Log.logger.debug(column.name() + ": " + oldValue);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Whether the file names a readable file. */
    public boolean hasValidPath() {
        // Checked at the time of the call; a null path gives false.
        return filePath != null && Files.isReadable(filePath);
    }

    protected abstract boolean execute();

    /** Sums up the task in its log column. */
    protected abstract void buildSummary();

    public abstract Stream<AttributeKey> getColumns();

    public abstract String getTitle();

    protected abstract String getHelpText();

    protected abstract String getLabel();
}
