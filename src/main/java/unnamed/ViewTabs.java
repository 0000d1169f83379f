package unnamed;

import javax.swing.JTabbedPane;

/** The views of the main window, its tabs: each is shown by bringing its tab to the front. */
public class ViewTabs {
	private final JTabbedPane tabs;

	public ViewTabs(JTabbedPane tabs) {
		this.tabs = tabs;
	}

	/** The view of the tab at the index. */
	public View getView(int index) {
		// The index is checked only at show. Outside the tabs, setSelectedIndex throws
		// IndexOutOfBoundsException.
		return () -> tabs.setSelectedIndex(index);
	}

	/** A view of the main window. */
	public interface View {
		void show();
	}
}
