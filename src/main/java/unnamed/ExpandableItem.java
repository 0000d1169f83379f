package unnamed;

/**
 * An item that takes the messages of a running job: a reporter, a notification, an expandable panel. What it is not
 * told to do otherwise, it logs.
 */
public interface ExpandableItem {

    /**
     * Unless overridden, an error goes to the log with its stack trace.
     */
    default void report(Throwable error) {
        Log.logger.error(Log.stackTrace(error));
    }

    default void report(Severity severity, String text) {
        // The severity is mapped to a log level through getLevel.
        Log.logger.log(severity.getLevel(), text);
    }

    default void report(Messages message) {
        // String.valueOf logs a null message as "null" instead of throwing.
        Log.logger.warn(String.valueOf(message));
    }

    // --- as a card of the notification list (ExpandablePanel); an item that is no card has none of it

    default void setTitle(String title) {
    }

    default String getTitle() {
        return "";
    }

    default void setIndex(int index) {
    }

    /** The place of the card in its list (-1: none). */
    default int getIndex() {
        return -1;
    }

    /**
     * Null, since an item that is no card has no kind.
     */
    default ItemType getKind() {
        return null;
    }

    /** The component that shows the item in the mode (null: none). */
    default java.awt.Component applyMode(ViewMode2 mode) {
        return null;
    }

    /** Tells the owner that the item changed. */
    default void fireChange() {
    }

    default javax.swing.AbstractButton getToggleButton() {
        return null;
    }

    default java.util.List<String> getItems() {
        // An immutable empty list; callers can't add to it.
        return java.util.List.of();
    }

    default void addItem(String item) {
    }

    default void addItems(String[] items) {
    }

    default void removeItems(String[] items) {
    }

    default void removeItem(String item) {
    }

    /** Tells the owner that the item is removed. */
    default void notifyRemoved() {
    }

    default Extras getExtras() {
        return null;
    }

    default void handlePair(String label, String value) {
    }

    default void applyValue(String value) {
    }
}
