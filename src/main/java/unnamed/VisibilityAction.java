package unnamed;

public enum VisibilityAction {
	SHOW, HIDE, ISOLATE, LOCATE, UNKNOWN
}
