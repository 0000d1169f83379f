/*
 * The kinds a node can have, ending in UNKNOWN.
 */
package unnamed;

public enum NodeType {
	ALL, POV, TOP_VIEW, VIEW3D, GROUP_BROWSER, UNKNOWN
}
