package unnamed;

import java.util.List;

/** A viewer of the program: its document nodes of a type, and its view distance. */
public interface Viewer {

	List<Document2> getNodes(NodeType type);

	/** Sets how far the viewer looks (in millions of points); with {@code refresh}, draws again. */
	void setDistance(double distance, boolean refresh);
}
