package c;

import java.awt.Color;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Tuple3f;

/** An RGB colour. */
public class n extends Color3f {

    public n() {
    }

    public n(float r, float g, float b) {
        super(r, g, b);
    }

    public n(Tuple3f t) {
        super(t);
    }

    public n(Color color) {
        super(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
    }
}
