package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The structure view: the selected shape, how it is shown (view, display and colour mode,
 * its surface, the enabled and visible toggles) and its tool bar (ToolBarController) on top.
 * Listeners (the details panel) hear of each change.
 */
public class StructureViewPanel extends JPanel
		implements ChangeListener2, ViewComponent, java.beans.PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	/** Display mode 1: cut away, 2: surface; colour mode 1: 3D shading, 2: 2D. */
	private static final int DEFAULT_MODE = 1;

	/**
	 * Listeners hear changes in the order they were added; a listener added twice hears each
	 * change twice.
	 */
	private final List<ChangeListener2> listeners = new ArrayList<>();
	private final ToolBarController toolBarController;
	private BaseShape selected;
	private int viewMode = DEFAULT_MODE;
	private int displayMode = DEFAULT_MODE;
	private int colorMode = DEFAULT_MODE;
	private boolean showSurface;
	private boolean toggleState;
	private boolean visibleState = true;
	private boolean applied;

	public StructureViewPanel() {
		super(new BorderLayout());
		toolBarController = new ToolBarController(this);
		add(toolBarController.getToolBar(), BorderLayout.NORTH);
	}

	/**
	 * Field initialisers run before either constructor's body, even though this one is declared
	 * after the first constructor.
	 */
	private final Appearance2.ViewController controller = new Appearance2.ViewController(null);
	private boolean active;

	/** The structure view of the survey window. */
	public StructureViewPanel(MainFrame owner, App context, boolean editable) {
		this();
	}

	/** The controller of the view's camera (the view has no canvas of its own). */
	public Appearance2.ViewController getController() {
		return controller;
	}

	/** While active the view follows the changes; on activation it is refreshed. */
	public void setActive(boolean active) {
		this.active = active;
		if (active) {
			refresh();
		}
	}

	/** Computes the selected shape again and refreshes the view. */
	public void refreshScene() {
		if (selected != null) {
			// The geometry is rebuilt before the refresh so that the tool bar and the repaint see
			// the new shape.
			selected.rebuildGeometry();
		}
		refresh();
	}

	/** Attaches the folders of the map to the view (see {@link Navigator#attach}). */
	public void attach(java.util.Set<Folder> folders, MapModel map, boolean hasTerm) {
		Navigator.attach(folders, map, hasTerm);
		// Busy is cleared only after attach returns; if attach throws, it stays as it was.
		Navigator.setBusy(false);
	}

	/** A change of the shown shape refreshes the view while it is active. */
	@Override
	public void onChange(ChangeEvent2 event) {
		// Compared by identity: events about other items, and any event while inactive or with no
		// selection, are ignored.
		if (active && selected != null && event.getItem() == selected) {
			refresh();
		}
	}

	/** Another item became the active one: the view is drawn again. */
	@Override
	public void propertyChange(java.beans.PropertyChangeEvent event) {
		repaint();
	}

	/** Forgets the selected shape. */
	@Override
	public void clear() {
		setSelected(null);
	}

	/** The view picks no item of its own. */
	@Override
	public SelectedItem getSelectedItem() {
		return null;
	}

	public void addListener(ChangeListener2 listener) {
		listeners.add(listener);
	}

	public BaseShape getSelected() {
		return selected;
	}

	/** Selects the shape the view and its tool bar show. */
	public void setSelected(BaseShape shape) {
		selected = shape;
		// The controls follow every selection change, including the null selection set by clear().
		toolBarController.updateControls();
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int mode) {
		viewMode = mode;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int mode) {
		displayMode = mode;
	}

	public int getColorMode() {
		return colorMode;
	}

	public void setColorMode(int mode) {
		colorMode = mode;
	}

	public boolean isShowSurface() {
		return showSurface;
	}

	public void setShowSurface(boolean show) {
		showSurface = show;
	}

	public boolean getToggleState() {
		return toggleState;
	}

	public void setToggleState(boolean state) {
		toggleState = state;
	}

	public boolean getVisibleState() {
		return visibleState;
	}

	public void setVisibleState(boolean state) {
		visibleState = state;
	}

	/** Whether the computed shape was applied to the model. */
	public boolean isApplied() {
		return applied;
	}

	/** Applies the computed shape to the model. */
	public void applySettings() {
		// Applied is true only with an applicable selection; applying with no selection sets it
		// back to false.
		applied = selected != null && selected.isApplicable();
		refreshAfterChange();
	}

	/** Clears the computed state of the selected shape. */
	public void clearSettings() {
		if (selected != null) {
			selected.setState((byte) 0);
		}
		// This is cleared even when no shape is selected.
		applied = false;
		refreshAfterChange();
	}

	/** Back to the default modes and toggles. */
	public void resetDefaults() {
		viewMode = DEFAULT_MODE;
		displayMode = DEFAULT_MODE;
		colorMode = DEFAULT_MODE;
		showSurface = false;
		toggleState = false;
		// These defaults must match the field initialisers above.
		visibleState = true;
		refreshAfterChange();
	}

	public void refresh() {
		toolBarController.updateControls();
		repaint();
	}

	/** Refreshes the view and tells the listeners that the shown shape changed. */
	public void refreshAfterChange() {
		refresh();
		// One event is shared by all listeners; its item is null when nothing is selected.
		ChangeEvent2 event = new ChangeEvent2(ChangeEvent2.Type.SPECIFIC_DATA_MODIFIED, selected, null, false);
		// Listeners run after the refresh, on the calling thread; adding a listener from inside
		// this loop makes the iterator throw ConcurrentModificationException.
		for (ChangeListener2 listener : listeners) {
			listener.onChange(event);
		}
	}
}
