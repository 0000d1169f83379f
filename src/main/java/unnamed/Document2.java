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

	// What a viewer dockable shows of the document: the selected record, its history, the view mode and its switches.

	private static int count;
	private final int index = ++count;
	private final PropertyMap properties = new PropertyMap();
	private final java.util.List<ViewEventListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final java.util.Deque<DataRow> back = new java.util.ArrayDeque<>();
	private final java.util.Deque<DataRow> forward = new java.util.ArrayDeque<>();
	private DataRow selectedRow;
	private ViewMode4 viewMode = ViewMode4.PRIMARY;
	private boolean readOnly;
	private boolean valueOn;
	private boolean active;

	/** The number of the document, in the order the documents were made. */
	public int getIndex() {
		return index;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public void addListener(ViewEventListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ViewEventListener listener) {
		listeners.remove(listener);
	}

	private void fire(ViewEventKind kind) {
		ViewEvent event = new ViewEvent(kind, java.util.List.of(this));
		for (ViewEventListener listener : listeners) {
			listener.onViewEvent(event);
		}
	}

	public DataRow getSelectedRow() {
		return selectedRow;
	}

	/** Selects the record; the one selected before can be gone back to. */
	public void setSelectedRow(DataRow row) {
		if (row == selectedRow) {
			return;
		}
		if (selectedRow != null) {
			back.push(selectedRow);
		}
		forward.clear();
		selectedRow = row;
		fire(ViewEventKind.SELECTION_CHANGED);
		fire(ViewEventKind.EVT_TYPE_HISTORY_CHANGE);
	}

	/** Selects the record (with {@code select}) and takes the focus (with {@code focus}). */
	public void showRow(DataRow row, boolean select, boolean focus) {
		if (select) {
			setSelectedRow(row);
		}
		if (focus) {
			requestFocusInWindow();
		}
	}

	/** Goes back to the record selected before. */
	public void undo() {
		step(back, forward);
	}

	/** Goes forward again to the record left by undo. */
	public void redo() {
		step(forward, back);
	}

	private void step(java.util.Deque<DataRow> from, java.util.Deque<DataRow> to) {
		if (from.isEmpty()) {
			return;
		}
		if (selectedRow != null) {
			to.push(selectedRow);
		}
		selectedRow = from.pop();
		fire(ViewEventKind.SELECTION_CHANGED);
		fire(ViewEventKind.EVT_TYPE_HISTORY_CHANGE);
	}

	/** The names of the records undo goes back to, the next first. */
	public String[] getPrimaryLabels() {
		return back.stream().map(DataRow::getName).toArray(String[]::new);
	}

	/** The names of the records redo goes forward to, the next first. */
	public String[] getSecondaryLabels() {
		return forward.stream().map(DataRow::getName).toArray(String[]::new);
	}

	/** Drops the selection and its history. */
	public void clear() {
		selectedRow = null;
		back.clear();
		forward.clear();
		dirty = false;
		fire(ViewEventKind.EVT_TYPE_HISTORY_CHANGE);
		fire(ViewEventKind.EVT_TYPE_FINISHED);
	}

	/** Drops the history kept for undo and redo; the selection stays. */
	public void release() {
		back.clear();
		forward.clear();
		fire(ViewEventKind.EVT_TYPE_HISTORY_CHANGE);
	}

	public ViewMode4 getViewMode() {
		return viewMode;
	}

	/** Shows the record in the mode; the document then differs from its saved state. */
	public void setViewMode(ViewMode4 mode) {
		viewMode = mode;
		dirty = true;
		fire(ViewEventKind.EVT_TYPE_IMAGE_OK);
	}

	/** A document is locked (takes no change of mode) while it is disabled. */
	public boolean isLocked() {
		return !isEnabled();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setInvertedState(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isValueOn() {
		return valueOn;
	}

	public void setValueOn(boolean valueOn) {
		this.valueOn = valueOn;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** Reads the saved state: the record shown, its mode and whether it was active; the record goes into the payload. */
	public void loadState(org.w3c.dom.Element element, Payload payload) {
		String row = element.getAttribute("row");
		String mode = element.getAttribute("mode");
		viewMode = mode.isEmpty() ? ViewMode4.PRIMARY : ViewMode4.valueOf(mode);
		active = Boolean.parseBoolean(element.getAttribute("active"));
		back.clear();
		forward.clear();
		selectedRow = row.isEmpty() ? null : new DataRow(java.nio.file.Paths.get(row), null);
		if (selectedRow != null) {
			payload.add(selectedRow);
		}
		dirty = false;
		fire(ViewEventKind.EVT_TYPE_HISTORY_CHANGE);
	}

	/** The frame of the main window, null without one. */
	public javax.swing.JFrame getFrame() {
		Host host = App.getMainView();
		return host != null ? host.getFrame() : null;
	}

	/** Hands the action on to the main window. */
	public void dispatch(ActionType action, Object argument) {
		Host host = App.getMainView();
		if (host != null) {
			host.performAction(action, argument);
		}
	}
}
