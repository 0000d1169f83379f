package unnamed;

/** The root of a page's content tree: a node per item of the page, assemblies with theirs. */
public class TreeModel extends Listener {

	public TreeModel(Page page) {
		super(page);
		// One top node per page item, in the page's order.
		for (Folder item : page.getItems()) {
			add(node(item));
		}
	}

	/**
	 * Recursive, so assemblies nest to any depth; other items become leaves.
	 */
	private static Listener node(Folder item) {
		Listener node = new Listener(item);
		if (item instanceof AssemblyItem assembly) {
			assembly.getItems().forEach(child -> node.add(node(child)));
		}
		return node;
	}
}
