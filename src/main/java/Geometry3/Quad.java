/*
 * Double four-component vector that takes four values or copies any four-component double tuple.
 */
package Geometry3;

import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Vector4d;

/** A four-component vector. */
public class Quad extends Vector4d {

    public Quad(double x, double y, double z, double w) {
        super(x, y, z, w);
    }

    public Quad(Tuple4d t) {
        super(t);
    }
}
