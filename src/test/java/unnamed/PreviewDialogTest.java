/*
 * Tests the preview dialog opened for a list file. The unit panel's checkbox and combo boxes set
 * the scene's check, unit and scale, the last button turns the camera back to frame the two
 * points, and a file that cannot be read leaves the scene unchanged. A project is opened once for
 * the whole class before any dialog is shown.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Geometry3.Vector32;

class PreviewDialogTest {

	/**
	 * Runs once before all the tests, with its own temporary folder apart from the per-test dir
	 * field.
	 */
	@org.junit.jupiter.api.BeforeAll
	static void project(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		WalkViewTest.openProject(dir);
	}

	@TempDir
	Path dir;

	/** The unit panel's choices go to the scene; the fit button turns the camera back onto it; an unreadable file changes nothing. */
	@Test
	void choicesGoToTheSceneAndTheFitButtonTurnsTheCameraOntoIt() throws Exception {
		// Two named points, ten apart along the second coordinate, whose midpoint (0, 5, 0) the
		// fit centres on.
		Path file = Files.write(dir.resolve("plant.list"), List.of("a;0;0;0", "b;0;10;0"));
		AppContext context = new AppContext();
		Swing.edt(() -> context.showPreview(null, file));
		PreviewDialog preview = Swing.await(PreviewDialog.class);
		Scene2 scene = preview.getScene();
		UnitPanel panel = Gui.find(preview.getContentPane(), UnitPanel.class, p -> true);
		Swing.edt(() -> {
			Gui.find(panel, JCheckBox.class, b -> true).doClick();
			List<JComboBox> combos = Gui.findAll(panel, JComboBox.class);
			// Index 2 of the first combo box picks the unit whose id the next assertions compare
			// with Unit.of a Point3.
			combos.get(0).setSelectedIndex(2);
			combos.get(1).setSelectedItem(LengthUnit.MILLIMETER);
		});
		assertFalse(scene.isChecked());
		assertEquals(Unit.of(new Geometry2.Point3()).id(), scene.getUnitId());
		assertEquals(LengthUnit.MILLIMETER, scene.getScale());

		Appearance2 canvas = Gui.find(preview.getContentPane(), Appearance2.class, c -> true);
		Swing.edt(() -> {
			// Moves the camera away first, so the fit button's turn back can be seen.
			canvas.moveTo(new Vector32(50, 50, 50), null, false);
			List<e.Button> buttons = Gui.findAll(preview.getContentPane(), e.Button.class);
			// The last e.Button in the content pane is the fit button.
			buttons.get(buttons.size() - 1).doClick();
		});
		assertTrue(canvas.getFocus(null).epsilonEquals(new Vector32(0, 0, 5), 1e-6)); // (0, 5, 0) with y and z swapped
		assertEquals(5 + 5.1 / Math.sin(Math.PI / 8), canvas.getEyePosition().z, 0.01); // back along the view, the box's half diagonal over sin(fov / 2)

		// A line indented below nothing cannot be read, so setPath keeps the scene the preview
		// already has.
		Path bad = Files.write(dir.resolve("bad.list"), List.of("\t\tindented below nothing"));
		Swing.edt(() -> context.setPath(bad));
		assertSame(scene, preview.getScene());
		Swing.edt(preview::dispose);
	}
}
