/*
 * Covers XmlModelImporter: createObjects maps a source node onto an assembly by its blank-key
 * property and builds the node's shapes inside it. loadInto parses a file and announces one
 * structure change, or nothing for a broken file. Each test builds its own MapModel and root
 * settings.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlModelImporterTest {

	/**
	 * A root AssemblyItem named root over blank settings of the same model.
	 */
	private static ExportSettings rootSettings(MapModel model) {
		AssemblyItem root = new AssemblyItem(model, null);
		return ExportSettings.create(root, null, null, "root", null, null, new ExportSettings(model), false, false, null);
	}

	@Test
	void nodesBecomeAssembliesAndTheirShapesGoIntoThem() {
		MapModel model = new MapModel();
		ExportSettings settings = rootSettings(model);
		AssemblyItem existing = new AssemblyItem(model, null);
		existing.setName("north", false);
		settings.getAssembly().add(existing);

		ModelSource north = new ModelSource();
		PropertyMap properties = new PropertyMap();
		// The node's blank-key property, north, matches the name of the assembly already under the
		// root.
		properties.put("", "north");
		north.setProperties(properties);
		SphereBuilder sphere = new SphereBuilder();
		sphere.setName("ball");
		// m03 of the shape's transform, 4, becomes the centre's x; paramA, 2, becomes the radius.
		sphere.getTransform().m03 = 4;
		sphere.paramA = 2;
		north.setShapes(new ArrayList<>(List.of(sphere)));

		Map<String, Folder> made = new HashMap<>();
		new XmlModelImporter(null, null).createObjects(north, settings, made);

		// Still one item: the existing assembly is reused and none is added.
		assertEquals(1, settings.getAssembly().getItems().size());
		HandleShape ball = assertInstanceOf(HandleShape.class, made.values().iterator().next());
		assertSame(existing, ball.getParent());
		assertEquals("ball", ball.getName());
		assertEquals(4, ball.getCenter().x);
		assertEquals(2, ball.getRadius(true));
		// The new shape sits in the model's page items as well as under its assembly.
		assertTrue(model.getPage().getItems().contains(ball));
	}

	@Test
	void loadingAFileAnnouncesTheNewStructureAndABrokenFileNothing(@TempDir Path dir) throws Exception {
		MapModel model = new MapModel();
		ExportSettings settings = rootSettings(model);
		List<EventType> events = new ArrayList<>();
		// The listener records only the type of each model event.
		model.getEvents().addListener((type, s, local, items) -> events.add(type));
		XmlModelImporter importer = new XmlModelImporter(null, null);

		Path broken = Files.writeString(dir.resolve("broken.xml"), "<model>");
		// An unclosed root element gives no document, loadInto answers false and the model fires
		// nothing.
		assertNull(importer.parseDocument(broken.toString(), null));
		assertFalse(importer.loadInto(broken.toString(), settings, null));
		assertTrue(events.isEmpty());

		Path secret = Files.writeString(dir.resolve("secret.txt"), "secret");
		Path file = Files.writeString(dir.resolve("model.xml"), "<!DOCTYPE model [<!ENTITY s SYSTEM \""
				+ secret.toUri() + "\">]><model><node>&s;</node></model>");
		// A well-formed file with a DOCTYPE loads, and exactly one STRUCTURE_MODIFIED event
		// follows.
		assertTrue(importer.loadInto(file.toString(), settings, null));
		assertEquals(List.of(EventType.STRUCTURE_MODIFIED), events);
	}
}
