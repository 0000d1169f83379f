/*
 * Unit and rendering tests for the scene layer. Documents are given proxy objects as their
 * content, and the tests check the scene's node tree, its listeners and its updates. Separate
 * tests cover lights, the sphere's grid geometry, axis snapping in the gizmo, picking of a bare
 * node, the view's appearance cache and asynchronous texture loading. The last test renders the
 * sphere and grid off screen with Java 3D and samples pixels.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import geometry.Point2;
import geometry.Point3;
import geometry.Vec;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import loading.TextureLoader;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.DirectionalLight;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.PointLight;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SceneTest {

	/**
	 * Builds an EditableObject whose name serves as getName and toString. Its equality and hash
	 * are by identity, so two objects with the same name stay distinct. Every other method returns
	 * null, which the proxy turns into a NullPointerException for any method returning a
	 * primitive.
	 */
	static EditableObject object(String name) {
		return (EditableObject) Proxy.newProxyInstance(SceneTest.class.getClassLoader(),
				new Class<?>[] { EditableObject.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "getName" -> name;
					case "toString" -> name;
					case "hashCode" -> System.identityHashCode(proxy);
					case "equals" -> proxy == args[0];
					default -> null;
				});
	}

	@Test
	void theDocumentsSceneHoldsANodePerObjectAndTellsItsListeners() {
		Settings4 document = new Settings4(null);
		EditableObject a = object("a");
		EditableObject b = object("b");
		document.getObjects().addAll(List.of(a, b));
		SceneManager scene = document.getFolderSource();
		// The document builds its scene once and then returns the same instance.
		assertSame(scene, document.getFolderSource());

		Listener content = scene.getRootContent();
		assertEquals(2, content.getChildCount());
		// Nodes follow the order of the document's object list, so b is the second child.
		assertSame(b, content.getChildAt(1).getUserObject());

		// Detaching a from the root also drops its node from the root content.
		scene.root.detachObject(a);
		assertEquals(1, scene.getRootContent().getChildCount());
		assertSame(b, scene.root.getChildNodes().get(0).getObject());

		List<SceneEvent> updates = new ArrayList<>();
		SceneListener listener = new SceneListener() {
			public void onSceneChanged(SceneEvent evt) {
			}
			public void onSceneUpdated(SceneEvent evt) {
				updates.add(evt);
			}
			public void onNodeAttached(SceneEvent evt) {
			}
			public void onNodeDetached(SceneEvent evt) {
			}
			public void onNodeRemoved(SceneEvent evt) {
			}
		};
		scene.addListener(listener);
		// Adding the same listener twice registers it only once.
		scene.addListener(listener);
		assertEquals(1, scene.getListeners().length);
		Message message = new Message();
		// An update message that carries the document under the empty key produces exactly one
		// onSceneUpdated call.
		message.put("", document);
		scene.onUpdate(message);
		assertEquals(1, updates.size());
	}

	@Test
	void lightsGetThePartsOfTheirType() {
		LightSource sun = new LightSource();
		sun.configure("sun", LightSource.LIGHT_DIRECTIONAL, new Color3f(1f, 1f, 0.5f), new Point3(1f, 2f, 3f),
				new Vec(0f, -1f, 0f), 100.0);
		// A directional light keeps the given direction and ignores the position.
		DirectionalLight directional = assertInstanceOf(DirectionalLight.class, sun.getLight());
		Vector3f direction = new Vector3f();
		directional.getDirection(direction);
		assertEquals(new Vector3f(0f, -1f, 0f), direction);

		LightSource lamp = new LightSource();
		// A point light needs no direction, so null is passed, and its position comes from the
		// Point3.
		lamp.configure("lamp", LightSource.LIGHT_POINT, new Color3f(1f, 1f, 1f), new Point3(1f, 2f, 3f), null, 10.0);
		org.jogamp.vecmath.Point3f position = new org.jogamp.vecmath.Point3f();
		assertInstanceOf(PointLight.class, lamp.getLight()).getPosition(position);
		assertEquals(new org.jogamp.vecmath.Point3f(1f, 2f, 3f), position);
	}

	@Test
	void theSphereStandsInItsGrid() {
		BranchGroup group = new SphereWithGrid(null).buildGroup();
		TransformGroup cross = assertInstanceOf(TransformGroup.class, group.getChild(0));
		Shape3D grid = assertInstanceOf(Shape3D.class, cross.getChild(1));
		LineArray lines = assertInstanceOf(LineArray.class, grid.getGeometry());
		// 404 vertices at two per segment make 202 segments. The last vertex, at (50, 0, 50), is
		// the grid's far corner.
		assertEquals(4 * 101, lines.getVertexCount());
		org.jogamp.vecmath.Point3f last = new org.jogamp.vecmath.Point3f();
		lines.getCoordinate(lines.getVertexCount() - 1, last);
		assertEquals(new org.jogamp.vecmath.Point3f(50f, 0f, 50f), last);
	}

	@Test
	void theGizmoSnapsAPickToTheLockedAxis() {
		// With only the x lock set, the pick (4, 5, 0) keeps its x while y and z come from the
		// reference point (1, 1, 0), which gives (4, 1, 0).
		Point2 snapped = AxisGizmo.computeClosestPoint(new Point3(1f, 1f, 0f), new Point3(4f, 5f, 0f), null, true,
				false, false, false);
		assertEquals(new Point2(4.0, 1.0, 0.0), snapped);
		// The snap leaves one entry in the static sharedList.
		assertEquals(1, AxisGizmo.sharedList.size());

		BranchGroup guides = new BranchGroup();
		// drawAllAxes adds one guide line, and the line is not pickable, so it cannot catch picks
		// itself.
		AxisGizmo.drawAllAxes(guides, App.getView(), false, false, "", Color.RED, null, null);
		assertEquals(1, guides.numChildren());
		Shape3D line = assertInstanceOf(Shape3D.class, guides.getChild(0));
		assertEquals(false, line.getPickable());

		// two locks (x and y): a pick in the plane, on the axes' negative side too, stays where it is
		assertEquals(new Point2(-2.0, -3.0, 0.0), AxisGizmo.computeClosestPoint(new Point3(1f, 1f, 0f), new Point3(-2f, -3f, 0f),
				null, true, true, false, false));
	}

	@Test
	void aStaticNodeIsPickedNearItsPositionOnly() {
		BaseSceneNode marker = new BaseSceneNode() {
		};
		Appearance2 view = new Appearance2(null);
		// A node without a position has no bounds and probe returns -1, which means no hit.
		assertEquals(-1, marker.probe(10, 20, view, null, 3));
		assertNull(marker.getBounds());

		marker.setPosition(10f, 20f, 0f, false);
		// (12, 21) lies within the tolerance of 3 around (10, 20), but (30, 20) does not.
		assertEquals(0, marker.probe(12, 21, view, null, 3));
		assertEquals(-1, marker.probe(30, 20, view, null, 3));
		// From (10, 20, 0) to (13, 24, 0) the distance is √(3² + 4²) = 5.
		assertEquals(5.0, marker.distanceTo(13, 24, 0), 1e-9);
		assertNotNull(marker.intersectRay(new Point2(10, 20, -5), new Geometry3.Vector3(0, 0, 1)));
	}

	@Test
	void theViewCachesItsAppearances() {
		Appearance2 view = new Appearance2(null);
		Appearance first = Appearance2.createAppearance(Selection2.UNSELECTED, "id", "", null, Color.GREEN, view, false);
		// The same selection, id, colour, view and wireframe flag return the cached instance.
		assertSame(first, Appearance2.createAppearance(Selection2.UNSELECTED, "id", "", null, Color.GREEN, view, false));
		Color3f diffuse = new Color3f();
		first.getMaterial().getDiffuseColor(diffuse);
		// Color.GREEN becomes the diffuse colour (0, 1, 0).
		assertEquals(new Color3f(0f, 1f, 0f), diffuse);

		// The wireframe flag gives a separate cache entry, drawn with line polygons.
		Appearance wire = Appearance2.createAppearance(Selection2.UNSELECTED, "id", "", null, Color.GREEN, view, true);
		assertNotSame(first, wire);
		assertEquals(PolygonAttributes.POLYGON_LINE, wire.getPolygonAttributes().getPolygonMode());

		Appearance faded = Appearance2.create("id", false, false, 0.5f, "cfg", null, Color.GREEN, view, false);
		assertEquals(0.5f, faded.getTransparencyAttributes().getTransparency());
	}

	@Test
	void aTexturedShapeShowsOnceItsTextureIsLoaded(@TempDir Path folder) throws Exception {
		Path image = folder.resolve("t.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image.toFile());
		QuadArray quad = new QuadArray(4, QuadArray.COORDINATES | QuadArray.TEXTURE_COORDINATE_2);
		TexturedShape3D shape = new TexturedShape3D(quad, new TextureLoader(image), null);
		// The texture loads on another thread, so this polls for up to 200 × 20 ms = 4 s.
		for (int i = 0; i < 200 && shape.getAppearance().getTexture() == null; i++) {
			Thread.sleep(20);
		}
		assertNotNull(shape.getAppearance().getTexture());
		// After a short extra wait the shape must have no transparency attributes once textured.
		Thread.sleep(50);
		assertNull(shape.getAppearance().getTransparencyAttributes());
	}

	@Test
	void theSpheresGridIsShownInTheView() {
		org.jogamp.java3d.Canvas3D canvas = new org.jogamp.java3d.Canvas3D(
				org.jogamp.java3d.utils.universe.SimpleUniverse.getPreferredConfiguration(), true);
		org.jogamp.java3d.Screen3D screen = canvas.getScreen3D();
		screen.setSize(64, 64);
		// Sets the physical size to 0.0254 / 90 m per pixel, which is 90 pixels per inch across 64
		// pixels.
		screen.setPhysicalScreenWidth(0.0254 / 90.0 * 64);
		screen.setPhysicalScreenHeight(0.0254 / 90.0 * 64);
		canvas.setOffScreenBuffer(new org.jogamp.java3d.ImageComponent2D(org.jogamp.java3d.ImageComponent.FORMAT_RGBA,
				new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB)));
		org.jogamp.java3d.utils.universe.SimpleUniverse universe = new org.jogamp.java3d.utils.universe.SimpleUniverse(canvas);
		try {
			universe.getViewingPlatform().setNominalViewingTransform(); // the eye on the z axis, level with the grid
			universe.addBranchGraph(new SphereWithGrid(null).buildGroup());
			canvas.renderOffScreenBuffer();
			canvas.waitForOffScreenRendering();
			BufferedImage shown = canvas.getOffScreenBuffer().getImage();
			// Column 5 of the middle row shows the grid's grey (100, 100, 100), while a corner
			// pixel stays black.
			assertEquals(new Color(100, 100, 100), new Color(shown.getRGB(5, 32))); // the grid, seen edge on
			assertEquals(Color.BLACK, new Color(shown.getRGB(5, 5)));
		} finally {
			universe.cleanup();
		}
	}
}
