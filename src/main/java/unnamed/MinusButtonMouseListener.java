package unnamed;

/** The map panel's minus button shows the pointers as its plus button does. */
public class MinusButtonMouseListener extends PlusButtonMouseListener {

	public MinusButtonMouseListener(ControlPanel panel) {
		// Behaves like the plus button's listener in every respect.
		super(panel);
	}
}
