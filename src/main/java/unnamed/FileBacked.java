package unnamed;

/** A view whose content is kept in the files of a workspace. */
public interface FileBacked {

    Workspace getWorkspace();
}
