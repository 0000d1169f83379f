package unnamed;

/** A value shared by the parts of a colour chooser while it shows (null: none). */
public class SharedFlag {
	/**
	 * Null while nothing is shared; the chooser's parts read and write it directly.
	 */
	public Object value;
}
