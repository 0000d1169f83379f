package unnamed;


import geom.Matrix32;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

public class PointEntryFrame extends JFrame implements KeyHandler, MouseListener
{
	private JPanel panel;
	private JTextField textField;
	JTable table;
	
	Settings4 document = null;
	
	private DefaultTableModel tableModel;
	Folder2 tool;
	
	private ArrayList<EditableObject> objects;
	
	private Vector3f lastPosition = new Vector3f();
	private double[] lastAngles = new double[3];
	
	HashMap<String,EditableObject> objectsByName = new HashMap<>();
	private HashMap<String,PropertyMap> transformsByName = new HashMap<>();
	
	HashMap<String,Layer> trajectoriesByName = new HashMap<>();
	
	private JTextField commentField;
	
	Layer trajectory = null;
	
	private static final String[] labels;
	
	public static void main(String[] args)
	{
		EventQueue.invokeLater(new MainRunnable());
	}
	
	// Decodes the UI strings from two packed data blocks
	static 
	{
		String[] decoded = new String[60];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0014';
		int pos = -1;
		int key = 65;
		boolean lastPart = false;
		if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do
			{
				int mask;
				switch (n % 7)
				{
					case 0:
						mask = 45;
						break;
					case 1:
						mask = 96;
						break;
					case 2:
						mask = 18;
						break;
					case 3:
						mask = 124;
						break;
					case 4:
						mask = 17;
						break;
					case 5:
						mask = 73;
						break;
					default:
						mask = 8;
						break;
				}
				chars[n] = (char)(chars[n] ^ (key ^ mask));
				n++;
			}
			while (n < chars.length);
			
			decoded[count++] = new String(chars).intern();
			
			pos += chunkLength;
			if (pos < dataLength)
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			
			if (lastPart)
				break;
			
			data = "";
			dataLength = data.length();
			chunkLength = '\u000e';
			pos = -1;
			key = 84;
			lastPart = true;
		}
		labels = decoded;
	}
	
	public Settings4 getDocument()
	{
		return document;
	}
	
	public void setDocument(Settings4 document)
	{
		this.document = document;
	}

	public HashMap<String, EditableObject> getObjectsByName() 
	{
		return objectsByName;
	}

	public HashMap<String, Layer> getTrajectoriesByName() {
		return trajectoriesByName;
	}

	public ArrayList<Layer> getTrajectoryPoints()
	{
		return document.getLayers();
	}
	
	public ArrayList<Layer> getTrajectoryList()
	{
		return document.getLayers();
	}
	
	/**
	 * Create the frame.
	 */
	public PointEntryFrame(Settings4 settings, Layer existingTrajectory) 
	{
		setTitle(labels[19]);
		this.document = settings;
		this.trajectory = existingTrajectory;
		
		if (trajectory == null)
		{
			trajectory = new Layer(settings, (getTrajectoryList() != null ? getTrajectoryList().size() : 0) + 1,
				labels[54] + ((getTrajectoryList() != null ? getTrajectoryList().size() : 0) + 1));
		}
		
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(panel);
		panel.setLayout(new MigLayout("", labels[41], labels[31]));
		
		addWindowFocusListener(new FocusRefresher3(this, settings));
		JPanel topPanel = new JPanel();
		panel.add(topPanel, labels[21]);
		
		topPanel.setLayout(new MigLayout("", labels[3], labels[36]));
		
		if (document != null) 
			objects = document.getObjects();
		
		JLabel nameLabel = new JLabel(labels[11]);
		topPanel.add(nameLabel, labels[20]);
		
		final JTextField trajectoryNameField = new JTextField();			
		trajectoryNameField.setText(trajectory.getName());
		trajectoryNameField.setColumns(10);
		topPanel.add(trajectoryNameField, labels[58]);
		
		String[] objectNames = null;
		
		if (objects != null) 
		{
			objectNames = new String[objects.size()];
			
			for (int c=0; c < objects.size(); c++) 
			{
				EditableObject object = objects.get(c);
				objectNames[c] = object.getName();
				
				objectsByName.put(object.getName(), object);
				transformsByName.put(object.getName(), object.getProperties());
			}
		}
		
		JComboBox objectBox = objectNames != null && objectNames.length > 0 ? new JComboBox(objectNames) : new JComboBox();
		
		objectBox.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				String s = (String)objectBox.getSelectedItem();
				
				EditableObject object = objectsByName.get(s);
				
				if(object instanceof AssemblyItem)
				{
					lastAngles = computeAngles(object, lastPosition);
				}
				else
				{
					Matrix32 transform = object.getTransform();
					
					lastPosition.set(transform.m03, transform.m13, transform.m23);
					
					lastAngles = AngleConverter.toAngles(new Matrix4d(transform));
				}
			}
		});
		
		JLabel lblNewLabel = new JLabel(labels[47]);
		topPanel.add(lblNewLabel, labels[59]);
		topPanel.add(objectBox, labels[0]);
		
		JButton btnUp = new JButton(labels[44]);
		btnUp.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				String s = (String)objectBox.getSelectedItem();
				
				EditableObject object = objectsByName.get(s);
				
				PropertyMap properties = new PropertyMap();
				
				if (object instanceof Folder) 
				{
					document.getEditor().detach((Controller)object);
					
					if (document.getEditor().getActive() == null) 
						return;
					
					document.getEditor().attach((Folder)object, document.getEditor().getActive(), null);
				}
				else if (object instanceof AssemblyItem) 
				{
					properties.put(labels[45], object);
					
					if (document.getEditor().getActive() != null) 
					{
						document.getEditor().attach((AssemblyItem)object, document.getEditor().getActive());
					}
				}
			}
		});
		topPanel.add(btnUp, labels[17]);
		
		JButton btnPosition = new JButton(labels[26]);
		btnPosition.addActionListener(arg0 -> showPositionDialog(objectBox));
		
		topPanel.add(btnPosition, labels[28]);
		
		JLabel lblRotate = new JLabel(labels[50]);
		topPanel.add(lblRotate, labels[23]);
		
		JComboBox rotateComboBox = new JComboBox(new String[] {"", "", ""});
		topPanel.add(rotateComboBox, labels[52]);
		
		JLabel lblTime = new JLabel(labels[18]);
		topPanel.add(lblTime, labels[57]);
		
		textField = new JTextField();
		topPanel.add(textField, labels[37]);
		textField.setColumns(10);
		textField.setText("");
		
		JComboBox timeComboBox = new JComboBox(TimeUnit2.values());
		
		topPanel.add(timeComboBox, labels[9]);
		
		JLabel lblComment = new JLabel(labels[46]);
		topPanel.add(lblComment, labels[15]);
		
		commentField = new JTextField();
		topPanel.add(commentField, labels[8]);
		commentField.setColumns(10);
		
		JButton btnApply = new JButton(labels[38]);
		btnApply.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				int rowCount = tableModel.getRowCount();
				
				String s = (String)objectBox.getSelectedItem();
				
				EditableObject object = objectsByName.get(s);
				
				double[] angles = new double[3];
				
				Vector3f p = new Vector3f();
				
				if (object instanceof AssemblyItem) 
				{
					angles = computeAngles(object, p);
				}
				else
				{
					Matrix32 tm = object.getTransform();
					
					p.set(tm.m03, tm.m13, tm.m23);
					
					angles = AngleConverter.toAngles(new Matrix4d(tm));
				}				
				
				double angle = Double.parseDouble(textField.getText());
				
				TimeUnit2 unit = (TimeUnit2)timeComboBox.getSelectedItem();
				long delta = (long)TimeUnit2.convert(angle, unit);
				
				String comment = commentField.getText();
			
				float angleRadians = 0;
				
				String mode = (String)rotateComboBox.getSelectedItem();
				
				if(mode.equalsIgnoreCase(""))
					angleRadians = (float)((float)angles[0] - lastAngles[0]);
				else if(mode.equalsIgnoreCase(""))
					angleRadians = (float)((float)angles[1] - lastAngles[1]);
				else if(mode.equalsIgnoreCase(""))
					angleRadians = (float)((float)angles[2] - lastAngles[2]);
				
				Vector3f passPoint = new Vector3f();
				
				passPoint.set(p.x - lastPosition.x, p.y - lastPosition.y, p.z - lastPosition.z);
				
				Point2 trajectoryPoint = new Point2(rowCount, trajectory, passPoint.x, passPoint.y, passPoint.z, angleRadians, mode, delta, comment);
				
				trajectory.addPoint(trajectoryPoint);
			
				double tx = trajectoryPoint.getPosition().x;
				double ty = trajectoryPoint.getPosition().y;
				double tz = trajectoryPoint.getPosition().z;
				
				Object[] row = new Object[] 
				{
					(Number)rowCount, 
					tx, 
					ty, 
					tz, 
					(Number)(angleRadians * 180f / Math.PI), 
					mode, 
					FormUtils.formatDuration(delta), 
					comment,
				};
				
				tableModel.addRow(row);
				
				lastPosition.set(p);
				lastAngles = angles;
			}
		});
		
		topPanel.add(btnApply, labels[2]);
		
		JScrollPane scrollPane = new JScrollPane();
		panel.add(scrollPane, labels[4]);
		
		tableModel = new PointTableModel(this, null, new Object[]
		{															  
			labels[34], 
			labels[49],
			labels[53],
			labels[48],
			labels[29],
			labels[1], 
			labels[56],
			labels[42]
		}); 
		
		if (trajectory.getPoints().size() > 0) 
		{
			for (Point2 point : trajectory.getPoints()) 
			{
				double tx = point.getPosition().x;
				double ty = point.getPosition().y;
				double tz = point.getPosition().z;
				
				double angle = point.getAngle();
				
				String mode = point.getName();
				long delta = point.getTime();
				String comment = point.getComment();
				
				Object[] objects = new Object[] 
				{
					point.getIndex(),
					tx, ty, tz, 
					(Number)(angle * 180f / Math.PI),
					mode,
					FormUtils.formatDuration(delta),
					comment
				};
				
				tableModel.addRow(objects);
			}
		}
		table = new PointTable(this, tableModel);
		scrollPane.setViewportView(table);
		
		table.addMouseListener(new RowClickListener(this));
		
		JPanel bottomPanel = new JPanel();
		panel.add(bottomPanel, labels[24]);
		
		JButton btnOk = new JButton(labels[30]);
		btnOk.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				trajectory.setName(trajectoryNameField.getText());
				
				trajectory.save();
				
				if (existingTrajectory == null)
				{
					if (getTrajectoryList() != null)
					{
						settings.addLayer(trajectory);
					}
				}
				
				resetTransforms();
				setVisible(false);
			}
		});
		bottomPanel.setLayout(new MigLayout("", labels[13], labels[27]));
		bottomPanel.add(btnOk, labels[5]);
		
		JButton btnCancel = new JButton(labels[12]);
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0) 
			{
				resetTransforms();
				setVisible(false);
			}
		});
		
		bottomPanel.add(btnCancel, labels[7]);
	}
		
	// Stores the world position of the item in p and returns the angles of its assembly's transform
	private double[] computeAngles(EditableObject object, Vector3f p)
	{
		Matrix32 tm = ((AssemblyItem)object).getTransform();
		Matrix32 worldTransform = object.getWorldTransform();
		
		p.set(worldTransform.m03, worldTransform.m13, worldTransform.m23);
		
		return AngleConverter.toAngles(new Matrix4d(tm));
	}
	
private void showPositionDialog(JComboBox objectBox2)
{
	String selectedName = (String)objectBox2.getSelectedItem();
	
	EditableObject object = objectsByName.get(selectedName);
	
	
	double[] angles = new double[3];
	
	Vector3f currentPoint = new Vector3f();
	
	if (object instanceof AssemblyItem) 
	{
		angles = computeAngles(object, currentPoint);
	}
	else
	{
		Matrix32 tm = object.getWorldTransform();
		
		currentPoint.set(tm.m03, tm.m13, tm.m23);
		
		angles = AngleConverter.toAngles(new Matrix4d(tm));
	}
	
	Vector3d currentPoint2 = CoordinateConverter.convert(currentPoint.x, currentPoint.y, currentPoint.z);
	
	JFrame frmPosition = new JFrame(labels[33]);
	frmPosition.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	frmPosition.getContentPane().setLayout(new MigLayout("", labels[39], labels[51]));
	
	JPanel panel_1 = new JPanel();
	panel_1.setLayout(new MigLayout("", labels[39], labels[16]));
	panel_1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, 
			                                                Color.DARK_GRAY, null), labels[33], TitledBorder.CENTER, TitledBorder.TOP, null, null));
	frmPosition.getContentPane().add(panel_1, labels[43]);
	
	
	JLabel lblX = new JLabel(labels[22]);
	panel_1.add(lblX, labels[43]);
	
	JTextField xTextField = new JTextField();
	
	xTextField.setText(new StringBuilder().append(FormUtils.truncateToMillis(currentPoint2.x)).toString());
	
	xTextField.setColumns(10);
	panel_1.add(xTextField, labels[40]);
	
	JTextField yTextField = new JTextField();
	
	yTextField.setText(new StringBuilder().append(FormUtils.truncateToMillis(currentPoint2.y)).toString());
	
	yTextField.setColumns(10);
	panel_1.add(yTextField, labels[6]);
	
	JTextField zTextField = new JTextField();
	
	zTextField.setText(new StringBuilder().append(FormUtils.truncateToMillis(currentPoint2.z)).toString());
	
	zTextField.setColumns(10);
	panel_1.add(zTextField, labels[10]);
	
	JLabel lblRx = new JLabel(labels[32]);
	panel_1.add(lblRx, labels[55]);
	
	JTextField rxTextField = new JTextField();
	
	rxTextField.setText(new StringBuilder().append(FormUtils.truncateToMillis(angles[0] * 180.0 / Math.PI)).toString());
	
	rxTextField.setColumns(10);
	panel_1.add(rxTextField, labels[35]);
	
	JTextField ryTextField = new JTextField();
	
	ryTextField.setText(new StringBuilder().append(FormUtils.truncateToMillis(angles[1] * 180.0 / Math.PI)).toString());
	
	ryTextField.setColumns(10);
	panel_1.add(ryTextField, labels[25]);
	
	JTextField rzTextField = new JTextField();
	
	rzTextField.setText(new StringBuilder().append(FormUtils.truncateToMillis(angles[2] * 180.0 / Math.PI)).toString());
	
	rzTextField.setColumns(10);
	panel_1.add(rzTextField, labels[14]);
	
	frmPosition.pack();
	frmPosition.setVisible(true);
}
	
private void resetTransforms() 
{
	for (int i=0; i < objects.size(); i++) 
	{
		EditableObject object = objects.get(i);
		
		PropertyMap properties = transformsByName.get(object.getName());
		
		Matrix4d identity = new Matrix4d();
		
		identity.setIdentity();
		
		object.applyTransform(identity, properties, true, true, true, true);
	}
}

@Override
public boolean handleKey(KeyEvent e) 
{
	switch (e.getKeyCode()) 
	{
		case KeyEvent.VK_CONTROL :
		{
			break;
		}
		default :
		{
			break;
		}
	}
	return true;
}

@Override
public void mouseClicked(MouseEvent e) {
	
}

@Override
public void mousePressed(MouseEvent e) {
	
}

@Override
public void mouseReleased(MouseEvent e) {
	
}

@Override
public void mouseEntered(MouseEvent e) {
	
}

@Override
public void mouseExited(MouseEvent e) {
	
}
}
