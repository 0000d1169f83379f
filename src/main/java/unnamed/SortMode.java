package unnamed;

public enum SortMode {
	DEFAULT, BREADTH_FIRST
}
