package unnamed;

/**
 * The rows of one table of the main window (see Settings4.getQuaternarySource and the like).
 */
public class QuaternarySource extends ContentSource {
}
