package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;

/**
 * A node of the scene graph that shows one object of the scene (none for the root); the nodes of the objects under
 * it are its children. Its tree can be taken as the content of a tree table.
 */
public class SceneNode extends BranchGroup {

	private final SceneManager manager;
	private EditableObject object;

	public SceneNode(SceneManager manager) {
		this.manager = manager;
		// These capabilities must be set before the node goes live. They let children be read,
		// replaced and added, and let the node be detached while shown.
		setCapability(ALLOW_CHILDREN_READ);
		setCapability(ALLOW_CHILDREN_WRITE);
		setCapability(ALLOW_CHILDREN_EXTEND);
		setCapability(ALLOW_DETACH);
	}

	public SceneManager getManager() {
		return manager;
	}

	public EditableObject getObject() {
		return object;
	}

	public void setObject(EditableObject object) {
		this.object = object;
		// The object is also kept as Java 3D user data, so code holding only the node can reach
		// it.
		setUserData(object);
	}

	/** The nodes under this one (in order). */
	public List<SceneNode> getChildNodes() {
		List<SceneNode> nodes = new ArrayList<>();
		for (int i = 0; i < numChildren(); i++) {
			// Only SceneNode children count, and other children are skipped. The list is new on
			// each call.
			if (getChild(i) instanceof SceneNode node) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	/** Takes the object out of the scene: the nodes under this one that show it show nothing from now on. */
	public void removeObject(EditableObject removed) {
		for (SceneNode node : getChildNodes()) {
			if (node.object == removed) {
				node.setObject(null);
			}
			// The search goes on below a cleared node too, since the object may be shown deeper as
			// well.
			node.removeObject(removed);
		}
	}

	/** Takes the nodes that show the object (and the nodes under them) out of the tree under this one. */
	public void detachObject(EditableObject detached) {
		for (SceneNode node : getChildNodes()) {
			if (node.object == detached) {
				// The loop runs over a new list, so removing a child does not disturb it. The
				// removed node's subtree goes with it unvisited.
				removeChild((Node) node);
			} else {
				node.detachObject(detached);
			}
		}
	}

	/** The tree-table node of this node's object; with {@code deep}, with the nodes of the tree under it. */
	public Listener buildTree(boolean deep) {
		// A node without an object, such as the root, gives a tree node holding null.
		Listener content = new Listener(object);
		if (deep) {
			for (SceneNode node : getChildNodes()) {
				content.add(node.buildTree(true));
			}
		}
		return content;
	}
}
