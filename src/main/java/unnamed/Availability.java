package unnamed;

public enum Availability {
	ENABLED, DISABLED, READ_ONLY, HIDDEN
}
