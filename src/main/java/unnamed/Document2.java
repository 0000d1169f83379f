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

	/** The name the document is listed under: by default its kind. */
	public String getName() {
		return getClass().getSimpleName();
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
