package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class ImageEditorDialog extends JDialog implements KeyHandler
{
	private static final long serialVersionUID = 1L;
	public static final Path defaultBaseDir;
	private static final Color overlayColor;
	private static Settings2 settings;
	private static final String[] stringTable;

	// Decodes the string table: length-prefixed chunks, each XOR-ed with a key and a 7-step mask.
	static
	{
		String[] table = new String[33];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0005';
		int pos = -1;
		int key = 53;
		boolean secondPart = false;
		setMode(106);
		if(encoded.isEmpty()) Arrays.fill(table, ""); else
		while(true)
		{
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch(index % 7)
				{
				case 0:
					mask = 104;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 64;
					break;
				case 4:
					mask = 40;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 5;
					break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			}
			while(index < chars.length);
			table[count++] = new String(chars).intern();
			if((pos += chunkLength) < encodedLength)
			{
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if(secondPart) break;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\t';
			pos = -1;
			key = 35;
			secondPart = true;
		}
		stringTable = table;
		defaultBaseDir = Paths.get(stringTable[19]);
		overlayColor = new Color(1.0f, 1.0f, 1.0f, 0.5f);
		settings = new Settings2();
	}

	private BufferedImage image;
	transient Overlay currentTool = null;
	Stack<Overlay> shapes = new Stack<>();
	transient ImageCanvas canvas;
	private JPanel mainPanel;
	private JSpinner lineWidthSpinner;
	private JSpinner fontSizeSpinner;
	private JLabel spinnerLabel;
	private ColorButton primaryColorButton;
	private JLabel primaryColorLabel;
	private ColorButton secondaryColorButton;
	private JLabel secondaryColorLabel;
	private JMenuBar menuBar;
	private JPanel optionsPanel;
	private Path outputPath;
	private double progress;
	private boolean working;
	private JButton saveButton;
	private JProgressBar progressBar;
	private Future<?> pendingTask;
	private boolean ready = true;
	private Document2 source;
	private AppContext listener;
	private static Path lastPath;
	private static int mode;

	public BufferedImage getImage()
	{
		return image;
	}
	
	public ImageEditorDialog(Window owner, Document2 source, AppContext listener)
	{
		this(owner, source, listener, 1);		
	}

	public ImageEditorDialog(Window owner, Document2 source, AppContext listener, int multiplier)
	{
		this(owner, source.getView().toImage(), listener, multiplier);
		this.source = source;
	}

	public ImageEditorDialog(Window owner, BufferedImage image, AppContext listener, int multiplier)
	{
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		this.listener = listener;
		if(multiplier > 1) image = ColorUtil.scale(image, image.getWidth() * multiplier, image.getHeight() * multiplier, 4);
		initLayout(image);
	}

	private void initLayout(BufferedImage image)
	{
		this.image = image;
		if(this.image == null)
		{
			Log.logger.error(stringTable[5]);
			return;
		}
	   setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	   canvas = new ImageCanvasImpl(this, this.image, stringTable[32], "");
	   mainPanel = new JPanel();
	   mainPanel.setBorder(null);
	   canvas.setBorder(new EmptyBorder(5, 5, 5, 5));
	   this.setContentPane(mainPanel);
	   mainPanel.setLayout(new MigLayout("", stringTable[29], stringTable[15]));
	   JPanel toolPanel = new JPanel();
	   toolPanel.setBorder(new LineBorder(Color.GRAY));
	   mainPanel.add(toolPanel, stringTable[27]);
	   toolPanel.setLayout(new MigLayout("", stringTable[11], stringTable[24]));
	   SelectableToggleButton btnNewButton = new SelectableToggleButton(stringTable[8], this, toolGroup, ToolType.ARROWS);
	   toolGroup.add(btnNewButton);
	   toolPanel.add(btnNewButton, stringTable[25]);
	   SelectableToggleButton buttonRectangles = new SelectableToggleButton(stringTable[18], this, toolGroup, ToolType.RECTANGLES);
	   toolGroup.add(buttonRectangles);
	   toolPanel.add(buttonRectangles, stringTable[22]);
	   SelectableToggleButton buttonCircles = new SelectableToggleButton(stringTable[6], this, toolGroup, ToolType.CIRCLES);
	   toolGroup.add(buttonCircles);
	   toolPanel.add(buttonCircles, stringTable[4]);
	   SelectableToggleButton buttonText = new SelectableToggleButton(stringTable[30], this, toolGroup, ToolType.TEXTS);
	   toolGroup.add(buttonText);
	   toolPanel.add(buttonText, stringTable[21]);
	   saveButton = new JButton(stringTable[16]);
	   saveButton.setIcon(new ImageIcon(ImageEditorDialog.class.getResource(stringTable[2])));
	   saveButton.addActionListener(e -> saveToFile());	   
	   optionsPanel = new JPanel();
	   optionsPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
	   toolPanel.add(optionsPanel, stringTable[17]);
	   optionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
	   lineWidthSpinner = new JSpinner();
	   SpinnerListModel lineWidthModel = new SpinnerListModel(IntStream.range(1, 61).boxed().collect(Collectors.toList()));
	   lineWidthSpinner.setModel(lineWidthModel);
	   lineWidthSpinner.setValue(settings.lineWidth);
	   lineWidthSpinner.setFocusable(false);
	   optionsPanel.add(lineWidthSpinner);
	   lineWidthSpinner.addChangeListener(e -> settings.lineWidth = (Integer)lineWidthModel.getValue());
	   fontSizeSpinner = new JSpinner();
	   SpinnerListModel fontSizeModel = new SpinnerListModel(IntStream.range(8, 80).boxed().collect(Collectors.toList()));
	   fontSizeSpinner.setModel(fontSizeModel);
	   fontSizeSpinner.setValue(settings.fontSize);
	   fontSizeSpinner.setFocusable(false);
	   optionsPanel.add(fontSizeSpinner);
	   fontSizeSpinner.addChangeListener(e -> settings.fontSize = (Integer)fontSizeModel.getValue());
	   spinnerLabel = new JLabel(stringTable[31]);
	   optionsPanel.add(spinnerLabel);
	   primaryColorButton = new ColorButton();
	   optionsPanel.add(primaryColorButton);
	   primaryColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
	   primaryColorButton.setColor(settings.primaryColor);
	   primaryColorButton.addColorListener(e -> settings.primaryColor = primaryColorButton.getColor());
	   primaryColorLabel = new JLabel(stringTable[26]);
	   optionsPanel.add(primaryColorLabel);
	   secondaryColorButton = new ColorButton();
	   optionsPanel.add(secondaryColorButton);
	   secondaryColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
	   secondaryColorButton.setColor(settings.secondaryColor);
	   secondaryColorButton.addColorListener(e -> settings.secondaryColor = secondaryColorButton.getColor());
	   secondaryColorLabel = new JLabel(stringTable[12]);
	   optionsPanel.add(secondaryColorLabel);
	   menuBar = new JMenuBar();
	   optionsPanel.add(menuBar);
	   // its menu: the save dialog (a numbered file in a folder), which gives back the path and closes the editor
	   javax.swing.JMenuItem saveAs = new javax.swing.JMenuItem();
	   saveAs.addActionListener(e -> new ImageSaveDialog(this, renderToImage(), listener).setVisible(true));
	   menuBar.add(saveAs);
	   toolPanel.add(saveButton, stringTable[10]);
	   mainPanel.add(canvas, stringTable[3]);
	   setBounds(100, 100, 1073, 767);
	   progressBar = new JProgressBar(0, 100);
	   mainPanel.add(progressBar, stringTable[9]);
	   updateControls();
	}

	private boolean saveToFile()
	{
		Path path = outputPath;
		if(path == null) path = promptForPath();
		if(path == null) return false;
		Paths2.createDirectories(path.getParent());
		BufferedImage image = renderToImage();
		ColorUtil.write(image, path, ImageFormat.forFile(path.toFile()));
		return true;
	}

	private Path promptForPath()
	{
		Path path = null;
		try
		{
			Path defaultPath = getDefaultPath();
			String name = buildDefaultName();
			String title = Messages.get(stringTable[1], new Object[0]);
			ready = false;
			path = FileChooser.chooseFile(title, defaultPath, name, this, 0, Arrays.asList(ImageFormat.JPG.getFilter(), ImageFormat.PNG.getFilter()), true);
		}
		catch(Exception e)
		{
			Log.logger.error(Log.describe(e));
			path = null;
		}
		ready = true;
		return path;
	}

	private BufferedImage renderToImage()
	{
		int stepSize = getStepSize();
		int w = image.getWidth();
		int h = image.getHeight();
		BufferedImage output = new BufferedImage(w, h, image.getType());
		Graphics g = output.createGraphics();
		g.drawImage(image, 0, 0, null);
		AffineTransform ctm = new AffineTransform();
		Iterator<Overlay> iterator = shapes.iterator();
		// with a non-zero step size the first shape is taken without checking
		if(stepSize != 0) iterator.next().draw(g, ctm, false);
		while(iterator.hasNext()) iterator.next().draw(g, ctm, false);
		g.dispose();
		return output;
	}

	protected Path getDefaultPath()
	{
		Path path = null;
		try
		{
			Coordinates coord = Session.getInstance().getCoordinates();
			Path base = AppConfig.getInstance().getRootPath(coord);
			path = base.resolve(defaultBaseDir);
		}
		catch(Exception e)
		{
			Log.logger.error(Log.describe(e));
			path = Paths2.defaultDir;
		}
		return path;
	}

	private String buildDefaultName()
	{
		String s = stringTable[0];
		if(source instanceof ImageDocument) try
		{
			Session.getInstance().getCoordinates().getVersion();
			s = ((ImageDocument)source).getSite().getName() + " ";
		}
		catch(Exception e)
		{
			Log.logger.error(Log.describe(e));
		}
		return s + DateFormats.format(stringTable[28]);
	}

	public void setProgress(boolean working, double progress)
	{
		this.working = working;
		this.progress = progress;
		updateControls();
	}

	public Path getLastPath()
	{
		return lastPath;
	}
	
	public void setLastPath(Path path)
	{
		ImageEditorDialog.lastPath = path;
	}
	
	public void beginOperation(String title, Path output, Future<?> future)
	{
		int mode = getMode();
		setTitle(StringUtils.format(stringTable[7], new Object[] {title}));
		outputPath = output;
		TextShape shape = new TextShape(this);
		shape.setContent(title, new Point2D.Double(5, 5), Color.BLACK, overlayColor);
		shape.setWidth(100);
		shapes.push(shape);
		selectTool(ToolType.CIRCLES);
		updateControls();
		if(pendingTask != null && !pendingTask.isDone()) pendingTask.cancel(true);
		pendingTask = future;
		if(Counter.value() != 0) setMode(mode + 1);
	}

	public Overlay selectTool(ToolType state)
	{
		int mode = getMode();
		boolean finished = shapes.isEmpty() || shapes.peek().isFinished() || shapes.peek().getToolType() != state; // over an unfinished shape of another tool, a new one
		// with mode zero the cases fall through into each other
		switch(state)
		{
		case NOTHING:
			if(mode != 0) break;
		case ARROWS:
			if(finished) shapes.push(new ArrowShape(this));
			currentTool = (ArrowShape)shapes.peek();
			if(mode != 0) break;
		case CIRCLES:
			if(finished) shapes.push(new CircleShape(this));
			currentTool = (CircleShape)shapes.peek();
			if(mode != 0) break;
		case RECTANGLES:
			if(finished) shapes.push(new RectangleShape(this));
			currentTool = (RectangleShape)shapes.peek();
			if(mode != 0) break;
		case TEXTS:
			if(finished) shapes.push(new TextShape(this));
			currentTool = (TextShape)shapes.peek();
			break;
		default:
			break;
		}
		shapePending = false;
		updateControls();
		int cursor = Cursor.DEFAULT_CURSOR;
		if(currentTool != null) cursor = currentTool.getCursorType();
		setCursor(new Cursor(cursor));
		return currentTool;
	}

	boolean shapePending = false;
	AffineTransform viewTransform;
	private final ButtonGroup toolGroup = new ButtonGroup();

	public void removeFinishedShapes()
	{
		if(shapes.isEmpty()) return;
		for(Iterator<Overlay> it = shapes.iterator(); it.hasNext();)
		{
			if(!it.next().isFinished()) it.remove();
		}
		this.revalidate();
		this.repaint();
		shapePending = false;
		currentTool = null;
		updateControls();
	}

	public void closeDialog()
	{
		setVisible(false);
		if(listener != null) listener.unregisterDialog(this);
	}

	void updateControls()
	{
		int state = getMode();
		if(progressBar == null) return;
		ToolType toolState = this.getCurrentTool();
		lineWidthSpinner.setVisible(toolState.hasLineWidth());
		fontSizeSpinner.setVisible(toolState.hasFontSize());
		spinnerLabel.setVisible(toolState.hasLineWidth() || toolState.hasFontSize());
		primaryColorButton.setVisible(toolState.hasPrimaryColor());
		primaryColorLabel.setVisible(toolState.hasPrimaryColor());
		secondaryColorButton.setVisible(toolState.hasSecondaryColor());
		secondaryColorLabel.setVisible(toolState.hasSecondaryColor());
		menuBar.setVisible(toolState.hasMenu());
		saveText:
		{
			if(outputPath != null)
			{
				if(working && progress < 0.05)
				{
					saveButton.setText(stringTable[13]);
					saveButton.setEnabled(false);
					if(state != 0) break saveText;
				}
				saveButton.setText(stringTable[20] + outputPath.getFileName());
				saveButton.setEnabled(true);
				if(state == 0) saveButton.setText(stringTable[14]);
			}
			else saveButton.setText(stringTable[14]);
		}
		optionsPanel.revalidate();
		optionsPanel.repaint();
		progressBar.setVisible(working);
		progressBar.setValue((int)(100 * progress));
		canvas.repaint();
	}

	public static Geometry2.Span toPoint(Point2D point)
	{
		return new Geometry2.Span(point.getX(), point.getY());
	}

	public void setPrimaryColor(Color color)
	{
		primaryColorButton.setColor(color);
		settings.primaryColor = color;
	}

	public Color getPrimaryColor()
	{
		return settings.primaryColor;
	}

	public void setSecondaryColor(Color color)
	{
		secondaryColorButton.setColor(color);
		settings.secondaryColor = color;
	}

	public Color getSecondaryColor()
	{
		return settings.secondaryColor;
	}

	public void setLineWidth(int value)
	{
		lineWidthSpinner.setValue(value);
		settings.lineWidth = value;
	}

	public int getLineWidth()
	{
		return settings.lineWidth;
	}

	public void setFontSize(int value)
	{
		fontSizeSpinner.setValue(value);
		settings.fontSize = value;
	}

	public int getFontSize()
	{
		return settings.fontSize;
	}

	public int getFontSizeSpinnerValue()
	{
		return (Integer)fontSizeSpinner.getValue();
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e)
	{
		int state = getMode();
		boolean consumed = isActive();
		if(e.getID() == KeyEvent.KEY_PRESSED) if(ready)
		{
			if(currentTool instanceof TextShape) consumed = ((TextShape)currentTool).handleKey(e);
			if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				escape:
				{
					if(currentTool == null)
					{
						toolGroup.clearSelection();
						if(state != 0) break escape;
					}
					ToolType type = currentTool.getToolType();
					removeFinishedShapes();
					if(shapePending) selectTool(type);
				}
				updateControls();
				consumed = true;
			}
			if(e.getKeyCode() == KeyEvent.VK_Z && e.isControlDown())
			{
				Log.logger.debug(stringTable[23]);
				consumed = true;
			}
			if(e.getKeyCode() == KeyEvent.VK_DELETE)
			{
				if(currentTool != null && shapePending) removeShape(currentTool);
				consumed = true;
			}
			this.revalidate();
			this.repaint();
		}
		if(consumed) e.consume();
		return consumed;
	}

	   public Rectangle2D getCursorRect()
	   {
		   float w = 20;
		   float h = 20;
		   Point2D mouse = canvas.getMousePosition();
		   if(mouse != null) return new Rectangle2D.Double(mouse.getX() - w / 2, mouse.getY() - h / 2, w / 2, h / 2);
		   return null;
	   }

	   private void removeShape(Overlay shape)
	   {
		   shapes.remove(shape);
	   }

	@Override
	public void setVisible(boolean visible)
	{
		int state = getMode();
		if(visible)
		{
			listener.registerDialog(this);
			if(state != 0)
			{
				super.setVisible(visible);
				return;
			}
		}
		listener.unregisterDialog(this);
		if(pendingTask != null && !pendingTask.isDone()) pendingTask.cancel(true);
		super.setVisible(visible);
	}

	public ToolType getCurrentTool()
	{
		if(currentTool == null) return ToolType.NOTHING;
		return currentTool.getToolType();
	}

	public static void setMode(int value)
	{
		ImageEditorDialog.mode = value;
	}

	public static int getMode()
	{
		return mode;
	}

	public static int getStepSize()
	{
		return getMode() == 0 ? 10 : 0;
	}
}
