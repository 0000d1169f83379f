/*
 * Keeps one job's progress in a volatile float, set from whole or fractional percentages, and
 * turns errors and texts into reports at a severity.
 */
package unnamed;

/** The report of a loading job that also follows its progress (a percentage). */
public class ProgressReporter extends Extras implements ExpandableItem {

    /**
     * Volatile so that a thread reading the progress sees the latest value another thread set.
     */
    private volatile float progress;

    public void setProgress(int percent) {
        progress = percent;
    }

    public void updateProgress(Float percent) {
        progress = percent;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void report(Throwable error) {
        // A null message becomes the text "null".
        reportError(error.getClass().getSimpleName(), String.valueOf(error.getMessage()));
    }

    @Override
    public void report(Messages message) {
        report(Severity.INFO, message);
    }

    public void error(String text) {
        report(Severity.ERROR, text);
    }

    public void fatal(String text) {
        report(Severity.ERROR, text);
    }

    public void info(String text) {
        report(Severity.INFO, text);
    }
}
