package unnamed;

import Geometry3.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * The least-squares cylinder. Its five parameters are world ones: the axis direction
 * d = (sin t cos f, sin t sin f, cos t) is given by t = params[2] and f = params[3], the axis
 * passes through params[0] * u + params[1] * v, where u = (cos t cos f, cos t sin f, -sin t)
 * and v = (-sin f, cos f, 0) complete d to an orthonormal basis, and params[4] is the radius.
 * The fit itself (Levenberg-Marquardt) tilts the axis in a frame laid along the starting
 * axis, so that no direction is singular.
 */
public class LeastSquares extends FitModel {

    @Override
    public void fitWithResiduals(List<?> features, short[] mask, double[] residuals) {
        List<Feature> points = new ArrayList<>();
        for (Object o : features) {
            points.add((Feature) o);
        }
        // Fewer than five points cannot fix five parameters, and without starting parameters there
        // is nothing to refine. Either way the error is NaN and the parameters are left unchanged.
        if (parameters == null || points.size() < 5) {
            error = Double.NaN;
            return;
        }
        // The local frame has its origin on the current axis and its z along that axis. Its x and
        // y are unit vectors perpendicular to the axis and to each other.
        double[] d = direction(parameters);
        double[] c = axisPoint(parameters);
        double[] ex = perpendicular(d);
        double[] ey = cross(d, ex);
        // frame: origin c, axes ex, ey, d (12 constants); local parameters x0, y0, a, b, r
        double[] frame = {c[0], c[1], c[2], ex[0], ex[1], ex[2], ey[0], ey[1], ey[2], d[0], d[1], d[2]};
        RouteScore solver = new RouteScore() {
            {
                extra = frame;
            }

            @Override
            public int getParamCount() {
                return 5;
            }

            @Override
            public double distance(double px, double py, double pz, double[] p, double[] f) {
                return axisDistance(px, py, pz, p, f);
            }

            @Override
            public double evaluateResidual(double px, double py, double pz, double[] p, double[] f, double distance) {
                // The residual is the distance from the axis less the radius, so its derivative by
                // the radius is -1.
                return distance - p[4];
            }

            @Override
            public double partialDerivative(int index, double px, double py, double pz, double[] p, double[] f,
                    double distance) {
                if (index == 4) {
                    return -1.0;
                }
                // Central difference with a step scaled to the parameter and never below 1e-7.
                // Example: p = 50 gives h = 5e-6.
                double h = 1e-7 * Math.max(1.0, Math.abs(p[index]));
                double[] q = p.clone();
                q[index] = p[index] + h;
                double plus = axisDistance(px, py, pz, q, f);
                q[index] = p[index] - h;
                double minus = axisDistance(px, py, pz, q, f);
                return (plus - minus) / (2.0 * h);
            }
        };
        // The fit starts on the current axis itself, with zero shift and zero tilt in the frame
        // and the current radius.
        solver.setParams(new double[] {0.0, 0.0, 0.0, 0.0, parameters[4]});
        solver.setFeatures(points, mask, null);
        solver.solve();
        double[] p = solver.getParams();
        double[] axis = localAxis(p, frame);
        // Back to world terms: the frame origin shifted by p[0] along ex and p[1] along ey, on the
        // tilted axis.
        double[] point = {frame[0] + p[0] * frame[3] + p[1] * frame[6], frame[1] + p[0] * frame[4] + p[1] * frame[7],
            frame[2] + p[0] * frame[5] + p[1] * frame[8]};
        parameters = fromAxis(point, axis, Math.abs(p[4]));
        error = solver.fitError;
        if (residuals != null) {
            for (int i = 0; i < points.size(); i++) {
                Feature f = points.get(i);
                // Residuals are taken from the infinite axis, not the ends, in the order of the
                // features. The residuals array must hold at least one entry per feature.
                residuals[i] = distanceToAxis(f.getX(), f.getY(), f.getZ(), point, axis) - parameters[4];
            }
        }
    }

    /** The parameters of the cylinder along the line from start to end with the radius. */
    public static double[] initialParameters(Tuple3d start, Tuple3d end, double radius) {
        double[] d = {end.x - start.x, end.y - start.y, end.z - start.z};
        double len = Math.sqrt(dot(d, d));
        // When start and end coincide there is no direction, so the axis points along +z.
        if (len > 0.0) {
            d[0] /= len;
            d[1] /= len;
            d[2] /= len;
        } else {
            d[2] = 1.0;
        }
        return fromAxis(new double[] {start.x, start.y, start.z}, d, radius);
    }

    /** The axis direction of the parameters (unit length). */
    public static Vector3 axisOf(double[] params) {
        double[] d = direction(params);
        return new Vector3(d[0], d[1], d[2]);
    }

    /** The point of the axis nearest the origin. */
    public static double[] axisPoint(double[] params) {
        double t = params[2];
        double f = params[3];
        double ux = Math.cos(t) * Math.cos(f), uy = Math.cos(t) * Math.sin(f), uz = -Math.sin(t);
        double vx = -Math.sin(f), vy = Math.cos(f);
        // Example: t = 0 and f = 0 give u = (1, 0, 0) and v = (0, 1, 0), so the point is
        // (params[0], params[1], 0).
        return new double[] {params[0] * ux + params[1] * vx, params[0] * uy + params[1] * vy, params[0] * uz};
    }

    /**
     * The signed distance of p from the surface of the cylinder of radius r between the axis
     * ends e0 and e1: negative inside; past an end, the distance from the end disc's rim or face.
     */
    public static double surfaceDistance(double px, double py, double pz, double e0x, double e0y, double e0z,
            double e1x, double e1y, double e1z, double r) {
        double[] axis = {e1x - e0x, e1y - e0y, e1z - e0z};
        double length = Math.sqrt(dot(axis, axis));
        // Coinciding ends leave no axis, so the cylinder is measured as a sphere of radius r
        // around e0.
        if (length == 0.0) {
            return VectorMath.distance(px, py, pz, e0x, e0y, e0z) - r;
        }
        axis[0] /= length;
        axis[1] /= length;
        axis[2] /= length;
        double[] w = {px - e0x, py - e0y, pz - e0z};
        double along = dot(w, axis);
        // Rounding can make w·w - along² slightly negative; clamping it to 0 keeps sqrt from
        // returning NaN.
        double radial = Math.sqrt(Math.max(0.0, dot(w, w) - along * along));
        return finiteDistance(radial, along, length, r);
    }

    /**
     * The signed distance of each point from the cylinder of radius r and the given length that
     * starts at (x, y, z) and runs along the direction of angles (t, f) (0, 0 being +z).
     */
    public static double[] residuals(List<?> points, double x, double y, double z, double t, double f, double length,
            double r) {
        // direction reads only entries 2 and 3, so the leading zeros have no effect.
        double[] d = direction(new double[] {0.0, 0.0, t, f});
        double[] out = new double[points.size()];
        int i = 0;
        for (Object o : points) {
            Feature p = (Feature) o;
            double[] w = {p.getX() - x, p.getY() - y, p.getZ() - z};
            double along = dot(w, d);
            double radial = Math.sqrt(Math.max(0.0, dot(w, w) - along * along));
            out[i++] = finiteDistance(radial, along, length, r);
        }
        return out;
    }

    // ---- internals

    static double[] direction(double[] params) {
        double t = params[2];
        double f = params[3];
        return new double[] {Math.sin(t) * Math.cos(f), Math.sin(t) * Math.sin(f), Math.cos(t)};
    }

    /* The world parameters of the axis through the point along the unit direction d. */
    static double[] fromAxis(double[] point, double[] d, double radius) {
        // The clamp keeps rounding above 1 from making acos return NaN. A d of (0, 0, 1) gives t =
        // 0.
        double t = Math.acos(Math.max(-1.0, Math.min(1.0, d[2])));
        double f = Math.atan2(d[1], d[0]);
        double ux = Math.cos(t) * Math.cos(f), uy = Math.cos(t) * Math.sin(f), uz = -Math.sin(t);
        double vx = -Math.sin(f), vy = Math.cos(f);
        // Only the point's parts along u and v are kept. Dropping its part along d slides it along
        // the axis to the point nearest the origin.
        return new double[] {point[0] * ux + point[1] * uy + point[2] * uz, point[0] * vx + point[1] * vy, t, f, radius};
    }

    private static double finiteDistance(double radial, double along, double length, double r) {
        if (along >= 0.0 && along <= length) {
            return radial - r;
        }
        // Past an end, a point within the radius is measured to the end face and one outside it to
        // the rim. Example: radial 4, r 3 and 2 beyond give hypot(1, 2) ≈ 2.24.
        double beyond = along < 0.0 ? -along : along - length;
        return radial <= r ? beyond : Math.hypot(radial - r, beyond);
    }

    /* The unit axis of local parameters: the frame's z tilted by a along x and b along y. */
    private static double[] localAxis(double[] p, double[] frame) {
        // The tilts are added to z rather than turned into it, so the axis must be renormalised.
        // With a = b = 0 it is the frame's z.
        double[] axis = {frame[9] + p[2] * frame[3] + p[3] * frame[6], frame[10] + p[2] * frame[4] + p[3] * frame[7],
            frame[11] + p[2] * frame[5] + p[3] * frame[8]};
        double len = Math.sqrt(dot(axis, axis));
        axis[0] /= len;
        axis[1] /= len;
        axis[2] /= len;
        return axis;
    }

    private static double axisDistance(double px, double py, double pz, double[] p, double[] frame) {
        double[] axis = localAxis(p, frame);
        double[] point = {frame[0] + p[0] * frame[3] + p[1] * frame[6], frame[1] + p[0] * frame[4] + p[1] * frame[7],
            frame[2] + p[0] * frame[5] + p[1] * frame[8]};
        return distanceToAxis(px, py, pz, point, axis);
    }

    private static double distanceToAxis(double px, double py, double pz, double[] point, double[] axis) {
        double[] w = {px - point[0], py - point[1], pz - point[2]};
        double along = dot(w, axis);
        return Math.sqrt(Math.max(0.0, dot(w, w) - along * along));
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static double[] cross(double[] a, double[] b) {
        return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    /* A unit vector perpendicular to the unit vector v. */
    private static double[] perpendicular(double[] v) {
        // Starts from x unless v lies nearly along x, then from y, so the projected vector never
        // shrinks to near zero before it is divided by its length.
        double[] w = Math.abs(v[0]) < 0.9 ? new double[] {1.0, 0.0, 0.0} : new double[] {0.0, 1.0, 0.0};
        double k = dot(w, v);
        w[0] -= k * v[0];
        w[1] -= k * v[1];
        w[2] -= k * v[2];
        double len = Math.sqrt(dot(w, w));
        w[0] /= len;
        w[1] /= len;
        w[2] /= len;
        return w;
    }
}
