/*
 * Makes the split pane's left component follow the toggle's selection, then has the pane and its
 * owner panel lay themselves out again.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

/** Shows or hides the main (left) part of the split pane as the main toggle is selected. */
public class DisplayItemListener implements ItemListener {

	private final AbstractPanel owner;
	private final JSplitPane splitPane;
	private final String key;
	private final JToggleButton toggle;
	private final Messages text;
	private final Messages hint;

	public DisplayItemListener(AbstractPanel owner, JSplitPane splitPane, String key, JToggleButton toggle,
			Messages text, Messages hint) {
		this.owner = owner;
		this.splitPane = splitPane;
		this.key = key;
		this.toggle = toggle;
		this.text = text;
		this.hint = hint;
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		boolean visible = toggle.isSelected();
		Component main = splitPane.getLeftComponent();
		// A pane without a left component is only laid out again.
		if (main != null) {
			main.setVisible(visible);
		}
		// The divider is recomputed from the preferred sizes after the visibility change;
		// revalidating the owner then lays the panel out again.
		splitPane.resetToPreferredSizes();
		owner.revalidate();
	}
}
