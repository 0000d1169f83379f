package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.EventListenerList;

import Geometry3.Vector3;
import net.miginfocom.swing.MigLayout;

public class TransformPanel
extends JPanel
{
	
	
	private static final long serialVersionUID = 1L;
	
	private JPanel buttonPanel;
	private boolean updating = false;
	public static final String MODE_X;
	public static final String MODE_Y;
	public static final String MODE_Z;
	
	public static final int DIRECTION_FORWARD = 1;
	
	public static final int DIRECTION_BACKWARD = 2;
	private String mode = strings[36];
	private int scale = 1;
	private App controller = null;

	private final EventListenerList listeners = new EventListenerList();
	private JSpinner spinner;
	private SpinnerNumberModel spinnerModel;
	private JButton increaseButton;
	private JButton decreaseButton;
	private int margin = 1;
	private double scaleFactor = 1.0;
	private JPanel modePanel;
	private JToggleButton translateToggle;
	private JToggleButton rotateToggle;
	private JToggleButton defaultToggle;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private JPanel labelPanel;
	private JLabel infoLabel;
	private FilterModel unitSystem = AppConfig2.getFilterModel();
	
	
	public JSpinner getSpinner()
	{
		return spinner;
	}

	public void addPanelListener(PanelListener listener)
	{
		this.listeners.add(PanelListener.class, listener);
	}

	public void removePanelListener(PanelListener listener)
	{
		this.listeners.remove(PanelListener.class, listener);
	}

	public PanelListener[] getPanelListeners()
	{
		return this.listeners.getListeners(PanelListener.class);
	}

	public FilterModel getUnitSystem() {
		return unitSystem;
	}

	public void setUnitSystem(FilterModel unitSystem) {
		this.unitSystem = unitSystem;
	}
	
	public Double parseValue(ToolMode mode) {
		JFormattedTextField editor = getSpinnerTextField(this.spinner);
		int state = getOffset();
		Quantity quantity = null;
		String value = editor.getText();
		switch(mode) {
		case TRANSLATE:
			quantity = LocaleManager.parse(value, Dimension2.LENGTH);
			break;
		case ROTATE:
			quantity = AngleUnit.DEGREE.parse(value, true);
			break;
		default:
			break;
		}
		if (quantity != null)
			return quantity.doubleValue();
		if (Counter.getPending() != 0) {
			++state;
			setState(state);
		}
		return null;
	}

	public double getValue() {
		return spinnerModel.getNumber().doubleValue();
	}

	public double getScaleFactor()
	{
		return scaleFactor;
	}
	
	public void updateStepSize() {
		// Determine the step size based on cursor position
		int offset = getOffset();
		JFormattedTextField textField = getSpinnerTextField(this.spinner);
		int cursorPosition = textField.getCaretPosition();
		
		String textFieldValue = textField.getText();
		int i = textFieldValue.length();
		int decimalSeparatorIndex = textFieldValue.indexOf("");
		int stepSize;
		if (decimalSeparatorIndex == -1) {
			// No separator found, measure from the end of the text
			stepSize = (i - cursorPosition + 1);
			if (offset == 0) {
				Counter.setCount(Counter.getCount() + 1);
				stepSize = (decimalSeparatorIndex - cursorPosition + 1);
			}
		} else {
			stepSize = (decimalSeparatorIndex - cursorPosition + 1);
		}
		spinnerModel.setStepSize(stepSize);
		System.out.println(strings[13] + scaleFactor);
	}

	public TransformPanel(App controller, Container showControlPanelComponent, String name, int width, int height)
	{
		setBorder(null);
		this.controller = controller;

		try
		{
			buttonPanel = new JPanel();
			setLayout(new MigLayout(strings[39], strings[6], strings[57]));
			setPreferredSize(new Dimension(120, 86));
			buttonPanel.setLayout(new MigLayout(strings[53], strings[4], strings[10]));
			add(buttonPanel, strings[8]);

			decreaseButton = new JButton("");
			decreaseButton.setIcon(IconLoader.load(strings[2], strings[17], 16));
			decreaseButton.setMargin(new Insets(0, margin, 0, margin));
			decreaseButton.addActionListener(e -> {
				nudge(-1);
			});

			modePanel = new JPanel();
			buttonPanel.add(modePanel, strings[54]);
			modePanel.setLayout(new MigLayout(strings[53], strings[32], strings[41]));

			translateToggle = new JToggleButton("");
			translateToggle.setSelected(true);
			mode = strings[35];
			modeGroup.add(translateToggle);
			String iconName = strings[24];
			translateToggle.setIcon(IconLoader.load(iconName, strings[30], 24));
			translateToggle.setSelectedIcon(IconLoader.load(iconName, strings[46], 24));
			translateToggle.setToolTipText(strings[52]);
			translateToggle.setMargin(new Insets(0, 0, 0, 0));
			translateToggle.setBorderPainted(false);
			translateToggle.setOpaque(true);
			translateToggle.setContentAreaFilled(false);
			translateToggle.addActionListener(e -> {
				
				mode = strings[35];
				refresh();
			});
			modePanel.add(translateToggle, strings[16]);
			rotateToggle = new JToggleButton("");
			modeGroup.add(rotateToggle);
			rotateToggle.setIcon(IconLoader.load(iconName, strings[25], 24));
			rotateToggle.setSelectedIcon(IconLoader.load(iconName, strings[21], 24));
			rotateToggle.setToolTipText(strings[38]);
			rotateToggle.setMargin(new Insets(0, 0, 0, 0));
			rotateToggle.setBorderPainted(false);
			rotateToggle.setFocusPainted(true);
			rotateToggle.setOpaque(true);
			rotateToggle.setContentAreaFilled(false);
			rotateToggle.addActionListener(e -> {
				mode = strings[14];
				refresh();
			});
			modePanel.add(rotateToggle, strings[0]);
			defaultToggle = new JToggleButton("");
			modeGroup.add(defaultToggle);
			defaultToggle.setIcon(IconLoader.load(iconName, strings[37], 24));
			defaultToggle.setSelectedIcon(IconLoader.load(iconName, strings[12], 24));
			defaultToggle.setToolTipText(strings[49]);
			defaultToggle.setMargin(new Insets(0, 0, 0, 0));
			defaultToggle.setBorderPainted(false);
			defaultToggle.setFocusPainted(true);
			defaultToggle.setOpaque(true);
			defaultToggle.setContentAreaFilled(false);
			defaultToggle.addActionListener(e -> {
				mode = strings[11];
				refresh(); 
				});
			modePanel.add(defaultToggle, strings[45]);

			buttonPanel.add(decreaseButton, strings[5]);

			double value = 1.0;
			double minimum = 0;
			double maximum = 1000;
			double stepSize = 0.01;
			spinnerModel = new SpinnerNumberModel(value, minimum, maximum, stepSize);
			spinnerModel.addChangeListener(e -> { refresh(); });
			spinner = new JSpinner(spinnerModel);
			((JSpinner.NumberEditor) spinner.getEditor()).getFormat();
			
			buttonPanel.add(spinner, strings[15]);
			JFormattedTextField textField = getSpinnerTextField(spinner);
			if (textField != null)
			{
				( textField).setHorizontalAlignment(JTextField.CENTER);
				(textField).setMargin(new Insets(0, margin, 0, margin));
				(textField).setFont(new Font(strings[48], Font.BOLD, 10));
			}
			
			textField.addKeyListener(new NudgeKeyListener(this));
			increaseButton = new JButton("");
			increaseButton.addActionListener(e -> {
				nudge(+1);
			});
			increaseButton.setMargin(new Insets(0, margin, 0, margin));
			increaseButton.setIcon(IconLoader.load(strings[29], strings[23], 16));
			buttonPanel.add(increaseButton, strings[42]);

			labelPanel = new JPanel();
			buttonPanel.add(labelPanel, strings[34]);
			labelPanel.setLayout(new MigLayout(strings[53], strings[7], strings[47]));

			infoLabel = new JLabel(strings[56]);
			
			labelPanel.add(infoLabel, strings[3]);
			
			LocaleManager.addObserver((Observer) this::onUnitChanged, Dimension2.LENGTH.getUnit());
			LocaleManager.addObserver((Observer) this::onUnitChanged, Dimension2.ANGLE.getUnit());
			
		}
		catch (Exception ex)
		{
			Log.logger.debug(Log.describe(ex));
		}
	}
	
    public void onUnitChanged(Observable o, Object arg) {
        
    	refresh();
    }
    
	public void refresh() {
		
		int state = getState();
		controller.getViewer();
		AxisGizmo gizmo = AxisGizmo.getInstance();
		ToolMode mode = gizmo.mode;
		String format;
		String measure;
		String message;
		String toolTip;
	
		switch(mode) {
		
		case TRANSLATE:
			
			format = strings[20]
					+ Localizer.get(strings[18])
					+ strings[50];
			measure = this.mode.replace(strings[44], "");
			message = String.format(format,
					StringUtils.format(getValue()),
					measure);
			infoLabel.setText(message);
			
			toolTip = String.format(Localizer.get(strings[51]), 
					LengthUnit.PIVOT.name());
			if (state == 0) {
				setToolTipText(toolTip);
				break;
			}
			// with a non-zero state the rotation text follows
		case ROTATE:
			
			format = strings[26]
					+ Localizer.get(strings[33])
					+ strings[27];
			measure = this.mode.replace(strings[40], "");
			message = String.format(format,
					StringUtils.format(getValue(), AngleUnit.PIVOT),
					measure);
			infoLabel.setText(message);
			
			toolTip = String.format(Localizer.get(strings[1]), 
					AngleUnit.PIVOT.name());
			if (state == 0)
				setToolTipText(toolTip);
			break;
		default:
			break;
		}
	}
	
	public JFormattedTextField getSpinnerTextField(JSpinner spinner) {
		JComponent editor = spinner.getEditor();
			if (editor instanceof JSpinner.DefaultEditor) {
				return ((JSpinner.DefaultEditor)editor).getTextField();
			} else {
				System.err.println(strings[22] + spinner.getEditor().getClass() + strings[9]);
				return null;
			}
	}
	
	public void nudge(int direction)
	{
		Viewer viewer = controller.getViewer();
		if (viewer == null) return;
		SelectionSet selection = SelectionSet.current();
		if (selection == null) return;  
		AxisGizmo gizmo = AxisGizmo.getInstance();
		Controller controller = ActiveItem.get();
		if (controller == null) return;
		Log.logger.debug(strings[19] + controller.getLabel());
		Log.logger.debug(strings[28] + (ActiveItem.getSelected() != null ? ActiveItem.getSelected().getTitle() : ""));
		ToolMode mode = gizmo.mode;
		if (mode == ToolMode.DEFAULT) return;
		
		MatrixHelper frame = viewer.getFrame();
		Vector3 axis = null;
		if (this.mode.equals(TransformPanel.MODE_X)) {
			 axis = new Vector3(frame.getAxisX());
			 axis.negate();
		} else if (this.mode.equals(TransformPanel.MODE_Y)) {
			 axis = new Vector3(frame.getAxisY());
		} else if (this.mode.equals(strings[31])) {
			 axis = new Vector3(frame.getAxisZ());
		}
		if (axis == null) return;
		if (!controller.supports(mode, null)) return;
		Double value = parseValue(mode);
		if (value == null) return;
		if (mode == ToolMode.ROTATE)
			value *= Math.PI/180.0;
		viewer.prepare(controller, mode, gizmo.label);
		viewer.apply(controller, axis, direction * value, selection);
		Viewer.finish(controller, selection.getItems(), true);
	}

	private void notifyListeners() {
		try
		{
			// lock with flag variable
			if (!updating)
			{
				updating = true;
				ChangeNotifier notifier = null;
				for (PanelListener listener : getPanelListeners())
				{
					// lazily create the notifier
					if (notifier == null)
					{
						notifier = new ChangeNotifier(this);
					}
					listener.bind(notifier);
				}
				updating = false;
			}
		}
		catch (Exception ex)
		{
			Log.logger.error(strings[55] + ex.getMessage());
		}
		updating = false;
	}

	public static void setState(int state) {
		TransformPanel.state = state;
	}

	public static int getState() {
		return state;
	}
	
	public static int getOffset() {
		return (getState() == 0 ? 114 : 0);
	}
	
	private static int state;
	private static final String[] strings;

	// Decodes the string table used by this panel
    static {
    	String[] decoded = new String[58];
    	int count = 0;
    	String packed = "";
    	int packedLength = "".length();
    	setState(0);
    	char chunkLength = '\u0016';
    	int position = -1;
    	int key = 64;
    	boolean secondBlock = false;
    	if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
    	while (true) {
    		char[] chars = packed.substring(++position, position + chunkLength).toCharArray();
    		int n = 0;
    		do {
    			int mask;
    			switch (n % 7) {
    			case 0:
    				mask = 29;
    				break;
    			case 1:
    				mask = 44;
    				break;
    			case 2:
    				mask = 32;
    				break;
    			case 3:
    				mask = 28;
    				break;
    			case 4:
    				mask = 1;
    				break;
    			case 5:
    				mask = 63;
    				break;
    			default:
    				mask = 100;
    				break;
    			}
    			chars[n] = (char) (chars[n] ^ (key ^ mask));
    			n++;
    		} while (n < chars.length);
    		decoded[count++] = new String(chars).intern();
    		if ((position += chunkLength) < packedLength) {
    			chunkLength = packed.charAt(position);
    			continue;
    		}
    		if (secondBlock) {
    			break;
    		}
    		packed = "";
    		packedLength = "".length();
    		chunkLength = '\u000b';
    		position = -1;
    		key = 56;
    		secondBlock = true;
    	}
    	strings = decoded;
    	MODE_Y = strings[43];
    	MODE_Z = strings[11];
    	MODE_X = strings[35];
    }
}
