package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/** The vertices of a shape, with the index of the selected one (-1: none). */
public class VertexList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
	private final int selectedIndex;

	public VertexList(Collection<? extends T> vertices, int selectedIndex) {
		// The selected index is fixed here and never checked against the size.
		super(vertices);
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
