package unnamed;

/**
 * Moves items of the document's scene tree: takes an item out of the assembly that holds
 * it, and puts it into another, by default the active assembly (where new items go).
 */
public class SceneEditor {

	/** The assembly items are moved into: the active one, or null. */
	public AssemblyItem getActive() {
		return ActiveItem.get();
	}

	/** Takes the item out of the assembly that holds it. */
	public void detach(Controller item) {
		// Only a folder held by an assembly is taken out. Any other item, or a folder under a
		// non-assembly parent, is left as it is.
		if (item instanceof Folder folder && folder.getParent() instanceof AssemblyItem holder) {
			holder.remove(folder);
		}
	}

	/** Puts the item into the target assembly at the place (an Integer index, else the end). */
	public void attach(Folder item, Folder target, Object place) {
		// A target that is not an assembly takes nothing. A place that is not an Integer is passed
		// on as index -1.
		if (target instanceof AssemblyItem assembly) {
			assembly.add(item, place instanceof Integer index ? index : -1);
		}
	}

	public void attach(Folder item, Folder target) {
		attach(item, target, null);
	}
}
