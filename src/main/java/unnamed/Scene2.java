package unnamed;

import java.nio.file.Path;

/**
 * A scene loaded from a file: its branch of shapes, which a 3D view shows when the scene is dropped on it; a scene
 * read from a scene file also holds its elements (an assembly) in survey coordinates, and the unit, scale and
 * "enabled" choice the preview makes for it.
 */
public class Scene2 implements Item {

	private final org.jogamp.java3d.BranchGroup branch;
	private final AssemblyItem item;
	private final Path file;
	/**
	 * New scenes start checked, at unit id 0 and with metres as their scale.
	 */
	private boolean checked = true;
	private long unitId;
	private LengthUnit scale = LengthUnit.METRE;

	public Scene2(org.jogamp.java3d.BranchGroup branch) {
		this.branch = branch;
		this.item = null;
		this.file = null;
	}

	/** The scene of the elements read from the file. */
	public Scene2(AssemblyItem item, Path file) {
		// A file's scene builds its own branch here. Only the group under it is placed from survey
		// to scene coordinates, so the branch root stays untransformed.
		this.branch = new org.jogamp.java3d.BranchGroup();
		this.item = item;
		this.file = file;
		// its branch: copies of its markers' spheres, placed from survey to scene coordinates
		org.jogamp.java3d.TransformGroup placed = new org.jogamp.java3d.TransformGroup(new org.jogamp.java3d.Transform3D(CoordinateConverter.TRANSFORM));
		item.forEachElement(element -> {
			NodeResult node = NodeLookup.find(element, null);
			if (node.branchGroup != null) // an element that draws nothing has no branch
				placed.addChild(node.branchGroup.cloneTree());
		});
		placed.setPickable(false); // shown, not picked as ground
		branch.addChild(placed);
	}

	/** Adds a copy of the scene's branch to the view's scene. */
	public void dropOnto(Document2 view) {
		// The branch is copied on each drop, so one scene can go onto several views. ALLOW_DETACH
		// lets the copy be taken out of the live view scene later.
		org.jogamp.java3d.BranchGroup copy = (org.jogamp.java3d.BranchGroup) branch.cloneTree();
		copy.setCapability(org.jogamp.java3d.BranchGroup.ALLOW_DETACH);
		view.getCanvas().getScene().addChild(copy);
	}

	/** The elements of the scene, or null for a scene of a branch only. */
	public AssemblyItem getAssemblyItem() {
		return item;
	}

	/** Whether the scene is in the view's coordinates already: a branch is, the elements of a file are survey coordinates. */
	public boolean isConverted() {
		return item == null;
	}

	/** The box around the scene's elements. */
	public Bounds getBounds() {
		Bounds bounds = new Bounds();
		if (item != null) {
			// A scene built from a branch only has no elements, so it gives an empty box.
			item.forEachElement(element -> bounds.include(element.getBoundingBox()));
		}
		return bounds;
	}

	/** The scene's file name, or with {@code full} its whole path; null without a file. */
	public String describe(boolean full) {
		if (file == null) {
			return null;
		}
		// For a path with no name, such as a root, getFileName gives null, and String.valueOf
		// turns that into the text "null".
		return full ? file.toString() : String.valueOf(file.getFileName());
	}

	/** The folder of the scene's file, or null. */
	public String getDetail() {
		// A bare file name has no parent, so it gives null, as no file does.
		return file == null || file.getParent() == null ? null : file.getParent().toString();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public long getUnitId() {
		return unitId;
	}

	public void setUnitId(long unitId) {
		this.unitId = unitId;
	}

	public LengthUnit getScale() {
		return scale;
	}

	public void setScale(LengthUnit scale) {
		this.scale = scale;
	}

	@Override
	public boolean isPresent() {
		return true;
	}

	/**
	 * A scene is always present, and no item can be dropped into it or onto it.
	 */
	@Override
	public boolean canAccept(Item other) {
		return false;
	}

	@Override
	public boolean canDrop(Item other) {
		return false;
	}
}
