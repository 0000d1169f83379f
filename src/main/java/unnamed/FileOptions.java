package unnamed;

/** How an export writes its files: DEFAULT replaces a file that is there. */
public enum FileOptions {
    DEFAULT
}
