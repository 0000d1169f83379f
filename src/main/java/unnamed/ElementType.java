package unnamed;

/**
 * A type of element that files are read into or written from: its id and label, the folder it is listed under, its
 * kind and file extensions, and the tags it accepts.
 */
public interface ElementType {

    /** The folder of a type that is listed under none of its own. */
    Messages DEFAULT_FOLDER = Messages.DEFAULT;

    /** The type of no files, whose export is refused. */
    ElementType DEFAULT = new DefaultExporter();

    String getId();

    String getLabel();

    Messages getFolder();

    Scope getKind();

    boolean isDirty();

    boolean isEnabled();

    FileExtension[] getExtensions();

    boolean matchesTag(FileFilter2 tag);

    boolean acceptsTag(FileFilter2 tag);

    /** The importer that reads a file of this type for the context (null: none). */
    default AssemblyItem createWriter(ExportContext2 context) {
        return null;
    }

    /** Writes the controller's items to the file; false where the type can't. */
    default boolean exportTo(java.io.File file, Controller controller, Extras extras, Matrix2 matrix) {
        return false;
    }

    /** Whether the type has no files: no extensions. */
    default boolean isEmpty() {
        return getExtensions().length == 0;
    }
}
