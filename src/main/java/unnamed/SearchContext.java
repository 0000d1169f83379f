package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Features sorted into a grid of cubic cells, for nearest-feature searches and for growing a
 * region from cell to cell. The cell size starts at the size given and is halved until the
 * occupied cells hold, on average, no more features than the capacity given, or each place
 * that holds features has a cell of its own.
 */
public class SearchContext {

    private final List<? extends Feature> features;
    private final MapModel model;
    private double cellSize;
    private Map<Long, List<Feature>> cells;

    public SearchContext(int capacity, double cellSize, List<? extends Feature> features, MapModel model) {
        this.features = features;
        this.model = model;
        // A cell size that is zero, negative or NaN falls back to 0.01.
        this.cellSize = cellSize > 0.0 ? cellSize : 0.01;
        build();
        Set<List<Double>> points = new HashSet<>();
        for (Feature f : features) {
            // Adding 0.0 turns -0.0 into 0.0, so the two count as one place.
            points.add(Arrays.asList(f.getX() + 0.0, f.getY() + 0.0, f.getZ() + 0.0));
        }
        // The size is halved while the average occupied cell holds more than capacity features,
        // some cells still share places, and a half size is not zero. For example, 100 features
        // with capacity 10 in 5 cells gives 100 > 50, so the size is halved. The long product
        // keeps capacity times cells from overflowing int. A capacity of 0 or less, or no
        // features, skips the loop.
        while (capacity > 0 && !cells.isEmpty() && features.size() > (long) capacity * cells.size()
                && cells.size() < points.size() && this.cellSize * 0.5 > 0.0) {
            this.cellSize *= 0.5;
            build();
        }
    }

    public List<? extends Feature> getFeatures() {
        return features;
    }

    public MapModel getModel() {
        return model;
    }

    public double getCellSize() {
        return cellSize;
    }

    /** The cell that holds the point, where it holds features; otherwise the cell of the nearest feature within the radius. */
    public Hit2 findContaining(double x, double y, double z, double radius) {
        int ix = index(x);
        int iy = index(y);
        int iz = index(z);
        List<Feature> inCell = cells.get(key(ix, iy, iz));
        if (inCell != null) {
            // A point in an occupied cell takes that cell even when a nearer feature lies next
            // door, and the radius is not applied then.
            return new Hit2(key(ix, iy, iz), ix, iy, iz, inCell, nearestOf(inCell, x, y, z, Double.POSITIVE_INFINITY));
        }
        return findNearest(x, y, z, radius);
    }

    /** The cell of the feature nearest to the point within the radius; null where there is none. */
    public Hit2 findNearest(double x, double y, double z, double radius) {
        // The reach is counted in cells on each axis: radius 2.5 with cell size 1 searches a 7x7x7
        // block. The cost grows with the cube of radius over cell size.
        int reach = (int) Math.ceil(radius / cellSize);
        int cx = index(x);
        int cy = index(y);
        int cz = index(z);
        Feature best = null;
        // The search starts at the radius, so only features within it count. Each hit then narrows
        // the limit.
        double bestDistance = radius;
        for (int i = cx - reach; i <= cx + reach; i++) {
            for (int j = cy - reach; j <= cy + reach; j++) {
                for (int k = cz - reach; k <= cz + reach; k++) {
                    List<Feature> cell = cells.get(key(i, j, k));
                    if (cell == null) {
                        continue;
                    }
                    Feature f = nearestOf(cell, x, y, z, bestDistance);
                    if (f != null) {
                        best = f;
                        bestDistance = VectorMath.distance(x, y, z, f.getX(), f.getY(), f.getZ());
                    }
                }
            }
        }
        return best == null ? null : cellOf(best);
    }

    /** The cell that holds the feature. */
    Hit2 cellOf(Feature f) {
        int ix = index(f.getX());
        int iy = index(f.getY());
        int iz = index(f.getZ());
        return new Hit2(key(ix, iy, iz), ix, iy, iz, cells.get(key(ix, iy, iz)), f);
    }

    /** The occupied cells next to the cell (the 26 around it). */
    List<Hit2> neighbours(Hit2 hit) {
        List<Hit2> out = new ArrayList<>();
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                for (int k = -1; k <= 1; k++) {
                    if (i == 0 && j == 0 && k == 0) {
                        continue;
                    }
                    long key = key(hit.ix + i, hit.iy + j, hit.iz + k);
                    List<Feature> cell = cells.get(key);
                    if (cell != null) {
                        out.add(new Hit2(key, hit.ix + i, hit.iy + j, hit.iz + k, cell, null));
                    }
                }
            }
        }
        return out;
    }

    private void build() {
        cells = new HashMap<>();
        for (Feature f : features) {
            cells.computeIfAbsent(key(index(f.getX()), index(f.getY()), index(f.getZ())), k -> new ArrayList<>()).add(f);
        }
    }

    private int index(double v) {
        // This uses floor rather than a cast, so -0.5 with cell size 1 falls in cell -1, not 0.
        return (int) Math.floor(v / cellSize);
    }

    private static long key(int ix, int iy, int iz) {
        // Each index keeps its low 21 bits, packed x, y, z from high to low, so -1 becomes
        // 0x1FFFFF. Indices that differ by a multiple of 2^21 share a key and therefore a cell.
        return ((ix & 0x1FFFFFL) << 42) | ((iy & 0x1FFFFFL) << 21) | (iz & 0x1FFFFFL);
    }

    private static Feature nearestOf(List<Feature> cell, double x, double y, double z, double within) {
        Feature best = null;
        double bestDistance = within;
        for (Feature f : cell) {
            double d = VectorMath.distance(x, y, z, f.getX(), f.getY(), f.getZ());
            // The comparison uses <=, so a feature exactly at the limit counts, and the last of
            // equally near features wins.
            if (d <= bestDistance) {
                best = f;
                bestDistance = d;
            }
        }
        return best;
    }
}
