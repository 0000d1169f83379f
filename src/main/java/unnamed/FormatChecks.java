package unnamed;

/** Checks of the file names an export writes. */
public final class FormatChecks {

    private FormatChecks() {
    }

    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }

    /** Whether the file type names no extension. */
    public static boolean isUnknown(FileExtension type) {
        // A null type counts as unknown, the same as one with an empty extension.
        return type == null || type.getExtension().isEmpty();
    }
}
