package unnamed;

/**
 * A type of element that files are read into or written from: its id and label, the folder it is listed under, its
 * kind and file extensions, and the tags it accepts.
 */
public interface ElementType {

    /** The folder of a type that is listed under none of its own. */
    Messages DEFAULT_FOLDER = Messages.DEFAULT;

    String getId();

    String getLabel();

    Messages getFolder();

    Scope getKind();

    boolean isDirty();

    boolean isEnabled();

    FileExtension[] getExtensions();

    boolean matchesTag(FileFilter2 tag);

    boolean acceptsTag(FileFilter2 tag);

    /** Whether the type has no files: no extensions. */
    default boolean isEmpty() {
        return getExtensions().length == 0;
    }
}
