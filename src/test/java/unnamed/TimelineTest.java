package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TimelineTest {

	/** A scene object that keeps the poses the timeline gives it. */
	static EditableObject object(String name, List<c.Matrix4> poses) {
		return (EditableObject) Proxy.newProxyInstance(TimelineTest.class.getClassLoader(),
				new Class<?>[] { EditableObject.class }, (proxy, method, args) -> {
					switch (method.getName()) {
						case "getName":
							return name;
						case "applyTransform":
							if (args[0] instanceof c.Matrix4 pose) {
								poses.add(new c.Matrix4(pose));
								return new geom.Matrix32(pose);
							}
							return null;
						case "hashCode":
							return System.identityHashCode(proxy);
						case "equals":
							return proxy == args[0];
						default:
							return null;
					}
				});
	}

	static TimelineClip clip(Settings4 document, Folder2 schedule, List<c.Matrix4> poses) {
		Layer route = new Layer(document, 1, "r");
		route.addPoint(new Point2(1, route, 0f, 0f, 0f, 0f, "", 1000, ""));
		route.addPoint(new Point2(2, route, 10f, 0f, 0f, 0f, "", 1000, ""));
		TimelineClip clip = new TimelineClip(schedule, document);
		clip.setItem(object("box", poses));
		clip.setTiming(route);
		return clip;
	}

	static Folder2 schedule(Settings4 document) {
		geom.Matrix32 placement = new geom.Matrix32();
		placement.setIdentity();
		return new Folder2(document, "s", "", 0L, placement);
	}

	@Test
	void aClipMovesItsObjectAlongItsRoute() {
		Settings4 document = new Settings4(null);
		List<c.Matrix4> poses = new ArrayList<>();
		TimelineClip clip = clip(document, schedule(document), poses);
		clip.rebuildPath();
		clip.recalculate();
		assertEquals(2000, clip.getEndCalendar().getTimeInMillis());
		assertTrue(clip.updatePose(0, 1500, null, false));
		assertEquals(5f, poses.get(0).m03, 1e-4);
		assertEquals(0f, poses.get(0).m13, 1e-4);
	}

	@Test
	void aSavedClipLoadsBack() throws Exception {
		Settings4 document = new Settings4(null);
		TimelineClip clip = clip(document, schedule(document), new ArrayList<>());
		clip.setName("c");
		clip.setOffset(250);
		clip.setAnchor(new Geometry3.Vector32(1, 2, 3));
		clip.getSegments().add(new TrackLayer(clip, 0, 500));
		clip.getExtras().rotZ.set("yaw", true, false, -5f, 5f, 1f);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		clip.save(new DataOutputStream(bytes), "", false, null);

		TimelineClip loaded = clip(document, schedule(document), new ArrayList<>());
		loaded.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "");
		assertEquals("c", loaded.getName());
		assertEquals(250, loaded.getOffset());
		assertEquals(new Geometry3.Vector32(1, 2, 3), loaded.getAnchor());
		assertEquals(1, loaded.getSegments().size());
		assertTrue(loaded.getSegments().get(0).contains(400));
		assertEquals(5f, loaded.getExtras().rotZ.y); // the sliders' channels
	}

	@Test
	void thePickerMakesAnotherClipTheParent() {
		Settings4 document = new Settings4(null);
		Folder2 schedule = schedule(document);
		TimelineClip first = clip(document, schedule, new ArrayList<>());
		TimelineClip second = clip(document, schedule, new ArrayList<>());
		first.setLabel("1");
		second.setLabel("2");
		schedule.addClips(new ArrayList<>(List.of(first, second)));
		ItemPickerDialog[] picker = new ItemPickerDialog[1];
		Swing.edt(() -> {
			picker[0] = new ItemPickerDialog("", document, first);
			List<javax.swing.JButton> buttons = Gui.findAll(picker[0].getContentPane(), javax.swing.JButton.class);
			buttons.removeIf(b -> b.getClass() != javax.swing.JButton.class);
			buttons.get(1).doClick(); // add the chosen clip's row
			buttons.get(2).doClick(); // OK
		});
		assertEquals(1, picker[0].table.getRowCount());
		assertSame(second, first.getParent());
		assertTrue(second.getChildren().contains(first));
	}

	@Test
	void aClipDrawsItsBarAtItsTimes() {
		Settings4 document = new Settings4(null);
		Folder2 schedule = schedule(document);
		TimelineClip clip = clip(document, schedule, new ArrayList<>());
		clip.rebuildPath();
		clip.recalculate();
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(800, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ViewState view = new ViewState(null);
		view.timeScale = 10; // ms a pixel stands for: the clip's 2 s are 200 pixels from the middle of a 600 wide view
		SelectionState state = new SelectionState();
		java.awt.Graphics2D g = image.createGraphics();
		// the bar starts at the left inset (200) plus half the view
		assertTrue(clip.drawHedgedBar(true, new geometry.Point2(600, 15, 0), g, state, schedule.getStartCalendar(), view, 600));
		assertTrue(image.getRGB(600, 15) != 0xff000000);
		assertEquals(0xff000000, image.getRGB(450, 15));
		assertEquals(0xff000000, image.getRGB(750, 15));
	}

	@Test
	void theClockWindowStepsTheClock() {
		Library clock = new Library(10);
		clock.setCurrentDate(new java.util.Date(100_000));
		MainFrame2 main = mainWindow();
		Swing.edt(() -> {
			IntervalFrame window = new IntervalFrame(clock, main, "");
			Gui.findAll(window.getContentPane(), NumberField.class).get(0).setValue(5); // 5 s a step
			window.toolButton2.doClick(); // play
			clock.run();
			assertEquals(105_000, clock.getCalendar().getTimeInMillis());
			window.toolButton4.doClick(); // backward
			clock.run();
			clock.run();
			assertEquals(95_000, clock.getCalendar().getTimeInMillis());
			window.toolButton1.doClick(); // stop
			clock.run();
			assertEquals(95_000, clock.getCalendar().getTimeInMillis());
		});
	}

	/** The main window: the one open, else one the program opens behind the licence check (there is one). */
	static synchronized MainFrame2 mainWindow() {
		if (MainFrame2.getInstance() == null) {
			try {
				MainFrame2Test.home = java.nio.file.Files.createTempDirectory("main");
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
			MainFrame2Test.open();
		}
		return MainFrame2Test.window != null ? MainFrame2Test.window : MainFrame2.getInstance();
	}

	@Test
	void anItemWindowMakesAScheduleWithAClip(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		MainFrame2Test.openProject(home);
		MainFrame2 main = mainWindow();
		Swing.edt(() -> {
			Settings4 document = main.getController();
			Layer route = new Layer(document, 1, "r");
			document.addLayer(route);
			List<c.Matrix4> poses = new ArrayList<>();
			document.getObjects().clear(); // views other tests opened in the shared window join its objects
			document.getObjects().add(object("box", poses));
			ItemDialog dialog = new ItemDialog("", main, null);
			Gui.findAll(dialog.itemEditor, javax.swing.JCheckBox.class).get(0).doClick(); // the detail rows
			List<javax.swing.JTextField> fields = Gui.findAll(dialog.itemEditor, javax.swing.JTextField.class);
			fields.get(fields.size() - 3).setText("1");
			fields.get(fields.size() - 2).setText("2");
			fields.get(fields.size() - 1).setText("3");
			List<javax.swing.JButton> buttons = Gui.findAll(dialog.getContentPane(), javax.swing.JButton.class);
			buttons.removeIf(b -> b.getParent() != dialog.itemEditor.getParent());
			buttons.get(0).doClick(); // add the clip
			assertEquals(1, dialog.table.getRowCount());
			dialog.saveButton.doClick();
			assertTrue(document.getFolders().contains(dialog.item));
			TimelineClip clip = (TimelineClip) dialog.item.getElements().get(0);
			assertEquals("box", clip.getItem().getName());
			assertSame(route, clip.getTiming());
			// typed in survey axes (x, y, z), placed in the scene's (x, z, y)
			assertEquals(1f, clip.getTransform().m03, 1e-6);
			assertEquals(3f, clip.getTransform().m13, 1e-6);
			assertEquals(2f, clip.getTransform().m23, 1e-6);
		});
	}

	@Test
	void theClipMenuPutsTheObjectWhereTheClipHasItAtTheClocksTime() {
		MainFrame2 main = mainWindow();
		Settings4 document = new Settings4(null);
		Folder2 schedule = schedule(document);
		List<c.Matrix4> poses = new ArrayList<>();
		TimelineClip clip = clip(document, schedule, poses);
		schedule.addClips(new ArrayList<>(List.of(clip)));
		clip.rebuildPath();
		clip.recalculate();
		Swing.edt(() -> {
			new NodeView(main, schedule);
			List<MenuItemSpec> menu = clip.buildContextMenu(null);
			assertEquals(7, menu.size());
			main.getLibrary().setCurrentDate(new java.util.Date(1500));
			menu.get(0).getAction().run(); // apply
		});
		assertEquals(5f, poses.get(0).m03, 1e-4);
	}
}
