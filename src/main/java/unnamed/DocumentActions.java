package unnamed;

/** What a document asks the program's main window (its host) to do. */
public class DocumentActions {

	/** The host answers no queries: null, so the action runs at once. */
	public Object query(ActionType type, Object argument) {
		return null;
	}

	/** Hands the action and its data to the main window; logs it where there is none. */
	public void perform(ActionType type, PropertyMap data) {
		AppContext context = AppContext.getInstance();
		// There may be no context or no main window, at start or at close; the action is then only
		// logged.
		Host host = context != null ? context.getHost() : null;
		if (host != null)
			host.performAction(type, data);
		else
			Log.logger.warn("no main window to perform " + type);
	}
}
