/*
 * Checks the projection helpers and the feature finder. It maps 3D directions to image pixels and
 * back, samples a colour, and runs the plane and border solvers. It also checks that a bright
 * pixel found in a tile projects back onto itself. The renderer's main, run with no arguments,
 * must leave the working folder's entry count unchanged.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.IntPoint;
import geometry.Matrix2;
import geometry.Point2;
import geometry.Span;
import geometry.thresholdSlider;
import imaging.ImageMode;
import imaging.ImageProcessor;

class SceneRendererTest {

	@Test
	void mainWithItsBlankModeWritesNothing() throws Exception {
		// The entries are counted before and after, so any file main writes here would raise the
		// count.
		String[] before = new File(".").list();
		SceneRenderer.main(new String[0]);
		assertEquals(before.length, new File(".").list().length);
	}

	@Test
	void panoramaPixelsAndDirectionsMapBothWays() {
		// straight ahead (-x) is longitude 0: the right edge; up is the top row
		Span ahead = Projection.projectToImage(0, 0, 1, 2000, 1000);
		// Direction (0,0,1) in a 2000×1000 image lands three quarters across and on the middle
		// row: (1500, 500).
		assertEquals(1500, ahead.x, 1e-9);
		assertEquals(500, ahead.y, 1e-9);
		// A second coordinate of π/2 lands on row 0, the top row.
		IntPoint up = Projection.toPixel(new Span(0.0, Math.PI / 2), 2000, 1000);
		assertEquals(0, up.y);

		BufferedImage panorama = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		panorama.setRGB(150, 50, Color.RED.getRGB());
		// The same direction in a 200×100 image lands on pixel (150, 50), where the red pixel was
		// set.
		assertEquals(Color.RED, Projection.sampleColor(new Point2(0, 0, 1), panorama, 200, null));
	}

	@Test
	void solversFindThePlaneAndTheLeftBorder() {
		Matrix2 identity = new Matrix2();
		identity.setIdentity();
		// The four corners all have z = 2, so they lie in one plane. With identity matrices, the
		// normal's z part must have size 1 and the offset size 2. Absolute values leave the sign
		// of the normal free.
		thresholdSlider plane = Projection.solvePlane(100, 50, identity, identity, List.of(new Point2(-1, 0, 2),
				new Point2(1, 0, 2), new Point2(1, 1, 2), new Point2(-1, 1, 2)));
		assertEquals(1.0, Math.abs(plane.z), 1e-9);
		assertEquals(2.0, Math.abs(plane.w), 1e-9);

		// facing +x, the middle of the panorama, -z lies to the left
		Point2 left = new Point2(1, 0, -1);
		Point2 right = new Point2(1, 0, 1);
		// The directions (1,0,1) and (1,0,-1) are 90 degrees apart. The solver returns the left
		// one as the same object, and the distance π/2.
		PropertyMap borders = Projection.solveBorders(1000, 500, identity, identity, right, left);
		assertSame(left, borders.lookup(Projection.LEFT_BORDER));
		assertEquals(Math.PI / 2, (Double) borders.lookup(Projection.DISTANCE), 1e-9);
	}

	@Test
	void brightSpotOfATileIsFoundInItsDirection() {
		BufferedImage tile = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		tile.setRGB(300, 50, Color.WHITE.getRGB());
		ImageProcessor processor = ImageProcessor.create(tile, ImageMode.STANDARD);
		// A single white pixel at (300, 50) must yield exactly one feature. Its direction must
		// project back within one pixel of that spot.
		List<HollowStar> spots = processor.findFeatures(tile, 400, null, null, null, 0, true, "", null);
		assertEquals(1, spots.size());
		Span at = Projection.projectToImage(spots.get(0).getX(), spots.get(0).getY(), spots.get(0).getZ(), 400, 200);
		assertEquals(300, at.x, 1.0);
		assertEquals(50, at.y, 1.0);
		// resize must give an image 2048 pixels wide.
		assertEquals(2048, processor.resize(2048, true).toImage().getWidth());
	}
}
