package unnamed;

public enum ShapeAttribute {
	CENTER_X, CENTER_Y, CENTER_Z
}
