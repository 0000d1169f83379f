package unnamed;

/** Packs colour components into one opaque RGB value. */
public final class ColorPacker {

	private ColorPacker() {
	}

	public static int pack(int red, int green, int blue) {
		// Alpha is always 255 and each part is cut to 8 bits: pack(255, 128, 0) is 0xffff8000.
		return 0xff000000 | (red & 0xff) << 16 | (green & 0xff) << 8 | blue & 0xff;
	}
}
