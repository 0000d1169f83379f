package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Scans candidates along concentric rings around a frame's axis: ring k (1 .. ringCount) has the
 * radius k * ringStep and the given width; each ring is cut into sectors of 10 degrees from the
 * start angle. A candidate counts where it lies in the window of the given sizes, within the
 * radii and between minZ and maxZ along the axis.
 */
public final class RingScanner {

    /**
     * 36 sectors of 10 degrees each cover the full circle.
     */
    private static final int SECTORS = 36;

    private RingScanner() {
    }

    /**
     * The hits of each ring (a list per ring, in order; a ring without hits gives an empty list),
     * at most limit per ring, nearest first. In mode 0 a sector keeps only its candidates within
     * the ring width of the lowest one along the axis (the near surface); else all of them.
     * The filter, when given, is a Predicate of features. In debug mode, the hits are written to
     * label.csv in the output folder.
     */
    public static List<List<RingHit>> scan(MatrixHelper frame, double sizeU, double sizeV, List<? extends Feature> candidates,
            String label, double minRadius, double maxRadius, Object progress, Object filter, double startAngle,
            Path outputPath, int mode, double ringStep, double ringWidth, double tolerance, int ringCount, double minZ,
            double maxZ, int limit) {
        @SuppressWarnings("unchecked")
        Predicate<Feature> accept = filter instanceof Predicate<?> p ? (Predicate<Feature>) p : f -> true;
        List<List<List<Integer>>> cells = new ArrayList<>();
        List<List<double[]>> heights = new ArrayList<>();
        for (int k = 0; k < ringCount; k++) {
            List<List<Integer>> ring = new ArrayList<>();
            List<double[]> z = new ArrayList<>();
            for (int s = 0; s < SECTORS; s++) {
                ring.add(new ArrayList<>());
                // A one-element array, so the sector's lowest axis value can be updated in place;
                // infinity marks a sector with no hits.
                z.add(new double[] {Double.POSITIVE_INFINITY});
            }
            cells.add(ring);
            heights.add(z);
        }
        List<double[]> local = new ArrayList<>(candidates.size());
        for (int i = 0; i < candidates.size(); i++) {
            Feature f = candidates.get(i);
            // Local coordinates: l[0] and l[1] lie across the axis, l[2] along it.
            double[] l = frame.local(f.getX(), f.getY(), f.getZ());
            local.add(l);
            double rho = Math.hypot(l[0], l[1]);
            // The window is centred on the axis, with half of each size on either side.
            if (Math.abs(l[0]) > 0.5 * sizeU || Math.abs(l[1]) > 0.5 * sizeV || rho < minRadius || rho > maxRadius
                    || l[2] < minZ || l[2] > maxZ || !accept.test(f)) {
                continue;
            }
            // Rounding picks the nearest ring. Example: rho 2.6 with step 1 gives ring 3, kept
            // only if 0.4 is within half the width plus the tolerance.
            int k = (int) Math.rint(rho / ringStep);
            // Ring 0 (less than half a step out) and rings beyond ringCount are dropped.
            if (k < 1 || k > ringCount || Math.abs(rho - k * ringStep) > 0.5 * ringWidth + tolerance) {
                continue;
            }
            double angle = Math.atan2(l[1], l[0]) - startAngle;
            // Wrapped to [0, 2π) before the sector is found; for example, an angle of -π/2 after
            // the start angle falls in sector 27.
            int s = (int) Math.floor(((angle % (2.0 * Math.PI)) + 2.0 * Math.PI) % (2.0 * Math.PI) / (2.0 * Math.PI) * SECTORS);
            // Keeps an angle that rounds up to a full turn in the last sector.
            s = Math.min(s, SECTORS - 1);
            cells.get(k - 1).get(s).add(i);
            double[] low = heights.get(k - 1).get(s);
            low[0] = Math.min(low[0], l[2]);
        }
        List<List<RingHit>> rings = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        for (int k = 0; k < ringCount; k++) {
            List<RingHit> hits = new ArrayList<>();
            for (int s = 0; s < SECTORS; s++) {
                List<Integer> indices = new ArrayList<>();
                double low = heights.get(k).get(s)[0];
                double sx = 0.0, sy = 0.0, sz = 0.0;
                for (int i : cells.get(k).get(s)) {
                    double[] l = local.get(i);
                    // In mode 0, only points at most ringWidth above the sector's lowest one
                    // count.
                    if (mode == 0 && l[2] > low + ringWidth) {
                        continue;
                    }
                    indices.add(i);
                    sx += l[0];
                    sy += l[1];
                    sz += l[2];
                }
                if (!indices.isEmpty()) {
                    int n = indices.size();
                    // The length of the summed vector divided by n, that is, how far the sector's
                    // mean point lies from the origin.
                    double distance = Math.sqrt(sx * sx + sy * sy + sz * sz) / n;
                    hits.add(new RingHit(distance, indices));
                    // CSV columns: ring (counted from 1), sector, distance, count.
                    lines.add(k + 1 + "," + s + "," + distance + "," + n);
                }
            }
            hits.sort((a, b) -> Double.compare(a.distance, b.distance));
            // A capped list is copied, so it does not hold the whole list behind a view.
            rings.add(limit > 0 && hits.size() > limit ? new ArrayList<>(hits.subList(0, limit)) : hits);
        }
        if (outputPath != null && Feature.DebugMode.isEnabled()) {
            try {
                Files.createDirectories(outputPath);
                // A null label gives the file name ".csv".
                Files.write(outputPath.resolve((label == null ? "" : label) + ".csv"), lines);
            } catch (IOException e) {
                // A failed write is only logged; the hits are still returned.
                Log.logger.error(Log.describe(e));
            }
        }
        return rings;
    }
}
