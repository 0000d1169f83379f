package unnamed;

/** A view whose content (its document) is kept in files. */
public interface FileBacked {

    /**
     * The document of the view, whose content is kept in files.
     */
    Document2 getWorkspace();
}
