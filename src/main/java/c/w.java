package c;

import Geometry3.Vector32;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A double-precision point. */
public class w extends Vector32 {

    public w() {
    }

    public w(double x, double y, double z) {
        super(x, y, z);
    }

    public w(double[] p) {
        super(p[0], p[1], p[2]);
    }

    public w(Tuple3d t) {
        super(t);
    }

    public w(Tuple3f t) {
        super(t);
    }
}
