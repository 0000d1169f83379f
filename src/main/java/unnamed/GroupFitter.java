package unnamed;

import geometry.Point2;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Fits the segments of a pipe run (a face) to the cloud. */
public final class GroupFitter {

    private GroupFitter() {
    }

    /**
     * Refits each segment of the face's path as a cylinder to the features of the members near
     * it; with join, the points between two segments go to the middle of their refitted ends,
     * and the face takes the mean radius. With announce, the face tells its model that it was
     * recalculated. Returns the count of segments fitted, or -1 where one could not be fitted,
     * its radius is out of the range, or the work was cancelled.
     */
    public static int fit(Face face, List<?> filters, List<? extends Member> members, boolean includeHidden, int depth,
            Path debugPath, RadiusRange radiusRange, Map<?, ?> handles, int flags, boolean refit, boolean join,
            boolean announce, ProgressDialog2 progress) {
        List<Point2> path = face.getPath();
        // With fewer than two points there is no segment, so -1 comes back before the face is
        // touched.
        if (path.size() < 2) {
            return -1;
        }
        List<Point2[]> fitted = new ArrayList<>();
        double radiusSum = 0.0;
        // Each pair of neighbouring points is one segment, so a path of n points gives n - 1
        // segments.
        for (int i = 1; i < path.size(); i++) {
            // The face's path is set only after the loop, so a cancel or a failed segment leaves
            // the face as it was.
            if (ProgressDialog2.isCancelled(progress)) {
                return -1;
            }
            LineShape segment = new LineShape(null, face.getModel());
            segment.setAxis(path.get(i - 1), path.get(i), face.getRadius());
            if (refit) {
                FitModel model = segment.refit(members, filters, includeHidden, depth, handles, flags);
                double r = 0.5 * segment.getDiameter(false);
                if (model == null || (radiusRange != null && !radiusRange.contains(r))) {
                    return -1;
                }
            }
            fitted.add(new Point2[] {segment.getEnd(0, false), segment.getEnd(1, false)});
            // Without refit, this still adds the radius of the unrefitted segment.
            radiusSum += 0.5 * segment.getDiameter(false);
        }
        List<Point2> points = new ArrayList<>();
        points.add(fitted.get(0)[0]);
        for (int i = 1; i < fitted.size(); i++) {
            // With join, an inner point is the midpoint of one segment's end and the next one's
            // start: ends (10,0,0) and (10,2,0) give (10,1,0). Without join, the earlier end is
            // dropped and the later start is kept.
            points.add(join ? VectorMath.midpoint(fitted.get(i - 1)[1], fitted.get(i)[0]) : fitted.get(i)[0]);
        }
        points.add(fitted.get(fitted.size() - 1)[1]);
        // Without join, the face keeps its own radius.
        face.setPath(points, join ? radiusSum / fitted.size() : face.getRadius());
        face.update();
        if (announce) {
            face.fireEvent(EventType.RECALCULATE_SHAPE, false);
        }
        return fitted.size();
    }
}
