package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TimelineTest {

	/** A clip of the schedule on a route of two seconds (from the origin to x 10 in the second). */
	static TimelineClip clip(Settings4 document, Folder2 schedule) {
		Layer route = new Layer(document, 1, "r");
		route.addPoint(new Point2(1, route, 0f, 0f, 0f, 0f, "", 1000, ""));
		route.addPoint(new Point2(2, route, 10f, 0f, 0f, 0f, "", 1000, ""));
		TimelineClip clip = new TimelineClip(schedule, document);
		clip.setTiming(route);
		return clip;
	}

	/** A route made in the route editor of the main tool bar's options button: its points (survey x, y, z), a second each. */
	static Layer route(double... xyz) {
		Settings4 document = mainWindow().getController();
		Swing.edt(toolBarButton(ShowOptionsDialogAction.class)::doClick);
		PointEditor editor = Swing.await(PointEditor.class);
		Swing.edt(() -> {
			List<javax.swing.JTextField> fields = Gui.findAll(editor.getContentPane(), javax.swing.JTextField.class);
			fields.get(0).setText("r" + document.getLayers().size()); // its name
			for (int i = 0; i < xyz.length; i += 3) {
				for (int j = 0; j < 3; j++) {
					fields.get(1 + j).setText(String.valueOf(xyz[i + j]));
				}
				fields.get(4).setText("0"); // heading
				fields.get(5).setText("1"); // duration (s)
				MainFrame2Test.buttons(editor.getContentPane()).get(0).doClick(); // add
			}
			MainFrame2Test.buttons(editor.getContentPane()).get(1).doClick(); // OK
			editor.dispose();
		});
		return editor.layer;
	}

	/** A route of two seconds: from the origin to x 10 in the second. */
	static Layer route() {
		return route(0, 0, 0, 10, 0, 0);
	}

	static javax.swing.JButton toolBarButton(Class<?> action) {
		return Gui.find(mainWindow().getContentPane(), javax.swing.JButton.class, b -> action.isInstance(b.getAction()));
	}

	/**
	 * The first clip of a schedule made, with a project open, in the item window of the main tool bar's button, which
	 * asks for primary and secondary items first (they are loaded by their buttons' actions, and emptied again once it
	 * shows): a clip a route, each begun when the one before ends, moving the survey window's view (the program's
	 * object: it joins the document when the survey window opens), placed at 1, 2, 3 (survey axes).
	 */
	static TimelineClip itemWindowClip(java.nio.file.Path home, Layer... routes) throws Exception {
		SurveyTools.open(home);
		WalkView view = SurveyTools.view();
		SurveyTools.close();
		ItemDialog dialog = itemWindow(home);
		Swing.edt(() -> {
			addClips(dialog, view, null, routes);
			assertEquals(routes.length, dialog.table.getRowCount());
			dialog.saveButton.doClick();
		});
		TimelineClip clip = (TimelineClip) dialog.item.getElements().get(0);
		assertSame(view, clip.getItem());
		return clip;
	}

	/**
	 * Adds a clip for each route (null: none chosen) in the item window (its detail rows shown), each begun when the one before ends, moving the
	 * view, placed at 1, 2, 3 (survey axes); each named as typed, or with null by its object.
	 */
	static void addClips(ItemDialog dialog, WalkView view, String name, Layer... routes) {
		Gui.findAll(dialog.itemEditor, javax.swing.JCheckBox.class).get(0).doClick(); // the detail rows
		List<javax.swing.JComboBox> combos = Gui.findAll(dialog.itemEditor, javax.swing.JComboBox.class); // object, route, time unit (s)
		List<javax.swing.JTextField> fields = Gui.findAll(dialog.itemEditor, javax.swing.JTextField.class); // name, time offset, x, y, z
		List<javax.swing.JButton> buttons = Gui.findAll(dialog.getContentPane(), javax.swing.JButton.class);
		buttons.removeIf(b -> b.getParent() != dialog.itemEditor.getParent());
		long offset = 0;
		for (Layer route : routes) {
			combos.get(0).setSelectedItem(view.getName()); // the view opened last of those of its name
			combos.get(1).setSelectedItem(route != null ? route.getName() : null);
			if (name != null) {
				fields.get(0).setText(name);
			}
			fields.get(1).setText(String.valueOf(offset / 1000));
			fields.get(2).setText("1");
			fields.get(3).setText("2");
			fields.get(4).setText("3");
			buttons.get(0).doClick(); // add the clip
			offset += route != null ? route.getDuration() : 0;
		}
	}

	/** The item window of the main tool bar's new-schedule button, on a new schedule. */
	static ItemDialog itemWindow(java.nio.file.Path home) throws Exception {
		MainFrame2 main = mainWindow();
		Settings4 document = main.getController();
		boolean load = document.getPrimaryItems().isEmpty() || document.getSecondaryItems().isEmpty();
		if (load) {
			MainFrame2Test.choose(new OpenPrimaryFileAction(main, "", main), MainFrame2Test.records(home, "primary.bin", FieldKeys.primaryKey, "p"));
			MainFrame2Test.choose(new OpenSecondaryFileAction(main, "", main), MainFrame2Test.records(home, "secondary.bin", FieldKeys.secondaryKey, "s"));
		}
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
		return dialog;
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
	void aSavedClipLoadsBack() throws Exception {
		Settings4 document = new Settings4(null);
		TimelineClip clip = clip(document, schedule(document));
		clip.setName("c");
		clip.setOffset(250);
		clip.setAnchor(new Geometry3.Vector32(1, 2, 3));
		clip.getSegments().add(new TrackLayer(clip, 0, 500));
		clip.getExtras().rotZ.set("yaw", true, false, -5f, 5f, 1f);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		clip.save(new DataOutputStream(bytes), "", false, null);

		TimelineClip loaded = clip(document, schedule(document));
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
		TimelineClip first = clip(document, schedule);
		TimelineClip second = clip(document, schedule);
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
		TimelineClip clip = clip(document, schedule);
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
		Layer route = route();
		TimelineClip clip = itemWindowClip(home, route);
		assertTrue(document.getFolders().contains(clip.getParentFolder()));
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

	/** The name typed for a clip in the item window is the clip's name. */
	@Test
	void anItemWindowKeepsTheNameTypedForAClip(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		Layer route = route();
		SurveyTools.open(home);
		WalkView view = SurveyTools.view();
		SurveyTools.close();
		ItemDialog dialog = itemWindow(home);
		try {
			Swing.edt(() -> addClips(dialog, view, "typed", route));
			assertEquals("typed", dialog.table.getModel().getValueAt(0, 1));
		} finally {
			Swing.edt(dialog::dispose);
		}
	}

	/** With no route made yet, Add in the item window adds a clip without one. */
	@Test
	void anItemWindowAddsAClipWithoutARoute(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		List<Layer> routes = new ArrayList<>(mainWindow().getController().getLayers());
		mainWindow().getController().getLayers().clear();
		try {
			SurveyTools.open(home);
			WalkView view = SurveyTools.view();
			SurveyTools.close();
			ItemDialog dialog = itemWindow(home);
			try {
				Swing.edt(() -> addClips(dialog, view, "still", (Layer) null));
				assertEquals("still", dialog.table.getModel().getValueAt(0, 1));
			} finally {
				Swing.edt(dialog::dispose);
			}
		} finally {
			mainWindow().getController().getLayers().addAll(routes);
		}
	}

	/** Add in the item window, its coordinates left as the window shows them, adds the clip. */
	@Test
	void anItemWindowAddsAClipAtTheCoordinatesItShows(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		Layer route = route();
		SurveyTools.open(home);
		SurveyTools.close();
		ItemDialog dialog = itemWindow(home);
		try {
			Swing.edt(() -> {
				Gui.findAll(dialog.itemEditor, javax.swing.JCheckBox.class).get(0).doClick(); // the detail rows
				Gui.findAll(dialog.itemEditor, javax.swing.JComboBox.class).get(1).setSelectedItem(route.getName());
				List<javax.swing.JButton> buttons = Gui.findAll(dialog.getContentPane(), javax.swing.JButton.class);
				buttons.removeIf(b -> b.getParent() != dialog.itemEditor.getParent());
				buttons.get(0).doClick(); // add the clip
				assertEquals(1, dialog.table.getRowCount());
			});
		} finally {
			Swing.edt(dialog::dispose);
		}
	}

	/** Puts the clock at the time after the clip's start and chooses the entry (from 0) of the clip's menu: the object's placement then. */
	static geom.Matrix32 chooseAt(TimelineClip clip, long time, ItemMenus menu, int entry) {
		mainWindow().getLibrary().setCurrentDate(new java.util.Date(clip.getStartCalendar().getTimeInMillis() + time));
		choose(menu, entry);
		geom.Matrix32[] placed = new geom.Matrix32[1];
		Swing.edt(() -> placed[0] = clip.getItem().getWorldTransform());
		return placed[0];
	}

	/** Apply puts the object where the clip has it at the clock's date, wherever it was (x 5 at 1.5 s, 7.5 at 1.75 s). */
	@Test
	void theClipMenuPutsTheObjectWhereTheClipHasItAtTheClocksTime(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		TimelineClip clip = itemWindowClip(home, route());
		ItemMenus menu = menu(clip);
		assertEquals(17, menu.getComponentCount()); // the clip's eight entries, then its schedule's nine
		assertEquals(5f, chooseAt(clip, 1500, menu, 0).m03, 1e-4);
		assertEquals(7.5f, chooseAt(clip, 1750, menu, 0).m03, 1e-4);
	}

	/** The clip's route, a point added in the route editor of its menu, is where apply then puts its object. */
	@Test
	void theClipMenuOpensItsRouteInTheRouteEditor(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		TimelineClip clip = itemWindowClip(home, route());
		ItemMenus menu = menu(clip);
		choose(menu, 4);
		PointEditor editor = Swing.await(PointEditor.class);
		Swing.edt(() -> {
			List<javax.swing.JTextField> fields = Gui.findAll(editor.getContentPane(), javax.swing.JTextField.class);
			for (int i = 1; i < fields.size(); i++) {
				fields.get(i).setText(i == 1 ? "20" : i == 5 ? "1" : "0"); // x, y, z, heading, duration (s), note
			}
			MainFrame2Test.buttons(editor.getContentPane()).get(0).doClick(); // add
			editor.dispose();
		});
		assertSame(clip.getTiming(), editor.layer);
		assertEquals(3, clip.getTiming().getPoints().size());
		assertEquals(3000, clip.getEndCalendar().getTimeInMillis() - clip.getStartCalendar().getTimeInMillis());
		assertEquals(15f, chooseAt(clip, 2500, menu, 0).m03, 1e-4);
	}

	/**
	 * Processed (the tool bar's process button: the clock's range is the document's, its schedules' clips in it), the
	 * schedule of two clips is enabled from a clip's menu and plays on the clock: at each date its object is where the
	 * clip begun last has it on its route (x 0 to 10 on the first, survey y 0 to 6 on the second); disabled, it stays.
	 */
	@Test
	void theClockMovesTheClipsOfAnEnabledSchedule(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		MainFrame2 main = mainWindow();
		TimelineClip clip = itemWindowClip(home, route(), route(0, 0, 0, 0, 6, 0));
		long start = clip.getStartCalendar().getTimeInMillis();
		java.util.Map<Long, geom.Matrix32> poses = new java.util.concurrent.ConcurrentHashMap<>(); // the object's placement at each date of the schedule
		main.getLibrary().addListener(e -> {
			long time = ((java.util.Date) e.getNewValue()).getTime() - start;
			if (time >= 0 && time <= 4000)
				poses.put(time, clip.getItem().getWorldTransform());
		});
		ItemMenus menu = menu(clip);
		Swing.edt(toolBarButton(ProcessAction.class)::doClick);
		choose(menu, 9); // enable
		List<NumberField> step = Gui.findAll(main.interval.getContentPane(), NumberField.class);
		Swing.edt(() -> {
			main.getLibrary().setCurrentDate(clip.getStartCalendar().getTime());
			step.get(1).setValue(TimeUnit2.MILLISECONDS.ordinal());
			step.get(0).setValue(250); // a step of 250 ms
			main.interval.toolButton2.doClick(); // play
		});
		try {
			for (int i = 0; i < 200 && !poses.containsKey(4000L); i++) {
				Swing.pause(20);
			}
			assertEquals(5f, poses.get(1500L).m03, 1e-4);
			assertEquals(0f, poses.get(3500L).m03, 1e-4);
			assertEquals(3f, poses.get(3500L).m23, 1e-4);
		} finally {
			choose(menu, 10); // disable
			Swing.edt(() -> {
				main.interval.toolButton1.doClick(); // stop
				step.get(1).setValue(TimeUnit2.SECONDS.ordinal()); // a second a step again
			});
		}
		Swing.edt(() -> main.getLibrary().setCurrentDate(new java.util.Date(start + 1500)));
		Swing.edt(() -> assertEquals(6f, clip.getItem().getWorldTransform().m23, 1e-4)); // the clock's date moves it no more
	}

	/** The schedule (of two clips) exported from its clip's menu opens back as a schedule of the document (open files). */
	@Test
	void anExportedScheduleOpensBack(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		MainFrame2 main = mainWindow();
		TimelineClip clip = itemWindowClip(home, route(), route());
		java.io.File file = home.resolve("schedule").toFile();
		ItemMenus menu = menu(clip);
		MainFrame2Test.choose(new javax.swing.AbstractAction() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				((javax.swing.JMenuItem) menu.getComponent(11)).doClick(); // export
			}
		}, file);
		List<Folder2> schedules = main.getController().getFolders();
		int before = schedules.size();
		MainFrame2Test.choose(toolBarButton(OpenFilesAction.class).getAction(), file);
		assertEquals(before + 1, schedules.size());
		TimelineClip loaded = (TimelineClip) schedules.get(before).getElements().get(1);
		assertEquals(2000, loaded.getOffset());
		assertEquals(clip.getTransform().m13, loaded.getTransform().m13, 1e-6);
	}

	/** The main window's save writes the document's schedules after its records; open files reads them back. */
	@Test
	void aSavedDocumentOpensBackWithItsSchedules(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		MainFrame2 main = mainWindow();
		itemWindowClip(home, route());
		itemWindowClip(home, route(), route());
		List<Folder2> schedules = main.getController().getFolders();
		int saved = schedules.size();
		java.io.File file = home.resolve("document").toFile();
		MainFrame2Test.choose(toolBarButton(SaveFileAction.class).getAction(), file);
		MainFrame2Test.choose(toolBarButton(OpenFilesAction.class).getAction(), file);
		assertEquals(2 * saved, schedules.size());
		assertEquals(2000, ((TimelineClip) schedules.get(2 * saved - 1).getElements().get(1)).getOffset());
		Swing.edt(schedules.subList(saved, 2 * saved)::clear); // the node view keeps its height: the rows of the shared window's schedules fit in it
	}
}
