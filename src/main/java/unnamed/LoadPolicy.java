package unnamed;

/** When a viewer loads its scans: when asked, or ahead of time. */
public enum LoadPolicy {
	MANUAL, PRELOAD
}
