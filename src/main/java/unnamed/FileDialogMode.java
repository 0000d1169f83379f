/*
 * Picks which dialog a file chooser shows: open one file, open several, or save one.
 */
package unnamed;

public enum FileDialogMode {
	OPEN_ONE, OPEN_MULTIPLE, SAVE_ONE
}
