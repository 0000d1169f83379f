/*
 * Checks the frame shape fitted to a tilted grid of points: its anchor, its ring of vertices and
 * reported values, picking it in the survey view, dragging it in its plane, writing and reading
 * it, and its match level against a named angle range. Each test fits the same 121-point grid, so
 * every expected value traces back to the plane z = 3 + 0.5 (x - 1).
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Geometry3.Vector3;
import geometry.Point2;
import geometry.Point3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FrameObjectTest {

    /** A square grid of points on the plane z = 3 + 0.5 (x - 1), centred on (1, 2, 3). */
    private static List<Point2> tiltedGrid() {
        List<Point2> points = new ArrayList<>();
        // Eleven steps of 0.1 each way give x from 0.5 to 1.5 and y from 1.5 to 2.5, with the
        // centre point at i = j = 0.
        for (int i = -5; i <= 5; i++) {
            for (int j = -5; j <= 5; j++) {
                double u = 0.1 * i;
                points.add(new Point2(1.0 + u, 2.0 + 0.1 * j, 3.0 + 0.5 * u));
            }
        }
        return points;
    }

    @Test
    void theFrameFittedToTheActiveAssemblysPointsHasItsGeometryReportAndIsPickedInTheSurveyWindow(@TempDir Path home)
            throws Exception {
        SurveyTools.in(home, () -> {
            FrameObject shape = SurveyTools.fit(tiltedGrid(), 4, FrameObject.class);

            Point3 anchor = shape.getAnchor();
            assertEquals(1.0, anchor.x, 1e-5);
            assertEquals(2.0, anchor.y, 1e-5);
            assertEquals(3.0, anchor.z, 1e-5);

            // the vertices ring the centre in the fitted plane
            Vector3 normal = new Vector3(-0.5, 0.0, 1.0);
            normal.normalize();
            // This is the radius whose circumference is SEGMENTS * MESH_STEP; each vertex must lie
            // at this distance from the anchor and in the plane.
            double radius = FrameObject.SEGMENTS * FrameObject.MESH_STEP / (2.0 * Math.PI);
            List<Point3> ring = shape.getPrimaryVertices();
            assertEquals(FrameObject.SEGMENTS, ring.size());
            for (Point3 p : ring) {
                double dx = p.x - 1.0, dy = p.y - 2.0, dz = p.z - 3.0;
                assertEquals(radius, Math.sqrt(dx * dx + dy * dy + dz * dz), 1e-4);
                assertEquals(0.0, dx * normal.x + dy * normal.y + dz * normal.z, 1e-4);
            }

            Map<AttributeKey, String> expected = new LinkedHashMap<>();
            ReportExporter.putFormatted(PositionKey.CENTER_X, 1.0, expected);
            ReportExporter.putFormatted(PositionKey.CENTER_Z, 3.0, expected);
            Map<AttributeKey, String> values = shape.getAttributeValues();
            assertEquals(expected.get(PositionKey.CENTER_X), values.get(PositionKey.CENTER_X));
            assertEquals(expected.get(PositionKey.CENTER_Z), values.get(PositionKey.CENTER_Z));
            assertNotNull(values.get(DirectionKey.DIR_Z_Z));

            Point3 onRing = ring.get(0);
            Point2 hit = SurveyTools.clickAlone(new Point2(onRing), normal);
            assertEquals(0.0, hit.distance(new Point2(onRing)), 2e-3, "the view picks its ring");
        });
    }

    @Test
    void dragMovesTheFrameInItsPlane() {
        FrameObject shape = PlaneFitter.fitFrameObject(null, new MapModel(), tiltedGrid());
        Appearance2 view = new Appearance2(null);
        view.setScale(100.0);
        // from the centre's view point to 50 pixels (0.5 in x) beside it
        boolean moved = shape.handleDrag(view.getGizmo(), view, new Label(100, 200, 0, 0), 150, 200, null, false, null);
        assertTrue(moved);
        Point3 anchor = shape.getAnchor();
        assertEquals(1.5, anchor.x, 1e-5);
        assertEquals(2.0, anchor.y, 1e-5);
        assertEquals(3.25, anchor.z, 1e-5, "it stays on the fitted plane");
    }

    @Test
    void frameIsWrittenAndReadBackAndAShortStreamIsRefused() throws Exception {
        FrameObject shape = PlaneFitter.fitFrameObject(null, new MapModel(), tiltedGrid());
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // The written bytes are the only input of the read-back; the same bytes cut in half must
        // make readExternal return false.
        shape.writeExternal(new ExportContext().setOutput(new OutputWriter(bytes)));
        byte[] data = bytes.toByteArray();

        FrameObject read = new FrameObject(null, new MapModel());
        assertTrue(read.readExternal(new java.io.DataInputStream(new java.io.ByteArrayInputStream(data)), null, ""));
        assertEquals(shape.getAnchor().x, read.getAnchor().x, 1e-6);
        assertEquals(shape.getAnchor().z, read.getAnchor().z, 1e-6);
        assertEquals(shape.getAttributeValues().get(DirectionKey.DIR_Z_Z), read.getAttributeValues().get(DirectionKey.DIR_Z_Z));

        FrameObject cut = new FrameObject(null, new MapModel());
        byte[] half = java.util.Arrays.copyOf(data, data.length / 2);
        org.junit.jupiter.api.Assertions.assertFalse(
                cut.readExternal(new java.io.DataInputStream(new java.io.ByteArrayInputStream(half)), null, ""));
    }

    @Test
    void matchLevelTellsWhetherTheShapesAngleIsInTheSettingsRange() {
        FrameObject shape = PlaneFitter.fitFrameObject(null, new MapModel(), tiltedGrid());
        // With no angle in the properties the level is -1; the midpoint of the named range gives
        // 1, and one past its upper end gives 0.
        assertEquals(-1, shape.getMatchLevel(), "no angle: unresolved");
        AngleSpec spec = AngleSpec.of("");
        // The key is built from the spec parsed from an empty name, with every flag off.
        String key = AngleSpec.buildKey(spec.baseName, spec.level, spec.index, false, false, false, false, false);
        Geometry2.Span range = Settings3.getNamedRange(spec.baseName);
        shape.properties.put(key, (range.x + range.y) / 2.0);
        assertEquals(1, shape.getMatchLevel());
        shape.properties.put(key, range.y + 1.0);
        assertEquals(0, shape.getMatchLevel());
    }
}
