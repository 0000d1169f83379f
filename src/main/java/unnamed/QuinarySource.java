package unnamed;

/**
 * The rows of one table of the main window (see Settings4.getQuinarySource and the like).
 */
public class QuinarySource extends ContentSource {
}
