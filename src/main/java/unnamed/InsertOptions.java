package unnamed;

/** How an item is inserted into a page: shown, editable, pinned (kept from moving). */
public class InsertOptions {

    /**
     * These three are fixed at construction. The others default to interactive, not silent and
     * selecting, and may change afterwards.
     */
    public final boolean shown;
    public final boolean editable;
    public final boolean pinned;

    /** Whether the insertion may ask the user, tells what it did, and selects what it inserted. */
    private boolean interactive = true;
    private boolean silent;
    private boolean select = true;

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public InsertOptions(boolean shown, boolean editable, boolean pinned) {
        this.shown = shown;
        this.editable = editable;
        this.pinned = pinned;
    }
}
