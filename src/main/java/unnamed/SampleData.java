package unnamed;

import geometry.Point;
import geometry.Point3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/** Sample patterns and small circle helpers shared by the fitters' tests and the round shapes. */
public final class SampleData {

    /** A 5 x 5 grid of 2-D points centred on the origin, spanning [-1, 1] on both axes. */
    public static final List<Point> points;

    static {
        List<Point> grid = new ArrayList<>();
        // i and j run from -2 to 2, and times 0.5 give -1, -0.5, 0, 0.5, 1. That is 25 points.
        for (int i = -2; i <= 2; i++) {
            for (int j = -2; j <= 2; j++) {
                Point p = new Point();
                p.set(0.5 * i, 0.5 * j);
                grid.add(p);
            }
        }
        points = Collections.unmodifiableList(grid);
    }

    private SampleData() {
    }

    /** The centre of the circle through three points; null where they lie on one line. */
    public static Point3 circumcenter(Tuple3f a, Tuple3f b, Tuple3f c) {
        double abx = b.x - a.x, aby = b.y - a.y, abz = b.z - a.z;
        double acx = c.x - a.x, acy = c.y - a.y, acz = c.z - a.z;
        // n = ab x ac
        double nx = aby * acz - abz * acy;
        double ny = abz * acx - abx * acz;
        double nz = abx * acy - aby * acx;
        double nn = nx * nx + ny * ny + nz * nz;
        // nn is |n|², the squared area term. The negated test also returns null when nn is NaN.
        if (!(nn > Limits.epsilon)) {
            return null;
        }
        double ab2 = abx * abx + aby * aby + abz * abz;
        double ac2 = acx * acx + acy * acy + acz * acz;
        // centre = a + (|ab|^2 (ac x n) + |ac|^2 (n x ab)) / (2 |n|^2)
        double ux = ab2 * (acy * nz - acz * ny) + ac2 * (ny * abz - nz * aby);
        double uy = ab2 * (acz * nx - acx * nz) + ac2 * (nz * abx - nx * abz);
        double uz = ab2 * (acx * ny - acy * nx) + ac2 * (nx * aby - ny * abx);
        // Example: a=(0,0,0), b=(2,0,0), c=(0,2,0) give n=(0,0,4), nn=16, u=(32,32,0), so the
        // centre is (1,1,0). The result is rounded to float.
        return new Point3((float) (a.x + ux / (2.0 * nn)), (float) (a.y + uy / (2.0 * nn)),
                (float) (a.z + uz / (2.0 * nn)));
    }

    /** The signed distance of (x, y) from the circle of radius r around (cx, cy): negative inside. */
    public static double circleDistance(double x, double y, double cx, double cy, double r) {
        // Example: (3, 4) against r = 2 around the origin gives 5 - 2 = 3.
        return Math.hypot(x - cx, y - cy) - r;
    }
}
