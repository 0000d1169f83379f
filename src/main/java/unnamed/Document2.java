package unnamed;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A document view of the program: a panel with the canvas it draws on, and its pop-up menus.
 */
public class Document2 extends javax.swing.JPanel {

	/** Whether the pointer is over the canvas. */
	boolean hovered;
	/** The canvas the document draws on. */
	java.awt.Component canvas;
	/** The pointers the document restores by name. */
	final java.util.Map<String, Pointers> cursors = new java.util.HashMap<>();

	/** The holder of the 3D view the document shows. */
	private final ViewHolder viewHolder = new ViewHolder();

	/** The content of the document: the document itself, which holds its view. */
	public Document2 getContent() {
		return this;
	}

	public ViewHolder getViewHolder() {
		return viewHolder;
	}

	/** Sets the 3D view the document shows. */
	public void setView(View3D view) {
		viewHolder.view = view;
	}

	/** The 3D view of a document, or null. */
	public static final class ViewHolder {
		private View3D view;

		public View3D getView() {
			return view;
		}
	}

	/** Sets the canvas; the hand pointer shows while the pointer is over it. */
	public void setCanvas(java.awt.Component canvas) {
		this.canvas = canvas;
		canvas.addMouseListener(new ViewHoverListener(this));
	}

	/** How many views the document spans, whether it needs a redraw, and whether it is shown. */
	private Integer viewSpan;
	private boolean dirty;

	public void setViewSpan(Integer span) {
		viewSpan = span;
		dirty = true;
	}

	public Integer getViewSpan() {
		return viewSpan;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setShown(boolean shown) {
		setVisible(shown);
	}

	/** Shows the pointer over the document. */
	public void setPointer(Pointers pointer) {
		setCursor(pointer.create());
	}

	/** The zoom of the document in percent, across and up. */
	int zoomX = 100;
	int zoomY = 100;
	private final DocumentActions actions = new DocumentActions();

	/** The view the document shows: its canvas where that is one. */
	public ViewComponent getView() {
		return canvas instanceof ViewComponent view ? view : null;
	}

	/** The kind of the document. */
	public String getType() {
		return getClass().getSimpleName();
	}

	/** Sets what the pointer does; the default mode shows the default pointer. */
	public void setMode(EditMode mode) {
		ViewComponent view = getView();
		if (mode == EditMode.DEFAULT && view != null)
			view.setCursor(java.awt.Cursor.getDefaultCursor());
	}

	public void setZoom(int zoomX, int zoomY) {
		this.zoomX = zoomX;
		this.zoomY = zoomY;
		repaint();
	}

	/** What the document asks the main window to do. */
	public DocumentActions getActions() {
		return actions;
	}

	/** The name the document is listed under: the component's name, by default its kind. */
	@Override
	public String getName() {
		String name = super.getName();
		return name != null ? name : getClass().getSimpleName();
	}

	/**
	 * Builds the pop-up menu of a menu model: sub-menus, separators, entries with a check
	 * mark and entries that run their action; shows it at x, y of the component when that is
	 * on the screen.
	 */
	public static JPopupMenu createPopup(MenuModel model, Component component, int x, int y) {
		JPopupMenu popup = new JPopupMenu(model.getLabel());
		for (MenuItemSpec item : model.getItems()) {
			popup.add(createEntry(item));
		}
		if (component != null && component.isShowing() && popup.getComponentCount() > 0) {
			popup.show(component, x, y);
		}
		return popup;
	}

	private static Component createEntry(MenuItemSpec item) {
		if (item instanceof MenuBuilderFactory) {
			return new JPopupMenu.Separator();
		}
		JMenuItem entry;
		if (item instanceof MenuModel menu && menu.onChange != null) {
			entry = new ToggleMenuItem(menu);
		} else if (item instanceof MenuModel menu) {
			JMenu sub = new JMenu(menu.getLabel());
			sub.setIcon(menu.getIcon());
			menu.getItems().forEach(child -> sub.add(createEntry(child)));
			entry = sub;
		} else {
			entry = MenuItemFactory.createMenuItem(item);
			if (item.getAction() != null) {
				entry.addActionListener(e -> item.getAction().run());
			}
		}
		entry.setToolTipText(item.getDescription());
		return entry;
	}

	private Layer rootLayer;

	/** The layer at the root of the document (made on first use). */
	public Layer getRootLayer() {
		if (rootLayer == null) {
			rootLayer = new Layer(null, 0, null);
		}
		return rootLayer;
	}
}
