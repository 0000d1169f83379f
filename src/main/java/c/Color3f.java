package c;

import java.awt.Color;

/** An RGB colour. */
public class Color3f extends n {

    public Color3f() {
    }

    public Color3f(float r, float g, float b) {
        super(r, g, b);
    }

    public Color3f(Color color) {
        super(color);
    }
}
