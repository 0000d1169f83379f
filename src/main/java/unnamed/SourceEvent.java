package unnamed;

/** What a source of attributes hands to those who visit the sources. */
public interface SourceEvent {
}
