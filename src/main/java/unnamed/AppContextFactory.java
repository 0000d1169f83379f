package unnamed;

import java.util.function.Supplier;

/**
 * Picks the kind of application context a start runs in, when a setting names
 * one: the system property {@value #CONTEXT_PROPERTY} holds the name of a
 * subclass of AppContext.
 */
public class AppContextFactory {

	static final String CONTEXT_PROPERTY = "survey.context";

	private AppContextFactory() {
	}

	/**
	 * The maker of the context the setting names, or null when it names none
	 * (or no subclass of AppContext).
	 */
	public static Supplier<AppContext> forArgs(String[] args) {
		// Only the system property decides; the arguments are not read.
		String name = System.getProperty(CONTEXT_PROPERTY);
		if (StringUtils.isBlank(name)) {
			return null;
		}
		try {
			// The name is trimmed first. A class that is not an AppContext throws
			// ClassCastException here and ends in the warning below.
			Class<? extends AppContext> type = Class.forName(name.trim()).asSubclass(AppContext.class);
			return () -> {
				try {
					// Each call of the maker builds a new context. A missing no-argument
					// constructor surfaces here as IllegalStateException.
					return type.getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			};
		} catch (ClassNotFoundException | ClassCastException e) {
			Log.logger.warn("no application context " + name + ": " + e);
			return null;
		}
	}
}
