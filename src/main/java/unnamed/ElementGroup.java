package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A group of the survey's shapes (one table of the survey window). */
public class ElementGroup implements Iterable<BaseShape> {
	private final List<BaseShape> members = new ArrayList<>();

	/** The shapes of the group. */
	public List<BaseShape> getMembers() {
		return members;
	}

	@Override
	public Iterator<BaseShape> iterator() {
		return members.iterator();
	}
}
