/*
 * Job states: still ongoing, or finished with success or failure.
 */
package unnamed;

public enum JobState {
	ONGOING, DONE_SUCCESS, DONE_FAIL
}
