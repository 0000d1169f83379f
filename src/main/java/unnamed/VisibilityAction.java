package unnamed;

public enum VisibilityAction {
	SHOW, HIDE, ISOLATE, LOCATE, UNKNOWN;

	/** The message of the action's menu. */
	public Messages getLabel() {
		// The key is the class's simple name, a dot and the constant, e.g.
		// "VisibilityAction.SHOW". Renaming either changes the key.
		return new Messages(getClass().getSimpleName() + "." + name());
	}

	/** The text of the action's menu, in the current language. */
	public String getDescription() {
		return getLabel().toString();
	}
}
