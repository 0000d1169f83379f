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

	/** Whether the file is one the type reads: it has one of the type's extensions and is not rejected. */
	public default boolean supportsFormat(final File file) {
		if (file == null || rejectsFile(file)) {
			return false;
		}
		for (final FileExtension extension : getExtensions()) {
			if (extension.accept(file)) {
				return true;
			}
		}
		return false;
	}

	/** Whether an import of the type has settings (its placement) to show. */
	public default boolean hasSettings() {
		return isEditable();
	}

	/** Whether the settings of an import of the type can be changed. */
	public default boolean hasOptions() {
		return isEditable() && isSupported();
	}

	/** Whether the files imported can be opened afterwards. */
	public default boolean canOpen() {
		return isVisible();
	}
}
