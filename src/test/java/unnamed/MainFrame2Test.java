package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JSlider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainFrame2Test {

	@TempDir
	static Path home;

	static MainFrame2 window;

	@BeforeAll
	static void open() {
		if (MainFrame2.getInstance() != null) { // another test opened it: there is one main window
			window = MainFrame2.getInstance();
			return;
		}
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		AppConfig2 config = AppConfig2.getInstance();
		try {
			openProject(home); // as the launcher does: the main window opens on the open project
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		AppContext context = new AppContext();
		assertEquals(ExitCode.SUCCESS, context.run(config, new ConfigFile(home, "alice"), Map.of()));
		window = Swing.await(MainFrame2.class);
	}

	@AfterAll
	static void close() {
		Swing.edt(() -> {
			window.interval.dispose();
			window.dispose();
		});
	}

	/** Runs the action, then picks the file in the chooser it opens (no file: cancels it). */
	static void choose(javax.swing.Action action, File file) {
		Swing.later(() -> action.actionPerformed(null));
		JDialog dialog = Swing.await(JDialog.class, d -> Gui.find(d.getContentPane(), JFileChooser.class, c -> true) != null);
		JFileChooser chooser = Gui.find(dialog.getContentPane(), JFileChooser.class, c -> true);
		Swing.edt(() -> {
			if (file == null) { // the user cancels
				chooser.cancelSelection();
				return;
			}
			chooser.setSelectedFile(file);
			chooser.setSelectedFiles(new File[] { file });
			chooser.approveSelection();
		});
		Swing.edt(() -> { });
	}

	/** Clicks the button, then picks the file in the chooser it opens. */
	static void choose(JButton button, File file) {
		choose(ButtonFactory.action(button::doClick), file);
	}

	static File records(Path folder, String name, String... values) throws Exception {
		File file = folder.resolve(name).toFile();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeInt(values.length / 2);
			for (int i = 0; i < values.length; i += 2) {
				out.writeInt(1);
				out.writeUTF(values[i]);
				out.writeUTF(values[i + 1]);
			}
		}
		return file;
	}

	/** The main window is the command frame that OptionPanel owns its item list dialog by. */
	@Test
	void isTheGuisCommandFrame() {
		assertSame(window, window.getAppContext().getGui().getMainFrame());
	}

	/** The rows the table of the type shows. */
	static int rows(Class<? extends DataTreeTable> type) {
		int[] rows = new int[1];
		Swing.edt(() -> rows[0] = Gui.find(window.getContentPane(), type, t -> true).getRowCount());
		return rows[0];
	}

	@Test
	void loadsDataAndSavesTheDocument() throws Exception {
		assertNotNull(window.getLibrary());
		int rows = rows(PrimaryTable.class);
		choose(new LoadDataAction(window, "", window), records(home, "data.bin", FieldKeys.primaryKey, "a", FieldKeys.primaryKey, "b"));
		assertEquals(2, window.getController().getRecords().getAll().size());
		assertEquals(rows + 2, rows(PrimaryTable.class)); // the two records are two rows of the primary table
		assertEquals(2, window.loaded.getCount());
		assertTrue(javax.swing.SwingUtilities.isDescendingFrom(PanelBuilder.getInstance().getPanel(), window)); // the status lines show in the main panel

		File saved = home.resolve("doc").toFile();
		choose(new SaveFileAction(window, "", window), saved);
		File list = home.resolve("list").toFile();
		choose(new SaveListAction(window, "", window), list);
		File map = home.resolve("map").toFile();
		int notices = PanelBuilder.getInstance().getPanel().getComponentCount();
		choose(new SaveMapAction(window, "", window), map);
		assertEquals(notices + 1, PanelBuilder.getInstance().getPanel().getComponentCount()); // one notice for the two nodes
		assertTrue(Files.readString(list.toPath()).endsWith("a\nb\n"));
		assertTrue(Files.readString(map.toPath()).endsWith("a\nb\n"));
	}

	@Test
	void opensFilesAndShowsItsWindows() throws Exception {
		File doc = home.resolve("opened").toFile();
		Settings4 other = new Settings4(null);
		other.add(new Record());
		try (OutputWriter out = new OutputWriter(new FileOutputStream(doc))) {
			other.write(out, "t", "v", null, false, null, null);
		}
		int before = window.getController().getRecords().getAll().size();
		choose(new OpenFilesAction(window, "", window), doc);
		assertEquals(before + 1, window.getController().getRecords().getAll().size());

		Swing.edt(() -> new ShowPanelAction(window, "").actionPerformed(null));
		assertTrue(window.interval.isVisible());
		Swing.edt(() -> window.interval.setVisible(false));

		Swing.edt(() -> new ShowOptionsDialogAction(window, "").actionPerformed(null));
		PointEditor editor = Swing.await(PointEditor.class);
		Swing.edt(editor::dispose);

		Swing.edt(() -> {
			window.alwaysOnTopBox.setSelected(true);
			new AlwaysOnTopAction(window, "", window).actionPerformed(null);
		});
		assertTrue(window.isAlwaysOnTop());
		Swing.edt(() -> window.setAlwaysOnTop(false));

		// the date picked in the refresh dialog goes to the field view; OK with the date field cleared keeps the dialog's date
		Swing.later(() -> new RefreshAction(window, "").actionPerformed(null));
		DateTimeDialog picker = Swing.await(DateTimeDialog.class);
		java.util.Date shown = picker.getDate();
		Swing.edt(() -> {
			org.jdesktop.swingx.JXDatePicker date = Gui.find(picker.getContentPane(), org.jdesktop.swingx.JXDatePicker.class, p -> true);
			date.getEditor().setText("");
			try {
				date.commitEdit();
			} catch (java.text.ParseException e) {
				throw new IllegalStateException(e);
			}
			Gui.findAll(picker.getContentPane(), JButton.class).stream() // OK: the first button outside the date and time fields
					.filter(b -> javax.swing.SwingUtilities.getAncestorOfClass(org.jdesktop.swingx.JXDatePicker.class, b) == null
							&& javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JSpinner.class, b) == null)
					.findFirst().get().doClick();
		});
		Swing.edt(() -> { });
		assertFalse(picker.isShowing());
		assertEquals(shown, picker.getDate());
		assertEquals(picker.getDate(), window.getFieldPanel().getClock().getTime());
	}

	/** Opens a project in the home folder, as the launcher does before it opens the main window. */
	static void openProject(Path home) throws Exception {
		openProject(home, "Site");
	}

	/** Opens the project of that name (its folder and file under home named alike). */
	static void openProject(Path home, String name) throws Exception {
		AppConfig2 config = AppConfig2.getInstance();
		ProfileRegistry registry = new ProfileRegistry(config.getProfile(), config.getAppPath());
		Path site = Files.createDirectories(home.resolve(name.toLowerCase()));
		Files.writeString(site.resolve(site.getFileName() + ".project"), "name=" + name + "\n");
		ConfigFile file = new AppContext().chooseConfigFile(Map.of(Launcher.VERSION_KEY, site.toString()), config, registry);
		ProjectManager.open(file, config, registry);
	}

	/**
	 * The application the parts reach (App.getInstance) is the one made last, and the tests make many: one made now,
	 * ready and hosting the main window, stands for the program's own, which it is once the program runs.
	 */
	static void hostTheMainWindow() {
		AppContext context = new AppContext();
		context.initialize();
		context.register(TimelineTest.mainWindow());
	}

	/** The option panel's entry box in the main window: the workspace, then the project open when it opened. */
	static javax.swing.JComboBox<?> entries() {
		return Gui.find(TimelineTest.mainWindow().getContentPane(), javax.swing.JComboBox.class,
				c -> c.getItemCount() > 0 && c.getItemAt(0) == Workspace.getInstance());
	}

	@Test
	void opensPrimaryAndSecondaryItemsAnItemWindowAndProcesses() throws Exception {
		openProject(home);
		// without primary and secondary items a new item window is refused with a message
		Swing.later(() -> new ValidatedNewWindowAction(window, "").actionPerformed(null));
		Swing.answer(Swing.awaitOption());

		int primaryRows = rows(PrimaryTable.class), secondaryRows = rows(SecondaryTable.class);
		choose(new OpenPrimaryFileAction(window, "", window), records(home, "primary.bin", FieldKeys.primaryKey, "p"));
		choose(new OpenSecondaryFileAction(window, "", window), records(home, "secondary.bin", FieldKeys.secondaryKey, "s"));
		assertEquals(primaryRows + 1, rows(PrimaryTable.class));
		assertEquals(secondaryRows + 1, rows(SecondaryTable.class));
		assertEquals("p", window.getController().getPrimaryItems().get(0).get(FieldKeys.primaryKey));
		assertEquals("s", window.getController().getSecondaryItems().get(0).get(FieldKeys.secondaryKey));

		Swing.later(() -> new ValidatedNewWindowAction(window, "").actionPerformed(null));
		ItemDialog dialog = Swing.await(ItemDialog.class);
		Swing.edt(dialog::dispose);

		// processing shows the document's time range: the clock goes to its earliest time (the record's, before any schedule's clip)
		Record timed = new Record();
		timed.getValues().put(FieldKeys.valueKey, "-5000");
		Swing.edt(() -> {
			window.getController().add(timed);
			new ProcessAction(window, "").actionPerformed(null);
		});
		assertEquals(-5000, window.getLibrary().getCalendar().getTimeInMillis());
	}

	/**
	 * On a document of no records whose schedule holds no clips (saved empty in the item window) the interval window's
	 * forward play moves the clock; reset shows in the field view at once.
	 */
	@Test
	void theIntervalWindowPlaysForwardOnADocumentOfEmptySchedulesAndResetShowsAtOnce(@TempDir Path folder) throws Exception {
		java.util.List<Record> items = new java.util.ArrayList<>(window.getController().getItems());
		java.util.List<Folder2> schedules = new java.util.ArrayList<>(window.getController().getFolders());
		window.getController().getItems().clear();
		window.getController().getFolders().clear();
		Library clock = window.getLibrary();
		try {
			ItemDialog empty = TimelineTest.itemWindow(folder);
			Swing.later(empty.saveButton::doClick);
			Swing.answer(Swing.awaitOption()); // saved without clips
			Swing.edt(() -> assertEquals(java.util.List.of(empty.item), window.getController().getFolders()));
			Swing.edt(() -> new ShowPanelAction(window, "").actionPerformed(null)); // the time range is taken anew
			long start = clock.getStartCalendar().getTimeInMillis();
			javax.swing.JToolBar bar = Gui.find(window.interval.getContentPane(), javax.swing.JToolBar.class, t -> true);
			Swing.edt(() -> {
				Gui.buttonAfter(bar, SelectOtherModeAction.class, 0).doClick(); // play
				Gui.buttonAfter(bar, ForwardAction.class, 0).doClick();
			});
			for (int i = 0; i < 100 && clock.getCalendar().getTimeInMillis() == start; i++)
				Swing.pause(20);
			assertTrue(clock.getCalendar().getTimeInMillis() > start);
			Swing.edt(() -> {
				Gui.buttonAfter(bar, SelectModeAction.class, 0).doClick(); // stop
				Gui.buttonAfter(bar, ResetTimeAction.class, 0).doClick();
			});
			Swing.edt(() -> { });
			assertEquals(start, window.getFieldPanel().getClock().getTime().getTime());
		} finally {
			window.getController().getItems().addAll(items);
			window.getController().getFolders().addAll(schedules);
			Swing.edt(() -> window.interval.setVisible(false));
		}
	}

	/** The clip's menu opens its properties, which add a condition to the clip, and its schedule's appointment. */
	@Test
	void scheduleConditionsAndAppointmentsAreSet(@TempDir Path folder) throws Exception {
		TimelineClip clip = TimelineTest.itemWindowClip(folder, TimelineTest.route());
		Folder2 scheduler = (Folder2) clip.getParentFolder();
		ItemMenus menu = TimelineTest.menu(clip);
		TimelineTest.choose(menu, 5); // properties
		BasePropertiesPanel panel = Swing.await(BasePropertiesPanel.class);
		Swing.edt(() -> {
			Gui.findAll(panel.getContentPane(), javax.swing.JTextField.class).get(1).setText("rain");
			buttons(panel).get(0).doClick(); // add the condition
			assertEquals(1, panel.table.getRowCount());
			panel.dispose();
		});
		TimelineTest.choose(menu, 8); // the schedule's appointment
		EntryDialog2 entry = Swing.await(EntryDialog2.class);
		Swing.edt(() -> {
			Gui.findAll(entry.getContentPane(), javax.swing.JTextField.class).get(0).setText("visit");
			buttons(entry).get(1).doClick(); // OK without a date: the appointment keeps its start
			entry.dispose();
		});
		assertEquals("rain", clip.getConditions().get(0).getDescription());
		assertEquals(Folder2.APPOINTMENT, scheduler.getKind());
		assertEquals("visit", ((Appointment) scheduler.getContent()).getTitle());
	}

	/** The button after the panel's button of the tool bar picks a scene file and opens the preview on it: its markers show, the camera looks at them. */
	@Test
	void opensThePreviewOnASceneFile() throws Exception {
		openProject(home);
		File scene = home.resolve("scene.list").toFile();
		Files.write(scene.toPath(), java.util.List.of("site", "\tpump;1;2;3", "\tvalve;5;2;3"));
		javax.swing.JToolBar bar = Gui.find(window.getContentPane(), javax.swing.JToolBar.class, b -> true);
		javax.swing.JButton open = Gui.buttonAfter(bar, ShowPanelAction.class, 1);
		choose(new javax.swing.AbstractAction() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				open.doClick();
			}
		}, scene);
		PreviewDialog preview = Swing.await(PreviewDialog.class);
		assertTrue(preview.isLoaded());
		assertEquals("scene.list", preview.getScene().describe(false));
		Appearance2 canvas = Gui.find(preview.getContentPane(), Appearance2.class, c -> true);
		java.util.List<Folder> markers = new java.util.ArrayList<>();
		preview.getScene().getAssemblyItem().forEachElement(markers::add);
		assertEquals(2, markers.size());
		for (Folder marker : markers) { // each marker's sphere hangs in the canvas's scene
			org.jogamp.java3d.Node up = NodeLookup.find(marker, canvas).branchGroup;
			while (up != null && up != canvas.getScene())
				up = up.getParent();
			assertSame(canvas.getScene(), up);
		}
		// the camera looks at the markers' centre, in scene coordinates (y and z swapped)
		Geometry3.Vector32 focus = canvas.getFocus(null);
		assertEquals(3.0, focus.x, 1e-6);
		assertEquals(3.0, focus.y, 1e-6);
		assertEquals(2.0, focus.z, 1e-6);

		Swing.edt(() -> preview.getRootPane().getActionForKeyStroke(javax.swing.KeyStroke.getKeyStroke("ESCAPE"))
				.actionPerformed(null)); // Escape closes it
		assertTrue(!preview.isDisplayable());
	}

	static java.util.List<javax.swing.JButton> buttons(java.awt.Container window) {
		java.util.List<javax.swing.JButton> buttons = Gui.findAll(window, javax.swing.JButton.class);
		buttons.removeIf(b -> b.getClass() != javax.swing.JButton.class);
		return buttons;
	}

	/** The process button opens the matches, the conditions of the document's clips between two folders, in the summary; show opens the checked one. */
	@Test
	void processingOpensTheMatchesInTheSummary() {
		AssemblyItem assembly = new AssemblyItem(null, null);
		Folder left = new Folder();
		Folder right = new Folder();
		assembly.add(left);
		assembly.add(right);
		Settings4 document = window.getController();
		Folder2 schedule = TimelineTest.schedule(document);
		TimelineClip clip = new TimelineClip(schedule, document);
		schedule.addClips(new java.util.ArrayList<>(java.util.List.of(clip)));
		Entry match = new Entry("1", "", 0, false, 0, 0);
		match.getItems().add(new ItemRef(clip));
		match.getFolders().add(left);
		match.getFolders().add(right);
		clip.getConditions().add(match);
		clip.getConditions().add(new Entry("2", "", 0, false, 0, 0)); // between no folders: no match
		document.addFolder(schedule);
		javax.swing.JToolBar bar = Gui.find(window.getContentPane(), javax.swing.JToolBar.class, b -> true);
		Swing.later(Gui.buttonAfter(bar, ProcessAction.class, 0)::doClick);
		javax.swing.JFrame summary = Swing.await(javax.swing.JFrame.class,
				f -> Gui.find(f.getContentPane(), SummaryTable.class, t -> true) != null);
		SummaryTable table = Gui.find(summary.getContentPane(), SummaryTable.class, t -> true);
		Swing.edt(() -> {
			assertEquals(1, table.getRowCount());
			table.setValueAt(true, 0, 5);
			buttons(summary.getContentPane()).get(0).doClick();
		});
		assertTrue(!summary.isDisplayable()); // the checked entry was opened, which closes the summary
		document.getFolders().remove(schedule);
	}

	@Test
	void theMainWindowIsTheHostOfTheViewerAndItsSettings() {
		assertTrue(window.getAppContext().getHost() == window); // the parts find the main window as their Host
		ViewerDockable viewer = new ViewerDockable(window.getAppContext().getHost(), 1, "");
		int count = viewer.getLocalActionOffers().getDockActionCount();
		bibliothek.gui.dock.action.actions.SimpleButtonAction settings = (bibliothek.gui.dock.action.actions.SimpleButtonAction) viewer
				.getLocalActionOffers().getDockAction(count - 3); // before back and forward
		Swing.later(() -> settings.action(viewer));
		SettingsDialog dialog = Swing.await(SettingsDialog.class);
		assertTrue(dialog.getProfile() == window);
		Swing.edt(dialog::dispose);
	}

	/** Clicks the n-th button (from 1) of the tool bar of the parts the main window opens. */
	static void openPart(int n) {
		Swing.later(toolButton(n)::doClick);
	}

	/** Clicks the button of the tool bar of the parts that is named after the class of what it opens. */
	static void openPart(Class<?> opens) {
		Swing.later(Gui.find(toolButton(1).getParent(), JButton.class, b -> opens.getName().equals(b.getName()))::doClick);
	}

	/** The n-th button (from 1) of the tool bar of the parts the main window opens. */
	static JButton toolButton(int n) {
		javax.swing.JToolBar parts = Gui.find(TimelineTest.mainWindow().getContentPane(), javax.swing.JToolBar.class, t -> t.getParent() instanceof javax.swing.JToolBar);
		return Gui.findAll(parts, JButton.class).get(n - 1);
	}

	/** The button of the parts tool bar that starts the job of the type (it is named after the type). */
	static JButton toolButton(Class<?> job) {
		return Gui.find(toolButton(1).getParent(), JButton.class, b -> job.getName().equals(b.getName()));
	}

	/** The part of the type shown in a window over the main window; the window closes. */
	static <T extends Component> T part(Class<T> type) {
		JDialog dialog = Swing.await(JDialog.class, d -> d.getContentPane().getComponentCount() > 0 && type.isInstance(d.getContentPane().getComponent(0)));
		Swing.edt(dialog::dispose);
		return type.cast(dialog.getContentPane().getComponent(0));
	}

	@Test
	void theColourPanelKeepsTheSizeChosenAndShowsItAgain() {
		openPart(1);
		JSlider size = Gui.findAll(part(ColorPickerPanel.class), JSlider.class).get(1);
		Swing.edt(() -> size.setValue(12));
		assertEquals(12, window.getAppContext().getSize());
		openPart(1);
		assertEquals(12, Gui.findAll(part(ColorPickerPanel.class), JSlider.class).get(1).getValue());
	}

	/** A flag of the render options is a check box, a number (the overlap) a number field: each sets its value. */
	@Test
	void theRenderOptionsSetTheViewSettingsAndShowThemAgain() {
		try {
			openPart(2);
			JPanel form = part(JPanel.class);
			Swing.edt(() -> {
				Gui.findAll(form, javax.swing.JCheckBox.class).get(1).doClick();
				Gui.findAll(form, javax.swing.JSpinner.class).get(2).setValue(2.5);
			});
			assertTrue(ViewSettings.isByTan());
			assertEquals(2.5, ViewSettings.getOverlap());
			openPart(2);
			JPanel again = part(JPanel.class);
			assertTrue(Gui.findAll(again, javax.swing.JCheckBox.class).get(1).isSelected());
			assertEquals(2.5, Gui.findAll(again, javax.swing.JSpinner.class).get(2).getValue());
		} finally {
			ViewSettings.setByTan(false);
			ViewSettings.setOverlap(0);
		}
	}

	/** The item form of the render options: its locate button logs its (blank) error. */
	@Test
	void theItemFormOfTheRenderOptionsHasTheLocateButton() {
		openPart(3);
		JButton locate = Gui.find(part(JPanel.class), JButton.class,
				b -> java.util.Arrays.stream(b.getActionListeners()).anyMatch(ShowErrorAction.class::isInstance));
		Swing.edt(locate::doClick);
	}

	@Test
	void theFittingLimitsAppliedAreShownAgain() {
		int museumSize = Limits.museumSize;
		try {
			openPart(4);
			SettingsPanel panel = part(SettingsPanel.class);
			Swing.edt(() -> {
				Gui.find(panel, javax.swing.JSpinner.class, b -> true).setValue(7);
				Gui.find(panel, JButton.class, b -> b.getClass() == JButton.class).doClick();
			});
			assertEquals(7, Limits.museumSize);
			openPart(4);
			assertEquals(7, Gui.find(part(SettingsPanel.class), javax.swing.JSpinner.class, b -> true).getValue());
		} finally {
			Limits.museumSize = museumSize;
		}
	}

	/** No device is open at the start: the panel lists this machine's devices all the same. */
	@Test
	void theDeviceChosenIsSelectedAndShownAgain() throws Exception {
		benchmark.DeviceManager manager = benchmark.DeviceManager.getInstance();
		manager.shutdown();
		org.junit.jupiter.api.Assumptions.assumeFalse(manager.getDevices().isEmpty(), "an OpenCL device on this machine");
		openProject(home); // its model is shown again
		openPart(5);
		javax.swing.JComboBox<?> devices = Gui.find(part(DeviceSettingsPanel.class), javax.swing.JComboBox.class, c -> true);
		int last = devices.getItemCount() - 1;
		Swing.edt(() -> devices.setSelectedIndex(last));
		assertSame(manager.getDevices().get(last), manager.getSelected());
		openPart(5);
		assertEquals(last, Gui.find(part(DeviceSettingsPanel.class), javax.swing.JComboBox.class, c -> true).getSelectedIndex());
		manager.shutdown();
	}

	/** A schedule saved in the item window is a row of the rows window; the row selected shows in the viewer beside the rows. */
	@Test
	void theRowsWindowListsTheSchedulesAndShowsTheOneSelected() {
		ItemDialog[] dialog = new ItemDialog[1];
		Swing.edt(() -> dialog[0] = new ItemDialog("", window, null));
		Swing.later(dialog[0].saveButton::doClick);
		Swing.answer(Swing.awaitOption()); // saved with no clip
		openPart(7);
		MainWindow rows = Swing.await(MainWindow.class);
		Swing.edt(() -> {
			RowTable table = Gui.find(rows.getContentPane(), RowTable.class, t -> true);
			table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1); // the schedule's
			assertSame(dialog[0].item, rows.getSelection());
			assertEquals(dialog[0].item, Gui.find(rows.getContentPane(), javax.swing.JList.class, l -> true).getModel().getElementAt(0));
			rows.dispose();
		});
		window.getController().getFolders().remove(dialog[0].item); // the main window is shared
	}

	/** The preferences open over the main window, their host, whose icon size is the one kept in the configuration. */
	@Test
	void thePreferencesOpenOverTheMainWindowTheirHost() {
		String setting = System.getProperty(AppConfig.HOME_PROPERTY);
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		AppConfig2.storeMode(16); // as a former session left it
		try {
			assertEquals(16, window.getMode());
			openPart(8);
			SettingsDialog preferences = Swing.await(SettingsDialog.class);
			assertSame(window, preferences.getOwner());
			assertSame(window, preferences.getProfile());
			Swing.edt(preferences::dispose);
		} finally {
			AppConfig2.storeMode(32);
			if (setting == null) System.clearProperty(AppConfig.HOME_PROPERTY); else System.setProperty(AppConfig.HOME_PROPERTY, setting);
		}
	}
}
