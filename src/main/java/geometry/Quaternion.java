/*
 * A rotation quaternion: vecmath's Quat4f built from x, y, z and w.
 */
package geometry;

import org.jogamp.vecmath.Quat4f;

/** A rotation quaternion. */
public class Quaternion extends Quat4f {

    public Quaternion(float x, float y, float z, float w) {
        super(x, y, z, w);
    }
}
