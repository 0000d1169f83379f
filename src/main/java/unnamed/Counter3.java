package unnamed;

/** A mutable int, e.g. to count inside lambdas. */
public class Counter3 {

	private int value;

	public Counter3(int value) {
		this.value = value;
	}

	public int get() {
		return value;
	}

	/**
	 * get and getValue read the same field, and setValue and setCount write the same field.
	 */
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setCount(int value) {
		this.value = value;
	}

	/**
	 * Returns the value after adding one.
	 */
	public int increment() {
		return ++value;
	}
}
