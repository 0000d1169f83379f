package unnamed;

/** Where new shapes go: the page they are inserted into and the events source that announces them. */
public class CoordinatesSnapshot {

    private final Page page;
    private final ScaleLimits eventSource;

    /**
     * Both values are kept as given; neither is checked for null.
     */
    public CoordinatesSnapshot(Page page, ScaleLimits eventSource) {
        this.page = page;
        this.eventSource = eventSource;
    }

    public Page getPage() {
        return page;
    }

    public ScaleLimits getEventSource() {
        return eventSource;
    }
}
