package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * What the pointer does in a timeline view while it is drawn: the element under it and the one selected, the
 * mouse event being handled (its id and click count), and the selected spans.
 */
public class SelectionState {

	public Element2 selectedItem;
	public Element2 hoverItem;
	public int eventId;
	public int clickCount;
	/**
	 * Starts as an empty modifiable list, so spans can be added at once.
	 */
	public Collection<TimeSpan> selection = new ArrayList<>();
}
