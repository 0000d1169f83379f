/*
 * Builds an always-on-top Swing window that moves one timeline clip's item with sliders and pushes
 * the resulting matrix down to the clip's child clips. The constructor reads six channels (x, y,
 * z, rotX, rotY, rotZ) from the clip's extras and makes one slider per channel whose two enabled
 * flags are both true. It adds a time slider only when the clip has timing, then calls
 * resetSliders, which centres the sliders and runs applyTransform once. applyTransform builds a
 * matrix from the shared offset and angle fields, sets it on the target, and recurses through the
 * child clips with applyToChildren. Layout constraints and captions are entries of the static
 * uiStrings table.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.AffineMatrix;
import Geometry3.Matrix4;
import geometry.Point2;
import Geometry3.Vector3;
import net.miginfocom.swing.MigLayout;

public class TransformControlFrame extends JFrame
{
	private JPanel contentPanel;
	private JPanel mainPanel;
	private JPanel infoPanel = null;
	private JPanel sliderPanel, timePanel;
	
	EditableObject target = null;
	Settings4 context = null;
	TimelineClip node = null;
	
	/**
	 * Translation in user coordinates that applyTransform converts to internal coordinates;
	 * resetSliders zeroes it together with angle.
	 */
	Vector3 offset = new Vector3();
	/**
	 * Each of xValue through zValue and scaleX through scaleZ receives the centre value of the
	 * slider whose channel name matches a table entry, assigned in createSlider.
	 */
	double xValue = 0;
	double yValue = 0;
	double zValue = 0;
	Vector3 origin = VectorMath.defaultOrigin();
	double angle = 0;
	double scaleX = 0;
	double scaleY = 0;
	double scaleZ = 0;
	
	private JSlider xSlider;
	private JSlider ySlider;
	private JSlider zSlider;
	
	private JSlider rollSlider;
	private JSlider pitchSlider;
	private JSlider yawSlider;
	
	private JSlider timeSlider;

	/**
	 * Create the frame.
	 */
	public TransformControlFrame(MainFrame2 owner, TimelineClip node)
	{
		if (node == null)
			return;
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 700, 300);
		setPreferredSize(new Dimension(700, 700));

		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", uiStrings[4], uiStrings[5]));
		
		this.setAlwaysOnTop(true);

		// The controller is stored before the early returns so the button handlers can reach the
		// editor later.
		this.context = owner.getController();
		this.node = node;
		this.target = node.getItem();
		
		if (this.target == null)
			return;
		
		if (this.node == null)
			return;
		
		
		mainPanel = new JPanel();
		mainPanel.setLayout(new MigLayout("", uiStrings[13], uiStrings[16]));
		
		this.contentPanel.add(mainPanel, uiStrings[0]);
		
		// Create the info panel.
		infoPanel = new JPanel();
		infoPanel.setLayout(new MigLayout("", uiStrings[13], uiStrings[25]));
		infoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), uiStrings[23], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		mainPanel.add(infoPanel, uiStrings[0]);
		
		JLabel nameLabel = new JLabel(uiStrings[19]);
		infoPanel.add(nameLabel, uiStrings[17]);
		
		JLabel nameValueLabel = new JLabel(target.getName());
		infoPanel.add(nameValueLabel, uiStrings[1]);
		
		JButton btnNewButton = new JButton(uiStrings[28]);
		btnNewButton.addActionListener( (ActionEvent action) -> {
			// Resets the target to the identity matrix. It then detaches a Folder target from the
			// editor and reattaches it to the active item. An AssemblyItem target is reattached
			// only when the editor has an active item.
			int condCheck = BasePropertiesPanel.defaultFlag();
			
			Matrix4 resultMat = new Matrix4();
			resultMat.setIdentity();
			target.setTransform(resultMat, target.getProperties(), true, true, true, true);
			
			if (target instanceof Folder)
			{
				context.getEditor().detach((Controller)target);
				if (context.getEditor().getActive() == null)
					return;
				context.getEditor().attach((Folder)target, context.getEditor().getActive(), null);
				if (condCheck != 0)
					return;
			}
			if (target instanceof AssemblyItem && context.getEditor().getActive() != null)
			{
				context.getEditor().attach((AssemblyItem)target, context.getEditor().getActive());
			}
			} );
		infoPanel.add(btnNewButton, uiStrings[31]);
		
		JButton btnReset = new JButton(uiStrings[32]);
		btnReset.addActionListener( (ActionEvent action) -> {
			this.resetSliders();
			} );
		infoPanel.add(btnReset, uiStrings[9]);
		
		// Create the slider panel.
		sliderPanel = new JPanel();
		sliderPanel.setLayout(new MigLayout("", uiStrings[13], uiStrings[25]));
		sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), uiStrings[14], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		mainPanel.add(sliderPanel, uiStrings[2]);
		
		// Each channel is passed to createSlider with the shared counter. A disabled channel
		// yields a null field, which resetSliders skips.
		Channel e0 = node.getExtras().x;
		Channel e1 = node.getExtras().y;
		Channel e2 = node.getExtras().z;
		Channel e3 = node.getExtras().rotX;
		Channel e4 = node.getExtras().rotY;
		Channel e5 = node.getExtras().rotZ;
		
		// The counter numbers only the sliders that are actually built, so the rows in the slider
		// panel stay contiguous when channels are skipped.
		Counter3 count = new Counter3(0);
		this.xSlider = createSlider(e0, count);
		this.ySlider = createSlider(e1, count);
		this.zSlider = createSlider(e2, count);
		this.rollSlider = createSlider(e3, count);
		this.pitchSlider = createSlider(e4, count);
		this.yawSlider = createSlider(e5, count);
		
		// Create the time slider panel.
		timePanel = new JPanel();
		timePanel.setLayout(new MigLayout("", uiStrings[13], uiStrings[25]));
		timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), uiStrings[26], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		mainPanel.add(timePanel, uiStrings[8]);
		
		if (this.node.getTiming() != null)
		{
			// The bindings are installed as the node's lookup before the time slider is made, so
			// the listener reads them once time changes.
			PropertyMap binding = this.node.getBindings();
			this.node.setLookup(binding);
			this.timeSlider = this.createTimeSlider();
		}
		
		// Update the transform.
		this.node.updateMatrixCache();
		if (this.node.getTiming() != null)
			this.node.rebuildPath();
		
		// Reset the sliders.
		this.resetSliders();
	}
	
	/**
	 * Puts each slider at the integer middle of its range; for example, min -10 and max 30 give
	 * 10, and min -5 and max 0 give -2 because Java division truncates toward zero. Setting a
	 * value can fire the sliders' change listeners. The final applyTransform(true, true) then uses
	 * the node's bindings.
	 */
	private void resetSliders()
	{
		this.offset.set(0.0F, 0.0F, 0.0F);
		this.angle = 0;
		
		if (this.xSlider != null)
			this.xSlider.setValue((this.xSlider.getMaximum() + this.xSlider.getMinimum()) / 2);
		if (this.ySlider != null)
			this.ySlider.setValue((this.ySlider.getMaximum() + this.ySlider.getMinimum()) / 2);
		if (this.zSlider != null)
			this.zSlider.setValue((this.zSlider.getMaximum() + this.zSlider.getMinimum()) / 2);
		
		if (this.rollSlider != null)
			this.rollSlider.setValue((this.rollSlider.getMaximum() + this.rollSlider.getMinimum()) / 2);
		if (this.pitchSlider != null)
			this.pitchSlider.setValue((this.pitchSlider.getMaximum() + this.pitchSlider.getMinimum()) / 2);
		if (this.yawSlider != null)
			this.yawSlider.setValue((this.yawSlider.getMaximum() + this.yawSlider.getMinimum()) / 2);
		
		if (this.timeSlider != null)
			this.timeSlider.setValue(0);
		
		this.applyTransform(true, true);
	}
	
	/**
	 * The range is the clip length in whole seconds; for example, calendars 90,000 ms apart give
	 * 0..90 with a major tick every 9. TimeSliderListener receives the start time in milliseconds
	 * so it can turn a slider position back into a time.
	 */
	private JSlider createTimeSlider()
	{
		JSlider slider = null;
		
		JLabel timeLabel = new JLabel(uiStrings[29]);
		this.timePanel.add(timeLabel, uiStrings[12]);
		
		long startMillis = this.node.getStartCalendar().getTimeInMillis();
		
		// Integer division by 1000 drops any fractional second at the end of the clip.
		long duration = (this.node.getEndCalendar().getTimeInMillis() - startMillis) / 1000;
		slider = new JSlider(JSlider.HORIZONTAL, 0, (int) duration, 0);
		
		TimeSliderListener listener = new TimeSliderListener(this, startMillis);
		slider.addChangeListener(listener);
		slider.setMajorTickSpacing((int) duration / 10);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		
		this.timePanel.add(slider, uiStrings[27]);
		
		return slider;
	}
	
	/**
	 * Returns null, adding nothing, unless both the enabled and secondaryEnabled flags are set.
	 * The label and the slider share the same counter value as their row index, and the counter is
	 * incremented only after both have been added.
	 */
	private JSlider createSlider(Channel e, Counter3 count)
	{
		int assignCond = BasePropertiesPanel.getSeed();
		JSlider slider = null;
		int returnFlag = assignCond;
		
		if (e.enabled && e.secondaryEnabled)
		{
			JLabel label = new JLabel(e.name);
			this.sliderPanel.add(label, uiStrings[7].isEmpty() ? "" : uiStrings[7] + count.getValue() + uiStrings[11]); // the blank table's constraint would be the bare index, which MigLayout refuses
			
			// The cast applies to the sum before halving; for example, e.x -10 and e.y 25 give 15
			// / 2 = 7, which is both the starting value and the value handed to the listener.
			int mid = (int) (e.x + e.y) / 2;
			slider = new JSlider(JSlider.HORIZONTAL, (int) e.x, (int) e.y, mid);
			
			// Records the centre into the field matching the channel name. When returnFlag is
			// zero, the first match ends the block; otherwise every later name test also runs.
			checks:
			{
				if (e.name.equals(uiStrings[15]))
				{
					this.xValue = mid;
					
					if (returnFlag == 0)
						break checks;
				}
				
				if (e.name.equals(uiStrings[22]))
				{
					yValue = mid;
					
					if (returnFlag == 0)
						break checks;
				}
				
				if (e.name.equals(uiStrings[18]))
				{
					this.zValue = mid;
					
					if (returnFlag == 0)
						break checks;
				}
				
				if (e.name.equals(uiStrings[30]))
				{
					scaleX = mid;
					
					if (returnFlag == 0)
						break checks;
				}
				
				if (e.name.equals(uiStrings[10]))
				{
					scaleY = mid;
					
					if (returnFlag == 0)
						break checks;
				}
				
				if (e.name.equals(uiStrings[24]))
					scaleZ = mid;
			}
			
			RangeSliderListener listener = new RangeSliderListener(this, mid, e);
			slider.addChangeListener(listener);
			// The tick spacing comes from the channel's size, not from its range.
			slider.setMajorTickSpacing((int) e.size);
			slider.setPaintTicks(true);
			slider.setPaintLabels(true);
			
			this.sliderPanel.add(slider, uiStrings[21].isEmpty() ? "" : uiStrings[21] + count.getValue() + uiStrings[20]);
			count.setValue(count.getValue() + 1);
		}
		
		return slider;
	}
	
	/**
	 * cascade is passed on to every setTransform call. determinism chooses where the matrix is
	 * stored: true uses the node's bindings, false uses the target's own properties.
	 */
	void applyTransform(boolean cascade, boolean determinism)
	{
		Coordinates coord = ActiveItem.getInstance().getCoordinates();
		Vector3 translation = new Vector3(coord.toInternal(this.offset.x, this.offset.y, this.offset.z, true));
		Vector3 scale = new Vector3(1.0, 1.0, 1.0);
		// The unit scale goes through the same conversion as the translation. Math.abs then keeps
		// each component non-negative, so the sign the conversion gives an axis never mirrors the
		// object.
		scale = new Vector3(coord.toInternal(scale.x, scale.y, scale.z, true));
		scale.x = Math.abs(scale.x);
		scale.y = Math.abs(scale.y);
		scale.z = Math.abs(scale.z);
		
		Matrix4 current = null;
		AffineMatrix initial = new AffineMatrix();
		initial.setIdentity();
		
		// initial is a fresh identity, so its m03, m13 and m23 translation terms add nothing
		// beyond the converted offset.
		current = AngleConverter.buildTransform(translation.x, translation.y, translation.z, this.angle, origin.x, origin.y, origin.z, initial.m03, initial.m13, initial.m23, scale.x, scale.y, scale.z);
		
		PropertyMap bindings = null;
		
		if (determinism != false)
			bindings = this.node.getBindings();
		else
			bindings = this.target.getProperties();
		
		this.target.setTransform(current, bindings, true, true, cascade, true);
		
		// The base is read back after setTransform, so children see the parent's stored transform,
		// not the requested one.
		Matrix4 base = new Matrix4(FormUtils.extractTransform(bindings, this.target));
		
		this.applyToChildren(this.node, current, base, cascade);
	}
	
	/**
	 * Walks the child clips depth-first. Each child receives parentDelta * delta *
	 * inverse(parentDelta), the change expressed in the parent's frame, and that matrix is then
	 * multiplied by the child's own extracted base. Every child must have at least one segment,
	 * because only the first one is checked for a lock.
	 */
	private void applyToChildren(TimelineClip parent, Matrix4 delta, Matrix4 parentDelta, boolean cascade)
	{
		int condCheck = BasePropertiesPanel.getSeed();
		ArrayList<TimelineClip> children = parent.getChildren();
		
		int check = condCheck;
		
		if (children != null)
		{
			if (children.size() > 0)
			{
				// A locked child whose centre is more than 0.1 from the parent's scene bounds can
				// be skipped without asking. Otherwise the user decides in a confirm dialog, where
				// Yes unlocks the track.
				Bounds bounds = parent.getItem().getSceneBounds();
				
				Matrix4 zero = new Matrix4();
				
				for (TimelineClip child : children)
				{
					TrackLayer track = child.getSegments().get(0);
					boolean locked = track.isLocked();
					
					EditableObject object = child.getItem();
					
					if (locked == true)
					{
						Point2 position = object.getSceneBounds().getCenter();
						if (bounds.distanceTo(position.x, position.y, position.z) > 0.1)
						{
							if (check == 0)
								continue;
						}
						
						if (track.isLocked() == true)
						{
							int response = JOptionPane.showConfirmDialog(this, uiStrings[6],
									uiStrings[3],
									JOptionPane.YES_NO_OPTION);
							
							if (response == JOptionPane.YES_OPTION)
							{
								track.setLocked(false);
							}
							else
								continue; // kept locked: the child stays
						}
					}
					
					// zero is a single matrix reused for every child, so it is reset to identity
					// at the start of each iteration.
					zero.setIdentity();
					
					PropertyMap bindings = object.getProperties();
					Matrix4 base = new Matrix4(FormUtils.extractTransform(bindings, object));
					
					zero.mul(parentDelta);
					zero.mul(delta);
					
					Matrix4 inverse = new Matrix4(parentDelta);
					inverse.invert();
					
					if (inverse != null)
						zero.mul(inverse);
					
					// The recursion happens before base is multiplied in, so grandchildren get the
					// pure conjugated change rather than this child's absolute transform.
					this.applyToChildren(child, zero, parentDelta, cascade);
					
					zero.mul(base);
					
					object.setTransform(zero, bindings, false, true, cascade, true);
				}
			}
		}
	}

	/**
	 * Filled once at class load. Each piece is read using its length prefix, and each character is
	 * XORed with the segment key combined with a seven-entry value chosen by i % 7. The second
	 * segment starts with its own prefix and key.
	 */
	private static final String[] uiStrings;
	static {
		String[] strArray = new String[33];
		int index = 0;
		
		
		String strSegment0 = "";
		int strLength = strSegment0.length();
		int j = -1;
		
		char ch = '\r';
		int key = 71;
		boolean secondSegment = false;
		
		// Each piece is prefixed by its length; the second segment uses its own key.
		if (strSegment0.isEmpty()) java.util.Arrays.fill(strArray, ""); else
		while (true)
		{
			String seq = strSegment0.substring(++j, j + ch);
			
			char[] chars = seq.toCharArray();
			int n = chars.length;
			
			int i = 0;
			
			do
			{
				int bVal = -1;
				
				switch (i%7)
				{
					case 2:
						bVal = 99;
						break;
					case 0:
						bVal = 25;
						break;
					case 3:
						bVal = 16;
						break;
					case 4:
						bVal = 54;
						break;
					case 5:
						bVal = 51;
						break;
					case 6:
						bVal = 14;
						break;
					case 1:
						bVal = 35;
						break;
				}
				chars[i] = (char)(chars[i] ^ ((key^bVal)));
				i++;
			}
			while (i < n);
			
			strArray[index++] = new String(chars).intern();
			
			// Moves past the piece just read; if text remains, the next character is read as the
			// following piece's length.
			if ((j=j+ch) < strLength)
			{
				ch = strSegment0.charAt(j);
				continue;
			}
			
			if (secondSegment)
				break;
			
			strSegment0 = "";
			strLength = strSegment0.length();
			
			j = -1;
			
			ch = '\u0014';
			key = 94;
			secondSegment = true;
		}
		
		
		uiStrings = strArray;
	}
	
}
