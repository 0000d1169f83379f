package unnamed;

/** A point the user points at on the view (a label's place): its pixel (x, y) and its place in view units (posX, posY). */
public class Label {

	public int x;
	public int y;
	public double posX;
	public double posY;
	/** Whether the drag moves the whole shape along with its picked point. */
	public boolean flipped;

	public Label(int x, int y, double posX, double posY) {
		this.x = x;
		this.y = y;
		this.posX = posX;
		this.posY = posY;
	}

	@Override
	public String toString() {
		// For example, pixel 10,20 at view place 1.5,2.0 gives "10,20 (1.5,2.0)".
		return x + "," + y + " (" + posX + "," + posY + ")";
	}
}
