package unnamed;

import Geometry3.Vector3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Slices of a cloud and the chains of circles found in them: cylinders seen as a run of
 * circles, one per slice. A slice's circles are in results.
 */
public class Optimizer2 {

    /** The circles found in the slice. */
    public final List<OptimizeResult> results;

    private Optimizer2(List<OptimizeResult> results) {
        this.results = results;
    }

    /**
     * Cuts a slice of the given thickness through the frame's x-y plane (moved by offset along
     * its axis), within a window of the given sizes, and fits circles to its connected clusters
     * of points (points closer than four point tolerances are connected). A circle is kept when
     * its RMS error is within the tolerance and its radius between the larger of minRadius and
     * radiusTolerance and maxRadius. With write and a folder, the circles go to name.csv there.
     */
    public static Optimizer2 slice(MatrixHelper frame, double sizeU, double sizeV, MapModel model, List<?> points,
            double tolerance, double minRadius, double offset, Path dir, String name, boolean write, Object progress,
            double pointTolerance, double thickness, double radiusTolerance, double maxRadius, int mode) {
        // The slab is centred at offset: offset 0.3 with thickness 0.1 keeps points from 0.25 to
        // 0.35 along the axis. minRadius is raised to radiusTolerance where that is larger.
        List<OptimizeResult> circles = Optimizer.sectionCircles(frame, sizeU, sizeV, points, offset - 0.5 * thickness,
                offset + 0.5 * thickness, 4.0 * pointTolerance, tolerance, Math.max(minRadius, radiusTolerance), maxRadius,
                null);
        // An empty slice still writes its file, which then has no lines.
        if (write && dir != null) {
            Optimizer.writeCircles(dir, name, circles);
        }
        return new Optimizer2(circles);
    }

    /**
     * Chains the circles of successive slices (a list of each slice's circles, in order): a
     * circle continues the chain whose last circle is at most maxDistance away along the slice
     * axis and at most gap away across it (and, with matchRadius, differs from it by at most gap
     * in radius); else it starts a chain. With dropSingles, chains of one circle are left out.
     */
    public static List<List<OptimizeResult>> chain(List<?> slices, double gap, double maxDistance, boolean matchRadius,
            boolean dropSingles) {
        List<List<OptimizeResult>> chains = new ArrayList<>();
        for (Object slice : slices) {
            // The set compares by identity, because two chains with equal contents would collide
            // under list equality. It ensures each chain takes at most one circle per slice.
            Set<List<OptimizeResult>> extended = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Object o : (List<?>) slice) {
                OptimizeResult c = (OptimizeResult) o;
                List<OptimizeResult> best = null;
                double bestOffset = Double.POSITIVE_INFINITY;
                for (List<OptimizeResult> chain : chains) {
                    if (extended.contains(chain)) {
                        continue;
                    }
                    // A chain is never empty, since each is created just before its first circle
                    // is added.
                    OptimizeResult last = chain.get(chain.size() - 1);
                    Vector3 axis = last.getFrame().getAxis();
                    double dx = c.getX() - last.getX();
                    double dy = c.getY() - last.getY();
                    double dz = c.getZ() - last.getZ();
                    double along = dx * axis.x + dy * axis.y + dz * axis.z;
                    // The max guards against rounding making the squared distance across slightly
                    // negative.
                    double across = Math.sqrt(Math.max(0.0, dx * dx + dy * dy + dz * dz - along * along));
                    // The chain nearest across wins, and ties keep the earlier chain.
                    if (Math.abs(along) <= maxDistance && across <= gap && across < bestOffset
                            && (!matchRadius || Math.abs(c.radius - last.radius) <= gap)) {
                        best = chain;
                        bestOffset = across;
                    }
                }
                if (best == null) {
                    best = new ArrayList<>();
                    chains.add(best);
                }
                best.add(c);
                extended.add(best);
            }
        }
        if (dropSingles) {
            // Dropping singles happens only after all slices are chained, so a circle can still be
            // extended by a later slice.
            chains.removeIf(chain -> chain.size() < 2);
        }
        return chains;
    }

    /** The indices of the longest run of successive probes that found circles of matching radii; empty where none did. */
    public static List<Integer> bestRun(OptimizeResult[] probes) {
        List<Integer> best = new ArrayList<>();
        List<Integer> run = new ArrayList<>();
        for (int i = 0; i < probes.length; i++) {
            OptimizeResult p = probes[i];
            // A null probe or a radius mismatch ends the run, and a non-null probe then starts the
            // next one. Radii are compared only between neighbours, so a slow drift stays one run.
            if (p == null || (!run.isEmpty() && !Optimizer.isRadiusMatch(p.radius, probes[run.get(run.size() - 1)].radius))) {
                run = new ArrayList<>();
            }
            if (p != null) {
                run.add(i);
                // Only a strictly longer run replaces the best, so the first of equally long runs
                // is kept.
                if (run.size() > best.size()) {
                    best = new ArrayList<>(run);
                }
            }
        }
        return best;
    }
}
