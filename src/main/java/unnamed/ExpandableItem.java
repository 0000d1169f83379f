package unnamed;

/**
 * An item that takes the messages of a running job: a reporter, a notification, an expandable panel. What it is not
 * told to do otherwise, it logs.
 */
public interface ExpandableItem {

    default void report(Throwable error) {
        Log.logger.error(Log.stackTrace(error));
    }

    default void report(Severity severity, String text) {
        Log.logger.log(severity.getLevel(), text);
    }

    default void report(Messages message) {
        Log.logger.warn(String.valueOf(message));
    }
}
