/*
 * Lists four selection states, from unselected through hovered to a selected vertex.
 */
package unnamed;

public enum Selection2 {
	UNSELECTED, HOVERED, SELECTED, SELECTED_VERTEX
}
