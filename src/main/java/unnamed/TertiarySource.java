package unnamed;

/**
 * The rows of one table of the main window (see Settings4.getTertiarySource and the like).
 */
public class TertiarySource extends ContentSource {
}
