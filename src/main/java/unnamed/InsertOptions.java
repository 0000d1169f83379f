package unnamed;

/** How an item is inserted into a page: shown, editable, pinned (kept from moving). */
public class InsertOptions {

    public final boolean shown;
    public final boolean editable;
    public final boolean pinned;

    public InsertOptions(boolean shown, boolean editable, boolean pinned) {
        this.shown = shown;
        this.editable = editable;
        this.pinned = pinned;
    }
}
