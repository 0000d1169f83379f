package unnamed;

import geom.Matrix32;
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
	/** The document's pointers by name; a name it keeps none under gives the default pointer. */
	final java.util.Map<String, Pointers> cursors = new java.util.HashMap<>() {
		// Never null: an unknown name gives Pointers.DEFAULT. Only get is overridden, so
		// containsKey and iteration still see just the real entries.
		@Override
		public Pointers get(Object name) {
			return getOrDefault(name, Pointers.DEFAULT);
		}
	};

	/** The holder of the 3D view the document shows. */
	private final ViewHolder viewHolder = new ViewHolder();
	/** The loader and the model the document shows, where it has its own (a page's); see Page.wrap. */
	AbstractModelHandler source;
	MapModel model;

	/** The loader of the model the document shows: its own, else the active assembly's. */
	public AbstractModelHandler getSource() {
		// The document's own loader comes first. Otherwise it is the active assembly's, which is
		// null when none is active.
		if (source != null)
			return source;
		AssemblyItem active = ActiveItem.get();
		return active != null ? active.getSource() : null;
	}

	/** The model the document shows: its own, else the active assembly's. */
	public MapModel getModel() {
		return model != null ? model : ActiveItem.getModel();
	}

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

	private App app;
	private NodeType nodeType = NodeType.UNKNOWN;
	private boolean anaglyph;
	private boolean docked;
	private boolean linked;
	private boolean editable = true;
	private boolean closable = true;
	private boolean showStatus;
	private String caption = "";
	private Projection projection = Projection.PERSPECTIVE;
	private MoveMode navigationMode = MoveMode.FLY;
	private javax.swing.JToolBar toolbar;
	/** The overlay of controls over the view, where it has one. */
	protected e.Widget overlay;
	/** Whether the view marks the camera's target. */
	protected boolean showTargetMarker;
	/** What dragging does to the camera. */
	protected CameraAction cameraAction;
	/** How the camera is pointed at what the view focuses on. */
	protected ViewMode focusController;
	/** The number of the view among the documents of its application. */
	protected int viewIndex;
	private final java.util.List<org.jogamp.java3d.BranchGroup> branches = new java.util.ArrayList<>();
	private final org.jogamp.vecmath.Matrix4d placement = identity();
	/**
	 * Ids start at 1 and are unique across all documents of the run. nextId is static, so it is
	 * set before any instance is made, although it is declared after this line.
	 */
	private final long id = nextId.incrementAndGet();
	private static final java.util.concurrent.atomic.AtomicLong nextId = new java.util.concurrent.atomic.AtomicLong();

	public Document2() {
	}

	/**
	 * A document of the application, of a kind, with its 3D canvas (anaglyph if asked) and a tool bar; it is listed
	 * among the application's documents, and takes the items dropped on it ({@link #handleDrop}).
	 */
	public Document2(App app, boolean docked, boolean anaglyph, NodeType nodeType) {
		this.app = app;
		this.docked = docked;
		this.anaglyph = anaglyph;
		this.nodeType = nodeType;
		this.toolbar = new javax.swing.JToolBar();
		// setCanvas records the camera's start pose here, the pose resetView returns to.
		setCanvas(new Appearance2(app));
		setView(new View3D()); // the point renderer of its canvas (a stand-in that keeps the render settings)
		if (app != null) {
			// Taken before the document is added, so the first document gets 0, the next 1, and so
			// on.
			viewIndex = app.getDocuments().size();
			// An AppContext is also told the document's kind.
			if (app instanceof AppContext context)
				context.addDocument(this, nodeType);
			else
				app.addDocument(this);
		}
		setDropTarget(new java.awt.dnd.DropTarget(this, new java.awt.dnd.DropTargetAdapter() {
			@Override
			public void drop(java.awt.dnd.DropTargetDropEvent event) {
				// Accepted as a copy first. The answer of handleDrop then tells the source whether
				// the drop succeeded.
				event.acceptDrop(java.awt.dnd.DnDConstants.ACTION_COPY);
				event.dropComplete(handleDrop(event));
			}
		}));
	}

	private final ViewConfig viewConfig = new ViewConfig();

	/** How the document's camera is shown in the 3D views. */
	public ViewConfig getViewConfig() {
		return viewConfig;
	}

	public App getApp() {
		return app;
	}

	public NodeType getNodeType() {
		return nodeType;
	}

	/** The 3D canvas of the document, or null for a document that draws itself. */
	public Appearance2 getCanvas() {
		// Null when no canvas is set or it is not an Appearance2. The methods here check for that
		// before use.
		return canvas instanceof Appearance2 view ? view : null;
	}

	public javax.swing.JToolBar getToolbar() {
		return toolbar;
	}

	/** Whether the document is the one shown (active). */
	public boolean isDisplayed() {
		// The same flag as isActive, set by setActive.
		return active;
	}

	/** Whether the document is kept off the screen: it is not showing. */
	public boolean isSuppressed() {
		return !isShowing();
	}

	/** Whether the view draws the other document: any but itself. */
	public boolean accepts(Document2 other) {
		return other != null && other != this;
	}

	/** Whether the document takes the user's input under the guard: while it is shown and enabled. */
	protected boolean acceptsInput(Guard guard) {
		// Any non-null guard will do. The active flag and the enabled state decide.
		return guard != null && active && isEnabled();
	}

	public Projection getProjection() {
		return projection;
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
		// Without a canvas only the field changes.
		if (getCanvas() != null)
			getCanvas().setPerspective(projection == Projection.PERSPECTIVE);
	}

	/** The camera of the view: its canvas. */
	public Appearance2 getCamera() {
		return getCanvas();
	}

	/** Whether the camera is in perspective (the perspective button is on). */
	public boolean isOn() {
		return projection == Projection.PERSPECTIVE;
	}

	public void setOn(boolean on, boolean notify) {
		setProjection(on ? Projection.PERSPECTIVE : Projection.ORTHOGRAPHIC);
		// The old and new values always differ, so with notify the event fires even when the
		// projection was already the same.
		if (notify)
			firePropertyChange("projection", !on, on);
	}

	public boolean isPerspective() {
		return isOn();
	}

	private boolean selected;

	/** Whether the view snaps to the ground (the snap button is on). */
	public boolean isSnappable() {
		// Shares its flag with isSelected, so setSelected turns snapping on and off.
		return selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** The colour of the border around the document's panels. */
	public java.awt.Color getBorderColor() {
		return getBackground().darker();
	}

	/** Ends the edit under way: the document holds no unsaved change of it. */
	public void commitEdit() {
		setDirty(false);
	}

	/**
	 * Turns the camera to look at its focus point (the origin while none is set), from the same distance, from the
	 * front (along minus z), from the right (along minus x) or from above (down).
	 */
	public void apply(DirectionAction side) {
		Appearance2 view = getCanvas();
		if (view == null)
			return;
		Geometry3.Vector32 target = view.getFocus(null);
		// With no focus set, the camera turns about the origin.
		if (target == null)
			target = new Geometry3.Vector32();
		// The eye keeps its distance. With the eye at (0,0,10) and the target at the origin, FRONT
		// puts the eye at (0,0,10), RIGHT at (10,0,0) and UP at (0,10,0).
		double distance = view.getEyePosition().distance(target);
		Geometry3.Vector32 eye = new Geometry3.Vector32(target);
		switch (side) {
		case FRONT -> eye.z += distance;
		case BACK -> eye.z -= distance;
		case RIGHT -> eye.x += distance;
		case LEFT -> eye.x -= distance;
		case UP -> eye.y += distance;
		case DOWN -> eye.y -= distance;
		// LEFT_45 and RIGHT_45 end here and leave the camera as it is.
		default -> {
			return;
		}
		}
		view.setCamera(eye, null, target, null, true, true);
	}

	/** Puts the camera back where it stood when the canvas was set. */
	public void resetView() {
		// startEye is set only once an Appearance2 canvas has been given. Before that, nothing
		// happens.
		if (getCanvas() != null && startEye != null)
			getCanvas().setCamera(startEye, null, startTarget, null, true, true);
	}

	/** The number of the station the camera stands at among the application's image documents, or -1. */
	private int station = -1;
	private boolean stationsShown = true;
	/** Whether the view shows the point cloud. */
	boolean pointCloudShown = true;

	public void nextStation() {
		stepStation(1);
	}

	public void previousStation() {
		stepStation(-1);
	}

	/** Puts the camera where the next (or previous) image document of the application looks from, looking its way. */
	private void stepStation(int step) {
		if (app == null || getCanvas() == null)
			return;
		java.util.List<Appearance2> frames = app.getDocuments().stream()
				.filter(d -> d instanceof ImageDocument && d.getCanvas() != null).map(Document2::getCanvas).toList();
		if (frames.isEmpty())
			return;
		// Wraps both ways. With 5 frames, the first next (from -1) goes to 0, the first previous
		// goes to 3, and a previous from 0 goes to 4.
		station = Math.floorMod(station + step, frames.size());
		Geometry3.Vector32 eye = frames.get(station).getEyePosition();
		Geometry3.Vector3 direction = new Geometry3.Vector3();
		frames.get(station).getCamera(direction, null, null, null);
		// The target lies one direction vector ahead of the eye, so the camera looks the way that
		// station looks.
		Geometry3.Vector32 target = new Geometry3.Vector32(eye);
		target.add(direction);
		getCanvas().setCamera(eye, null, target, null, true, true);
	}

	public boolean areStationsShown() {
		return stationsShown;
	}

	/** Shows or hides the stations' markers; with notify, the view is drawn again. */
	public void setStationsShown(boolean shown, boolean notify) {
		stationsShown = shown;
		if (notify)
			refreshView();
	}

	public boolean isPointCloudShown() {
		return pointCloudShown;
	}

	/** The key of the licence in force; none (null) while no licence is (the build's licence stand-in refuses all). */
	public static String currentKey() {
		return null;
	}

	/** The licence's status message; none (null) while no licence is in force. */
	public static String getStatus() {
		return null;
	}

	public MoveMode getNavigationMode() {
		return navigationMode;
	}

	protected void setNavigationMode(MoveMode mode) {
		this.navigationMode = mode;
	}

	public void setCameraAction(CameraAction action) {
		this.cameraAction = action;
	}

	public void setDocked(boolean docked) {
		this.docked = docked;
	}

	public void setLinked(boolean linked) {
		this.linked = linked;
	}

	public void setShowToolbar(boolean show) {
		toolbar.setVisible(show);
	}

	public void setShowStatus(boolean show) {
		this.showStatus = show;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setClosable(boolean closable) {
		this.closable = closable;
	}

	/** Sets the caption the document is shown under; with notify, listeners of "caption" hear of it. */
	public void setCaption(String caption, boolean notify) {
		// Taken before the assignment so listeners get the previous caption. Component skips the
		// event when old and new are equal and non-null.
		String old = this.caption;
		this.caption = caption;
		if (notify)
			firePropertyChange("caption", old, caption);
	}

	public String getCaption() {
		return caption;
	}

	/** The tools of the document's navigation overlay. */
	protected java.util.List<Tool> getTools() {
		return java.util.List.of();
	}

	/** The branch the view draws for another document, or null where it draws none. */
	public org.jogamp.java3d.BranchGroup buildBranch(Document2 other, org.jogamp.java3d.BranchGroup parent) {
		return null;
	}

	/** Draws again the branches of the application's other documents in the view's scene. */
	public void refreshView() {
		Appearance2 view = getCanvas();
		if (view != null && app != null) {
			// Last time's branches are detached first, or they would pile up in the scene on every
			// refresh.
			branches.forEach(view.getScene()::removeChild);
			branches.clear();
			for (Document2 other : app.getDocuments()) {
				org.jogamp.java3d.BranchGroup branch = buildBranch(other, view.getScene());
				if (branch != null) {
					// Set before addChild because capabilities cannot change once the branch is
					// live. Without it, the next refresh could not detach the branch.
					branch.setCapability(org.jogamp.java3d.BranchGroup.ALLOW_DETACH);
					branches.add(branch);
					view.getScene().addChild(branch);
				}
			}
		}
		// Repaints even without a canvas or an application.
		repaint();
	}

	/** Handles a view event: a change of orientation redraws the view. */
	public void handleEvent(EventType2 type) {
		if (type == EventType2.EVT_TYPE_ORIENT_CHANGE)
			refreshView();
	}

	/** Turns the camera's focus to the point. */
	protected void focusOn(Geometry3.Vector32 point, Controller target, boolean animate) {
		Navigator.setAnimating(animate);
		if (getCanvas() != null)
			getCanvas().setFocusPoint(point, null);
	}

	/** The entries of the context menu at the pointer; none by default. */
	public java.util.List<MenuItemSpec> pick(PointerEvent event) {
		return null;
	}

	/** Takes what was dropped on the document; false where it takes nothing. */
	protected boolean handleDrop(java.awt.dnd.DropTargetDropEvent event) {
		return false;
	}

	// The document as a placed object of the scene (EditableObject): its properties and placement.

	public String getName(Geometry3.Vector32 origin) {
		return getName();
	}

	/**
	 * The same id as getId, boxed.
	 */
	public Long getKey() {
		return id;
	}

	public long getId() {
		return id;
	}

	public PropertyMap getBindings() {
		// The live map, not a copy.
		return properties;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, String value, boolean notify) {
		Object old = properties.put(key, value);
		if (notify)
			firePropertyChange(key, old, value);
	}

	public PropertyMap captureSnapshot() {
		// A separate map filled from the properties, so later puts on the document do not reach
		// it.
		PropertyMap snapshot = new PropertyMap();
		snapshot.putAll(properties);
		return snapshot;
	}

	private static org.jogamp.vecmath.Matrix4d identity() {
		org.jogamp.vecmath.Matrix4d matrix = new org.jogamp.vecmath.Matrix4d();
		matrix.setIdentity();
		return matrix;
	}

	public geometry.Matrix42 getTransform() {
		return new geometry.Matrix42(placement);
	}

	public Matrix32 getMatrix() {
		return new Matrix32(placement);
	}

	public Matrix32 getWorldTransform() {
		return new Matrix32(placement);
	}

	/** The inverse of the placement about the anchor point. */
	public geom.Matrix32 computeInverse(Geometry3.Vector32 anchor) {
		// Inverted on a copy, so the placement itself is unchanged. A singular placement makes
		// invert throw SingularMatrixException.
		org.jogamp.vecmath.Matrix4d inverse = new org.jogamp.vecmath.Matrix4d(placement);
		inverse.invert();
		return new geom.Matrix32(inverse);
	}

	public geom.Matrix32 applyTransform(c.Matrix4 matrix, PropertyMap properties, boolean translate, boolean rotate,
			boolean cascade, boolean notify) {
		applyTransform(new org.jogamp.vecmath.Matrix4d(matrix), properties, translate, rotate, cascade, notify);
		return new geom.Matrix32(placement);
	}

	/** Places the object by the transform: its placement then (a clip's pose at a time, a reset's identity). */
	public void applyTransform(org.jogamp.vecmath.Matrix4d matrix, PropertyMap properties, boolean translate,
			boolean rotate, boolean cascade, boolean notify) {
		// The matrix replaces the placement rather than being composed with it.
		placement.set(matrix);
	}

	public void setTransform(org.jogamp.vecmath.Matrix4d matrix, PropertyMap properties, boolean translate,
			boolean rotate, boolean cascade, boolean notify) {
		placement.set(matrix);
	}

	public void setPosition(org.jogamp.vecmath.Tuple3d position) {
		// Only the translation changes. The rotation of the placement stays.
		placement.setTranslation(new org.jogamp.vecmath.Vector3d(position));
	}

	public void setOrigin(org.jogamp.vecmath.Tuple3d origin) {
		setPosition(origin);
	}

	/** Where the camera stood and looked when the canvas was set. */
	private Geometry3.Vector32 startEye;
	private Geometry3.Vector32 startTarget;

	/** Sets the canvas; the hand pointer shows while the pointer is over it. */
	public void setCanvas(java.awt.Component canvas) {
		this.canvas = canvas;
		// Only the first Appearance2 canvas sets the start pose. A later one keeps the earlier
		// pose.
		if (canvas instanceof Appearance2 view && startEye == null) {
			startEye = view.getEyePosition();
			Geometry3.Vector3 direction = new Geometry3.Vector3();
			view.getCamera(direction, null, null, null);
			startTarget = new Geometry3.Vector32(startEye);
			startTarget.add(direction);
		}
		// canvas must not be null, because listeners are added to it.
		canvas.addMouseListener(new ViewHoverListener(this));
		canvas.addMouseListener(new java.awt.event.MouseAdapter() { // the context menu where the user asks for it
			@Override
			public void mousePressed(java.awt.event.MouseEvent event) {
				// Some platforms raise the pop-up trigger on press and others on release, so both
				// are checked.
				mouseReleased(event);
			}

			@Override
			public void mouseReleased(java.awt.event.MouseEvent event) {
				if (event.isPopupTrigger())
					showContextMenu(event.getPoint());
			}
		});
	}

	/** Shows the context menu at the point of the canvas: the show, hide, isolate and locate menus of the active assembly's selected element. */
	public JPopupMenu showContextMenu(java.awt.Point at) {
		java.util.List<MenuItemSpec> items = new java.util.ArrayList<>();
		// The event hands back the list, which is filled below before the menu is built.
		PointerEvent event = new PointerEvent(canvas, ignored -> items, at);
		Folder element = ActiveItem.getSelected();
		// With no selected element, the menu is built from an empty list.
		if (element != null)
			VisibilityMenu.buildEntries(items, element, event, App.getMainView());
		return new ContextMenu(event).createPopupMenu();
	}

	/** How many views the document spans, whether it needs a redraw, and whether it is shown. */
	private Integer viewSpan;
	private boolean dirty;

	public void setViewSpan(Integer span) {
		viewSpan = span;
		// Any new span, even an unchanged one, marks the document for a redraw.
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
		// pointer must not be null.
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
		// Never null: without a set name, the class's simple name stands in.
		return name != null ? name : getClass().getSimpleName();
	}

	/**
	 * Builds the pop-up menu of a menu model: sub-menus, separators, entries with a check
	 * mark and entries that run their action; shows it at x, y of the component when that is
	 * on the screen.
	 */
	public static JPopupMenu createPopup(MenuModel model, Component component, int x, int y) {
		JPopupMenu popup = new JPopupMenu(model.getLabel());
		popup.setLightWeightPopupEnabled(false); // a heavyweight pop-up, seen over a 3D canvas
		for (MenuItemSpec item : model.getItems()) {
			popup.add(createEntry(item));
		}
		// Not shown when the component is off the screen or the menu is empty, but the menu is
		// still returned.
		if (component != null && component.isShowing() && popup.getComponentCount() > 0) {
			popup.show(component, x, y);
		}
		return popup;
	}

	private static Component createEntry(MenuItemSpec item) {
		// Items of this type become separators.
		if (item instanceof MenuBuilderFactory) {
			return new JPopupMenu.Separator();
		}
		JMenuItem entry;
		// A menu model with an onChange handler becomes a check-mark entry. This test must come
		// first, since the next one matches every MenuModel.
		if (item instanceof MenuModel menu && menu.onChange != null) {
			entry = new ToggleMenuItem(menu);
		} else if (item instanceof MenuModel menu) {
			JMenu sub = new JMenu(menu.getLabel());
			// Heavyweight like the top pop-up, so sub-menus also show over the 3D canvas.
			sub.getPopupMenu().setLightWeightPopupEnabled(false);
			sub.setIcon(menu.getIcon());
			menu.getItems().forEach(child -> sub.add(createEntry(child)));
			entry = sub;
		} else {
			entry = MenuItemFactory.createMenuItem(item);
			if (item.getAction() != null) {
				// The action is looked up again at click time, not when the entry is built.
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
	/**
	 * Indices start at 1 and count up in creation order across all documents.
	 */
	private final int index = ++count;
	private final PropertyMap properties = new PropertyMap();
	/**
	 * Copy-on-write, so a listener may add or remove listeners while an event is being delivered.
	 */
	private final java.util.List<ViewEventListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
	/**
	 * back holds the records undo returns to, the latest on top; forward holds those redo returns
	 * to.
	 */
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
		fire(kind, this);
	}

	private void fire(ViewEventKind kind, Object target) {
		ViewEvent event = new ViewEvent(kind, java.util.Collections.singletonList(target));
		for (ViewEventListener listener : listeners) {
			listener.onViewEvent(event);
		}
	}

	/** Selects the element (null: none) in the views of the document: the rows window shows it. */
	public void select(Element2 element) {
		fire(ViewEventKind.SELECTION_CHANGED, element);
	}

	public DataRow getSelectedRow() {
		return selectedRow;
	}

	/** Selects the record; the one selected before can be gone back to. */
	public void setSelectedRow(DataRow row) {
		// Selecting the same record again changes nothing and fires nothing. "Same" means the
		// identical object, not an equal one.
		if (row == selectedRow) {
			return;
		}
		// A null selection is not pushed, so the history never holds null.
		if (selectedRow != null) {
			back.push(selectedRow);
		}
		// A new selection drops the redo path.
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
		// The current record goes on the other stack so the step can be reversed. A null record is
		// skipped.
		if (selectedRow != null) {
			to.push(selectedRow);
		}
		selectedRow = from.pop();
		fire(ViewEventKind.SELECTION_CHANGED);
		fire(ViewEventKind.EVT_TYPE_HISTORY_CHANGE);
	}

	/** The names of the records undo goes back to, the next first. */
	public String[] getPrimaryLabels() {
		// ArrayDeque streams from the head, where push puts the newest, so the next record comes
		// first.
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
		// A cleared document counts as saved.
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
		// A missing attribute reads as empty, meaning no saved mode. An unknown name throws
		// IllegalArgumentException.
		viewMode = mode.isEmpty() ? ViewMode4.PRIMARY : ViewMode4.valueOf(mode);
		// Missing, or anything but "true" in any case, reads as inactive.
		active = Boolean.parseBoolean(element.getAttribute("active"));
		// No history is saved, so loading starts it fresh.
		back.clear();
		forward.clear();
		// An empty row leaves nothing selected. Otherwise the record is rebuilt from its path, and
		// a malformed path throws InvalidPathException.
		selectedRow = row.isEmpty() ? null : new DataRow(java.nio.file.Paths.get(row), null);
		if (selectedRow != null) {
			payload.add(selectedRow);
		}
		// Freshly loaded state matches the saved one.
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
		// Without a main window the action is dropped.
		if (host != null) {
			host.performAction(action, argument);
		}
	}
}
