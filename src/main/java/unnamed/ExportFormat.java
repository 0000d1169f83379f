package unnamed;

import java.io.File;
import java.util.Locale;

/** The model file formats, imported as groups; each format's file extension is its name. */
public enum ExportFormat implements GroupExporter {
	ATT, DATAL, MSZ, OBJ, RVM, VSZ, STEP, IFC;

	/** Whether the file has this format's extension. */
	public boolean accepts(File file) {
		// The comparison ignores case, so "MODEL.RVM" is accepted as RVM; a null file never is.
		return file != null && file.getName().toLowerCase(Locale.ROOT).endsWith(suffix());
	}

	/** Whether the filter is one of files of this format: it has the format's extension. */
	public boolean accepts(FileFilter2 filter) {
		// The filter's extension must carry the leading dot: ".ifc" matches IFC, but "ifc" does
		// not.
		return filter != null && suffix().equalsIgnoreCase(filter.getExtension());
	}

	private String suffix() {
		// The root locale keeps the lower-casing the same under every default locale, such as
		// Turkish with its dotless i.
		return "." + name().toLowerCase(Locale.ROOT);
	}

	@Override
	public String getId() {
		return name();
	}

	@Override
	public String getLabel() {
		return name();
	}

	@Override
	public Messages getFolder() {
		return DEFAULT_FOLDER;
	}

	@Override
	public boolean isDirty() {
		// A format holds no state of its own, so it never reports unsaved changes.
		return false;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public FileExtension[] getExtensions() {
		return new FileExtension[] { new FileExtension(name()) };
	}

	@Override
	public boolean matchesTag(FileFilter2 tag) {
		return accepts(tag);
	}

	/** The importer of the format's files: the tree files', the list files', the model files' and the CAD files' (ModelExporter); the others have none here. */
	@Override
	public AssemblyItem createWriter(ExportContext2 context) {
		// OBJ, RVM and VSZ fall to the default and yield null, so callers must handle a missing
		// writer.
		return switch (this) {
			case ATT -> TreeImporter.importTree(context);
			case DATAL -> ListImporter.importTree(context);
			// Geometry is not simplified; the context's document and target go in as the request's
			// target page and options.
			case STEP, IFC -> ModelExporter.exportModel(context.getFile(), null, new ExportRequest(context.getExportSettings(), false,
					context.isInsertEnabled(), context.getDocument(), context.getTarget()));
			case MSZ -> TreeLoader.importTree(context);
			default -> null;
		};
	}

	@Override
	public boolean acceptsTag(FileFilter2 tag) {
		return accepts(tag);
	}
}
