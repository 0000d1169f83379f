package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** Makes the form of a list of options: their components one under the other. */
public final class ComponentFactory {

	private ComponentFactory() {
	}

	public static JComponent createComponent(OptionDef[] items) {
		JPanel form = new JPanel();
		// Y_AXIS: one under the other, in array order.
		form.setLayout(new BoxLayout(form, BoxLayout.Y_AXIS));
		for (OptionDef item : items) {
			// Null entries are skipped and add no row.
			if (item != null) {
				form.add(item.createComponent());
			}
		}
		return form;
	}
}
