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

	/** A route of two seconds: from the origin to x 10 in the first, staying there in the second. */
	static Layer route(Settings4 document) {
		Layer route = new Layer(document, 1, "r");
		route.addPoint(new Point2(1, route, 0f, 0f, 0f, 0f, "", 1000, ""));
		route.addPoint(new Point2(2, route, 10f, 0f, 0f, 0f, "", 1000, ""));
		return route;
	}

	static TimelineClip clip(Settings4 document, Folder2 schedule, List<c.Matrix4> poses) {
		TimelineClip clip = new TimelineClip(schedule, document);
		clip.setItem(object("box", poses));
		clip.setTiming(route(document));
		return clip;
	}

	static javax.swing.JButton toolBarButton(Class<?> action) {
		return Gui.find(mainWindow().getContentPane(), javax.swing.JButton.class, b -> action.isInstance(b.getAction()));
	}

	/**
	 * The clip of a schedule made, with a project open, in the item window of the main tool bar's button, which asks
	 * for primary and secondary items first (they are loaded by their buttons' actions, and emptied again once it
	 * shows): the document's only object along the route, placed at 1, 2, 3 (survey axes).
	 */
	static TimelineClip itemWindowClip(java.nio.file.Path home, EditableObject object, Layer route) throws Exception {
		MainFrame2Test.openProject(home);
		MainFrame2 main = mainWindow();
		Settings4 document = main.getController();
		boolean load = document.getPrimaryItems().isEmpty() || document.getSecondaryItems().isEmpty();
		if (load) {
			MainFrame2Test.choose(new OpenPrimaryFileAction(main, "", main), MainFrame2Test.records(home, "primary.bin", FieldKeys.primaryKey, "p"));
			MainFrame2Test.choose(new OpenSecondaryFileAction(main, "", main), MainFrame2Test.records(home, "secondary.bin", FieldKeys.secondaryKey, "s"));
		}
		Swing.edt(() -> {
			document.addLayer(route);
			document.getObjects().clear(); // views other tests opened in the shared window join its objects
			document.getObjects().add(object);
		});
		Swing.later(toolBarButton(ValidatedNewWindowAction.class)::doClick);
		ItemDialog dialog;
		try {
			dialog = Swing.await(ItemDialog.class);
		} finally {
			if (load) {
				document.getPrimaryItems().clear();
				document.getSecondaryItems().clear();
			}
		}
		Swing.edt(() -> {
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
		});
		return (TimelineClip) dialog.item.getElements().get(0);
	}

	/** Runs the code on the main window's node view, which the view button shows meanwhile, on the screen. */
	static void onNodeView(java.util.function.Consumer<NodeView> code) {
		MainFrame2 main = mainWindow();
		Swing.edt(() -> {
			boolean shown = main.isShowing();
			int tab = main.getTabs().getSelectedIndex();
			main.setVisible(true); // another test may have closed it
			for (int i = 0; i < 2 && !main.getNodeView().isShowing(); i++) {
				toolBarButton(ViewToggleAction.class).doClick();
			}
			code.accept(main.getNodeView());
			main.getTabs().setSelectedIndex(tab);
			main.setVisible(shown);
		});
	}

	/** The view painted (its rows are laid out). */
	static java.awt.image.BufferedImage paint(NodeView view) {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		view.paint(image.createGraphics());
		return image;
	}

	/** The clip's menu: a right-click on the clip's row in the main window's node view (hidden again; its entries work). */
	static ItemMenus menu(TimelineClip clip) {
		ItemMenus[] menu = new ItemMenus[1];
		onNodeView(view -> {
			paint(view);
			view.dispatchEvent(new java.awt.event.MouseEvent(view, java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
					java.awt.event.InputEvent.BUTTON3_DOWN_MASK, 60, clip.getRowIndex() + 10, 1, true, java.awt.event.MouseEvent.BUTTON3));
			menu[0] = (ItemMenus) javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0];
			menu[0].setVisible(false);
		});
		return menu[0];
	}

	/** Runs the menu's entry (from 0) as a click does: later, as it may open a modal window. */
	static void choose(ItemMenus menu, int entry) {
		Swing.later(((javax.swing.JMenuItem) menu.getComponent(entry))::doClick);
	}

	/** Runs the entry of the clip's menu with the extended feature, switched on meanwhile as its licence gives it. */
	static void chooseExtended(TimelineClip clip, int entry) {
		Feature2.MY4D_EXTENDED.setEnabled(true);
		try {
			choose(menu(clip), entry);
		} finally {
			Feature2.MY4D_EXTENDED.setEnabled(false);
		}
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
			Swing.edt(() -> { }); // the main window is made on the event thread: its making is done (Java3D starts there)
		}
		return MainFrame2Test.window != null ? MainFrame2Test.window : MainFrame2.getInstance();
	}

	@Test
	void anItemWindowMakesAScheduleWithAClipThatTheNodeViewDraws(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		MainFrame2 main = mainWindow();
		Settings4 document = main.getController();
		Layer route = route(document);
		TimelineClip clip = itemWindowClip(home, object("box", new ArrayList<>()), route);
		assertTrue(document.getFolders().contains(clip.getParentFolder()));
		assertEquals("box", clip.getItem().getName());
		assertSame(route, clip.getTiming());
		// typed in survey axes (x, y, z), placed in the scene's (x, z, y)
		assertEquals(1f, clip.getTransform().m03, 1e-6);
		assertEquals(3f, clip.getTransform().m13, 1e-6);
		assertEquals(2f, clip.getTransform().m23, 1e-6);

		// at the clock's date the clip's start: its bar starts in the middle of the line right of the labels
		main.getLibrary().setCurrentDate(clip.getStartCalendar().getTime());
		onNodeView(view -> {
			java.awt.image.BufferedImage image = paint(view);
			int left = clip.getBounds().leftInset;
			int middle = left + (view.getVisibleRect().width - left) / 2;
			int background = view.getBackground().getRGB();
			assertTrue(image.getRGB(middle + 5, clip.getRowIndex() + 15) != background);
			assertEquals(background, image.getRGB(middle - 5, clip.getRowIndex() + 15));
		});
	}

	@Test
	void theClipMenuPutsTheObjectWhereTheClipHasItAtTheClocksTime(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		MainFrame2 main = mainWindow();
		List<c.Matrix4> poses = new ArrayList<>();
		TimelineClip clip = itemWindowClip(home, object("box", poses), route(main.getController()));
		ItemMenus menu = menu(clip);
		assertEquals(11, menu.getComponentCount()); // the clip's seven entries, then its schedule's four
		main.getLibrary().setCurrentDate(new java.util.Date(clip.getStartCalendar().getTimeInMillis() + 1500));
		choose(menu, 0); // apply
		Swing.edt(() -> assertEquals(5f, poses.get(poses.size() - 1).m03, 1e-4));
	}

	@Test
	void theClipMenuOpensItsRouteInTheRouteEditor(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		TimelineClip clip = itemWindowClip(home, object("box", new ArrayList<>()), route(mainWindow().getController()));
		choose(menu(clip), 3);
		PointEditor editor = Swing.await(PointEditor.class);
		Swing.edt(() -> {
			List<javax.swing.JTextField> fields = Gui.findAll(editor.getContentPane(), javax.swing.JTextField.class);
			for (int i = 1; i < fields.size(); i++) {
				fields.get(i).setText("1"); // x, y, z, heading, duration (s), note
			}
			MainFrame2Test.buttons(editor.getContentPane()).get(0).doClick(); // add
			editor.dispose();
		});
		assertSame(clip.getTiming(), editor.layer);
		assertEquals(3, clip.getTiming().getPoints().size());
		assertEquals(3000, clip.getEndCalendar().getTimeInMillis() - clip.getStartCalendar().getTimeInMillis());
	}

	/** Enabled from its clip's menu, the schedule plays on the clock: its clip moves its object; disabled, no more. */
	@Test
	void theClockMovesTheClipsOfAnEnabledSchedule(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		MainFrame2 main = mainWindow();
		List<c.Matrix4> poses = new java.util.concurrent.CopyOnWriteArrayList<>();
		TimelineClip clip = itemWindowClip(home, object("box", poses), route(main.getController()));
		ItemMenus menu = menu(clip);
		choose(menu, 8); // enable
		Swing.edt(() -> {
			main.getLibrary().setCurrentDate(clip.getStartCalendar().getTime());
			main.interval.toolButton1.doClick(); // stop, and no stop at the end
			main.interval.toolButton2.doClick(); // play: a second a run
		});
		try {
			for (int i = 0; i < 100 && poses.stream().noneMatch(pose -> pose.m03 > 0); i++) {
				Swing.pause(20);
			}
			assertTrue(poses.stream().anyMatch(pose -> pose.m03 > 0));
		} finally {
			choose(menu, 9); // disable
			Swing.edt(main.interval.toolButton1::doClick);
		}
		Swing.edt(poses::clear);
		Swing.edt(() -> main.getLibrary().setCurrentDate(clip.getStartCalendar().getTime()));
		Swing.edt(() -> assertTrue(poses.isEmpty()));
	}

	/** The schedule exported from its clip's menu opens back as a schedule of the document (open files). */
	@Test
	void anExportedScheduleOpensBack(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		MainFrame2 main = mainWindow();
		TimelineClip clip = itemWindowClip(home, object("box", new ArrayList<>()), route(main.getController()));
		Swing.edt(() -> clip.setOffset(250));
		java.io.File file = home.resolve("schedule").toFile();
		ItemMenus menu = menu(clip);
		MainFrame2Test.choose(new javax.swing.AbstractAction() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				((javax.swing.JMenuItem) menu.getComponent(10)).doClick(); // export
			}
		}, file);
		List<Folder2> schedules = main.getController().getFolders();
		int before = schedules.size();
		MainFrame2Test.choose(toolBarButton(OpenFilesAction.class).getAction(), file);
		assertEquals(before + 1, schedules.size());
		TimelineClip loaded = (TimelineClip) schedules.get(before).getElements().get(0);
		assertEquals(250, loaded.getOffset());
		assertEquals(clip.getTransform().m13, loaded.getTransform().m13, 1e-6);
	}
}
