package unnamed;

/** What a loader tells of the file it read: its format and the format's id, option and mode. */
public class ImportInfo {
    public String format;
    public String formatId;
    public String formatOption;
    public boolean legacyMode;
}
