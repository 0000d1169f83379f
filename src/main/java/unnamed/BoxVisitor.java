package unnamed;

/** Visits the boxes of the scene's nodes (a search by region); returns whether the box was taken. */
public interface BoxVisitor {

	boolean visit(Bounds box);
}
