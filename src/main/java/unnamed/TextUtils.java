package unnamed;

/** Text checks of the loaders. */
public final class TextUtils {

    private TextUtils() {
    }

    /**
     * Whether the text is blank, as StringUtils decides it.
     */
    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }
}
