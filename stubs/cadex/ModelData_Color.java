// Stand-in for cadex.ModelData_Color of the CAD data-exchange SDK, which no registry serves: an
// RGBA colour, 0 to 255 each.
package cadex;

/** An RGBA colour. */
public class ModelData_Color {
	private int r;
	private int g;
	private int b;
	private int a = 255;

	public void Set(int r, int g, int b, int a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public int R() {
		return r;
	}

	public int G() {
		return g;
	}

	public int B() {
		return b;
	}

	public int A() {
		return a;
	}

	@Override
	public String toString() {
		return r + " " + g + " " + b + " " + a;
	}
}
