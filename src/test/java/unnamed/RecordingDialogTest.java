/*
 * UI tests for the recording dialog, plus one check of the level calculation. The first two tests
 * open a project in the main window and open the dialog through the main frame. They then drive
 * the record toggle, the finish button and the path chooser on the Swing thread, and poll until
 * the dialog settles. One project has a single document named microphone, which serves as a
 * device; the other has none. The recording test asserts on the files that the takes leave beside
 * the chosen path.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

class RecordingDialogTest extends HomeFolderTest {

	@Test
	void theMainWindowRecordsTheDeviceIntoANewFileUntilFinished() throws Exception {
		// The main window and the home property must be in place before the project opens, because
		// the data path below is derived from the open project's coordinates.
		TimelineTest.mainWindow();
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		MainFrame2Test.openProject(home);
		new AppContext().addDocument(new Document2() { // the program's documents are the devices
			@Override
			public String getName() {
				return "microphone";
			}
		});
		MainFrame2Test.openPart(RecordingDialog.class);
		RecordingDialog dialog = Swing.await(RecordingDialog.class);
		JToggleButton record = Gui.find(dialog.getContentPane(), JToggleButton.class, b -> true);
		JButton finish = Gui.find(dialog.getContentPane(), JButton.class, b -> b.getParent() == record.getParent());
		Path data = AppConfig2.getInstance().getDataPath(ProjectManager.getInstance().getCoordinates(), false);
		// Each take is written to the chosen path with a running number appended, so the first
		// take lands at the path plus "1" and the second at the path plus "2".
		Path first = Path.of(data + "1");

		PathChooser path = Gui.find(dialog.getContentPane(), PathChooser.class, c -> true);
		edt(() -> path.setPath(home.resolve("missing").resolve("take").toString()));
		// The chosen path's parent folders do not exist, so starting must fail and leave the
		// toggle unselected.
		edt(record::doClick); // the file can't be made there
		assertFalse(record.isSelected());
		edt(() -> path.setPath(data.toString()));

		edt(record::doClick);
		assertTrue(record.isSelected());
		Swing.pause(300);
		assertEquals(50, Gui.find(dialog.getContentPane(), JProgressBar.class, b -> true).getValue()); // the level of the tone
		edt(finish::doClick);
		// Polls for up to 100 × 50 ms = 5 s until finish is disabled and record is enabled again,
		// which shows that the recording thread has stopped.
		for (int i = 0; i < 100 && (finish.isEnabled() || !record.isEnabled()); i++)
			Swing.pause(50);
		assertTrue(record.isEnabled());
		assertFalse(record.isSelected());
		long size = Files.size(first);
		assertTrue(size > 0);
		// The recorded length must be a whole number of two-byte units.
		assertEquals(0, size % 2);

		// a second recording does not overwrite the first
		edt(record::doClick);
		Swing.pause(100);
		edt(finish::doClick);
		for (int i = 0; i < 100 && !Files.exists(Path.of(data + "2")); i++)
			Swing.pause(50);
		assertTrue(Files.exists(Path.of(data + "2")));
		// The first take keeps its size after the second, so numbering prevents overwriting.
		assertEquals(size, Files.size(first));
		edt(dialog::dispose);
	}

	@Test
	void withoutADeviceRecordStartsNothing() throws Exception {
		TimelineTest.mainWindow();
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		// With no documents there is no device, so clicking record must leave the toggle off.
		MainFrame2Test.openProject(home); // its application has no documents: no devices
		MainFrame2Test.openPart(RecordingDialog.class);
		RecordingDialog dialog = Swing.await(RecordingDialog.class);
		JToggleButton record = Gui.find(dialog.getContentPane(), JToggleButton.class, b -> true);
		PathChooser path = Gui.find(dialog.getContentPane(), PathChooser.class, c -> true);
		edt(() -> path.setPath(AppConfig2.getInstance().getDataPath(ProjectManager.getInstance().getCoordinates(), false).toString()));
		edt(record::doClick);
		assertFalse(record.isSelected());
		edt(dialog::dispose);
	}

	/**
	 * level takes a byte buffer and a length, and returns a percentage that is compared within a
	 * small tolerance.
	 */
	@Test
	void levelIsThePeakInPercentBelowFullScale() {
		assertEquals(50f, RecordingTask.level(new byte[] {0, 0, (byte) 0x00, (byte) 0xC0}, 4), 0.01f);
		assertEquals(99.99f, RecordingTask.level(new byte[] {(byte) 0xFF, (byte) 0x7F}, 2), 0.001f);
	}
}
