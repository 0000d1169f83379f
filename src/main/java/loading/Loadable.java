package loading;

/** Something a loader loads a resource for; it tells whether it can take the resource. */
public interface Loadable<T> {

	/**
	 * Takes the load's state, so a target can check isDone first.
	 */
	boolean isReady(LoadState<? extends T> state);
}
