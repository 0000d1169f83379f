/*
 * Single-precision point that hands its three coordinates unchanged to geometry.Point3.
 */
package Geometry;

/** A single-precision point. */
public class Point3 extends geometry.Point3 {

    public Point3(float x, float y, float z) {
        super(x, y, z);
    }
}
