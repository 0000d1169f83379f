package unnamed;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A viewer of a document's elements beside a window (a stand-in for the 3D viewer: it lists the
 * elements it is given to show): its caption, label and hint, the scan filters it applies,
 * the grid, measure, legend and scale switches, its display settings and a query over what it shows.
 */
public class BaseNode extends javax.swing.JPanel implements ChangeListener {

	private static final long serialVersionUID = 1L;
	private final DefaultListModel<Object> shown = new DefaultListModel<>();
	private final DisplaySettings displaySettings = new DisplaySettings();
	private final Map<FilterType, Boolean> filters = new EnumMap<>(FilterType.class);
	private Document2 document;
	private Query query;
	private boolean active;
	/**
	 * The viewer's state is saved unless saveFlag(false) is called.
	 */
	private boolean saved = true;
	private boolean gridVisible = true;
	private boolean measureVisible = true;
	private boolean legendVisible = true;
	private boolean autoScale;
	private boolean enabledFlag;

	public BaseNode() {
		// A single scrolled list of the shown elements, stacked vertically.
		setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));
		add(new JScrollPane(new JList<>(shown)));
	}

	public void setCaption(String caption) {
		setName(caption);
	}

	public void setLabel(String label) {
		getAccessibleContext().setAccessibleName(label);
	}

	public void setHint(String hint) {
		setToolTipText(hint);
	}

	/** Whether the viewer's state is saved with the window. */
	public void saveFlag(boolean saved) {
		this.saved = saved;
	}

	/** Shows or hides the scans of a type. */
	public void applyFilter(FilterType type, boolean shown, boolean refresh) {
		// The filter is only recorded; the view repaints only when refresh is asked.
		filters.put(type, shown);
		if (refresh) {
			repaint();
		}
	}

	public void setGridVisible(boolean visible) {
		gridVisible = visible;
	}

	public void setMeasureVisible(boolean visible) {
		measureVisible = visible;
	}

	public void setLegendVisible(boolean visible) {
		legendVisible = visible;
	}

	public void setAutoScale(boolean autoScale) {
		this.autoScale = autoScale;
	}

	public void setEnabledFlag(boolean enabled) {
		enabledFlag = enabled;
	}

	public DisplaySettings getDisplaySettings() {
		return displaySettings;
	}

	/** Keeps only the elements the query matches. */
	public void applyQuery(Query query) {
		// The query is kept so that later selections are filtered by it too. It must not be null
		// here.
		this.query = query;
		// Removing from the end keeps the indices of the entries not yet checked valid.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (!query.matches(shown.get(i))) {
				shown.remove(i);
			}
		}
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void applyDocument(Document2 document) {
		this.document = document;
	}

	/** Shows the elements of the document (those the query matches). */
	public void applySelection(Set<Element2> elements, Document2 document, boolean refresh) {
		this.document = document;
		// The list is replaced, not merged; with no query, every element is shown.
		shown.clear();
		elements.stream().filter(e -> query == null || query.matches(e)).forEach(shown::addElement);
		// Marks the display settings for a redraw after the list changed.
		displaySettings.setDirty(true);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Any change event repaints the whole panel.
		repaint();
	}
}
