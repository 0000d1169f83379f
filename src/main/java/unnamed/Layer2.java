package unnamed;

/**
 * A layer of the point table's map of layers by name, which nothing fills yet.
 */
public class Layer2 {
}
