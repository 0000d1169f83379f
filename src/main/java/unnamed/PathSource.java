package unnamed;

/**
 * The rows of one table of the main window (see Settings4.getPathSource and the like).
 */
public class PathSource extends ContentSource {
}
