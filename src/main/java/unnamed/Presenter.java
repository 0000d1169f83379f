package unnamed;

import java.beans.PropertyChangeEvent;

/**
 * What a window of rows presents: its layer, the root of its rows and its table, which is
 * redrawn when the project changes.
 */
public class Presenter implements PresenterListener {

	private final AppContext context;
	private final TreeNode root = new TreeNode(null);
	private MainWindow owner;
	private Layer layer;
	private RowTable table;

	public Presenter(AppContext context, MainWindow owner) {
		this.context = context;
		this.owner = owner;
	}

	public void setOwner(MainWindow owner) {
		this.owner = owner;
	}

	public void setLayer(Layer layer) {
		this.layer = layer;
	}

	public TreeNode getRootNode() {
		return root;
	}

	/** The element of the row selected is the one selected in the document the window shows. */
	public void setTable(RowTable table) {
		this.table = table;
		// A selected row that holds no Element2 clears the document's selection.
		table.addTreeSelectionListener(e -> App2.getDocument().select(table.getSelectedValue() instanceof Element2 element ? element : null));
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Changes before a table is set are ignored; after that the whole table is redrawn.
		if (table != null) {
			table.repaint();
		}
	}
}
