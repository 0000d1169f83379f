/*
 * Modal dialog that lets the user choose a destination path and a PNG or JPG format, then writes a
 * given image there. The OK handler turns a directory path into a file name that does not exist
 * yet and calls saveImage, which writes through ColorUtil and, only on success, records the path
 * in the parent editor and closes it. The setVisible override keeps the AppContext registry in
 * step with visibility, and Escape, Cancel and a successful save all hide the dialog through it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

@Deprecated
public class ImageSaveDialog extends JDialog implements KeyHandler
{
	protected static final String	defaultFileName;
	private final JPanel			contentPanel	= new JPanel();
	private final ButtonGroup		formatGroup		= new ButtonGroup();
	private PathChooser				pathPanel;
	private ImageEditorDialog		parentFrame;
	/**
	 * Hiding goes through setVisible, so the registry is also updated when Escape is pressed.
	 */
	ActionListener					escapeListener	= event -> hideDialog();
	private AppContext				windowRegistry;

	/**
	 * Create the dialog.
	 */
	public ImageSaveDialog(final ImageEditorDialog parent, final BufferedImage image, AppContext appContext)
	{
		super(parent);
		this.windowRegistry = appContext;
		this.parentFrame = parent;
		setModal(true);
		int mode = ImageEditorDialog.getMode();
		// This later call overrides the modality set by setModal(true), so the dialog blocks every
		// window of the application.
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
		rootPane.registerKeyboardAction(escapeListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setBounds(100, 100, 450, 247);
		getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[8]);
		contentPanel.setLayout(new MigLayout("", strings[18], strings[10]));
		{
			JPanel panel = new JPanel();
			pathPanel = new PathChooser(panel, null, null, strings[6], strings[1], strings[14], false, false, true);
			contentPanel.add(pathPanel, strings[9]);
		}
		{
			JPanel panel = new JPanel();
			panel.setBorder(new LineBorder(Color.LIGHT_GRAY));
			contentPanel.add(panel, strings[0]);
			panel.setLayout(new MigLayout("", strings[2], strings[7]));
			{
				JLabel lblNewLabel = new JLabel(strings[13]);
				panel.add(lblNewLabel, strings[11]);
			}
			{
				JRadioButton rdbtnPng = new JRadioButton(ImageFormat.PNG.toString());
				rdbtnPng.setActionCommand(ImageFormat.PNG.toString());
				formatGroup.add(rdbtnPng);
				// PNG starts selected, so the OK handler has a selected button whose action
				// command it can read.
				rdbtnPng.setSelected(true);
				panel.add(rdbtnPng, strings[4]);
			}
			{
				JRadioButton rdbtnJpg = new JRadioButton(ImageFormat.JPG.toString());
				rdbtnJpg.setActionCommand(ImageFormat.JPG.toString());
				formatGroup.add(rdbtnJpg);
				panel.add(rdbtnJpg, strings[17]);
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, strings[15]);
			{
				JButton cancelButton = new JButton(strings[19]);
				cancelButton.addActionListener(event -> setVisible(false));
				buttonPane.add(cancelButton);
			}
			{
				JButton okButton = new JButton(strings[16]);
				okButton.addActionListener(event -> {
					// Each radio button's action command is its format's toString, which fromName
					// maps back to the format.
					ImageFormat format = ImageFormat.fromName(formatGroup.getSelection().getActionCommand());
					Path fullPath = pathPanel.getPath();
					File image1 = fullPath.toFile();
					// For a directory, the handler tries the base name without a number, then with
					// 1, 2 and so on until no such file exists. Example: if base.png and base1.png
					// exist, it picks base2.png.
					if (image1.isDirectory())
					{
						String counter = "";
						int count = 0;
						do
						{
							image1 = fullPath.resolve(strings[12] + counter + format.getExtension()).toFile();
							count++;
							counter = String.valueOf(count);
						} while (image1.exists());
					}
					// A path that is not a directory is used as given, even if the file already
					// exists.
					saveImage(image, image1, format);
				});
				buttonPane.add(okButton);
				// Pressing Enter anywhere in the dialog triggers OK.
				getRootPane().setDefaultButton(okButton);
			}
		}
		// The mode is read once at construction, and only mode 0 increments the shared Counter, as
		// a separate read and write.
		if (mode == 0)
		{
			int count = Counter.getCount();
			count++;
			Counter.setCount(count);
		}
	}

	@Override
	public boolean consumeKeyEvent(KeyEvent keyEvent)
	{
		// Every key event is reported as consumed.
		return true;
	}

	public void saveImage(BufferedImage image, File file, ImageFormat format)
	{
		if (!ColorUtil.writeImage(image, file, format))
		{
			Log.logger.error(strings[5]);
			return; // not saved: the dialog stays open for another place
		}
		// On success, the path is recorded before the parent closes, and this dialog is hidden
		// last.
		parentFrame.setLastPath(file.toPath());
		parentFrame.closeDialog();
		setVisible(false);
	}

	@Override
	public void setVisible(boolean b)
	{
		int windowMode = ImageEditorDialog.getMode();
		if (b)
		{
			setLocationRelativeTo(parentFrame);
			// Registration must come before super.setVisible(true), because showing a modal dialog
			// blocks until it is hidden. When the mode is not 0, the dialog is removed again at
			// once, so only mode 0 dialogs stay registered while they are shown.
			windowRegistry.registerDialog(this);
			if (windowMode != 0) windowRegistry.unregisterDialog(this);
		}
		else
		{
			windowRegistry.unregisterDialog(this);
		}
		super.setVisible(b);
	}

	private void hideDialog()
	{
		setVisible(false);
	}

	private static final String[] strings;
	// decodes the string table; the first block uses key 107, the second block key 95
	static
	{
		// Holds 20 entries, and the constructor and saveImage index into it.
		String[] strs = new String[20];
		int i = 0;
		String val = "";
		int count = val.length();
		char c = 20;
		int pos = -1;
		int key = 107;
		boolean lastPart = false;
		if (val.isEmpty()) java.util.Arrays.fill(strs, ""); else
		while (true)
		{
			String s = val.substring(++pos, pos + c);
			char[] cur = s.toCharArray();
			int x = 0;
			do
			{
				int mask;
				switch (x % 7)
				{
					case 0:
						mask = 106;
						break;
					case 1:
						mask = 77;
						break;
					case 2:
						mask = 3;
						break;
					case 3:
						mask = 31;
						break;
					case 4:
						mask = 125;
						break;
					case 5:
						mask = 122;
						break;
					default:
						mask = 82;
						break;
				}
				cur[x] ^= key ^ mask;
			}
			while (++x < cur.length);
			s = new String(cur).intern();
			strs[i++] = s;
			// The character after each segment gives the length of the next one.
			if ((pos += c) < count)
			{
				c = val.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			// Once the first block is used up, the decoder resets its state to read the second
			// block with its own key.
			val = "";
			count = val.length();
			c = 12;
			pos = -1;
			key = 95;
			lastPart = true;
		}
		strings = strs;
		// Set only after the table is filled, since it is read from it.
		defaultFileName = strings[3];
	}
}
