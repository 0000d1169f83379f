/*
 * Drives the image editor dialog with simulated mouse and key events on its canvas, then checks
 * its shapes, its current tool and the files it saves. Before each event, image pixels are mapped
 * to canvas points through the editor's viewTransform. The editor is reached three ways: from a
 * screenshot of a view, from the main window's picture button, and built directly with a scale
 * argument. Clicks that open a file chooser are queued or run on another thread, so the test
 * thread can find the chooser and answer it; those threads are joined before the test ends.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageEditorDialogTest {
	@TempDir
	Path dir;

	/**
	 * Sends a left-button event with a click count of 1 straight to the canvas; the point is cut
	 * to whole pixels.
	 */
	private static void mouse(Component canvas, int id, Point2D at) {
		canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
				(int) at.getX(), (int) at.getY(), 1, false, MouseEvent.BUTTON1));
	}

	/** Drags on the canvas between two image pixels. */
	private static void drag(ImageEditorDialog editor, int x0, int y0, int x1, int y1) {
		// Maps both image pixels to canvas points, then sends a press, a drag and a release in
		// that order.
		Point2D from = editor.viewTransform.transform(new Point2D.Double(x0, y0), null);
		Point2D to = editor.viewTransform.transform(new Point2D.Double(x1, y1), null);
		mouse(editor.canvas, MouseEvent.MOUSE_PRESSED, from);
		mouse(editor.canvas, MouseEvent.MOUSE_DRAGGED, to);
		mouse(editor.canvas, MouseEvent.MOUSE_RELEASED, to);
	}

	private static void key(ImageEditorDialog editor, int code, char c) {
		// Calls each key listener's keyPressed directly, so the canvas need not hold focus; only
		// KEY_PRESSED is sent, never typed or released events.
		KeyEvent event = new KeyEvent(editor.canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, c);
		for (KeyListener listener : editor.canvas.getKeyListeners()) {
			listener.keyPressed(event);
		}
	}

	private static JButton saveButton(ImageEditorDialog editor) {
		// Matching the exact class skips every subclass of JButton, which leaves the button the
		// tests use to save.
		return Gui.find(editor, JButton.class, b -> b.getClass() == JButton.class);
	}

	@Test
	void aScreenshotOfAViewIsAnnotatedAndSavedWhereTheUserChooses() throws Exception {
		new AppContext();
		ImageDocument document = new ImageDocument(App.getInstance(), ViewMode.MANUAL, "map");
		document.setSize(200, 100);
		document.setBackground(Color.WHITE);
		// takeScreenshot runs on another thread, which is joined only after the editor has been
		// hidden.
		Thread shown = Swing.spawn(() -> edt(() -> App.getInstance().takeScreenshot(document)));
		ImageEditorDialog editor = Swing.await(ImageEditorDialog.class);
		edt(() -> {
			editor.setPrimaryColor(Color.RED);
			// The predicate tests the editor's tool rather than the button, so the first toggle
			// button found is clicked while no tool is taken.
			Gui.find(editor, SelectableToggleButton.class, b -> editor.getCurrentTool() == ToolType.NOTHING).doClick();
		});
		edt(() -> editor.selectTool(ToolType.RECTANGLES));
		edt(() -> drag(editor, 20, 20, 120, 80));
		// Queued, so the test can go on to find the file chooser that the click opens and answer
		// it.
		Swing.later(() -> saveButton(editor).doClick(0));

		JDialog chooserDialog = Swing.await(JDialog.class, d -> Gui.find(d, JFileChooser.class, c -> true) != null);
		Path saved = dir.resolve("annotated");
		edt(() -> {
			JFileChooser chooser = Gui.find(chooserDialog, JFileChooser.class, c -> true);
			// The last choosable filter is picked and the name is given without an extension; the
			// test then waits for annotated.png.
			chooser.setFileFilter(chooser.getChoosableFileFilters()[chooser.getChoosableFileFilters().length - 1]);
			chooser.setSelectedFile(saved.toFile());
			chooser.approveSelection();
		});
		Path png = dir.resolve("annotated.png");
		// Polls up to 100 times at 100 ms each, about ten seconds, for the file to appear.
		for (int i = 0; i < 100 && !png.toFile().exists(); i++) {
			Swing.pause(100);
		}
		edt(() -> editor.setVisible(false));
		Swing.join(shown);

		BufferedImage image = ImageIO.read(png.toFile());
		assertEquals(200, image.getWidth());
		// the outline in the primary colour, over the view's white
		assertEquals(Color.RED.getRGB(), image.getRGB(70, 20));
		assertEquals(Color.WHITE.getRGB(), image.getRGB(5, 5));
		assertFalse(editor.isShowing());
	}

	/** The main window's button opens the editor on the picture the user picks. */
	@Test
	void theMainWindowOpensTheEditorOnAPicturePicked() throws Exception {
		TimelineTest.mainWindow();
		BufferedImage picture = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		picture.setRGB(3, 4, Color.GREEN.getRGB());
		java.io.File file = dir.resolve("picture.png").toFile();
		ImageIO.write(picture, "png", file);
		// The chooser is answered from this thread, which is joined after the editor closes; the
		// button is the thirteenth of the parts tool bar.
		Thread picking = Swing.spawn(() -> MainFrame2Test.choose(new javax.swing.AbstractAction() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				MainFrame2Test.toolButton(13).doClick();
			}
		}, file));
		ImageEditorDialog editor = Swing.await(ImageEditorDialog.class);
		// The green pixel at (3,4) of the 30 by 20 picture is found at the same place in the
		// editor's image.
		assertEquals(Color.GREEN.getRGB(), editor.getImage().getRGB(3, 4));
		edt(() -> editor.closeDialog());
		Swing.join(picking);
	}

	@Test
	void theKeysWriteTextCancelAndDeleteTheShapeBeingDrawn() throws Exception {
		new AppContext();
		BufferedImage picture = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
		// Carries the dialog built on the event thread back out to the test.
		AtomicReference<ImageEditorDialog> dialog = new AtomicReference<>();
		edt(() -> {
			dialog.set(new ImageEditorDialog(null, picture, AppContext.getInstance(), 2));
			dialog.get().pack();
			dialog.get().setSize(600, 400);
			dialog.get().validate();
		});
		ImageEditorDialog editor = dialog.get();
		// With a last argument of 2, the 100-pixel-wide picture gives a 200-pixel-wide image.
		assertEquals(200, editor.getImage().getWidth());
		Path output = dir.resolve("out.jpg");
		CompletableFuture<Void> job = new CompletableFuture<>();
		// a running job's title is put on the image, the circle tool is taken
		edt(() -> editor.beginOperation("job", output, job));
		assertEquals(ToolType.CIRCLES, editor.getCurrentTool());
		assertTrue(editor.shapes.get(0) instanceof TextShape);
		// Paints the canvas onto an offscreen image of the dialog's 600 by 400 size.
		edt(() -> editor.canvas.paint(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).getGraphics()));

		edt(() -> {
			editor.selectTool(ToolType.TEXTS);
			mouse(editor.canvas, MouseEvent.MOUSE_PRESSED, editor.viewTransform.transform(new Point2D.Double(50, 50), null));
			// Two letters, a Backspace and then Enter; afterwards the text shape on top must be
			// finished.
			key(editor, KeyEvent.VK_A, 'a');
			key(editor, KeyEvent.VK_B, 'b');
			key(editor, KeyEvent.VK_BACK_SPACE, '\b');
			key(editor, KeyEvent.VK_ENTER, '\n');
		});
		assertTrue(editor.shapes.peek() instanceof TextShape);
		assertTrue(editor.shapes.peek().isFinished());

		// Escape drops the arrow being drawn; Delete the rectangle being drawn
		edt(() -> {
			editor.selectTool(ToolType.ARROWS);
			mouse(editor.canvas, MouseEvent.MOUSE_PRESSED, editor.viewTransform.transform(new Point2D.Double(10, 10), null));
			// Escape with an arrow just begun leaves no tool taken.
			key(editor, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
		});
		assertEquals(ToolType.NOTHING, editor.getCurrentTool());
		edt(() -> {
			editor.selectTool(ToolType.RECTANGLES);
			mouse(editor.canvas, MouseEvent.MOUSE_PRESSED, editor.viewTransform.transform(new Point2D.Double(10, 10), null));
			// Delete with a rectangle just begun; afterwards no rectangle or arrow may be among
			// the shapes.
			key(editor, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
		});
		assertFalse(editor.shapes.stream().anyMatch(s -> s instanceof RectangleShape || s instanceof ArrowShape));

		// a text begun and not ended when another tool is taken: that tool draws a shape of its own
		edt(() -> {
			editor.selectTool(ToolType.TEXTS);
			mouse(editor.canvas, MouseEvent.MOUSE_PRESSED, editor.viewTransform.transform(new Point2D.Double(60, 20), null));
			editor.selectTool(ToolType.CIRCLES);
		});
		assertEquals(ToolType.CIRCLES, editor.getCurrentTool());

		// with the job's output set, Save writes there without asking
		edt(() -> saveButton(editor).doClick(0));
		assertTrue(output.toFile().exists());
		edt(() -> editor.closeDialog());
		// Closing the editor cancels the job that was passed to beginOperation.
		assertTrue(job.isCancelled());
	}
}
