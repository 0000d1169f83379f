package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The survey window, opened from the main window on the open project's model: its tables, views, tasks, export and import. */
class MainFrameTest {

	@TempDir
	static Path home;

	static MainFrame frame;
	/** The change events the survey window hears (the application's when it opened: other tests make applications too). */
	static App.EventBus events;
	static MapModel model;

	/** A shape of the survey, named as the test says; its geometry's node lies in the model. */
	static final class Shape extends BaseShape {
		String name = "";
		final Folder node = new Folder(null, MainFrameTest.model);

		@Override
		public String getName() {
			return name;
		}

		/** The shape's type is blank, as the survey window's filters name it. */
		@Override
		public String getTypeName() {
			return "";
		}

		@Override
		public Folder getGeometry() {
			return node;
		}
	}

	@BeforeAll
	static void open() throws Exception {
		MainFrame2 main = TimelineTest.mainWindow();
		MainFrame2Test.openProject(home);
		model = ActiveItem.getModel();
		Settings3.loadSettings(new PropertyMap());
		// the main window's fourth button after the interval window's (preview, import, sync) opens the survey window
		JToolBar bar = Gui.find(main.getContentPane(), JToolBar.class, t -> true);
		events = App.getEventBus();
		Swing.edt(Gui.buttonAfter(bar, ShowPanelAction.class, 4)::doClick);
		frame = MainFrame.getInstance();
	}

	@AfterAll
	static void close() {
		Swing.edt(() -> frame.dispose());
		Settings3.elementGroups.clear();
	}

	@Test
	void theSurveyWindowShowsItsTablesViewsAndToolBars() {
		assertTrue(frame.isShowing());
		JSplitPane workspace = (JSplitPane) Gui.find(frame.getContentPane(), JSplitPane.class, s -> true);
		assertEquals(5, ((JTabbedPane) workspace.getLeftComponent()).getTabCount());
		assertEquals(5, Settings3.elementGroups.size());

		// the view tool bar shows and hides the tables, left of the split
		ViewToolBar viewBar = Gui.find(frame.getContentPane(), ViewToolBar.class, t -> true);
		Swing.edt(() -> {
			viewBar.mainToggle.doClick();
			assertEquals(viewBar.mainToggle.isSelected(), workspace.getLeftComponent().isVisible());
			viewBar.toggleMain();
			assertEquals(viewBar.mainToggle.isSelected(), workspace.getLeftComponent().isVisible());
			viewBar.dividerLeftButton.doClick();
			assertTrue(workspace.getLeftComponent().isVisible());
		});

		// the structure view's tool bar applies the shape selected in a table: the section fitted to four points imported
		Cylinder shape = SurveyTools.fit(List.of(new geometry.Point2(0.0, 0.0, 0.0), new geometry.Point2(0.4, 0.0, 0.0),
				new geometry.Point2(0.4, 0.2, 0.0), new geometry.Point2(0.0, 0.2, 0.0)), 7, Cylinder.class);
		Swing.edt(() -> {
			DataTable table = Gui.findAll(frame.getContentPane(), DataTable.class).get(0);
			for (int row = 0; row < table.getRowCount(); row++)
				if (((Listener) table.getPathForRow(row).getLastPathComponent()).getUserObject() == shape)
					table.setRowSelectionInterval(row, row);
			assertSame(shape, frame.dataView.getSelected());
			JToolBar bar = (JToolBar) frame.dataView.getComponent(0);
			List<AbstractButton> controls = Gui.findAll((JToolBar) bar.getComponent(2), AbstractButton.class);
			controls.get(2).doClick();
		});
		assertTrue(frame.dataView.isApplied());
	}

	@Test
	void theToolPanelNudgesTheSelectionInTheWindowsViewWhoseBudgetTheRenderOptionsSet() {
		assertSame(frame, App.getActiveViewer().orElse(null));
		Document2 view = frame.getNodes(NodeType.VIEW3D).get(0);
		assertTrue(view instanceof ManualIsolationNode);
		new RenderOptions().setValue(RenderOption.MAX_POINTS, 5_000_000, false);
		assertEquals(5_000_000L, view.getViewHolder().getView().getTimeValue().getMaxPoints());

		Folder item = new Folder();
		ActiveItem.get().select(item); // in the project's root assembly
		AxisGizmo.getInstance().mode = ToolMode.TRANSLATE;
		try {
			TransformPanel panel = Gui.find(frame.getContentPane(), TransformPanel.class, p -> true);
			Swing.edt(() -> {
				panel.getSpinner().setValue(2.0);
				// its + button, after the mode toggles, the - button and the spinner's arrows
				List<JButton> buttons = Gui.findAll(panel, JButton.class);
				buttons.get(buttons.size() - 1).doClick();
			});
			assertEquals(-2, item.getTransform().m03, 1e-9); // along the x axis, turned back
		} finally {
			AxisGizmo.getInstance().mode = ToolMode.DEFAULT;
		}
	}

	/** Two tree files imported join the tables by their filters, the window open; a window opened after takes them from the page. */
	@Test
	void theShapesOfTwoTreeFilesImportedJoinTheTablesOpenBeforeAndOpenedAfter() {
		SurveyTools.importPoints(List.of(new geometry.Point2(1.0, 2.0, 3.0), new geometry.Point2(2.0, 2.0, 3.0)));
		SurveyTools.importPoints(List.of(new geometry.Point2(1.0, 1.0, 1.0)));
		List<BaseShape> shapes = new java.util.ArrayList<>(); // each marker imported stands in the tables by its shape
		ActiveItem.get().forEachElement(element -> {
			if (element instanceof HandleShape marker) {
				shapes.add(marker.getShape());
			}
		});
		assertTrue(shapes.size() >= 3);
		// the owner's table takes shapes of the owner property only
		List<Boolean> taken = List.of(true, true, true, false, true);
		assertEquals(taken, Settings3.elementGroups.stream().map(group -> group.getMembers().containsAll(shapes)).toList());

		Swing.edt(frame::dispose);
		assertTrue(Settings3.elementGroups.isEmpty(), "the closed window's tables go with it");
		events = App.getEventBus();
		Swing.edt(Gui.buttonAfter(Gui.find(TimelineTest.mainWindow().getContentPane(), JToolBar.class, t -> true), ShowPanelAction.class, 4)::doClick);
		frame = MainFrame.getInstance();
		assertEquals(taken, Settings3.elementGroups.stream().map(group -> group.getMembers().containsAll(shapes)).toList());
	}

	@Test
	void theDetailsFollowTheNameOfTheShape() {
		Shape shape = new Shape();
		shape.name = "P1";
		Swing.edt(() -> frame.treeView.setItem(shape));
		Swing.edt(() -> assertTrue(Swing.texts(frame.treeView).contains(" P1"))); // read on the event thread, which builds the rows
		shape.name = "P2";
		Swing.edt(() -> events.post(new ChangeEvent2(ChangeEvent2.Type.NAME_MODIFIED, shape, null, false)));
		Swing.edt(() -> assertTrue(Swing.texts(frame.treeView).contains(" P2")));
	}

	@Test
	void theDetailsLevelOfAValueIsOneInsideItsToleranceZeroOutsideAndMinusOneWithoutIt() {
		Shape shape = new Shape();
		PropertyMap values = new PropertyMap();
		values.put("tilt", 0.05);
		shape.applyProperties(values, true);
		Settings3.rangesByName.put("tilt", new Geometry2.Span(0.0, 0.1));
		try {
			assertEquals(1, shape.getLevel("tilt"));
			assertEquals(Settings3.formatValue(0.05), shape.formatValue("tilt"));
			Settings3.rangesByName.put("tilt", new Geometry2.Span(0.1, 0.2));
			assertEquals(0, shape.getLevel("tilt"));
			assertEquals(-1, shape.getLevel("roll"));
		} finally {
			Settings3.rangesByName.remove("tilt");
		}
	}

	@Test
	void aScanComputesTheShapesInATaskSequenceAndLogsThem() {
		Shape shape = new Shape();
		shape.name = "S1";
		shape.invalidateCache();
		assertTrue(shape.isPendingState());
		Swing.edt(() -> frame.scanItems(List.of(shape)));
		for (int i = 0; i < 600 && shape.isPendingState(); i++) {
			Swing.pause(50);
		}
		assertFalse(shape.isPendingState());
		assertTrue(frame.log.getSummary().contains("S1"));
	}

	@Test
	void theExportWritesThePickedShapesToTheChosenFileWithItsDateStamp() throws Exception {
		Shape shape = new Shape();
		shape.name = "E1";
		Settings3.elementGroups.get(0).getMembers().add(shape);
		File chosen = home.resolve("shapes.txt").toFile();
		Swing.later(frame::h);
		SelectionDialog dialog = Swing.await(SelectionDialog.class);
		Swing.edt(() -> {
			Gui.findAll(dialog.getContentPane(), JCheckBox.class).forEach(JCheckBox::doClick);
			dialog.confirm();
		});
		JFileChooser chooser = Gui.find(Swing.await(JDialog.class,
				d -> Gui.find(d.getContentPane(), JFileChooser.class, c -> true) != null).getContentPane(), JFileChooser.class,
				c -> true);
		Swing.edt(() -> {
			chooser.setSelectedFile(chosen);
			chooser.approveSelection();
		});
		JOptionPane openFolder = Swing.awaitOption();
		Swing.edt(() -> openFolder.setValue(JOptionPane.NO_OPTION));
		// the blank date pattern and separators leave the name and its extension joined
		Path written = home.resolve("shapestxt");
		assertTrue(Files.readAllLines(written).stream().anyMatch(line -> line.startsWith("E1\t")));
		Settings3.elementGroups.get(0).getMembers().remove(shape);
	}

	/** The scene the preview shows, dragged from its unit panel onto the survey window's 3D view, is dropped there: its marker hangs in the view. */
	@Test
	void aSceneDraggedFromThePreviewIsDroppedOnTheView() throws Exception {
		File scene = home.resolve("drag.list").toFile();
		Files.write(scene.toPath(), List.of("site", "\tpump;1;2;3"));
		JButton open = Gui.buttonAfter(Gui.find(TimelineTest.mainWindow().getContentPane(), JToolBar.class, t -> true), ShowPanelAction.class, 1);
		MainFrame2Test.choose(new javax.swing.AbstractAction() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				open.doClick();
			}
		}, scene);
		PreviewDialog preview = Swing.await(PreviewDialog.class);
		UnitPanel panel = Gui.find(preview.getContentPane(), UnitPanel.class, p -> true);
		java.awt.datatransfer.Clipboard dragged = new java.awt.datatransfer.Clipboard("drag");
		Swing.edt(() -> panel.getTransferHandler().exportToClipboard(panel, dragged, javax.swing.TransferHandler.COPY));
		ManualIsolationNode view = Gui.find(frame.getContentPane(), ManualIsolationNode.class, v -> true);
		org.jogamp.java3d.BranchGroup root = view.getCanvas().getScene();
		int before = root.numChildren();
		Swing.edt(() -> view.getDropTarget().drop(new java.awt.dnd.DropTargetDropEvent(view.getDropTarget().getDropTargetContext(),
				new java.awt.Point(), java.awt.dnd.DnDConstants.ACTION_COPY, java.awt.dnd.DnDConstants.ACTION_COPY) {
			@Override
			public java.awt.datatransfer.Transferable getTransferable() {
				return dragged.getContents(null);
			}
		}));
		Swing.edt(preview::dispose);
		assertEquals(before + 1, root.numChildren());
		org.jogamp.java3d.Group placed = (org.jogamp.java3d.Group) ((org.jogamp.java3d.Group) root.getChild(before)).getChild(0);
		assertEquals(1, placed.numChildren()); // the pump's sphere
		Swing.edt(() -> root.removeChild(before));
	}

	/** The screenshot button of the survey window's 3D view opens the image editor on the view's picture. */
	@Test
	void theViewsScreenshotOpensInTheImageEditor() {
		ManualIsolationNode view = Gui.find(frame.getContentPane(), ManualIsolationNode.class, v -> true);
		Swing.edt(() -> ((JTabbedPane) view.getParent()).setSelectedComponent(view));
		NavigationOverlay overlay = Gui.find(view, NavigationOverlay.class, o -> o.getParent() == view);
		Swing.later(((e.Button) overlay.getComponent(overlay.getComponentCount() - 1))::doClick);
		ImageEditorDialog editor = Swing.await(ImageEditorDialog.class);
		assertEquals(view.getWidth(), editor.getImage().getWidth());
		Swing.edt(editor::dispose);
	}

	/**
	 * A right click in the window's 3D view opens the menus of the group an import selected, over the canvas (a
	 * heavyweight pop-up): hide there hides it in the 3D view, which draws it no more; so for two files imported. The
	 * canvas shows the hand while the pointer is over it and the default pointer after.
	 */
	@Test
	void aRightClickInThe3DViewHidesEachImportedGroupThere() {
		MainFrame2Test.hostTheMainWindow();
		WalkView view = SurveyTools.view();
		Swing.edt(() -> ((JTabbedPane) view.getParent()).setSelectedComponent(view)); // the user shows the 3D view's tab
		java.awt.Component canvas = view.getCanvas();
		for (geometry.Point2 point : List.of(new geometry.Point2(50.0, 50.0, 50.0), new geometry.Point2(-50.0, 50.0, 50.0))) {
			SurveyTools.importPoints(List.of(point));
			Folder group = ActiveItem.getSelected();
			SurveyTools.redraw();
			assertEquals(point, SurveyTools.click(point, new Geometry3.Vector3(0, 0, 3)));
			Swing.edt(() -> canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_RELEASED,
					0, 0, 20, 20, 1, true, java.awt.event.MouseEvent.BUTTON3)));
			javax.swing.JPopupMenu popup = (javax.swing.JPopupMenu) javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0];
			assertFalse(popup.isLightWeightPopupEnabled(), "seen over the canvas");
			javax.swing.JMenu hide = (javax.swing.JMenu) popup.getComponent(VisibilityAction.HIDE.ordinal());
			Swing.edt(hide.getItem(2)::doClick);
			Swing.edt(() -> { }); // the views drawn anew
			assertFalse(group.isDrawnIn(DrawMode.DRAWN_IN_3D), "hidden in the 3D view the menu opened over");
			assertTrue(group.isDrawnIn(DrawMode.DRAWN_IN_MAP));
			geometry.Point2 picked = point;
			for (int i = 0; i < 100 && picked != null; i++) { // once Java3D has taken the scene drawn anew
				Swing.pause(20);
				picked = SurveyTools.click(point, new Geometry3.Vector3(0, 0, 3));
			}
			assertNull(picked, "no more drawn");
		}
		Swing.edt(() -> canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
		assertEquals(java.awt.Cursor.HAND_CURSOR, canvas.getCursor().getType());
		Swing.edt(() -> canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false)));
		assertEquals(java.awt.Cursor.DEFAULT_CURSOR, canvas.getCursor().getType());
	}

	@Test
	void aDroppedShapeFileIsImportedAndReported() throws Exception {
		Path file = home.resolve("survey"); // the extension the blank table names is none
		Files.writeString(file, "<model/>");
		Thread importing = Swing.spawn(() -> frame.importFiles(new File[] { file.toFile() }));
		Swing.answer(Swing.awaitOption());
		ImportReport report = Swing.await(ImportReport.class);
		Swing.join(importing);
		Swing.edt(report::dispose);
	}

	@Test
	void refreshingTheViewsIsolatesTheActiveProjectInTheManualView() {
		Shape shape = new Shape();
		javax.swing.JComboBox<?> entries = MainFrame2Test.entries();
		Swing.edt(() -> entries.setSelectedIndex(1)); // the project entry of the option panel
		try {
			Swing.edt(() -> {
				frame.dataView.setSelected(shape);
				frame.refreshViews();
			});
			Navigator.Scene scene = Navigator.current().forMap(model);
			assertEquals(java.util.Set.of(shape.node), scene.folders);
			ManualIsolationNode viewer = Gui.find(frame.getContentPane(), ManualIsolationNode.class, v -> true);
			assertNotNull(viewer.node);
			assertEquals(List.of(viewer.node), scene.selections);
		} finally {
			Swing.edt(() -> entries.setSelectedIndex(0)); // the workspace entry, as the other tests find it
		}
	}

}
