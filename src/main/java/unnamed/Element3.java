package unnamed;

/** An item of the model that panels show and edit. */
public interface Element3 {

    /** The key under which the current selection is broadcast. */
    AttributeKey SELECTION = () -> "SELECTION";
}
