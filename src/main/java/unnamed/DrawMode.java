package unnamed;

public enum DrawMode {
	COLOR, DRAWN, DRAWN_IN_MAP, DRAWN_IN_3D
}
