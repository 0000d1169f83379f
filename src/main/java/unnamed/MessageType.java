/*
 * Three message kinds, as plain constants carrying no data.
 */
package unnamed;

public enum MessageType {
	ERROR, WARNING, QUESTION
}
