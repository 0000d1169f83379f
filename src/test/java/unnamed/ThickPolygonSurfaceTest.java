/*
 * Checks a thick polygon surface, a prism, fitted to a rectangle of four points on a tilted plane
 * plus a fifth point that sets the thickness. The points come from plane coordinates through one
 * helper, so each expected value is plain arithmetic: a 2 x 1 base and a thickness of 0.5 give a
 * volume of 1. The tests cover its measures, reported attributes, scene graph, overlay painting,
 * screen picking, mesh export, vertex removal, ray intersection, attribute editing, serialization
 * and degenerate vertex lists. Vertex indices 0 to n-1 are base corners and n to 2n-1 are the
 * matching top corners.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Geometry3.Vector3;
import Geometry3.Vector32;
import geometry.Point2;
import geometry.Point3;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.junit.jupiter.api.Test;

class ThickPolygonSurfaceTest {

    /** The axes of a tilted plane, and its normal. */
    private static final Vector3 U = new Vector3(0.8, 0.0, 0.6);
    /**
     * U, V and N are unit length and pairwise perpendicular, so a and b are true lengths in the
     * plane and h is a true height above it.
     */
    private static final Vector3 V = new Vector3(-0.36, 0.8, 0.48);
    private static final Vector3 N = new Vector3(-0.48, -0.6, 0.64);

    /**
     * Maps plane coordinates a, b and height h to survey space, with the origin at (1, 2, 3). For
     * example, at(2, 0, 0) is (1 + 1.6, 2, 3 + 1.2) = (2.6, 2, 4.2).
     */
    private static Point2 at(double a, double b, double h) {
        return new Point2(1.0 + a * U.x + b * V.x + h * N.x, 2.0 + a * U.y + b * V.y + h * N.y,
                3.0 + a * U.z + b * V.z + h * N.z);
    }

    /** The corners of a 2 x 1 rectangle on the tilted plane, and a point 0.5 over its centre. */
    private static List<Point2> slab() {
        // The list is mutable so that the apex can be appended after the corners.
        List<Point2> points = new ArrayList<>(List.of(at(0, 0, 0), at(2, 0, 0), at(2, 1, 0), at(0, 1, 0)));
        // The apex sits 0.5 above the base, which gives the fitted thickness the checks expect.
        points.add(at(1.0, 0.5, 0.5));
        return points;
    }

    @Test
    void thePrismFittedToTheActiveAssemblysPointsHasItsGeometryReportAndIsPickedInTheSurveyWindow(
            @org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
        SurveyTools.in(home, () -> {
            // Fitting inside SurveyTools.in keeps the survey session in the temporary home.
            ThickPolygonSurface prism = SurveyTools.fit(slab(), 6, ThickPolygonSurface.class);
            checkPrism(prism);
            // The click is at a = 1.2, b = 0.3, h = 0.5, which lies on the top cap inside the
            // rectangle. Looking along the normal, the hit must be on the top face, so its
            // distance to the prism is zero.
            Point2 hit = SurveyTools.clickAlone(at(1.2, 0.3, 0.5), N);
            assertEquals(0.0, prism.distanceFrom(hit.x, hit.y, hit.z), 1e-5, "the view picks its top");
        });
    }

    private static void checkPrism(ThickPolygonSurface prism) {

        // The apex only sets the height, so the base keeps the four rectangle corners.
        assertEquals(4, prism.getBoundsCount());
        assertEquals(0.5, prism.getThickness(false), 1e-5);
        assertEquals(2.0, prism.getBaseArea(), 1e-5);
        assertEquals(1.0, prism.getVolume(), 1e-5);
        // The caps are 2 x 2.0 = 4, and the sides are the perimeter 2 + 1 + 2 + 1 = 6 times the
        // height 0.5, which is 3, for a total of 7.
        assertEquals(2 * 2.0 + 0.5 * 6.0, prism.getArea(), 1e-5, "two caps and four sides");
        // Height 0.25 over the centre is halfway between base and top, so the point is inside.
        assertTrue(prism.containsCoordinate(at(1.0, 0.5, 0.25).x, at(1.0, 0.5, 0.25).y, at(1.0, 0.5, 0.25).z));
        Point2 over = at(1.0, 0.5, 1.5);
        // Height 1.5 is 1.0 above the top at 0.5, which gives the distance checked next.
        assertFalse(prism.containsCoordinate(over.x, over.y, over.z));
        assertEquals(1.0, prism.distanceFrom(over.x, over.y, over.z), 1e-5);

        // The expected strings come from the same formatter the report uses, so the comparison
        // does not depend on number formatting. Only these three keys are compared; other
        // attributes are not checked.
        Map<AttributeKey, String> expected = new LinkedHashMap<>();
        ReportExporter.putFormatted(SurfaceProperty.HEIGHT, prism.getThickness(false), expected);
        ReportExporter.putFormatted(SurfaceProperty.VOLUME, prism.getVolume(), expected);
        ReportExporter.putFormatted(NodeProperty.NUM_POINTS, 4, expected);
        Map<AttributeKey, String> values = prism.getAttributeValues();
        for (AttributeKey key : expected.keySet()) {
            assertEquals(expected.get(key), values.get(key), key.name());
        }

        BranchGroup scene = new BranchGroup();
        prism.render(scene, new Appearance2(null), null);
        BranchGroup group = (BranchGroup) scene.getChild(0);
        // The four corners give 4 vertical, 4 base and 4 top edges, 12 in all, so the faces shape
        // is child 12.
        assertEquals(3 * 4 + 1, group.numChildren(), "the vertical, base and top edges and the faces");
        Shape3D faces = (Shape3D) group.getChild(3 * 4);
        assertEquals(4 + 2, faces.numGeometries(), "the base, four sides and the top");
    }

    @Test
    void selectedPrismMarksItsVerticesAndBaseEdgesOnAView() {
        // the outline drew from each base vertex to the next top vertex, where the base edges were meant
        ThickPolygonSurface prism = PlaneFitter.fitThickPolygon(null, new MapModel(), slab());
        Appearance2 view = new Appearance2(null);
        view.setScale(100.0);
        prism.render(new BranchGroup(), view, null);
        view.getGizmo().setSelected(true);
        try {
            BufferedImage image = new BufferedImage(500, 500, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            prism.paintOverlay(view, g);
            g.dispose();
            // (i + 1) % 4 closes the outline from corner 3 back to corner 0. Each base edge is
            // tested at its midpoint, and top vertex i has index 4 + i.
            for (int i = 0; i < 4; i++) {
                Point3 a = prism.getVertex(i, false);
                Point3 b = prism.getVertex((i + 1) % 4, false);
                java.awt.geom.Point2D at = view.toScreen((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
                assertTrue(drawnNear(image, at), "base edge " + i);
                Point3 t = prism.getVertex(4 + i, false);
                assertTrue(drawnNear(image, view.toScreen(t.x, t.y, t.z)), "top vertex " + i);
            }
        } finally {
            // The finally block unselects the gizmo even when an assertion fails.
            view.getGizmo().setSelected(false);
        }
    }

    @Test
    void aPlacedPrismsEdgeIsPickedWhereTheViewShowsIt() {
        // the vertical edges were taken through the placement twice
        ThickPolygonSurface prism = PlaneFitter.fitThickPolygon(null, new MapModel(), slab());
        // The translation is (1, 0.5, 0), and vertices read afterwards are already placed.
        geom.Matrix32 placement = new geom.Matrix32();
        placement.setIdentity();
        placement.setTranslation(new org.jogamp.vecmath.Vector3f(1f, 0.5f, 0f));
        prism.applyTransform(placement);
        Appearance2 view = new Appearance2(null);
        view.setScale(100.0);
        Point3 a = prism.getVertex(2, false);
        Point3 b = prism.getVertex(4 + 2, false);
        java.awt.geom.Point2D at = view.toScreen((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
        // The midpoint of the vertical edge from base corner 2 to top corner 6 must be picked
        // within 3 pixels as index 2, the base corner that owns the edge.
        assertEquals(2, prism.findVertexAt((int) Math.round(at.getX()), (int) Math.round(at.getY()), view, null, 3.0));
    }

    @Test
    void prismIsExportedAsAMeshOfItsCornersAndFaces() {
        ThickPolygonSurface prism = PlaneFitter.fitThickPolygon(null, new MapModel(), slab());
        Mesh mesh = prism.buildMesh(false, false, 1.0, 3, 0.0, true, false);
        // The exported mesh has 2 x 4 = 8 vertices, in the same order as getVertex: base corners
        // first, then top corners.
        assertEquals(8, mesh.vertices.length);
        for (int i = 0; i < 8; i++) {
            assertEquals(0.0, mesh.vertices[i].distance(new Vector32(prism.getVertex(i, false))), 1e-6);
        }
        assertEquals(4 + 2, mesh.groups.get(0).faces.size(), "four sides, the top and the bottom");
    }

    @Test
    void aVertexIsRemovedWhileThreeStay() {
        List<Point2> points = new ArrayList<>(slab());
        // at(1, 1.5, 0) lies on the base plane beyond the b = 1 side, making a five-sided base.
        // Removing any corner therefore shrinks the base and the volume.
        points.add(at(1.0, 1.5, 0.0));
        ThickPolygonSurface prism = PlaneFitter.fitThickPolygon(null, new MapModel(), points);
        assertEquals(5, prism.getBoundsCount());
        double volume = prism.getVolume();
        prism.removeVertex(null, 0, true);
        assertEquals(4, prism.getBoundsCount());
        assertTrue(prism.getVolume() < volume);
        // The first of these two removals takes the base to 3 corners. The second is refused,
        // which the count of 3 confirms.
        prism.removeVertex(null, 0, true);
        prism.removeVertex(null, 0, true);
        assertEquals(3, prism.getBoundsCount(), "a prism keeps three vertices");
    }

    /** Whether a pixel next to the point (within one) is drawn. */
    private static boolean drawnNear(BufferedImage image, java.awt.geom.Point2D at) {
        // The image starts fully transparent, so any non-zero pixel in the 3 x 3 block around the
        // rounded point was drawn.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (image.getRGB((int) Math.round(at.getX()) + dx, (int) Math.round(at.getY()) + dy) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void aRayHitsTheNearestFace() {
        // the side frames had no origin, so no side was ever hit
        ThickPolygonSurface prism = PlaneFitter.fitThickPolygon(null, new MapModel(), slab());
        // down onto the top, from 1 over it
        Vector3 down = new Vector3(N);
        down.negate();
        // Starting 1.5 above the centre and moving against the normal, the ray meets the top cap
        // first, at height 0.5.
        Intersection top = prism.intersect(new Vector32(at(1.0, 0.5, 1.5)), down);
        assertEquals(0.0, top.getPoint().distance(at(1.0, 0.5, 0.5)), 1e-5);
        // across the long side (b = 0) from outside, half way up
        Intersection side = prism.intersect(new Vector32(at(1.5, -1.0, 0.25)), V);
        assertEquals(0.0, side.getPoint().distance(at(1.5, 0.0, 0.25)), 1e-5);
        // beside the short side's end: no face is hit
        assertNull(prism.intersect(new Vector32(at(2.5, -1.0, 0.25)), V));
    }

    @Test
    void reportGivesTheBaseAreaAsTheAttributeDoes() {
        // AREAUV was reported as the whole surface while the attribute is the base's area
        ThickPolygonSurface prism = PlaneFitter.fitThickPolygon(null, new MapModel(), slab());
        Map<AttributeKey, String> expected = new LinkedHashMap<>();
        // The expected base area comes from the AREAUV attribute itself and goes through the
        // report's formatter, so both sides use the same value and formatting.
        double baseArea = ((Quantity<?>) prism.getAttribute(SurfaceProperty.AREAUV)).doubleValue();
        ReportExporter.putFormatted(SurfaceProperty.AREAUV, baseArea, expected);
        assertEquals(expected.get(SurfaceProperty.AREAUV), prism.getAttributeValues().get(SurfaceProperty.AREAUV));
    }

    @Test
    void heightIsSetAsALengthAndTheMeasuresAreReadOnly() {
        ThickPolygonSurface prism = PlaneFitter.fitThickPolygon(null, new MapModel(), slab());
        // 20 cm becomes a thickness of 0.2 m, so the volume is the base 2.0 times 0.2, which is
        // 0.4.
        assertTrue(prism.setAttribute(SurfaceProperty.HEIGHT, new Quantity<>(LengthUnit.CENTIMETER, 20.0), false));
        assertEquals(0.2, prism.getThickness(false), 1e-5);
        assertEquals(0.4, prism.getVolume(), 1e-5);
        // An area quantity is refused for the height, and the volume is a derived measure that
        // cannot be set.
        assertFalse(prism.setAttribute(SurfaceProperty.HEIGHT, new Quantity<>(AreaUnit.METRE2, 1.0), false));
        assertFalse(prism.setAttribute(SurfaceProperty.VOLUME, new Quantity<>(VolumeUnit.METRE3, 1.0), false));
        assertEquals(Availability.READ_ONLY, prism.getAvailability(SurfaceProperty.AREA, null));
        assertEquals(Availability.ENABLED, prism.getAvailability(SurfaceProperty.HEIGHT, null));
    }

    @Test
    void prismIsWrittenAndReadBackAndAShortStreamIsRefused() throws Exception {
        ThickPolygonSurface prism = PlaneFitter.fitThickPolygon(null, new MapModel(), slab());
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        prism.writeExternal(new ExportContext().setOutput(new OutputWriter(bytes)));
        byte[] data = bytes.toByteArray();

        ThickPolygonSurface read = new ThickPolygonSurface(null, new MapModel());
        // readExternal returns true when it reads a whole prism. Equal volume and area then show
        // that the corners and thickness came back.
        assertTrue(read.readExternal(new java.io.DataInputStream(new java.io.ByteArrayInputStream(data)), null, ""));
        assertEquals(prism.getVolume(), read.getVolume(), 1e-6);
        assertEquals(prism.getArea(), read.getArea(), 1e-6);

        // Half the bytes end in the middle of the data, and readExternal reports this as false.
        byte[] half = java.util.Arrays.copyOf(data, data.length / 2);
        assertFalse(new ThickPolygonSurface(null, new MapModel())
                .readExternal(new java.io.DataInputStream(new java.io.ByteArrayInputStream(half)), null, ""));
    }

    @Test
    void aTopVertexOfTooFewVerticesIsNone() {
        // the null check tested the base vertices twice: without top vertices this threw
        ThickPolygonSurface two = new ThickPolygonSurface(null, new MapModel());
        assertTrue(two.setAttribute(NodeProperty.VERTEX_TABLE, List.of(new Point3(0f, 0f, 0f), new Point3(1f, 0f, 0f)),
                false));
        // With two base vertices, top vertices start at index 2, so this is the first top vertex.
        assertNull(two.getVertex(2, true));
        // vertices on a line have no base frame: the top is the base, and the sides have no frames
        ThickPolygonSurface flat = new ThickPolygonSurface(null, new MapModel());
        assertTrue(flat.setAttribute(NodeProperty.VERTEX_TABLE,
                List.of(new Point3(0f, 0f, 0f), new Point3(1f, 0f, 0f), new Point3(2f, 0f, 0f)), false));
        // Index 3 is the first top vertex of three base vertices, and without a frame it matches
        // base vertex 0.
        assertEquals(flat.getVertex(0, true), flat.getVertex(3, true));
    }
}
