/*
 * Tests PlaneFitter on points sampled from a known tilted plane. The principal frame's smallest
 * axis is the plane's normal, with zero extent, the mean as its origin and the points' box as its
 * bounds. Masked samples drop out of the fit error, the linear solver pivots past a zero and
 * refuses a singular system, and the built-in self test logs no error.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Geometry3.Vector3;
import geometry.Point2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

class PlaneFitterTest {

    /* Points of the plane z = 0.5 x - 0.25 y + 3 over [-2, 2] x [-2, 2]. */
    private static List<Point2> tiltedPlane() {
        // Fixed seed 1 makes the 200 points the same on every run.
        Random random = new Random(1);
        List<Point2> points = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            double u = 4.0 * random.nextDouble() - 2.0;
            double v = 4.0 * random.nextDouble() - 2.0;
            // z = 0.5u - 0.25v + 3 puts every point exactly on the plane; its gradient (0.5,
            // -0.25) gives the normal (0.5, -0.25, -1) that the tests expect.
            points.add(new Point2(u, v, 0.5 * u - 0.25 * v + 3.0));
        }
        return points;
    }

    /**
     * Only the expected vector is normalised, and taking the absolute value of the dot product
     * accepts either sign of the normal.
     */
    private static void assertParallel(Vector3 expected, Vector3 actual) {
        Vector3 e = new Vector3(expected);
        e.normalize();
        assertEquals(1.0, Math.abs(e.dot(actual)), 1e-9);
    }

    @Test
    void selfTestFindsTheRandomDirectionEveryTime() {
        List<String> errors = new ArrayList<>();
        AbstractAppender capture = new AbstractAppender("planeFitterErrors", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                // isMoreSpecificThan(ERROR) keeps ERROR and FATAL events.
                if (event.getLevel().isMoreSpecificThan(Level.ERROR)) {
                    errors.add(event.getMessage().getFormattedMessage());
                }
            }
        };
        capture.start();
        // Cast to the log4j core Logger, whose addAppender lets the test capture the events.
        Logger logger = (Logger) Log.logger;
        logger.addAppender(capture);
        try {
            PlaneFitter.main(new String[0]);
        } finally {
            // Removed in finally, so a failing main leaves no extra appender on the shared logger.
            logger.removeAppender(capture);
        }
        assertEquals(List.of(), errors);
    }

    @Test
    void principalFrameOfAPlaneHasItsNormalAsTheSmallestAxis() {
        List<Point2> points = tiltedPlane();
        PrincipalFrame frame = PlaneFitter.fitPrincipalFrame(points, null);

        assertParallel(new Vector3(0.5, -0.25, -1.0), frame.axes[frame.minIndex]);
        // All the points lie on the plane, so their spread along the normal is zero.
        assertEquals(0.0, frame.extents[frame.minIndex], 1e-12);
        Point2 mean = new Point2();
        points.forEach(mean::add);
        mean.scale(1.0 / points.size());
        assertTrue(mean.epsilonEquals(frame.origin, 1e-12));
        Bounds box = new Bounds();
        points.forEach(p -> box.include(p.x, p.y, p.z));
        // The bounds are compared by their string forms.
        assertEquals(box.toString(), frame.bounds.toString());
    }

    @Test
    void fitErrorLeavesMaskedSamplesOut() {
        List<Point2> points = tiltedPlane();
        // One outlier at (0, 0, 10), 7 above the plane's height of 3 at the origin, lifts the
        // unmasked error above 0.01.
        points.add(new Point2(0.0, 0.0, 10.0));
        short[] mask = new short[points.size()];
        java.util.Arrays.fill(mask, (short) 1);
        double[] errors = new double[points.size()];
        double[] normal = new double[3];
        double[] origin = new double[3];

        // With a null mask and a null error array, every sample counts and no per-sample errors
        // are written.
        assertTrue(PlaneFitter.computeFitError(points, null, null, normal, origin) > 0.01);
        // Mask 0 excludes the outlier, and the remaining 200 points fit exactly.
        mask[points.size() - 1] = 0;
        assertEquals(0.0, PlaneFitter.computeFitError(points, mask, errors, normal, origin), 1e-20);
        // The excluded sample's error slot stays 0.
        assertEquals(0.0, errors[points.size() - 1]);
        assertParallel(new Vector3(0.5, -0.25, -1.0), new Vector3(normal[0], normal[1], normal[2]));
    }

    @Test
    void solveLinearPivotsAndRefusesASingularMatrix() {
        double[] x = new double[3];
        // the first pivot is 0: only a row swap solves it
        assertTrue(PlaneFitter.solveLinear(new double[][] {{0, 2, 1}, {1, 1, 1}, {2, 1, 3}}, new double[] {7, 6, 13}, x));
        // With x = (1, 2, 3) the rows give 0+4+3 = 7, 1+2+3 = 6 and 2+2+9 = 13.
        assertArrayEquals(new double[] {1, 2, 3}, x, 1e-12);

        // The second row is twice the first, so the matrix is singular and solveLinear returns
        // false.
        assertFalse(PlaneFitter.solveLinear(new double[][] {{1, 2, 3}, {2, 4, 6}, {1, 0, 1}}, new double[] {1, 2, 3}, x));
    }
}
