package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * A group of the survey's shapes (one table of the survey window): the shapes added to the current project's model
 * that pass the group's filter, each a row of the table's tree.
 */
public class ElementGroup implements Iterable<BaseShape>, ScaleLimits.Listener {
	/**
	 * Shapes are kept in the order they joined. The contains check in onEvent keeps each shape
	 * here at most once.
	 */
	private final List<BaseShape> members = new ArrayList<>();
	private final Predicate<BaseShape> filter;
	private final Listener root = new Listener(null);
	private Page page;
	private DataTreeTable table;

	public ElementGroup() {
		// No context or owner, and a filter that accepts every shape.
		this(null, null, shape -> true);
	}

	public ElementGroup(App context, MainFrame owner, Predicate<BaseShape> filter) {
		this.filter = filter;
	}

	/** The shapes of the group. */
	public List<BaseShape> getMembers() {
		return members;
	}

	@Override
	public Iterator<BaseShape> iterator() {
		return members.iterator();
	}

	/** The page whose shapes the group shows: it takes those already in it (see onEvent). */
	public void attachPage(Page page) {
		this.page = page;
		// The page's current items are treated as just added, so the shapes already in the page
		// join the group. They are copied into a new list first.
		onEvent(EventType.ITEM_ADDED, null, false, new ArrayList<>(page.getItems()));
	}

	/** The root of the rows of the group's table. */
	public Listener getListener() {
		return root;
	}

	public void attachTable(DataTreeTable table) {
		this.table = table;
	}

	/**
	 * The shapes added to the model that pass the filter join the group, each as a row: those under an assembly added
	 * (the group of an import), a fitted shape (a point's marker, a sphere, a cylinder) by the shape that stands for it.
	 */
	@Override
	public void onEvent(EventType type, ExportSettings settings, boolean local, List<Object> items) {
		if (type != EventType.ITEM_ADDED) {
			return;
		}
		for (Object added : items) {
			// An assembly is walked through its flattened items. Any other item stands for itself.
			for (Object item : added instanceof AssemblyItem assembly ? AssemblyItem.flatten(assembly) : List.of(added)) {
				// A fitted shape counts as the shape it returns. A shape already in the group is
				// skipped, so a shape added twice gets one row.
				if ((item instanceof FittedShape fitted ? fitted.getShape() : item) instanceof BaseShape shape
						&& !members.contains(shape) && filter.test(shape)) {
					members.add(shape);
					root.add(new Listener(shape));
					Settings3.markIndexDirty();
				}
			}
		}
		// Before a table is attached, only the members and rows change. Once one is, its model
		// takes the root again on every added event, even when no shape joined.
		if (table != null) {
			((Owner) table.getTreeTableModel()).setRoot(root);
		}
	}
}
