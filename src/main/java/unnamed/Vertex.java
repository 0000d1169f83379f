package unnamed;

/** A vertex of a graph, as graph listeners are told of it. */
public class Vertex {
}
