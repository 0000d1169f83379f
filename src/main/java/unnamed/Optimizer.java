package unnamed;

import Geometry3.Tuple3;
import Geometry3.Vector3;
import geometry.Point2;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;

/**
 * Finds cylinders in a cloud from a seed point: the axis from the spread of the surface
 * normals around the seed, the circle of a thin section across that axis, then a
 * least-squares cylinder over the connected surface around the seed.
 */
public final class Optimizer {

    /** The directions tried where an axis is not known: the axes, the face diagonals and the body diagonals of a cube. */
    public static final List<Vector3> searchDirections;

    static {
        // These are thirteen directions, one per line through the origin: 3 axes, 6 face diagonals
        // and 4 body diagonals. Opposite directions are left out because an axis has no sign.
        double[][] d = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}, {1, 1, 0}, {1, -1, 0}, {1, 0, 1}, {1, 0, -1}, {0, 1, 1},
            {0, 1, -1}, {1, 1, 1}, {1, 1, -1}, {1, -1, 1}, {-1, 1, 1}};
        List<Vector3> list = new ArrayList<>();
        for (double[] v : d) {
            Vector3 u = new Vector3(v[0], v[1], v[2]);
            // Each direction is made unit length, so {1, 1, 1} becomes about {0.577, 0.577,
            // 0.577}.
            u.normalize();
            list.add(u);
        }
        searchDirections = Collections.unmodifiableList(list);
    }

    private Optimizer() {
    }

    /** Whether a radius found matches the one expected: within a tenth of it, or within the inlier distance. */
    public static boolean isRadiusMatch(double found, double expected) {
        // The tolerance is the larger of 10% of the expected radius and the inlier distance. For
        // example, expecting 0.05 with an inlier distance of 0.01, any value from 0.04 to 0.06
        // matches.
        return Math.abs(found - expected) <= Math.max(0.1 * expected, Limits.inlierDistance);
    }

    /**
     * Looks for a cylinder through the seed: collects the features within half the search size
     * of it, keeps the surface connected to the seed, and tries each axis given (without any,
     * the axis the surface normals are all across). Null where no cylinder of an allowed radius
     * fits. With a debug folder and write set, the circle found is written there as name.csv.
     */
    public static OptimizeResult probe(Point2 seed, Vector3[] axes, double searchSize, double minRadius, double maxRadius,
            RadiusRange radiusRange, MapModel model, List<? extends Member> members, List<?> filters,
            boolean includeHidden, int depth, Path debugPath, String name, boolean write, Map<?, ?> handles, int flags) {
        HandleShape probeShape = new HandleShape(null, model);
        probeShape.setCenter(seed, model, false);
        // The probe shape's radius is half the search size, so the shape spans the full search
        // size across.
        probeShape.setRadius(0.5 * searchSize, false);
        probeShape.update();
        List<FeatureSelector> selectors = new ArrayList<>();
        selectors.add(new FeatureSelector(probeShape));
        List<Feature> candidates = RouteOptimizer.collect(selectors, members, filters, model, flags, includeHidden, depth,
                null, 0, CandidateFactory::new, handles);
        // With fewer than ten features, no cylinder is attempted.
        if (candidates.size() < 10) {
            return null;
        }
        // The value of four point spacings matches the cluster link that probeSection uses.
        SearchContext context = new SearchContext(100, 4.0 * Limits.pointSpacing, candidates, model);
        // The walk starts from the hit nearest the seed, within half the search size. If there is
        // none, there is no cylinder.
        Hit2 start = context.findNearest(seed.x, seed.y, seed.z, 0.5 * searchSize);
        if (start == null) {
            return null;
        }
        RefinementState region = new RefinementState(context, start);
        // There is no step limit, so the whole surface connected to the start is collected.
        region.walk(Integer.MAX_VALUE);
        List<Feature> surface = region.getIntersections();
        List<Vector3> tried = new ArrayList<>();
        // Given axes are all tried. Only without them is an axis estimated, and a failed estimate
        // leaves nothing to try, so the result is null.
        if (axes != null) {
            Collections.addAll(tried, axes);
        } else {
            Vector3 axis = normalsAxis(context, surface);
            if (axis != null) {
                tried.add(axis);
            }
        }
        // The section is a slab from -half to +half along the axis, and half is at least 0.02.
        // With a point spacing of 0.01, half is 0.05 and the slab is 0.1 thick.
        double half = Math.max(5.0 * Limits.pointSpacing, 0.02);
        OptimizeResult best = null;
        for (Vector3 axis : tried) {
            MatrixHelper frame = new MatrixHelper();
            // Each axis gets a fresh frame at the seed, so every section is cut through the seed.
            frame.setOrigin((Tuple3d) seed);
            frame.setAxis((Tuple3) axis, false);
            OptimizeResult section = probeSection(frame, searchSize, searchSize, null, model, surface, radiusRange, null,
                    null, false, minRadius, maxRadius, Limits.sliceTolerance, -half, half, Limits.sliceMode);
            // Among the axes tried, the section with the lowest RMS error wins; ties keep the
            // earlier axis.
            if (section != null && (best == null || section.error < best.error)) {
                best = section;
            }
        }
        if (best == null) {
            return null;
        }
        // Refinement can fail or produce a radius outside the allowed range. In either case the
        // section's circle is returned instead.
        OptimizeResult refined = refine(best, seed, surface, searchSize);
        OptimizeResult result = refined != null && refined.radius >= minRadius && refined.radius <= maxRadius
                && (radiusRange == null || radiusRange.contains(refined.radius)) ? refined : best;
        // Only the returned circle is written, whether refined or not.
        if (debugPath != null && write) {
            writeCircles(debugPath, name, Collections.singletonList(result));
        }
        return result;
    }

    /**
     * The circle of a section across the frame's axis: the features within the window of the
     * given sizes around the frame's origin, and between minZ and maxZ along the axis, are laid
     * flat and sorted into connected clusters; a circle of an allowed radius with an RMS error
     * within the tolerance is fitted to each. Returns the circle passing nearest the origin;
     * null where there is none.
     */
    public static OptimizeResult probeSection(MatrixHelper frame, double sizeU, double sizeV, Object progress,
            MapModel model, List<?> features, RadiusRange radiusRange, Path debugPath, String name, boolean write,
            double minRadius, double maxRadius, double tolerance, double minZ, double maxZ, int mode) {
        List<OptimizeResult> circles = sectionCircles(frame, sizeU, sizeV, features, minZ, maxZ, 4.0 * Limits.pointSpacing,
                tolerance, minRadius, maxRadius, radiusRange);
        OptimizeResult nearest = null;
        double nearestGap = Double.POSITIVE_INFINITY;
        Vector3 origin = new Vector3(frame.getOrigin());
        for (OptimizeResult c : circles) {
            // The gap is the distance from the origin to the circle itself, not to its centre. An
            // origin lying on the circle gives 0.
            double gap = Math.abs(VectorMath.distance(origin.x, origin.y, origin.z, c.getX(), c.getY(), c.getZ()) - c.radius);
            // The strict comparison keeps the first of several equal gaps.
            if (gap < nearestGap) {
                nearest = c;
                nearestGap = gap;
            }
        }
        if (nearest != null && debugPath != null && write) {
            writeCircles(debugPath, name, Collections.singletonList(nearest));
        }
        return nearest;
    }

    // ---- sections

    /* The circles of the features within the window and the z range of the frame (see probeSection). */
    static List<OptimizeResult> sectionCircles(MatrixHelper frame, double sizeU, double sizeV, List<?> features, double minZ,
            double maxZ, double link, double tolerance, double minRadius, double maxRadius, RadiusRange radiusRange) {
        List<double[]> flat = new ArrayList<>();
        for (Object o : features) {
            Feature f = (Feature) o;
            // local gives the point in frame coordinates, where index 2 runs along the axis.
            double[] l = frame.local(f.getX(), f.getY(), f.getZ());
            // The window is centred on the frame's origin and extends half of each size either
            // way.
            if (l[2] >= minZ && l[2] <= maxZ && Math.abs(l[0]) <= 0.5 * sizeU && Math.abs(l[1]) <= 0.5 * sizeV) {
                flat.add(l);
            }
        }
        List<OptimizeResult> out = new ArrayList<>();
        for (List<double[]> cluster : clusters(flat, link)) {
            // Clusters of fewer than eight points are skipped without fitting.
            if (cluster.size() < 8) {
                continue;
            }
            double[] circle = fitCircle(cluster);
            // The error test is written as !(rms <= tolerance) so that a NaN error is rejected
            // too.
            if (circle == null || !(circle[3] <= tolerance) || circle[2] < minRadius || circle[2] > maxRadius
                    || (radiusRange != null && !radiusRange.contains(circle[2]))) {
                continue;
            }
            double z = 0.0;
            for (double[] p : cluster) {
                z += p[2];
            }
            // The circle's height is the cluster's mean height, clamped into the slab.
            z = Math.max(minZ, Math.min(maxZ, z / cluster.size()));
            Point2 center = frame.toWorld(circle[0], circle[1], z);
            // The circle's frame keeps the section's axis but is moved to the circle's centre.
            MatrixHelper at = new MatrixHelper(frame);
            at.setOrigin((Tuple3d) center);
            out.add(new OptimizeResult(center, circle[2], circle[3], at));
        }
        return out;
    }

    /* Connected clusters of 2-D points: points in the same or touching cells of the link size. */
    static List<List<double[]>> clusters(List<double[]> points, double link) {
        Map<Long, List<double[]>> cells = new HashMap<>();
        for (double[] p : points) {
            // Cells are squares with the link size as side. Flooring puts negative coordinates in
            // the right cell: -0.1 with link 1 falls in cell -1, not 0.
            cells.computeIfAbsent(cellKey((int) Math.floor(p[0] / link), (int) Math.floor(p[1] / link)),
                    k -> new ArrayList<>()).add(p);
        }
        List<List<double[]>> out = new ArrayList<>();
        // A cell is marked when it is queued, so no cell is put into two clusters.
        Map<Long, Boolean> seen = new HashMap<>();
        for (Long key : cells.keySet()) {
            if (seen.containsKey(key)) {
                continue;
            }
            List<double[]> cluster = new ArrayList<>();
            Deque<Long> queue = new ArrayDeque<>();
            queue.add(key);
            seen.put(key, true);
            while (!queue.isEmpty()) {
                long k = queue.poll();
                cluster.addAll(cells.get(k));
                // This unpacks cellKey: i is the high 32 bits and j the low 32 bits, and the int
                // cast restores j's sign.
                int i = (int) (k >> 32);
                int j = (int) k;
                // The cell itself and its eight neighbours are checked, so diagonal contact
                // connects cells. Points closer than the link always join, and points up to about
                // 2.8 links apart can.
                for (int di = -1; di <= 1; di++) {
                    for (int dj = -1; dj <= 1; dj++) {
                        long n = cellKey(i + di, j + dj);
                        if (cells.containsKey(n) && !seen.containsKey(n)) {
                            seen.put(n, true);
                            queue.add(n);
                        }
                    }
                }
            }
            out.add(cluster);
        }
        // The order of the clusters follows the HashMap's key order, which is unspecified.
        return out;
    }

    /*
     * The circle fitted to the points' first two coordinates: {cx, cy, r, rms}. An algebraic fit
     * (x^2 + y^2 + a x + b y + c = 0, solved with PlaneFitter.solveLinear) gives the start of a
     * few Gauss-Newton steps on the distances. Null where the points lie on a line.
     */
    static double[] fitCircle(List<double[]> points) {
        // The points are centred on their mean to keep the sums well conditioned; the mean is
        // added back at the end. The list must not be empty, or the division yields NaN.
        double mx = 0.0;
        double my = 0.0;
        for (double[] p : points) {
            mx += p[0];
            my += p[1];
        }
        mx /= points.size();
        my /= points.size();
        double[][] m = new double[3][3];
        double[] rhs = new double[3];
        // These are the normal equations of x^2 + y^2 + ax + by + c = 0: each point gives the row
        // (x, y, 1) with right side -(x^2 + y^2).
        for (double[] p : points) {
            double x = p[0] - mx;
            double y = p[1] - my;
            double[] row = {x, y, 1.0};
            double s = -(x * x + y * y);
            for (int a = 0; a < 3; a++) {
                rhs[a] += row[a] * s;
                for (int b = 0; b < 3; b++) {
                    m[a][b] += row[a] * row[b];
                }
            }
        }
        double[] abc = new double[3];
        // The system is singular when the points are collinear or all coincide.
        if (!PlaneFitter.solveLinear(m, rhs, abc)) {
            return null;
        }
        // Completing the square gives the centre (-a/2, -b/2) and r^2 = cx^2 + cy^2 - c. For
        // example, a = -2, b = 0, c = -3 gives centre (1, 0) and r = 2.
        double cx = -0.5 * abc[0];
        double cy = -0.5 * abc[1];
        double r2 = cx * cx + cy * cy - abc[2];
        // The negated test also rejects a NaN r^2.
        if (!(r2 > 0.0)) {
            return null;
        }
        double r = Math.sqrt(r2);
        // Up to ten Gauss-Newton steps on cx, cy and r minimise the sum of squared distances to
        // the circle.
        for (int iteration = 0; iteration < 10; iteration++) {
            double[][] jtj = new double[3][3];
            double[] jtr = new double[3];
            for (double[] p : points) {
                double dx = p[0] - mx - cx;
                double dy = p[1] - my - cy;
                double d = Math.hypot(dx, dy);
                // A point exactly at the centre has no direction, so it is left out of this step.
                if (d == 0.0) {
                    continue;
                }
                // These are the derivatives of d - r with respect to cx, cy and r.
                double[] j = {-dx / d, -dy / d, -1.0};
                double res = d - r;
                for (int a = 0; a < 3; a++) {
                    // The right side is -J^T res, so the step solves J^T J step = -J^T res.
                    jtr[a] -= j[a] * res;
                    for (int b = 0; b < 3; b++) {
                        jtj[a][b] += j[a] * j[b];
                    }
                }
            }
            double[] step = new double[3];
            if (!PlaneFitter.solveLinear(jtj, jtr, step)) {
                // If the system is singular, the current estimate is kept.
                break;
            }
            cx += step[0];
            cy += step[1];
            r += step[2];
            // Iteration stops early once the step's total size falls below 1e-12.
            if (Math.abs(step[0]) + Math.abs(step[1]) + Math.abs(step[2]) < 1e-12) {
                break;
            }
        }
        double sum = 0.0;
        for (double[] p : points) {
            double res = Math.hypot(p[0] - mx - cx, p[1] - my - cy) - r;
            sum += res * res;
        }
        // The steps can leave r negative, hence abs. The RMS is taken over all points, including
        // any that were skipped at the centre.
        return new double[] {cx + mx, cy + my, Math.abs(r), Math.sqrt(sum / points.size())};
    }

    /**
     * Each circle becomes one line of x,y,z,radius,error, and a null name gives the file name
     * .csv. A write failure is logged, not thrown.
     */
    static void writeCircles(Path dir, String name, List<OptimizeResult> circles) {
        List<String> lines = new ArrayList<>();
        for (OptimizeResult c : circles) {
            lines.add(c.getX() + "," + c.getY() + "," + c.getZ() + "," + c.radius + "," + c.error);
        }
        try {
            Files.createDirectories(dir);
            // Files.write replaces any existing file of the same name.
            Files.write(dir.resolve((name == null ? "" : name) + ".csv"), lines);
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
        }
    }

    // ---- internals

    /* The direction across the most surface normals: the normals of local planes through up to 200 features of the surface. */
    private static Vector3 normalsAxis(SearchContext context, List<Feature> surface) {
        if (surface == null || surface.size() < 10) {
            return null;
        }
        double[][] scatter = new double[3][3];
        // About 200 features are sampled evenly: 1000 features give step 5, and under 400 every
        // feature is used.
        int step = Math.max(1, surface.size() / 200);
        int used = 0;
        for (int i = 0; i < surface.size(); i += step) {
            Hit2 cell = context.cellOf(surface.get(i));
            List<Feature> local = new ArrayList<>(cell.getFeatures());
            for (Hit2 n : context.neighbours(cell)) {
                local.addAll(n.getFeatures());
            }
            // A cell that, with its neighbours, holds fewer than five features gives no plane and
            // is skipped.
            if (local.size() < 5) {
                continue;
            }
            PrincipalFrame plane = PlaneFitter.fitPrincipalFrame(local, null);
            Vector3 n = plane.axes[plane.minIndex];
            // The sign of n does not matter, since n n^T is the same for n and -n.
            double[] v = {n.x, n.y, n.z};
            for (int a = 0; a < 3; a++) {
                for (int b = 0; b < 3; b++) {
                    scatter[a][b] += v[a] * v[b];
                }
            }
            used++;
        }
        // At least three normals are needed before the scatter is used.
        if (used < 3) {
            return null;
        }
        // On a cylinder every normal lies across the axis, so the axis is the eigenvector with the
        // smallest eigenvalue of the scatter.
        EigenvalueDecomposition eig = new Matrix(scatter).eig();
        double[] values = eig.getRealEigenvalues();
        int min = 0;
        for (int i = 1; i < 3; i++) {
            if (values[i] < values[min]) {
                min = i;
            }
        }
        // The columns of V are the eigenvectors; column min belongs to the smallest eigenvalue.
        Matrix v = eig.getV();
        Vector3 axis = new Vector3(v.get(0, min), v.get(1, min), v.get(2, min));
        axis.normalize();
        return axis;
    }

    /* The least-squares cylinder over the surface, started from the section's circle; the centre is the axis point level with the seed. */
    private static OptimizeResult refine(OptimizeResult section, Point2 seed, List<Feature> surface, double searchSize) {
        Vector3 axis = section.getFrame().getAxis();
        Point2 center = new Point2(section.getX(), section.getY(), section.getZ());
        // The starting axis segment spans the search size, centred on the section's circle.
        Point2 a = VectorMath.offset(center, axis, -0.5 * searchSize);
        Point2 b = VectorMath.offset(center, axis, 0.5 * searchSize);
        LeastSquares model = new LeastSquares();
        model.setParameters(LeastSquares.initialParameters(a, b, section.radius));
        model.fit(surface, null);
        // A NaN error, or an error above Limits.maxError, rejects the fit, and the caller falls
        // back to the section's circle.
        if (Double.isNaN(model.getError()) || model.getError() > Limits.maxError) {
            return null;
        }
        double[] params = model.getParameters();
        Vector3 fitted = LeastSquares.axisOf(params);
        double[] p = LeastSquares.axisPoint(params);
        // The seed is projected onto the fitted axis, so the result's centre is level with the
        // seed.
        double t = (seed.x - p[0]) * fitted.x + (seed.y - p[1]) * fitted.y + (seed.z - p[2]) * fitted.z;
        Point2 c = new Point2(p[0] + t * fitted.x, p[1] + t * fitted.y, p[2] + t * fitted.z);
        MatrixHelper frame = new MatrixHelper();
        frame.setOrigin((Tuple3d) c);
        frame.setAxis((Tuple3) fitted, false);
        // params[4] becomes the result's radius, and it is this value that probe range-checks.
        return new OptimizeResult(c, params[4], model.getError(), frame);
    }

    private static long cellKey(int i, int j) {
        // i goes in the high 32 bits and j in the low 32. The mask stops a negative j from filling
        // the high bits with ones.
        return ((long) i << 32) | (j & 0xFFFFFFFFL);
    }
}
