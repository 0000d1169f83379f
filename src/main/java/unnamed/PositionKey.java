package unnamed;

public enum PositionKey {
	CENTER_X, CENTER_Y, CENTER_Z
}
