package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/**
 * A slider over decimal values from a minimum to a maximum in equal steps; its integer
 * positions 0..n stand for minimum + position * step.
 */
public class DoubleSlider extends JSlider {
	private static final long serialVersionUID = 1L;

	private final double minimum;
	private final double step;

	public DoubleSlider(double minimum, double maximum, double step) {
		// The number of steps, rounded: minimum 0, maximum 1 and step 0.1 give positions 0..10.
		super(0, (int) Math.round((maximum - minimum) / step));
		this.minimum = minimum;
		this.step = step;
	}

	/** Turns a position of the slider into the value it stands for. */
	public Function<Integer, Double> getValueMapper() {
		return position -> minimum + position * step;
	}

	public double getDoubleValue() {
		return getValueMapper().apply(getValue());
	}

	/** Moves the slider to the position nearest the value. */
	public void setDoubleValue(double value) {
		// Rounds to the nearest step; JSlider's model keeps the position within 0..maximum.
		setValue((int) Math.round((value - minimum) / step));
	}
}
