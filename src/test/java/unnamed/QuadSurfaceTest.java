/*
 * Tests a quadrilateral plate fitted to points. They cover its size, corners, report values and
 * drawing, the paired values of a grouped sibling, validity checked against a measured corner
 * record, corner and whole-plate drags in a view, frame rebuilding, undo through a saved state and
 * a transform, snapping to an image, and writing and reading its binary form. Most tests fit the
 * same grid from plate() with PlaneFitter.fitQuadSurface and a fresh MapModel; two of them run
 * inside SurveyTools.in with a temporary home. The pairing test adds to static groups in Settings3
 * and removes them in a finally block, marking the index dirty both times.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point2;
import geometry.Point3;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jogamp.java3d.BranchGroup;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuadSurfaceTest {

    /** A 0.6 x 0.4 plate of points centred on (1, 2, 3), its long side along (2, 0, 1), its short one along y. */
    private static List<Point2> plate() {
        // s = 1/√5 normalises (2, 0, 1): the long axis (2s, 0, s) has length √(4/5 + 1/5) = 1.
        double s = 1.0 / Math.sqrt(5.0);
        List<Point2> points = new ArrayList<>();
        // i from -6 to 6 in steps of 0.05 gives u from -0.3 to 0.3, a long side of 0.6; j from -4
        // to 4 gives y from 1.8 to 2.2, a short side of 0.4; together that is 13 × 9 = 117 points.
        for (int i = -6; i <= 6; i++) {
            for (int j = -4; j <= 4; j++) {
                double u = 0.05 * i;
                points.add(new Point2(1.0 + 2.0 * s * u, 2.0 + 0.05 * j, 3.0 + s * u));
            }
        }
        return points;
    }

    @Test
    void thePlateFittedToTheActiveAssemblysPointsHasItsGeometryReportAndIsPickedInTheSurveyWindow(@TempDir java.nio.file.Path home)
            throws Exception {
        SurveyTools.in(home, () -> {
            QuadSurface shape = SurveyTools.fit(plate(), 5, QuadSurface.class);
            checkPlate(shape);
            Point3 corner = shape.getCorners().stream().min(java.util.Comparator.comparingDouble(c -> c.y - c.x)).get(); // the one the view looks onto
            // (-1, 0, 2) is normal to the plate, since its dot product with (2, 0, 1) is -2 + 0 +
            // 2 = 0 and it has no y part, so the click looks at the plate face on and must land
            // within 2 mm of the corner.
            Point2 hit = SurveyTools.clickAlone(new Point2(corner), new Geometry3.Vector3(-1.0, 0.0, 2.0));
            assertEquals(0.0, hit.distance(new Point2(corner)), 2e-3, "the view picks its outline");
        });
    }

    @Test
    void thePlateFittedToOneRowOfPointsIsMadeWithoutAnEdgeFrame(@TempDir java.nio.file.Path home) throws Exception {
        SurveyTools.in(home, () -> {
            List<Point2> row = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                row.add(new Point2(0.5 * i, 2.0, 3.0)); // no width: its corners two and two on each other
            }
            // Even with zero width the fit still gives four corners.
            assertEquals(4, SurveyTools.fit(row, 5, QuadSurface.class).getCorners().size());
        });
    }

    private static void checkPlate(QuadSurface shape) {
        assertEquals(0.6, shape.getExtentU(), 1e-6);
        assertEquals(0.4, shape.getExtentV(), 1e-6);
        List<Point3> corners = shape.getCorners();
        assertEquals(4, corners.size());
        for (Point3 c : corners) {
            // A corner's x is 1 ± 2s × 0.3, so |x - 1| is 0.6/√5, and multiplying by √5/2 gives
            // back 0.3.
            assertEquals(0.3, Math.abs((c.x - 1.0) * Math.sqrt(5.0) / 2.0), 1e-5);
            assertEquals(0.2, Math.abs(c.y - 2.0), 1e-5);
        }

        Map<AttributeKey, String> expected = new LinkedHashMap<>();
        // The expected strings come from the same formatter the report uses, so the number format
        // matches whatever the locale is.
        ReportExporter.putFormatted(PositionKey.CENTER_X, 1.0, expected);
        ReportExporter.putFormatted(PositionKey.CENTER_Z, 3.0, expected);
        ReportExporter.putFormatted(FrameKey.WIDTH, 0.6, expected);
        ReportExporter.putFormatted(FrameKey.HEIGHT, 0.4, expected);
        Map<AttributeKey, String> values = shape.getAttributeValues();
        for (AttributeKey key : expected.keySet()) {
            assertEquals(expected.get(key), values.get(key), key.toString());
        }
        // The comma is replaced before parsing because a formatted value may use a decimal comma;
        // ±1 means the frame's second axis lies on world y, with either sign.
        assertEquals(1.0, Math.abs(Double.parseDouble(values.get(FrameKey.DIR_Y_Y).replace(',', '.'))), 1e-6);

        BranchGroup scene = new BranchGroup();
        shape.render(scene, new Appearance2(null), null);
        assertTrue(scene.numChildren() >= 2, "the measured plate and its nominal corners are drawn");

        Appearance2 view = new Appearance2(null);
        // At scale 100 a pixel is 100 × metres: the corners' x of 1 ± 0.268 fall near pixels 73 to
        // 127 and their y of 1.8 to 2.2 near 180 to 220, all inside the 300-pixel image.
        view.setScale(100.0);
        BufferedImage overlay = new BufferedImage(300, 300, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = overlay.createGraphics();
        shape.paintOverlay(view, g);
        g.dispose();
        Point3 corner = shape.getPoints().get(0);
        // A new ARGB image is all zero, so any nonzero pixel at the corner means something was
        // drawn there.
        assertTrue(overlay.getRGB(Math.round(100 * corner.x), Math.round(100 * corner.y)) != 0, "its corners are marked");
    }

    @Test
    void pairedPlateGetsTheOffsetGapAndAngleOfItsSibling() {
        QuadSurface first = PlaneFitter.fitQuadSurface(null, new MapModel(), plate());
        List<Point2> moved = new ArrayList<>();
        for (Point2 p : plate()) {
            // The sibling is shifted by (0, 0.5, 0.1): 0.5 along the plate's short axis, and along
            // the normal (-1, 0, 2)/√5 by 0.2/√5, the gap that is expected below.
            moved.add(new Point2(p.x, p.y + 0.5, p.z + 0.1));
        }
        QuadSurface second = PlaneFitter.fitQuadSurface(null, new MapModel(), moved);
        ElementGroup group = new ElementGroup();
        group.getMembers().add(first);
        group.getMembers().add(second);
        first.setProperty("", "pair", false);
        second.setProperty("", "pair", false);
        // The group goes into static state shared by every test, which is why it is removed in the
        // finally block and the index marked dirty again.
        Settings3.elementGroups.add(group);
        Settings3.markIndexDirty();
        try {
            PropertyMap values = first.createProperties();
            assertEquals(0.5, Math.abs((Double) values.get((Object) Merger.OFFSET_Y)), 1e-5);
            // OFFSET_X is not a fixed number: the expected value is the difference between the two
            // frame origins' x, both taken in the first plate's own frame.
            double along = first.getSourceFrame().localX(second.getFrameAt(1).getOrigin())
                    - first.getSourceFrame().localX(first.getFrameAt(1).getOrigin());
            assertEquals(along, (Double) values.get((Object) Merger.OFFSET_X), 1e-9);
            assertEquals(0.1 * 2.0 / Math.sqrt(5.0), Math.abs((Double) values.get((Object) Merger.GAP)), 1e-5);
            assertEquals(0.0, (Double) values.get((Object) Merger.ANGLE), 1e-3);
        } finally {
            Settings3.elementGroups.remove(group);
            Settings3.markIndexDirty();
        }
        // With the group removed the plate has no sibling, so the pair values are absent.
        assertEquals(null, first.createProperties().get((Object) Merger.GAP), "no sibling: no pair values");
    }

    @Test
    void validityComparesTheMeasuredEdgesWithTheSize() {
        QuadSurface shape = PlaneFitter.fitQuadSurface(null, new MapModel(), plate());
        assertEquals(0, shape.getValidity(), "no measured edges");
        // the corner record (x negated, y and z swapped) of a 0.4 x 0.6 rectangle: the sides the other way round
        shape.properties.put("", "0 0 0 -0.4 0 0 -0.4 0 0.6 0 0 0.6");
        // parseCorners has to follow each put, or validity still reflects the previous record.
        shape.parseCorners();
        assertEquals(1, shape.getValidity());
        // A side of 0.45 is 0.05 away from 0.4, so the size check now fails.
        shape.properties.put("", "0 0 0 -0.45 0 0 -0.45 0 0.6 0 0 0.6");
        shape.parseCorners();
        assertEquals(0, shape.getValidity());

        double[] deviations = new double[2];
        // Both measured sides are 0.005 away from 0.6 and 0.4, within the 0.01 tolerance, and the
        // first deviation is reported as 0.005.
        assertTrue(SizeCheck.fits(0.6, 0.4, 0.605, 0.395, 0.01, deviations));
        assertEquals(0.005, deviations[0], 1e-9);
        // 0.42 is 0.02 away from 0.4, beyond 0.01; a null deviations array is accepted.
        assertFalse(SizeCheck.fits(0.6, 0.4, 0.6, 0.42, 0.01, null));

        // Raising one control point by 0.1 takes the corners off a common plane, and validity
        // becomes -1.
        shape.controlPoints.get(2).z += 0.1f;
        assertEquals(-1, shape.getValidity(), "its corners off one plane: unchecked");
    }

    @Test
    void dragMovesThePickedCornerInThePlateAndTheWholePlateWhenAsked() {
        QuadSurface shape = PlaneFitter.fitQuadSurface(null, new MapModel(), plate());
        Appearance2 view = new Appearance2(null);
        view.setScale(100.0);
        Point3 before = new Point3(shape.getPoints().get(2));
        Point3 other = new Point3(shape.getPoints().get(0));
        shape.selectedIndex = 2;
        // the pointer at the view point nearest to (before.x + 0.1, before.y)
        Label start = new Label(0, 0, 0.0, 0.0);
        // Pixel positions are rounded, so the corner lands at x/100 and y/100 and not exactly at
        // before.x + 0.1.
        int x = (int) Math.round(100.0 * (before.x + 0.1));
        int y = (int) Math.round(100.0 * before.y);
        assertTrue(shape.handleDrag(view.getGizmo(), view, start, x, y, null, false, null));
        Point3 after = shape.getPoints().get(2);
        assertEquals(x / 100.0, after.x, 1e-4);
        assertEquals(y / 100.0, after.y, 1e-4);
        assertEquals(0.0, shape.getSourceFrame().localZ(new Point2(after)), 1e-4, "it stays on the plate's plane");
        assertEquals(other.x, shape.getPoints().get(0).x, 1e-6, "the other corners stay");

        // A flipped label set on the view's gizmo makes the drag move the whole plate; the gizmo
        // is reset in finally because it belongs to the view reused below.
        start.flipped = true;
        view.getGizmo().label = start;
        try {
            assertTrue(shape.handleDrag(view.getGizmo(), view, start, x, (int) Math.round(100.0 * (before.y + 0.1)), null, false, null));
        } finally {
            view.getGizmo().label = null;
        }
        // Corner 0 moves by the pointer's own step in y: the new pixel y divided by 100 minus the
        // old one.
        assertEquals(other.y + Math.round(100.0 * (before.y + 0.1)) / 100.0 - y / 100.0, shape.getPoints().get(0).y, 1e-4,
                "the whole plate moves");

        // from the side (the view looks along y, at the plate edge on), the corner follows the pointer in the plate
        view.getTransform().rotX(Math.PI / 2.0);
        Point3 side = new Point3(shape.getPoints().get(2));
        double s = 1.0 / Math.sqrt(5.0);
        // The target offset (0.2s, 0, 0.1s) is 0.1 × (2s, 0, s), a move of 0.1 along the plate's
        // long axis; z goes to screen y with a minus sign.
        int sx = (int) Math.round(100.0 * (side.x + 0.2 * s));
        int sy = (int) Math.round(-100.0 * (side.z + 0.1 * s));
        assertTrue(shape.handleDrag(view.getGizmo(), view, start, sx, sy, null, false, null));
        Point3 moved = shape.getPoints().get(2);
        assertEquals(0.1, moved.distance(side), 0.01);
        assertEquals(side.y, moved.y, 1e-5);
        assertEquals(0.0, shape.getSourceFrame().localZ(new Point2(moved)), 1e-4);

        shape.selectedIndex = -1;
        // With no corner selected the drag is refused.
        assertFalse(shape.handleDrag(view.getGizmo(), view, start, x, y, null, false, null), "no picked corner");
    }

    @Test
    void reloadedFrameLaysTheCornersOnARectangleOfTheSize() {
        QuadSurface shape = PlaneFitter.fitQuadSurface(null, new MapModel(), plate());
        // A 0.01 nudge makes corner 2 irregular, and reloading the frame must lay all four corners
        // back on a 0.6 × 0.4 rectangle.
        shape.getPoints().get(2).x += 0.01f;
        assertTrue(shape.reloadFrame());
        List<Point3> p = shape.getPoints();
        assertEquals(0.6, p.get(0).distance(p.get(1)), 1e-4);
        assertEquals(0.4, p.get(1).distance(p.get(2)), 1e-4);
        assertEquals(0.6, p.get(2).distance(p.get(3)), 1e-4);
    }

    @Test
    void copiedStateIsPutBackThroughATransform() {
        QuadSurface shape = PlaneFitter.fitQuadSurface(null, new MapModel(), plate());
        // The state is copied before corner 1 is zeroed, so applying it must restore that corner
        // and then move it by the transform.
        ItemState state = (ItemState) shape.copyState();
        Point3 corner = new Point3(shape.getPoints().get(1));
        shape.getPoints().get(1).set(0f, 0f, 0f);
        c.Matrix4 move = new c.Matrix4();
        move.setIdentity();
        move.setTranslation(new org.jogamp.vecmath.Vector3f(0.5f, 0f, 0f));
        shape.applyTransform(state, move);
        assertEquals(corner.x + 0.5f, shape.getPoints().get(1).x, 1e-5);
        assertEquals(corner.y, shape.getPoints().get(1).y, 1e-5);
        // The rebuilt frame's origin is the plate centre's x of 1.0 plus the 0.5 shift.
        assertEquals(1.5, shape.getFrameAt(1).getOrigin().x, 1e-5, "the frame is rebuilt on the moved corners");
    }

    @Test
    void snapMovesThePlateOntoItsImage(@TempDir File dir) throws Exception {
        QuadSurface shape = PlaneFitter.fitQuadSurface(null, new MapModel(), plate());
        // a 1 m wide view of the plate's plane, 200 pixels a side: the bright frame (0.02 m wide, 0.05 m off
        // the plate) round it, 0.02 m (4 pixels) along the plate's x axis
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        // At 200 pixels per metre the plate is 120 × 80 pixels, and 0.05 m on each side makes the
        // black area 140 × 100. The white band is 4 pixels (0.02 m) wide, and a centre at x = 104
        // instead of 100 puts it 0.02 m along x.
        g.fillRect(104 - 74, 100 - 54, 148, 108);
        g.setColor(Color.BLACK);
        g.fillRect(104 - 70, 100 - 50, 140, 100);
        g.dispose();
        File file = new File(dir, "plate.png");
        ImageIO.write(image, "png", file);
        shape.setSource(file.getPath(), false);
        Point2 centre = new Point2(shape.getFrameAt(1).getOrigin());
        Point3 corner = new Point3(shape.getPoints().get(0));
        // This is the same record that made validity 1 in the validity test, so the edges are
        // valid before the snap.
        String record = "0 0 0 -0.4 0 0 -0.4 0 0.6 0 0 0.6";
        shape.properties.put("", record);
        shape.parseCorners();

        // The snap must move the plate by 0.02 along its local x, not along y, and move the corner
        // record and the corners with it.
        assertTrue(shape.trySnapToSeed());
        String movedRecord = (String) shape.properties.get((Object) "");
        assertFalse(record.equals(movedRecord), "the corner record is moved onto the plate");
        assertEquals(1, shape.getValidity(), "its edges kept");
        Point2 moved = new Point2(shape.getFrameAt(1).getOrigin());
        double step = shape.getSourceFrame().localX(moved) - shape.getSourceFrame().localX(centre);
        assertEquals(0.02, Math.abs(step), 1e-4);
        assertEquals(0.0, shape.getSourceFrame().localY(moved) - shape.getSourceFrame().localY(centre), 1e-6);
        assertEquals(step, shape.getSourceFrame().localX(new Point2(shape.getPoints().get(0)))
                - shape.getSourceFrame().localX(new Point2(corner)), 1e-4, "the corners move with it");

        shape.setSource(new File(dir, "none.png").getPath(), false);
        // When the image file does not exist there is nothing to snap to and the call returns
        // false.
        assertFalse(shape.trySnapToSeed(), "no image");
    }

    @Test
    void layersAreWrittenAndReadBack() throws Exception {
        QuadSurface shape = PlaneFitter.fitQuadSurface(null, new MapModel(), plate());
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        shape.writeExternal(new ExportContext().setOutput(new OutputWriter(bytes)));
        byte[] data = bytes.toByteArray();
        // The next-to-last written byte holds the layer count; it is set to 3 to check that the
        // reader takes the count from the data.
        assertEquals(1, data[data.length - 2], "one layer");
        data[data.length - 2] = 3;

        QuadSurface read = new QuadSurface(null, new MapModel());
        assertTrue(read.readExternal(new java.io.DataInputStream(new java.io.ByteArrayInputStream(data)), null, ""));
        assertTrue(read.getInfoLines().contains("3"), read.getInfoLines().toString());
        QuadSurface cut = new QuadSurface(null, new MapModel());
        // The same data cut short by one byte must make reading fail.
        assertFalse(cut.readExternal(new java.io.DataInputStream(
                new java.io.ByteArrayInputStream(java.util.Arrays.copyOf(data, data.length - 1))), null, ""));
    }
}
