/*
 * Checks feature predicates against a unit sphere at the origin, placing test points on the y axis
 * so that a point at distance d from the centre lies |d - 1| from the surface.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Point2;

import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

class FeaturePredicatesTest {

    /* The unit sphere at the origin. */
    private static HandleShape ball() {
        HandleShape ball = new HandleShape(null, null);
        ball.setCenter(new Point2(), null, false);
        ball.setRadius(1.0, false);
        ball.update();
        return ball;
    }

    /* Which of the features at these distances from the centre pass. */
    private static List<Boolean> pass(Predicate<Feature> p, double... distances) {
        return java.util.Arrays.stream(distances).mapToObj(d -> p.test(new PointItem(0.0, d, 0.0))).toList();
    }

    @Test
    void bandsSplitTheDistanceFromTheBoundaryOnBothSides() {
        // |distance from the surface| below 1/8: inner; above 1/8 up to 1/4: outer; beyond: neither
        Predicate<Feature> inner = new AbsInnerBandPredicate(ball(), 0.25, 0.125);
        // For 0.9375 the surface distance is 0.0625, so it is inner; 0.8125 gives 0.1875, outer;
        // 1.25 gives exactly 0.25 and is still outer; 1.125 gives exactly 0.125 and passes
        // neither.
        Predicate<Feature> outer = new AbsOuterBandPredicate(ball(), 0.25, 0.125);
        double[] at = {1.0625, 0.9375, 1.1875, 0.8125, 1.375, 0.625, 1.25, 1.125};
        assertEquals(List.of(true, true, false, false, false, false, false, false), pass(inner, at));
        assertEquals(List.of(false, false, true, true, false, false, true, false), pass(outer, at));
    }

    @Test
    void distanceAndMatcherPredicatesMeasureFromTheSurface() {
        // 0.5 lies inside the sphere but 0.5 from its surface, so it fails just as 1.5 does.
        assertEquals(List.of(true, false, false), pass(new DistanceLessThanPredicate(ball(), 0.1), 1.05, 1.5, 0.5));
        FeatureSelector selector = new FeatureSelector(ball(), null, SelectMode.ISOLATE, 0.1f);
        // The selector passes the inside point 0.5 and the point 0.05 outside the surface, but not
        // 1.5.
        assertEquals(List.of(true, true, false), pass(new FeatureMatchPredicate(selector), 0.5, 1.05, 1.5));
    }

    @Test
    void nearbyShapePredicateAsksTheShapesOfTheGroupsAtThePoint() {
        FeatureGroup group = new FeatureGroup();
        group.add(ball());
        // A string sits beside the sphere in the group; the answers below come from the sphere
        // alone.
        group.add("not a shape");
        SpatialIndex index = new SpatialIndex();
        index.add(group);
        NearbyShapePredicate nearby = new NearbyShapePredicate(index);

        assertEquals(true, nearby.test(new PointItem(0.5, 0.0, 0.0)));
        // in the group's box, outside its sphere
        assertEquals(false, nearby.test(new PointItem(0.9, 0.9, 0.0)));
        assertEquals(false, nearby.test(new PointItem(5.0, 0.0, 0.0)));
    }
}
