package unnamed;

import Geometry3.Vector3;
import geometry.Point2;

/**
 * The principal axes of a set of samples: their centroid, the eigenvectors of their
 * covariance (axes) with its eigenvalues (extents), the indices of the smallest and the
 * largest eigenvalue, and the samples' box.
 */
public class PrincipalFrame {

    public Point2 origin;
    public Vector3[] axes;
    public double[] extents;
    /**
     * Both indices point into axes and extents alike.
     */
    public int minIndex;
    public int maxIndex;
    public Bounds bounds;
}
