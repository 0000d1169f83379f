/*
 * Marks element types of the CLOUD kind, which are never empty.
 */
package unnamed;

public interface Readable extends ElementType {
	@Override
	default Scope getKind() {
		return Scope.CLOUD;
	}

	@Override
	default boolean isEmpty() {
		return false;
	}
}
