package unnamed;

/** A scene loaded from a file: its branch of shapes, which a 3D view shows when the scene is dropped on it. */
public class Scene2 implements Item {

	private final org.jogamp.java3d.BranchGroup branch;

	public Scene2(org.jogamp.java3d.BranchGroup branch) {
		this.branch = branch;
	}

	/** Adds a copy of the scene's branch to the view's scene. */
	public void dropOnto(Document2 view) {
		org.jogamp.java3d.BranchGroup copy = (org.jogamp.java3d.BranchGroup) branch.cloneTree();
		copy.setCapability(org.jogamp.java3d.BranchGroup.ALLOW_DETACH);
		view.getCanvas().getScene().addChild(copy);
	}

	@Override
	public boolean isPresent() {
		return true;
	}

	@Override
	public boolean canAccept(Item other) {
		return false;
	}

	@Override
	public boolean canDrop(Item other) {
		return false;
	}
}
