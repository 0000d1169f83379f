package unnamed;

/**
 * The rows of one table of the main window (see Settings4.getSeptenarySource and the like).
 */
public class SeptenarySource extends ContentSource {
}
