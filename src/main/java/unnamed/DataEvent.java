package unnamed;

/** Tells that a record of an item changed (BasePanel.onRecordChanged). */
public class DataEvent {

    /** A record of data that belongs to an item. */
    public interface Record {
        Element3 getItem();
    }

    private final Record record;

    /**
     * The record is kept as given; null is accepted and returned as is.
     */
    public DataEvent(final Record record) {
        this.record = record;
    }

    public Record getRecord() {
        return record;
    }
}
