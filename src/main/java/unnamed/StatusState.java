/*
 * A job's state: still running, or finished with success or failure.
 */
package unnamed;

public enum StatusState {
	ONGOING, DONE_SUCCESS, DONE_FAIL
}
