package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

	/** Runs the action, then picks the file in the chooser it opens. */
	static void choose(javax.swing.Action action, File file) {
		Swing.later(() -> action.actionPerformed(null));
		JDialog dialog = Swing.await(JDialog.class, d -> Gui.find(d.getContentPane(), JFileChooser.class, c -> true) != null);
		JFileChooser chooser = Gui.find(dialog.getContentPane(), JFileChooser.class, c -> true);
		Swing.edt(() -> {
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

	static File records(String name, String... values) throws Exception {
		File file = home.resolve(name).toFile();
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

	@Test
	void loadsDataAndSavesTheDocument() throws Exception {
		assertNotNull(window.getLibrary());
		choose(new LoadDataAction(window, "", window), records("data.bin", FieldKeys.primaryKey, "a", FieldKeys.primaryKey, "b"));
		assertEquals(2, window.getController().getRecords().getAll().size());
		assertEquals(2, window.loaded.getCount());
		assertTrue(javax.swing.SwingUtilities.isDescendingFrom(PanelBuilder.getInstance().getPanel(), window)); // the status lines show in the main panel

		File saved = home.resolve("doc").toFile();
		choose(new SaveFileAction(window, "", window), saved);
		File list = home.resolve("list").toFile();
		choose(new SaveListAction(window, "", window), list);
		File map = home.resolve("map").toFile();
		choose(new SaveMapAction(window, "", window), map);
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

		// the date picked in the refresh dialog goes to the field view
		Swing.later(() -> new RefreshAction(window, "").actionPerformed(null));
		DateTimeDialog picker = Swing.await(DateTimeDialog.class);
		Swing.edt(picker::dispose);
		Swing.edt(() -> { });
		assertEquals(picker.getDate(), window.getFieldPanel().getClock().getTime());
	}

	/** Opens a project in the home folder, as the launcher does before it opens the main window. */
	static void openProject(Path home) throws Exception {
		AppConfig2 config = AppConfig2.getInstance();
		ProfileRegistry registry = new ProfileRegistry(config.getProfile(), config.getAppPath());
		Path site = Files.createDirectories(home.resolve("site"));
		Files.writeString(site.resolve("site.project"), "name=Site\n");
		ConfigFile file = new AppContext().chooseConfigFile(Map.of(Launcher.VERSION_KEY, site.toString()), config, registry);
		ProjectManager.open(file, config, registry);
	}

	@Test
	void opensPrimaryAndSecondaryItemsAnItemWindowAndProcesses() throws Exception {
		openProject(home);
		// without primary and secondary items a new item window is refused with a message
		Swing.later(() -> new ValidatedNewWindowAction(window, "").actionPerformed(null));
		Swing.answer(Swing.awaitOption());

		choose(new OpenPrimaryFileAction(window, "", window), records("primary.bin", FieldKeys.primaryKey, "p"));
		choose(new OpenSecondaryFileAction(window, "", window), records("secondary.bin", FieldKeys.secondaryKey, "s"));
		assertEquals("p", window.getController().getPrimaryItems().get(0).get(FieldKeys.primaryKey));
		assertEquals("s", window.getController().getSecondaryItems().get(0).get(FieldKeys.secondaryKey));

		Swing.later(() -> new ValidatedNewWindowAction(window, "").actionPerformed(null));
		ItemDialog dialog = Swing.await(ItemDialog.class);
		Swing.edt(dialog::dispose);

		// processing shows the document's time range: the clock goes to its earliest time
		Record timed = new Record();
		timed.getValues().put(FieldKeys.valueKey, "5000");
		Swing.edt(() -> {
			window.getController().add(timed);
			new ProcessAction(window, "").actionPerformed(null);
		});
		assertEquals(5000, window.getLibrary().getCalendar().getTimeInMillis());
	}

	@Test
	void scheduleConditionsAndAppointmentsAreSet() {
		Settings4 document = window.getController();
		Folder2 scheduler = new Folder2();
		scheduler.addDate(new java.util.Date(), true);
		TimelineClip schedule = new TimelineClip(scheduler, document);
		Swing.edt(() -> {
			BasePropertiesPanel panel = new BasePropertiesPanel("", window, schedule);
			panel.build();
			Gui.findAll(panel.getContentPane(), javax.swing.JTextField.class).get(1).setText("rain");
			buttons(panel).get(0).doClick(); // add the condition
			assertEquals(1, panel.table.getRowCount());
			panel.dispose();

			EntryDialog2 entry = new EntryDialog2(document, scheduler);
			Gui.findAll(entry.getContentPane(), javax.swing.JTextField.class).get(0).setText("visit");
			buttons(entry).get(1).doClick(); // OK without a date: the appointment keeps its start
			entry.dispose();
		});
		assertEquals("rain", schedule.getConditions().get(0).getDescription());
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

	@Test
	void theSummaryOpensTheCheckedMatch() {
		AssemblyItem assembly = new AssemblyItem(null, null);
		Folder left = new Folder();
		Folder right = new Folder();
		assembly.add(left);
		assembly.add(right);
		Element2 element = new Element2(null, window.getController());
		Entry match = new Entry("1", "", 0, false, 0, 0);
		match.getItems().add(new ItemRef(element));
		match.getFolders().add(left);
		match.getFolders().add(right);
		PropertyMap data = new PropertyMap();
		data.put("", new java.util.ArrayList<>(java.util.List.of(match)));
		Swing.edt(() -> window.showSummaryTable(data));
		javax.swing.JFrame summary = Swing.await(javax.swing.JFrame.class,
				f -> Gui.find(f.getContentPane(), SummaryTable.class, t -> true) != null);
		SummaryTable table = Gui.find(summary.getContentPane(), SummaryTable.class, t -> true);
		Swing.edt(() -> {
			assertEquals(1, table.getRowCount());
			table.setValueAt(true, 0, 5);
			buttons(summary.getContentPane()).get(0).doClick();
		});
		assertTrue(!summary.isDisplayable()); // the checked entry was opened, which closes the summary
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

	@Test
	void theRenderOptionsSetTheViewSettingsAndShowThemAgain() {
		try {
			openPart(2);
			javax.swing.JCheckBox byTan = Gui.findAll(part(javax.swing.JPanel.class), javax.swing.JCheckBox.class).get(8);
			Swing.edt(byTan::doClick);
			assertTrue(ViewSettings.isByTan());
			openPart(2);
			assertTrue(Gui.findAll(part(javax.swing.JPanel.class), javax.swing.JCheckBox.class).get(8).isSelected());
		} finally {
			ViewSettings.setByTan(false);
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

	@Test
	void theDeviceChosenIsSelectedAndShownAgain() {
		benchmark.DeviceManager manager = benchmark.DeviceManager.getInstance();
		org.junit.jupiter.api.Assumptions.assumeTrue(manager.initialize(), "an OpenCL device on this machine");
		MapModel model = new MapModel();
		ActiveItem.getInstance().setActive(new AssemblyItem(model, new ExportSettings(model))); // the model shown again
		openPart(5);
		javax.swing.JComboBox<?> devices = Gui.find(part(DeviceSettingsPanel.class), javax.swing.JComboBox.class, c -> true);
		int last = devices.getItemCount() - 1;
		Swing.edt(() -> devices.setSelectedIndex(last));
		assertSame(manager.getDevices().get(last), manager.getSelected());
		openPart(5);
		assertEquals(last, Gui.find(part(DeviceSettingsPanel.class), javax.swing.JComboBox.class, c -> true).getSelectedIndex());
		ActiveItem.getInstance().setActive(null);
	}

	/** The tool window shows the active page; closed, it opens anew at the size it had. */
	@Test
	void theToolWindowShowsTheActivePageAndOpensAgain() {
		MapModel model = new MapModel();
		model.getPage().getItems().add(new Folder(null, model));
		ActiveItem.getInstance().setActive(new AssemblyItem(model, null));
		openPart(6);
		javax.swing.JFrame tool = Swing.await(javax.swing.JFrame.class, f -> f instanceof TrackedFrame);
		Swing.edt(() -> assertEquals(1, Gui.find(tool.getContentPane(), TreeTable.class, t -> true).getRowCount()));
		Swing.edt(() -> tool.setVisible(false));
		openPart(6);
		javax.swing.JFrame again = Swing.await(javax.swing.JFrame.class, f -> f instanceof TrackedFrame);
		assertTrue(again != tool);
		Swing.edt(() -> again.setVisible(false));
		ActiveItem.getInstance().setActive(null);
	}

	@Test
	void theRowsWindowShowsTheApplicationsRows() {
		window.getAppContext().getData().add("row");
		openPart(7);
		MainWindow rows = Swing.await(MainWindow.class);
		Swing.edt(() -> {
			assertTrue(Gui.find(rows.getContentPane(), RowTable.class, t -> true).getRowCount() > 0);
			rows.dispose();
		});
	}

	@Test
	void thePreferencesOpenOverTheMainWindowTheirHost() {
		openPart(8);
		SettingsDialog preferences = Swing.await(SettingsDialog.class);
		assertSame(window, preferences.getOwner());
		assertSame(window, preferences.getProfile());
		Swing.edt(preferences::dispose);
	}
}
