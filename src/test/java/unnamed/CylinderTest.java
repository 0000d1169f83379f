/*
 * Exercises the cylinder shape fitted from points on one tilted plane: the box section fitted to
 * four corners and its report, the cylinder fitted to three rim points, and dragging a corner. It
 * also covers transforms with and without a lock, snapping to an image contour, the limit and join
 * between sibling sections, and the mesh export settings. The helpers place points on the plane z
 * = 3 + 0.5 (x - 1) through (1, 2, 3), so every expected size can be worked out by hand.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CylinderTest {

    /** The point at (u, v) of the plane z = 3 + 0.5 (x - 1) around (1, 2, 3): u along its slope, v along y. */
    private static Point3 onPlane(double u, double v) {
        // Dividing by sqrt(1.25) normalises the slope direction (1, 0, 0.5), so u is a true
        // distance on the plane: u = 0.2 moves x by about 0.179 and z by about 0.089.
        double s = 1.0 / Math.sqrt(1.25);
        return new Point3((float) (1.0 + u * s), (float) (2.0 + v), (float) (3.0 + 0.5 * u * s));
    }

    /** The corners, in order, of the 0.4 x 0.2 rectangle around (1, 2, 3) on that plane. */
    private static List<Point3> corners() {
        // The list is mutable so a test can shift one corner in place, and the corners run around
        // the rectangle, which the index-based checks below rely on.
        return new ArrayList<>(List.of(onPlane(-0.2, -0.1), onPlane(0.2, -0.1), onPlane(0.2, 0.1), onPlane(-0.2, 0.1)));
    }

    private static String formatted(double value) {
        // The expected strings come from the same formatter the report uses, so the checks compare
        // values rather than a fixed text; CENTER_X is only the key the value is put under and
        // read back from.
        Map<AttributeKey, String> m = new LinkedHashMap<>();
        ReportExporter.putFormatted(PositionKey.CENTER_X, value, m);
        return m.get(PositionKey.CENTER_X);
    }

    @Test
    void theBoxSectionFittedToTheActiveAssemblysCornersHasItsGeometryReportAndIsPickedInTheSurveyWindow(@TempDir Path home)
            throws Exception {
        SurveyTools.in(home, () -> {
            Cylinder shape = SurveyTools.fit(corners().stream().map(geometry.Point2::new).toList(), 7, Cylinder.class);
            checkSection(shape);
            // The view direction (-0.5, 0, 1) is normal to the plane, since its dot product with
            // the slope (1, 0, 0.5) is -0.5 + 0.5 = 0, and the click starts at the short side's
            // middle at u = 0.2.
            geometry.Point2 hit = SurveyTools.clickAlone(new geometry.Point2(onPlane(0.2, 0.0)), new Geometry3.Vector3(-0.5, 0.0, 1.0));
            assertEquals(0.0, shape.distanceFrom(hit.x, hit.y, hit.z), 1e-4, "the view picks its outline");
        });
    }

    private static void checkSection(Cylinder shape) {
        assertEquals(0.4, shape.getLengthU(), 1e-5);
        assertEquals(0.2, shape.getLengthV(), 1e-5);
        assertEquals(4, shape.getPrimaryVertices().size());
        // (1, 2.1, 3) is u = 0, v = 0.1: the middle of a long side, which runs 0.4 along u.
        assertEquals(0.0, shape.distanceFrom(1.0, 2.1, 3.0), 1e-5, "the middle of a long side is on the outline");
        assertTrue(shape.isApplicable());

        Map<AttributeKey, String> values = shape.getAttributeValues();
        assertEquals(formatted(1.0), values.get(ShapeAttribute.CENTER_X));
        assertEquals(formatted(3.0), values.get(ShapeAttribute.CENTER_Z));
        assertEquals(formatted(0.4), values.get(CylinderAttribute.LENGTH_U));
        assertEquals(formatted(0.2), values.get(CylinderAttribute.LENGTH_V));
        assertTrue(shape.getInfoPairs("").stream().anyMatch(p -> "0400".equals(p.getValue())),
                "the info gives the height (the corners' spread across their plane: none) and the width in millimetres");

        BranchGroup scene = new BranchGroup();
        shape.render(scene, new Appearance2(null), null);
        assertEquals(2, scene.numChildren(), "the fitted top and the box's base are drawn");
        // the box: 0.4 along the slope, no height below the top
        assertEquals(0.4 * 0.5 / Math.sqrt(1.25), shape.getBounds().getSizeZ(), 1e-4);
    }

    @Test
    void threePointsOnTheCircleGiveTheCylindersCentreAndDiameter() {
        // All three rim points lie 0.15 from the centre: (0.15, 0), (0, 0.15) and (-0.09, -0.12),
        // the last since 0.6² + 0.8² = 1.
        List<Point3> rim = List.of(onPlane(0.15, 0.0), onPlane(0.0, 0.15), onPlane(-0.15 * 0.6, -0.15 * 0.8));
        Cylinder shape = PlaneFitter.fitCylinder(null, new MapModel(), new ArrayList<>(rim), 1.0);
        // With three points the section is still a box, which needs four corners, so it has no U
        // length and no vertices until the kind changes.
        assertEquals(0.0, shape.getLengthU(), "a box needs four corners");
        assertNull(shape.getPrimaryVertices());

        shape.setProperty("", "round", false); // any kind but the box's: a cylinder
        shape.rebuildGeometry();
        // After rebuildGeometry the sizes follow the new kind: the diameter is 2 * 0.15 = 0.3.
        assertEquals(0.3, shape.getLengthU(), 1e-5);
        List<Point3> circle = shape.getPrimaryVertices();
        assertEquals(Cylinder.SEGMENT_COUNT, circle.size());
        // Each of the SEGMENT_COUNT outline points lies at the radius 0.15 from the centre at u =
        // v = 0.
        for (Point3 p : circle) {
            assertEquals(0.15, p.distance(onPlane(0.0, 0.0)), 1e-5);
        }
    }

    @Test
    void dragMovesTheNearestCornerOnTheSectionsPlane() {
        Cylinder shape = PlaneFitter.fitCylinder(null, new MapModel(), corners(), 1.0);
        Appearance2 view = new Appearance2(null);
        // The pixel positions below are the model coordinates times this scale of 100.
        view.setScale(100.0);
        Point3 corner = shape.getPoints().get(2);
        // the ray at the corner's x and 0.1 further in y
        int x = (int) Math.round(corner.x * 100.0);
        int y = (int) Math.round((corner.y + 0.1) * 100.0);
        // At y - 10 the ray is at the corner's own y and picks index 2; at y, ten pixels off,
        // nothing is picked and -1 comes back.
        assertEquals(2, shape.hitTest(x, y - 10, view, null, 5.0), "the corner is picked where it shows");
        assertEquals(-1, shape.hitTest(x, y, view, null, 5.0));
        // Dragging to (x, y) moves corner 2 from y = 2.1 to 2.2, which widens the v span from 0.2
        // to 0.3.
        assertTrue(shape.handleDrag(view.getGizmo(), view, new Label(0, 0, x, y), x, y, null, false, null));

        assertEquals(2, shape.getSelectedIndex());
        assertEquals(2.2, shape.getPoints().get(2).y, 1e-3);
        assertEquals(0.3, shape.getLengthV(), 1e-3, "the fit follows the moved corner");

        BufferedImage overlay = new BufferedImage(300, 300, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = overlay.createGraphics();
        shape.paintOverlay(view, g);
        g.dispose();
        // Row 220 is the moved corner's new y of 2.2 at scale 100.
        assertTrue(overlay.getRGB(x, 220) != 0, "the moved corner is marked where it shows");

        assertTrue(shape.reloadFrame());
        assertEquals(0.4, shape.getLengthU(), 1e-5, "new corners on the section's size");
        assertEquals(0.2, shape.getLengthV(), 1e-5);
    }

    @Test
    void transformMovesTheCopiedPointsUnlessTheyAreLocked() {
        Cylinder shape = PlaneFitter.fitCylinder(null, new MapModel(), corners(), 1.0);
        c.Matrix4 shift = new c.Matrix4();
        shift.setIdentity();
        shift.setTranslation(new org.jogamp.vecmath.Vector3f(0.0f, 0.0f, 1.0f));

        ItemState locked = new ItemState();
        locked.putAll(shape.copyState());
        // With the locked flag set, applyTransform leaves the centre at z = 3; the same one-unit
        // shift without the lock then moves it to 4.
        locked.locked = true;
        shape.applyTransform(locked, shift);
        assertEquals(3.0, shape.getCenter().z, 1e-5);

        ItemState state = new ItemState();
        state.putAll(shape.copyState());
        shape.applyTransform(state, shift);
        assertEquals(4.0, shape.getCenter().z, 1e-5);
        assertFalse(shape.getPoints().isEmpty());
    }

    @Test
    void snapProjectsThePointsOntoThePlaneOfItsImagesContour(@TempDir Path dir) throws Exception {
        List<Point3> points = corners();
        // Lifting only the fourth corner by 0.05 puts it off the plane of the other three, which
        // the localZ check right after measures.
        points.get(3).z += 0.05f; // one corner off the others' plane
        Cylinder shape = PlaneFitter.fitCylinder(null, new MapModel(), points, 1.0);
        assertFalse(shape.trySnapToSeed(), "no image to snap to");
        // localZ in the frame at index 1 gives a point's height off the section's plane; a value
        // above 1e-3 confirms the corner is off it before the snap.
        assertTrue(Math.abs(shape.getFrameAt(1).localZ(new Geometry3.Vector32(shape.getPoints().get(3)))) > 1e-3);

        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 200);
        g.setColor(Color.BLACK);
        // A black 60 by 40 block on white gives the image one clear contour to snap to.
        g.fillRect(70, 80, 60, 40);
        g.dispose();
        Path file = dir.resolve("section.png");
        javax.imageio.ImageIO.write(image, "png", file.toFile());
        shape.setSource(file.toString(), false);

        assertTrue(shape.trySnapToSeed());
        // After the snap every point, the lifted corner too, lies on the frame's plane within
        // 1e-5.
        for (Point3 p : shape.getPoints()) {
            assertEquals(0.0, shape.getFrameAt(1).localZ(new Geometry3.Vector32(p)), 1e-5);
        }
    }

    @Test
    void siblingSectionsGiveTheLimitAndTheirJoin() {
        List<Point3> rim = List.of(onPlane(0.15, 0.0), onPlane(0.0, 0.15), onPlane(-0.15 * 0.6, -0.15 * 0.8));
        Cylinder top = PlaneFitter.fitCylinder(null, new MapModel(), new ArrayList<>(rim), 1.0);
        List<Point3> lower = new ArrayList<>();
        for (Point3 p : rim) {
            // Each rim point moves by (0.5, 0, -1) / sqrt(1.25), a unit step along the plane's
            // normal, so the two rings are one unit apart along their shared axis.
            lower.add(new Point3((float) (p.x + 0.5 / Math.sqrt(1.25)), p.y, (float) (p.z - 1.0 / Math.sqrt(1.25))));
        }
        Cylinder bottom = PlaneFitter.fitCylinder(null, new MapModel(), lower, 1.0);
        ElementGroup group = new ElementGroup();
        for (Cylinder c : List.of(top, bottom)) {
            c.setProperty("", "pipe", false); // their one name, and any kind but the box's: cylinders
            c.rebuildGeometry();
            group.getMembers().add(c);
        }
        assertEquals(0.0, top.getLimit(), "no sibling yet");
        // The group goes into the shared Settings3 list and the index is marked dirty so getLimit
        // sees the sibling; the finally block undoes both so that no other test sees the group.
        Settings3.elementGroups.add(group);
        Settings3.markIndexDirty();
        try {
            // one unit apart along their axis
            assertEquals(Math.min(Settings3.maxRatio * 1.0, Settings3.maxLimit), top.getLimit(), 1e-5);
            Solid join = top.createJoinShape();
            // a side face between each pair of the rings' points, and the two rings' caps; in the lower
            // section's coordinates, the upper ring's centre is one unit up its axis
            int n = join.vertices.size() / 2;
            assertEquals(n + 2, join.faces.size());
            org.jogamp.vecmath.Point3d centre = new org.jogamp.vecmath.Point3d();
            // Averaging the first n vertices, one ring's worth, gives that ring's centre.
            for (int i = 0; i < n; i++) {
                centre.add(join.vertices.get(i));
            }
            centre.scale(1.0 / n);
            assertEquals(0.0, Math.hypot(centre.x, centre.y), 1e-4);
            assertEquals(1.0, Math.abs(centre.z), 1e-4);
        } finally {
            Settings3.elementGroups.remove(group);
            Settings3.markIndexDirty();
        }
    }

    @Test
    void theMeshExportOfASectionIsSetUpInItsOwnFolder() {
        Cylinder shape = PlaneFitter.fitCylinder(null, new MapModel(), corners(), 1.0);
        // The handle properties are the entry stored under the blank key of the map
        // populateProperties returns.
        HandleProps mesh = (HandleProps) shape.populateProperties("", null).get((Object) "");
        assertTrue(mesh.enabled && mesh.includeMesh);
        // The export folder is named after the shape's id.
        assertEquals(Long.toString(shape.getId()), mesh.outputPath.getFileName().toString());
        assertFalse(mesh.includeTextures, "no image, no textures");
        assertNull(new Cylinder(null, new MapModel()).populateProperties("", null), "no frame, nothing to export");
    }
}
