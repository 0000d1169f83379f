package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A region grown over the cells of a search context, breadth first from a start cell to the
 * occupied cells next to those reached: a walk over a connected surface.
 */
public class RefinementState {

    private final SearchContext context;
    private final Hit2 start;
    private final Set<Long> reached = new HashSet<>();
    private final Deque<Hit2> frontier = new ArrayDeque<>();
    private final List<Hit2> visited = new ArrayList<>();
    /* The cells whose features were already taken (getIntersections, takeNew). */
    private int taken;
    private boolean finished;

    public RefinementState(SearchContext context, Hit2 start) {
        this.context = context;
        this.start = start;
        // The start is marked reached at once, so no neighbour queues it again.
        reached.add(start.key);
        frontier.add(start);
    }

    /** Whether the region was asked to grow when no cell was left to reach. */
    public boolean isFinished() {
        return finished;
    }

    /** Reaches further cells until they hold at least the given number of features; returns them (null when none was left). */
    public List<Hit2> grow(int features) {
        // finished is set only when asked to grow with nothing left, not when the last cell is
        // reached.
        if (frontier.isEmpty()) {
            finished = true;
            return null;
        }
        List<Hit2> hits = new ArrayList<>();
        int count = 0;
        // At least one cell is taken even for 0 features. The loop may overshoot: cells of 6 and 6
        // features give 12 when 10 are asked.
        while (!frontier.isEmpty() && (hits.isEmpty() || count < features)) {
            Hit2 hit = next();
            hits.add(hit);
            count += hit.getFeatures().size();
        }
        return hits;
    }

    /** Reaches cells until the given number of cells is reached in all. */
    public void walk(int cells) {
        // cells counts every cell reached so far, including earlier calls, not just the ones
        // reached here.
        while (visited.size() < cells) {
            if (frontier.isEmpty()) {
                finished = true;
                return;
            }
            next();
        }
    }

    /** Reaches further cells until they hold at least the given number of features. */
    public void expand(int features) {
        // The cells reached still count as visited, so takeNew returns their features later.
        grow(features);
    }

    /** The features of every cell reached (null before any); they count as taken. */
    public List<Feature> getIntersections() {
        if (visited.isEmpty()) {
            return null;
        }
        // All cells reached now count as taken, so takeNew starts after them.
        taken = visited.size();
        return featuresOf(visited);
    }

    /** The features of the cells reached since the features were last taken. */
    public List<Feature> takeNew() {
        // taken never exceeds the number of cells visited, so the sublist is valid.
        List<Feature> out = featuresOf(visited.subList(taken, visited.size()));
        taken = visited.size();
        return out;
    }

    /**
     * The features around the start: those within the radius of the feature found at the start
     * (the radius is at least one cell), for a seed plane. Null where fewer than three.
     */
    public List<Feature> sample(double radius) {
        // The start's own feature, otherwise the first of its cell; a start with neither throws.
        Feature centre = start.getFeature() != null ? start.getFeature() : start.getFeatures().get(0);
        // The reach is never less than one cell: radius 0.1 with cell size 0.5 gives 0.5.
        double reach = Math.max(radius, context.getCellSize());
        // The start is added to this list, so the context must return a list that can change.
        List<Hit2> around = context.neighbours(start);
        around.add(start);
        List<Feature> out = new ArrayList<>();
        for (Hit2 cell : around) {
            for (Feature f : cell.getFeatures()) {
                if (VectorMath.distance(centre.getX(), centre.getY(), centre.getZ(), f.getX(), f.getY(), f.getZ()) <= reach) {
                    out.add(f);
                }
            }
        }
        // Fewer than three features can't fix a plane.
        return out.size() < 3 ? null : out;
    }

    private Hit2 next() {
        // First in, first out: cells are reached breadth first.
        Hit2 hit = frontier.poll();
        visited.add(hit);
        for (Hit2 n : context.neighbours(hit)) {
            // Cells are told apart by key; a key already reached is not queued again.
            if (reached.add(n.key)) {
                frontier.add(n);
            }
        }
        return hit;
    }

    private static List<Feature> featuresOf(List<Hit2> hits) {
        List<Feature> out = new ArrayList<>();
        for (Hit2 hit : hits) {
            out.addAll(hit.getFeatures());
        }
        return out;
    }
}
