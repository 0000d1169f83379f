package unnamed;

/**
 * Takes a text the user gave.
 */
@FunctionalInterface
public interface TextConsumer {
	/**
	 * From TextInputHandler this is either a trimmed text or an absolute file path.
	 */
	void accept(String text);
}
