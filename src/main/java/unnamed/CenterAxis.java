package unnamed;

public enum CenterAxis implements AttributeKey {
	CENTER_X, CENTER_Y, CENTER_Z
}
