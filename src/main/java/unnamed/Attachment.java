package unnamed;

/** An item attached to an assembly, with options by key (BasePanel clears its assembly list). */
public interface Attachment extends WrapperItem {

    /**
     * Sets the item's option under the key; the value's type depends on the key.
     */
    void setOption(OptionKey key, Object value);
}
