package unnamed;

/**
 * Global run-state counters. The code tests them to steer its flow: each
 * starts at the value under which the normal path runs, and the code only
 * counts on them on paths outside it. Arrays of Counter serve as state tokens.
 */
public class Counter {

	private static int count;
	private static int value;
	private static int total;
	private static int nextId;
	private static int limit;
	private static int level;
	private static int depth;
	private static int pending;
	/** Non-zero: FormUtils keeps its state token unset (a set token bumps the count). */
	private static int mode = 1;

	protected Counter() {
	}

	/**
	 * Only count, value, total and nextId are synchronized and have setters.
	 */
	public static synchronized int getCount() {
		return count;
	}

	public static synchronized void setCount(int count) {
		Counter.count = count;
	}

	public static int current() {
		return getCount();
	}

	public static synchronized int getValue() {
		return value;
	}

	public static synchronized void setValue(int value) {
		Counter.value = value;
	}

	public static int value() {
		return getValue();
	}

	public static synchronized int get() {
		return total;
	}

	public static synchronized void set(int total) {
		Counter.total = total;
	}

	/**
	 * This only reads the stored number; it does not advance it.
	 */
	public static synchronized int nextId() {
		return nextId;
	}

	public static synchronized void setNextId(int nextId) {
		Counter.nextId = nextId;
	}

	/**
	 * limit, level, depth and pending have no setter, so they stay 0; mode stays 1.
	 */
	public static int getLimit() {
		return limit;
	}

	public static int getLevel() {
		return level;
	}

	public static int getDepth() {
		return depth;
	}

	public static int getPending() {
		return pending;
	}

	public static int getMode() {
		return mode;
	}
}
