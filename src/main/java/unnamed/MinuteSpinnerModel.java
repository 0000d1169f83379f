package unnamed;

import javax.swing.JDialog;
import javax.swing.SpinnerNumberModel;

/**
 * The minutes of a date and time dialog, 0 to 59; stepping past either end goes round.
 */
@SuppressWarnings("serial")
public class MinuteSpinnerModel extends SpinnerNumberModel {
	final JDialog owner;
	private final int maximum;

	public MinuteSpinnerModel(JDialog owner, int value) {
		// Minutes run from 0 to 59.
		this(owner, value, 59);
	}

	protected MinuteSpinnerModel(JDialog owner, int value, int maximum) {
		// The step is 1 and the minimum 0; subclasses pass their own maximum.
		super(value, 0, maximum, 1);
		this.owner = owner;
		this.maximum = maximum;
	}

	@Override
	public Object getNextValue() {
		int value = getNumber().intValue();
		// Wraps around: the maximum steps to 0, and 0 steps back to the maximum.
		return value >= maximum ? 0 : value + 1;
	}

	@Override
	public Object getPreviousValue() {
		int value = getNumber().intValue();
		return value <= 0 ? maximum : value - 1;
	}
}
