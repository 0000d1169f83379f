package unnamed;

/** The map panel's x button shows the pointers as its plus button does. */
public class XButtonMouseListener extends PlusButtonMouseListener {

	public XButtonMouseListener(ControlPanel panel) {
		// With no overrides, it behaves exactly as the plus-button listener for the same panel.
		super(panel);
	}
}
