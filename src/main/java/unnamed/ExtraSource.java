package unnamed;

/**
 * The rows of one table of the main window (see Settings4.getExtraSource and the like).
 */
public class ExtraSource extends ContentSource {
}
