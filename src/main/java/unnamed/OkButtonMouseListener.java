package unnamed;

/** The map panel's ok button shows the pointers as its plus button does. */
public class OkButtonMouseListener extends PlusButtonMouseListener {

	public OkButtonMouseListener(ControlPanel panel) {
		// All behaviour is inherited from the plus button; no handler is overridden here.
		super(panel);
	}
}
