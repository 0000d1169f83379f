package unnamed;

/** How a timeline bar is drawn: filled, or filled and edged. */
public enum FillStyle {
	/**
	 * FILLED draws only the bar's fill; FILLED_AND_HEDGE draws its edge as well.
	 */
	FILLED, FILLED_AND_HEDGE
}
