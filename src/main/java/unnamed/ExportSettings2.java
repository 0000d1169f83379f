package unnamed;

/**
 * The settings of exports kept with the view settings.
 */
public class ExportSettings2 {

	/** The source the exports take their data from ("" for the model in use). */
	public static String source = "";

	/**
	 * The private constructor keeps the class static-only, with no instances.
	 */
	private ExportSettings2() {
	}
}
