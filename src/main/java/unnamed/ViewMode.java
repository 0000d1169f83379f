/*
 * Lists four modes a view can be in; no behaviour is attached.
 */
package unnamed;

public enum ViewMode {
	AUTOMATIC, LOOKAT, MANUAL, NOP
}
