package unnamed;

/** A failure of the CAD model handling. */
public class ModelException extends RuntimeException {
	/**
	 * No message or cause; the type alone tells what failed.
	 */
	public ModelException() {
	}
}
