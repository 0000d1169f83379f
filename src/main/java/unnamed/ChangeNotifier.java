package unnamed;

import javax.swing.event.ChangeEvent;

/** The change of a transform panel that its listeners are bound to. */
public class ChangeNotifier extends ChangeEvent {
	private static final long serialVersionUID = 1L;

	public ChangeNotifier(TransformPanel source) {
		// The panel becomes the event's source, which listeners read with getSource.
		super(source);
	}
}
