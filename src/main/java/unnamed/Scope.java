package unnamed;

public enum Scope {
	NONE, GROUP, CLOUD, globally
}
