package unnamed;

/** The framed dialog header. */
public class HeaderPanel2 extends HeaderPanel {
	private static final long serialVersionUID = 1L;

	public HeaderPanel2() {
		// Same as new HeaderPanel(true), under its own type.
		super(true);
	}
}
