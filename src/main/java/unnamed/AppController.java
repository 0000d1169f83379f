package unnamed;

/** The values the application's parts read by key (e.g. the lines of the creation tool buttons). */
public class AppController extends PropertyMap {

	/**
	 * Made once, when the class loads; getInstance always returns it.
	 */
	private static final AppController instance = new AppController();

	public static AppController getInstance() {
		return instance;
	}
}
