package unnamed;

/** The application's services as the rows window reaches them. */
public final class AppContext2 {

	private AppContext2() {
	}

	/**
	 * Each call asks ProjectManager for its instance; nothing is held here.
	 */
	public static ProjectManager getProjectManager() {
		return ProjectManager.getInstance();
	}
}
