package unnamed;

import org.jogamp.java3d.BranchGroup;

/** What drawing a shape into the scene gave: its scene node and the branch group that holds it. */
public class NodeResult {

	public SceneNode node;
	/**
	 * Null when the element draws nothing into the scene.
	 */
	public BranchGroup branchGroup;

	public NodeResult(SceneNode node, BranchGroup branchGroup) {
		this.node = node;
		this.branchGroup = branchGroup;
	}
}
