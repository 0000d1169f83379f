package unnamed;

/** Where a window's exports are written: nothing is kept before one is made. */
public class ExportWriter {
}
