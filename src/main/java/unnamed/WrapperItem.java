package unnamed;

/** An item that wraps another (an attachment of an assembly, BasePanel); a clip hides or shows it over time (TimelineClip). */
public interface WrapperItem extends Element3 {

    /**
     * The wrapped item is itself a WrapperItem.
     */
    WrapperItem unwrap();

    void setHidden(boolean hidden, boolean notify);
}
