/*
 * Supplies defaults for element types of the GROUP kind. They are never empty, are default,
 * visible, supported and editable, and reject no file; an implementer overrides any of these to
 * change them.
 */
package unnamed;

import java.io.File;

/**
 * An element type of the {@link Scope#GROUP} kind.
 */
public interface GroupExporter extends ElementType {
	
	@Override
	public default boolean isEmpty() {
		return false;
	}
	
	@Override
	public default Scope getKind() {
		return Scope.GROUP;
	}

	public default boolean isDefault() {
		return true;
	}
	
	public default boolean isVisible() {
		return isDefault();
	}

	public default boolean rejectsFile(final File file) {
		return false;
	}
	
	/**
	 * @return true
	 */
	public default boolean isSupported() {
		return true;
	}
	
	public default boolean isEditable() {
		return true;
	}
}
