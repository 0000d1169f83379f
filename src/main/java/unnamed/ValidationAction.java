package unnamed;

public enum ValidationAction {
	VALIDATION, REFUSAL, ASK_FOR_VALIDATION
}
