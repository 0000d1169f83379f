package unnamed;

/**
 * Reads options written as "key=value" or as a bare "key" (a switch, value null), separated
 * by semicolons, commas or white space.
 */
public final class OptionParser {

    private OptionParser() {
    }

    /** The options of the text; null for no text. */
    public static PropertyBag parse(String text) {
        if (text == null) {
            // No text gives null, while empty text gives an empty bag.
            return null;
        }
        PropertyBag bag = new PropertyBag();
        // A run of separators counts as one, and a leading separator yields an empty piece, which
        // is skipped. White space also splits, so a value can't hold spaces. For example, "a=1; b"
        // gives a→"1" and b→null.
        for (String option : text.split("[;,\\s]+")) {
            if (option.isEmpty()) {
                continue;
            }
            int eq = option.indexOf('=');
            if (eq < 0) {
                bag.put(option.trim(), null);
            } else {
                bag.put(option.substring(0, eq).trim(), option.substring(eq + 1).trim());
            }
        }
        return bag;
    }
}
