package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Makes the option chosen in the option panel's combo box the active item. */
public class ComboListener implements ActionListener {
	private final OptionPanel panel;

	public ComboListener(OptionPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Object chosen = panel.optionBox.getSelectedItem();
		// Items that are not an Option, null included, are ignored, and the active option is never
		// set again.
		if (chosen instanceof Option option && !option.equals(ActiveItem.getInstance().getCurrent())) {
			ActiveItem.getInstance().setActive(option);
		}
	}
}
