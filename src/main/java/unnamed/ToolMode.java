/*
 * The modes a tool can be in; ToolModes groups them for shape handles.
 */
package unnamed;

public enum ToolMode {
	DEFAULT, TRANSLATE, ROTATE
}
