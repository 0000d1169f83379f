package unnamed;

import java.util.ArrayList;

/**
 * A route of the document: a named, numbered list of points.
 */
public class Layer {
	private final Settings4 document;
	private final int number;
	private String name;
	private final ArrayList<Point2> points = new ArrayList<>();

	public Layer(Settings4 document, int number, String name) {
		this.document = document;
		this.number = number;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Point2> getPoints() {
		return points;
	}

	public void addPoint(Point2 point) {
		points.add(point);
	}

	/** The route was edited: its document has changes to save. */
	public void save() {
		if (document != null) {
			document.setModified(true);
		}
	}

	@Override
	public String toString() {
		return name != null && !name.isEmpty() ? name : String.valueOf(number);
	}
}
