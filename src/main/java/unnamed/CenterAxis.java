package unnamed;

public enum CenterAxis {
	CENTER_X, CENTER_Y, CENTER_Z
}
