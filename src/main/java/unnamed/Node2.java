package unnamed;

/** A node of a source tree, the source a state was taken from. */
public interface Node2 {
}
