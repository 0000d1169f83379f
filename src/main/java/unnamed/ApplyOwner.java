package unnamed;

/** A form that applies its changes to an item: the item and the handler that applies them (ApplyAction2). */
public abstract class ApplyOwner {

    /** Applies a form's changes to an item. */
    public interface Handler {
        void apply(Object item, boolean refresh, boolean notify);
    }

    /** The item the form edits. */
    Object item;

    /**
     * Subclasses give the handler that applies the form's changes to item.
     */
    public abstract Handler getHandler();
}
