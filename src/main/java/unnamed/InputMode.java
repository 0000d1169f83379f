/*
 * Two input modes, ENTER_KEY and QUERY_SERVER, with no behaviour of their own.
 */
package unnamed;

public enum InputMode {
	ENTER_KEY, QUERY_SERVER
}
