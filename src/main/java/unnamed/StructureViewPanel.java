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
public class StructureViewPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/** Display mode 1: cut away, 2: surface; colour mode 1: 3D shading, 2: 2D. */
	private static final int DEFAULT_MODE = 1;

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

	public void addListener(ChangeListener2 listener) {
		listeners.add(listener);
	}

	public BaseShape getSelected() {
		return selected;
	}

	/** Selects the shape the view and its tool bar show. */
	public void setSelected(BaseShape shape) {
		selected = shape;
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
		applied = selected != null && selected.isApplicable();
		refreshAfterChange();
	}

	/** Clears the computed state of the selected shape. */
	public void clearSettings() {
		if (selected != null) {
			selected.setState((byte) 0);
		}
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
		ChangeEvent2 event = new ChangeEvent2(ChangeEvent2.Type.SPECIFIC_DATA_MODIFIED, selected, null, false);
		for (ChangeListener2 listener : listeners) {
			listener.onChange(event);
		}
	}
}
