package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A labelled whole number the user sets: in a spinner between a minimum and a maximum, or as the index of a choice
 * in a list. Its listeners hear each change.
 */
public class NumberField extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Exactly one of spinner and choices is set, by whichever constructor is used; the other stays
	 * null.
	 */
	private final JSpinner spinner;
	private final JComboBox<String> choices;

	/** A spinner from {@code min} to {@code max}, at {@code value}. */
	public NumberField(String label, int min, int max, int value) {
		add(new JLabel(label));
		spinner = new JSpinner(new SpinnerNumberModel(value, min, max, 1));
		choices = null;
		add(spinner);
		// The listener is added after the model is built, so the initial value fires no event.
		spinner.addChangeListener(e -> fire());
	}

	/** A list of choices, the one at {@code selected} chosen; the value is the chosen one's index. */
	public NumberField(String label, String[] names, int selected) {
		add(new JLabel(label));
		spinner = null;
		choices = new JComboBox<>(names);
		// The choice is selected before the listener is added, so the initial choice fires no
		// event.
		choices.setSelectedIndex(selected);
		add(choices);
		choices.addActionListener(e -> fire());
	}

	public Integer getValue() {
		// The index is -1 when nothing in the list is chosen.
		return spinner != null ? (Integer) spinner.getValue() : choices.getSelectedIndex();
	}

	public void setValue(int value) {
		if (spinner != null) {
			spinner.setValue(value);
		} else {
			choices.setSelectedIndex(value);
		}
	}

	/** The spinner's maximum; a value above it comes down to it. */
	public void setMaximum(int max) {
		// This needs a spinner field. On a choices field, spinner is null.
		SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
		model.setMaximum(max);
		// Lowering the model's maximum does not move the current value, so it is clamped here.
		// That setValue fires the listeners.
		if (getValue() > max) {
			spinner.setValue(max);
		}
	}

	public void addActionListener(ActionListener listener) {
		// This is JComponent's own listener list. fire reads only the action listeners from it.
		listenerList.add(ActionListener.class, listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The panel's enabled flag does not reach its children, so the editor is set as well.
		editor().setEnabled(enabled);
	}

	private JComponent editor() {
		return spinner != null ? spinner : choices;
	}

	private void fire() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(getValue()));
		for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
			listener.actionPerformed(event);
		}
	}
}
