package unnamed;

public enum ViewMode4 {
	NONE, PREVIEW, PRIMARY, SECONDARY, TILE;

	/** The secondary mode shows colour, the others shades of grey. */
	public ColorScheme getColorScheme() {
		return this == SECONDARY ? ColorScheme.COLOR : ColorScheme.MONO;
	}

	/** The primary and the secondary mode are each other's colour variant; the others have none. */
	public ViewMode4 getColorVariant() {
		// Null for NONE, PREVIEW and TILE, so callers must check.
		return this == PRIMARY ? SECONDARY : this == SECONDARY ? PRIMARY : null;
	}

	/** The tile mode draws the grid. */
	public boolean supportsGrid() {
		return this == TILE;
	}

	/** The mode with the grid (with {@code grid}), else this mode without it. */
	public ViewMode4 withOption(boolean grid) {
		// Leaving TILE always gives PRIMARY, whatever mode came before. For example, SECONDARY,
		// then getNext to TILE, then getNext gives PRIMARY.
		return grid ? TILE : this == TILE ? PRIMARY : this;
	}

	/** The mode that switches the grid: on from any mode, off back to the primary mode. */
	public ViewMode4 getNext() {
		return withOption(!supportsGrid());
	}
}
