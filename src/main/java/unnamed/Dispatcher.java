package unnamed;

/**
 * An item that gives its properties by name itself.
 */
public interface Dispatcher {

	/**
	 * May throw anything, so callers must handle a failed lookup.
	 */
	Object getProperty(String name) throws Exception;
}
