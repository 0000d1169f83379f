package unnamed;

/**
 * Where a view is in its life.
 */
public enum LifecycleState {
	CREATED, INITIALIZED;

	/**
	 * The same as equals for enum constants, so null gives false.
	 */
	public boolean is(LifecycleState state) {
		return this == state;
	}
}
