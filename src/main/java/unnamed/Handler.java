package unnamed;

/** A handler the point indexer keeps (none is registered). */
public interface Handler {
}
