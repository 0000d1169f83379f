package unnamed;

public enum ViewMode4 {
	NONE, PREVIEW, PRIMARY, SECONDARY, TILE
}
