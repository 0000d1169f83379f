/*
 * Five named states of a recording, with no behaviour attached.
 */
package unnamed;

public enum RecordState {
	READY, RECORDING, PAUSED, FINALIZING, REINITIALIZING
}
