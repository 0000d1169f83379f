package unnamed;

/** What a page's table shows: its content tree, whether it is the active table, and its handler. */
public class TableModel {

	private final Page page;
	private boolean active;
	private Object handler;

	public TableModel(Page page) {
		this.page = page;
	}

	public TreeModel getTreeModel() {
		// A new tree model is built on each call.
		return new TreeModel(page);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setHandler(Object handler) {
		this.handler = handler;
	}
}
