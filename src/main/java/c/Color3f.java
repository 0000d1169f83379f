package c;

import java.awt.Color;

/** An RGB colour, also made of an AWT colour. */
public class Color3f extends org.jogamp.vecmath.Color3f {

    public Color3f() {
    }

    public Color3f(float r, float g, float b) {
        super(r, g, b);
    }

    public Color3f(Color color) {
        // Alpha is dropped; e.g. 255 gives 1.0 and 128 about 0.502.
        super(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
    }
}
