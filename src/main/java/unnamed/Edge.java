package unnamed;

/** An edge of a graph, as graph listeners are told of it. */
public class Edge {
}
