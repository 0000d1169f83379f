package unnamed;

/**
 * The rows of one table of the main window (see Settings4.getSecondarySource and the like).
 */
public class SecondarySource extends ContentSource {
}
