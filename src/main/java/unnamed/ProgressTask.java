package unnamed;

import java.util.function.BiConsumer;

/**
 * A running job as the progress panel shows it: its title, its message and how far it is (a percentage, -1 while
 * unknown); it takes the progress of the job (percentage and message), its messages and its failure.
 */
public class ProgressTask implements BiConsumer<Float, String>, Runnable {

    /**
     * Title and message are volatile because the job's thread sets them while the panel reads
     * them.
     */
    private final String title;
    private volatile String message;
    private volatile float progress;
    private volatile boolean active = true;
    private volatile boolean failed;

    public ProgressTask(String title, String message, float progress) {
        this.title = title;
        this.message = message;
        this.progress = progress;
    }

    private MainWindow window;

    /** The progress of the rows window's job, shown (as its wait cursor) when run. */
    public ProgressTask(MainWindow window, int percent) {
        // No title and no message. The percent is the progress the task starts at.
        this(null, null, percent);
        this.window = window;
    }

    @Override
    public void run() {
        // Only a task made with a window marks that window's model busy. Any other task does
        // nothing when run.
        if (window != null) {
            window.getModel().beginBusy();
        }
    }

    /** Takes the progress of the job: the percentage and, where given, the message. */
    @Override
    public void accept(Float percent, String text) {
        // A null percent throws on unboxing. A null text keeps the last message.
        progress = percent;
        if (text != null) {
            message = text;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public float getProgress() {
        return progress;
    }

    /** A step of the job: logged, and shown as its message. */
    public void info(String text) {
        Log.logger.info(text);
        message = text;
    }

    /** The job failed: logged, shown as its message. */
    public void error(String text) {
        Log.logger.error(text);
        message = text;
        // Nothing clears this flag. A later info replaces the message, but the task still reports
        // failed.
        failed = true;
    }

    public boolean isFailed() {
        return failed;
    }

    /** Whether the job still runs (shown as running). */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
