package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser;

/** The kinds of element types: where the elements read from their files go. */
public enum Scope {
	NONE, GROUP, CLOUD, globally;

	/** The known element types (the model file formats) of this kind. */
	private List<ElementType> getTypes() {
		List<ElementType> types = new ArrayList<>();
		for (ExportFormat format : ExportFormat.values()) {
			// Types keep the order of ExportFormat.values(), which sets the order of the filters
			// and decides which type find returns first.
			if (format.getKind() == this) {
				types.add(format);
			}
		}
		return types;
	}

	/** The element type of this kind that takes files of the given type, or null. */
	public ElementType find(FileFilter2 fileType) {
		for (ElementType type : getTypes()) {
			// The first type in that order that accepts the file type is returned, even if a later
			// one would too.
			if (type.acceptsTag(fileType)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * The file chooser filters of the types of this kind, one a type, its label
	 * the description; with {@code combined} first one of all their extensions,
	 * with {@code anyFile} last one of every file.
	 */
	public List<FileChooser.ExtensionFilter> getExtensionFilters(boolean combined, boolean anyFile) {
		List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
		List<String> all = new ArrayList<>();
		for (ElementType type : getTypes()) {
			List<String> patterns = new ArrayList<>();
			for (FileExtension extension : type.getExtensions()) {
				// The extension goes after "*" as it stands: ".x" gives "*.x", and "x" gives "*x".
				patterns.add("*" + extension.getExtension());
			}
			// A type with no extensions gets no filter and adds nothing to the combined filter.
			if (!patterns.isEmpty()) {
				filters.add(new FileChooser.ExtensionFilter(type.getLabel(), patterns));
				all.addAll(patterns);
			}
		}
		if (combined && !all.isEmpty()) {
			// The combined filter is placed first, and its label lists every pattern, for example
			// "*.a, *.b".
			filters.add(0, new FileChooser.ExtensionFilter(String.join(", ", all), all));
		}
		if (anyFile) {
			filters.add(new FileChooser.ExtensionFilter("*.*", "*.*"));
		}
		return filters;
	}
}
