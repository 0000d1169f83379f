package unnamed;

/** A column of a tool's table: the kind of entry it shows, its title and its renderer (null: the default). */
public class ColumnSpec {

    private final Class<?> type;
    private final Messages title;
    private final Object renderer;

    /**
     * None of the values is checked; a null type or title is kept as given.
     */
    public ColumnSpec(Class<?> type, Messages title, Object renderer) {
        this.type = type;
        this.title = title;
        this.renderer = renderer;
    }

    public Class<?> getType() {
        return type;
    }

    public Messages getTitle() {
        return title;
    }

    public Object getRenderer() {
        return renderer;
    }
}
