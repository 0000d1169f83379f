package unnamed;

/**
 * The rows of one table of the main window (see Settings4.getViewSource and the like).
 */
public class ViewSource extends ContentSource {
}
