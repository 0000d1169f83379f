package unnamed;

/** What the licence dialog's buttons do; their action command is the constant's name. */
public enum ActivationAction {
	NONE, ACTIVATE_LICENSE, DEACTIVATE_LICENSE;

	/** The action of a button's command, NONE for an unknown one. */
	public static ActivationAction fromCommand(String command) {
		// An exact, case-sensitive match. A null or unknown command gives NONE.
		for (ActivationAction action : values()) {
			if (action.name().equals(command)) {
				return action;
			}
		}
		return NONE;
	}
}
