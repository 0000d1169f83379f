package unnamed;

import Geometry3.Tuple3;
import Geometry3.Vector3;
import geometry.Point2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Synthetic point clouds with a known answer, for the fitters' tests. */
final class Clouds {

    private Clouds() {
    }

    /** Points spread evenly over a sphere, each moved radially by up to noise / 2. */
    static List<Feature> sphere(double cx, double cy, double cz, double r, int count, double noise, long seed) {
        // Seeded, so every run with the same seed gives the same cloud.
        Random random = new Random(seed);
        List<Feature> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            double azimuth = random.nextDouble() * 2.0 * Math.PI;
            // The asin of a value uniform in [-1, 1] makes sin(elevation) uniform, which spreads
            // points evenly by area instead of bunching them at the poles.
            double elevation = Math.asin(2.0 * random.nextDouble() - 1.0);
            // (u - 0.5) * noise lies in [-noise / 2, noise / 2).
            double rr = r + (random.nextDouble() - 0.5) * noise;
            out.add(new PointFeature(cx + rr * Math.cos(azimuth) * Math.cos(elevation),
                    cy + rr * Math.sin(azimuth) * Math.cos(elevation), cz + rr * Math.sin(elevation)));
        }
        return out;
    }

    /** The frame of a cylinder: origin at the start of its axis, z along the axis. */
    static MatrixHelper axisFrame(Point2 start, Vector3 direction) {
        Vector3 d = new Vector3(direction);
        // Normalised so that the axis has unit length whatever the length of the direction passed
        // in.
        d.normalize();
        MatrixHelper frame = new MatrixHelper();
        frame.setOrigin(start);
        frame.setAxis((Tuple3) d, false);
        return frame;
    }

    /** Points over the side of a cylinder at the given spacing, each moved radially by up to 1 mm / 2. */
    static List<Feature> cylinder(MatrixHelper frame, double length, double r, double spacing, long seed) {
        Random random = new Random(seed);
        // The side area 2πrL divided by spacing² gives about one point per spacing square; for
        // example, r 1, length 2 and spacing 0.1 give 1256.
        int count = (int) (2.0 * Math.PI * r * length / (spacing * spacing));
        List<Feature> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            double angle = random.nextDouble() * 2.0 * Math.PI;
            double rr = r + (random.nextDouble() - 0.5) * 0.001;
            Point2 p = frame.toWorld(rr * Math.cos(angle), rr * Math.sin(angle), random.nextDouble() * length);
            out.add(new PointFeature(p.x, p.y, p.z));
        }
        return out;
    }
}
