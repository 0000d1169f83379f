package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * The drawing canvas of the image editor: it shows the image fitted into it with the editor's
 * shapes over it, hands the pointer, in image pixels, to the shape of the current tool, and the
 * keys to the editor.
 */
public class ImageCanvasImpl extends ImageCanvas {

	private static final long serialVersionUID = 1L;

	private final ImageEditorDialog editor;
	private final BufferedImage image;

	public ImageCanvasImpl(ImageEditorDialog editor, BufferedImage image, String name, String title) {
		super(editor, name, title, Color.DARK_GRAY);
		this.editor = editor;
		this.image = image;
		setFocusable(true);
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				// Takes the focus on a press so the key listener below gets the keys.
				requestFocusInWindow();
				DrawnShape shape = currentShape();
				if (shape == null) {
					return;
				}
				// A fresh shape of the same tool is begun when the current one is already complete
				// or is not in the editor's list, so a finished shape is not pressed again.
				if (shape.isStarted() && shape.isFinished() || !editor.shapes.contains(shape)) {
					shape = (DrawnShape) editor.selectTool(shape.getToolType());
				}
				shape.press(toImage(event));
				// Tells the editor a shape has been begun.
				editor.shapePending = true;
				repaint();
			}

			@Override
			public void mouseDragged(MouseEvent event) {
				DrawnShape shape = currentShape();
				if (shape != null) {
					shape.drag(toImage(event));
					repaint();
				}
			}

			@Override
			public void mouseReleased(MouseEvent event) {
				DrawnShape shape = currentShape();
				if (shape != null) {
					shape.release(toImage(event));
					repaint();
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event) {
				editor.handleKeyEvent(event);
			}
		});
	}

	private DrawnShape currentShape() {
		// Only tools that are drawn shapes take the pointer; with any other tool the mouse
		// handlers do nothing.
		return editor.currentTool instanceof DrawnShape shape ? shape : null;
	}

	/** The size of the image (with the border): the canvas wants to show it at full size. */
	@Override
	public java.awt.Dimension getPreferredSize() {
		Insets insets = getInsets();
		return new java.awt.Dimension(image.getWidth() + insets.left + insets.right,
				image.getHeight() + insets.top + insets.bottom);
	}

	/** The image fitted into the inside of the canvas, in the middle. */
	private AffineTransform fit() {
		Insets insets = getInsets();
		// At least one pixel each way, so a canvas not yet laid out still gives a positive scale.
		double width = Math.max(1, getWidth() - insets.left - insets.right);
		double height = Math.max(1, getHeight() - insets.top - insets.bottom);
		// A 1000x500 image in an 800x800 inside gives 0.8; the 400 pixels of height left over are
		// split 200 above and 200 below.
		double scale = Math.min(width / image.getWidth(), height / image.getHeight());
		AffineTransform transform = new AffineTransform();
		transform.translate(insets.left + (width - image.getWidth() * scale) / 2,
				insets.top + (height - image.getHeight() * scale) / 2);
		transform.scale(scale, scale);
		return transform;
	}

	private Point2D toImage(MouseEvent event) {
		try {
			// The inverse maps canvas pixels back to image pixels, so shapes keep their place when
			// the canvas is resized.
			return fit().inverseTransform(event.getPoint(), null);
		} catch (NoninvertibleTransformException e) {
			// Only reached when the fit can't be inverted; the point is then used unmapped.
			return event.getPoint();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		AffineTransform transform = fit();
		// Hands the editor the transform this paint used, so it matches what is on screen.
		editor.viewTransform = transform;
		Graphics2D g2 = (Graphics2D) g;
		g2.drawImage(image, transform, null);
		for (Overlay shape : editor.shapes) {
			// The last argument says whether the shape is still unfinished.
			shape.draw(g2, transform, !shape.isFinished());
		}
	}
}
