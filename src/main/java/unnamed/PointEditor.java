package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import Geometry3.Vector3;
import net.miginfocom.swing.MigLayout;

public class PointEditor extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	private JTextField inputField;
	JTable table;
	private Settings4 store = null;
	DefaultTableModel tableModel;
	Layer layer = null;
	HashMap<String,Integer> columnIndex = new HashMap<String,Integer>();

	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher());
	}

	/**
	 * Puts the saved points, moved by the transform, into the points: those from the first index to the last (-1:
	 * from the start, to the end). False where they are locked, the saved points aren't points or their counts
	 * differ.
	 */
	public static boolean apply(java.util.List<?> saved, org.jogamp.vecmath.Matrix4f transform, int first, int last,
			boolean movable, Object filter, java.util.List<geometry.Point3> points) {
		if (!movable || saved == null || points == null || saved.size() != points.size()) {
			return false;
		}
		int from = first < 0 ? 0 : first;
		int to = last < 0 ? points.size() - 1 : Math.min(last, points.size() - 1);
		for (int i = from; i <= to; i++) {
			if (!(saved.get(i) instanceof org.jogamp.vecmath.Tuple3f p)) {
				return false;
			}
			geometry.Point3 moved = new geometry.Point3(p.x, p.y, p.z);
			transform.transform(moved);
			points.get(i).set(moved);
		}
		return true;
	}

	public Settings4 getStore() {
		return store;
	}

	public void setStore(Settings4 s) {
		this.store = s;
	}

	public ArrayList<Layer> getLayers() {
		return this.store.getLayers();
	}

	public PointEditor(Settings4 s, Layer l) {
		String localObj = PointTableFrame.getSharedValue();
		this.store = s;
		this.layer = l;
		setAlwaysOnTop(true); 
		if (this.layer == null) {
			String layerName = this.strings[4] + ((this.getLayers() != null ? this.getLayers().size() : 0) + 1);
			this.layer = new Layer(s, (this.getLayers() != null ? this.getLayers().size() : 0) + 1, layerName);
		}
		setTitle((l==null ? this.strings[20] : this.strings[59]) + this.strings[30]);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(500,700));
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout(
				"",
				this.strings[72],
				this.strings[83]));
		this.addWindowFocusListener(new FocusRefresher3(this, s));
		if (this.store != null)
			this.store.prepare();
		JLabel label;
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout(
				"",
				this.strings[6],
				this.strings[60]));
		panel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), this.strings[55], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		JPanel panelForm = new JPanel();
		panelForm.setLayout(new MigLayout(
				"",
				this.strings[6],
				this.strings[24]));
		panelForm.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), this.strings[74], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		contentPanel.add(panel, this.strings[2]);
		contentPanel.add(panelForm, this.strings[71]);
		label = new JLabel(this.strings[1]);
		panel.add(label, this.strings[44]);
		JTextField textField = new JTextField();
		textField.setText(this.layer.getName());
		textField.setColumns(10);
		panel.add(textField, this.strings[41]);
		JButton button;
		label = new JLabel(this.strings[17]);
		panelForm.add(label, this.strings[44]);
		JTextField x = new JTextField();
		x.setText("");
		x.setColumns(10);
		panelForm.add(x, this.strings[32]);
		JTextField y = new JTextField();
		y.setText("");
		y.setColumns(10);
		panelForm.add(y, this.strings[8]);
		JTextField z = new JTextField();
		z.setText("");
		z.setColumns(10);
		panelForm.add(z, this.strings[67]);
		label = new JLabel(this.strings[65]);
		panelForm.add(label, this.strings[31]);
		JTextField heading = new JTextField();
		heading.setText("");
		heading.setColumns(10);
		panelForm.add(heading, this.strings[38]);
		@SuppressWarnings("rawtypes")
		JComboBox actionType = new JComboBox<>(new String[] { "", "", ""});
		panelForm.add(actionType, this.strings[75]);
		label = new JLabel(this.strings[78]);
		panelForm.add(label, this.strings[39]);
		JTextField duration = new JTextField();
		duration.setText("");
		duration.setColumns(10);
		panelForm.add(duration, this.strings[45]);
		@SuppressWarnings("rawtypes")
		JComboBox durationType = new JComboBox<>(TimeUnit2.values());
		durationType.setSelectedItem(TimeUnit2.SECONDS);
		panelForm.add(durationType, this.strings[49]);
		label = new JLabel(this.strings[34]);
		panelForm.add(label, this.strings[21]);
		JTextField notes = new JTextField();
		notes.setText("");
		notes.setColumns(10);
		panelForm.add(notes, this.strings[73]);
		button =  new JButton(this.strings[51]);
		button.addActionListener(evt-> {
			int id = tableModel.getRowCount() + 1;
			double Xv, Yv, Zv, Hv, Dv;
			try {
				Xv = Double.parseDouble(x.getText());
				Yv = Double.parseDouble(y.getText());
				Zv = Double.parseDouble(z.getText());
				Hv = Double.parseDouble(heading.getText());
				Dv = Double.parseDouble(duration.getText());
			} catch (NumberFormatException e) { // a field left empty or not a number: the form stays for the user to fill in
				java.awt.Toolkit.getDefaultToolkit().beep();
				return;
			}
			Vector3 vl = CoordinateConverter.toWorld(Xv, Yv, Zv);
			float heading_in_radian = (float) (Hv * Math.PI / 180d);
			String ac = (String) actionType.getSelectedItem();
			long duration_in_milliseconds = (long) TimeUnit2.toMillis(Double.valueOf(Dv), (TimeUnit2) durationType.getSelectedItem());
			String note = notes.getText();
			Point2 point = new Point2(id, this.layer, (float) vl.x, (float) vl.y, (float) vl.z, heading_in_radian, ac, duration_in_milliseconds, note);
			this.layer.addPoint(point);
			Object row[] = new Object[] {id,  Xv, Yv, Zv, Hv, ac, FormUtils.formatDuration(duration_in_milliseconds), note};
			tableModel.addRow(row);
			x.setText("");
			y.setText("");
			z.setText("");
			heading.setText("");
			actionType.setSelectedItem("");
			duration.setText("");
			durationType.setSelectedItem(TimeUnit2.SECONDS);
			notes.setText("");});
		panelForm.add(button, this.strings[79]);
		JSeparator separator = new JSeparator();
		panelForm.add(separator, this.strings[13]);
		JSeparator separator_2 = new JSeparator();
		panelForm.add(separator_2, this.strings[76]);
		JPanel panelTable = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		panelTable.setLayout(new MigLayout(
				"",
				this.strings[6],
				this.strings[24]));
		panelTable.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), this.strings[14], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panelTable.add(scrollPane, this.strings[25]);
		contentPanel.add(panelTable, this.strings[37]);
		Object[] columnNames = new Object[]{
				this.strings[57], 
				this.strings[63], 
				this.strings[82],
				this.strings[10],
				this.strings[46],
				this.strings[80], 
				this.strings[86],
				this.strings[35]
		};
		if (localObj == null) {
			int countIndex = Counter.nextId();
			countIndex++;
			Counter.setNextId(countIndex);
		}
		for (int i = 0; i < columnNames.length; i++) {
			columnIndex.put(columnNames[i].toString(), i);
		}
		tableModel = new PointTableModel(this, null, columnNames);
		if (this.layer.getPoints().size() > 0) {
			for (Iterator<Point2> iter = this.layer.getPoints().iterator(); iter.hasNext();) {
				Point2 point = iter.next();
				Vector3 vl = CoordinateConverter.toLocal(point.getPosition().x, point.getPosition().y, point.getPosition().z);
				String actionType1 = point.getName();
				double heading1 = point.getAngle();
				Object [] row =  new Object[]{point.getIndex(),
						vl.x, 
						vl.y, 
						vl.z, 
						heading1 * 180d/Math.PI,
						actionType1,
						FormUtils.formatDuration(point.getTime()),
						point.getComment()
				};
				tableModel.addRow(row);
			}
		}
		table = new PointTable(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new RowClickListener(this));
		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, this.strings[11]);
		JButton okButton = new JButton(l==null?this.strings[88]:this.strings[19]);
		okButton.addActionListener(evt->{
			String localObjj2 = PointTableFrame.getSharedValue();
			if (layer.getPoints().size() == 0)
				if (JOptionPane.showConfirmDialog(this,
						this.strings[7]+(l == null ? this.strings[36] : this.strings[50])+this.strings[89],
						(l == null ? this.strings[33] : this.strings[61])+this.strings[87],
						JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
					return;
			layer.setName(textField.getText());
			layer.save();
			if (l == null) {
				if (getLayers() != null) {
					s.setCurrentLayer(layer);
					if (localObjj2 != null)
						store.addLayer(layer);
				}
			}
			setVisible(false);});
		buttonPane.setLayout(new MigLayout(
				"",
				this.strings[62],
				this.strings[9]));
		buttonPane.add(okButton,this.strings[64]);
		JButton cancelButton = new JButton(this.strings[15]);
		cancelButton.addActionListener(evt->{
			setVisible(false);});
		buttonPane.add(cancelButton,this.strings[28]);
		String hint = this.strings[3];
		String filepath = this.strings[81];
		int toggleButtonIconSize = 32;
		Messages buttonHints = new Messages(null, buildDescription());
		button = ButtonFactory.create(null,
				filepath,
				filepath,
				filepath,
				filepath,
				hint,
				null,
				new NoOpActionE(this, ""),
				buttonHints,
				toggleButtonIconSize);
		button.setSelected(false);
		buttonPane.add(button,this.strings[84]);
	}

	private static final String[] strings;
	static {
		// decodes the string table: two blocks, each a run of chunks prefixed by their length
		String[] result = new String[91];
		int index = 0;
		String temp = "";
		int length = temp.length();
		char chunkLength = 'H';
		int beginIndex = -1;
		int key = 95;
		boolean secondBlock = false;
		if (temp.isEmpty()) java.util.Arrays.fill(result, ""); else
		while (true) {
			beginIndex++;
			String present = temp.substring(beginIndex, beginIndex + chunkLength);
			char[] bv = present.toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 45;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 105;
					break;
				case 4:
					mask = 57;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 17;
					break;
				}
				bv[i] = (char) (bv[i] ^ (key ^ mask));
				i++;
			} while (i < bv.length);
			result[index++] = new String(bv).intern();
			if ((beginIndex = beginIndex + chunkLength) < length) {
				chunkLength = temp.charAt(beginIndex);
				continue;
			}
			if (secondBlock)
				break;
			temp = "";
			length = temp.length();
			chunkLength = '\u000f';
			beginIndex = -1;
			key = 31;
			secondBlock = true;
		}
		strings = result;
	}
		

	public String buildDescription() {
		String filepath;
			filepath = this.strings[16];
			String defaultValue;
		    defaultValue = this.strings[90];
			defaultValue = defaultValue + this.strings[68] ;
	        if (filepath != null)
	            defaultValue = defaultValue + this.strings[23]+filepath+this.strings[18];
	            defaultValue = defaultValue + this.strings[85];
	            defaultValue = defaultValue + this.strings[52];
	            defaultValue = defaultValue + this.strings[77];
	            defaultValue = defaultValue + this.strings[56];
	            defaultValue = defaultValue + this.strings[42];
	            defaultValue = defaultValue + this.strings[70];
	            defaultValue = defaultValue + this.strings[40];
	            defaultValue = defaultValue + this.strings[47];
	            defaultValue = defaultValue + this.strings[22];
	            defaultValue = defaultValue + this.strings[66];
	            defaultValue = defaultValue + this.strings[53];
	            defaultValue = defaultValue + this.strings[69 ];
	            defaultValue = defaultValue + this.strings[47];
	            defaultValue = defaultValue + this.strings[26];
	            defaultValue = defaultValue + this.strings[27];
	            defaultValue = defaultValue + this.strings[58];
	            defaultValue = defaultValue + this.strings[12 ];
	            defaultValue = defaultValue + this.strings[29];
	            defaultValue = defaultValue + this.strings[0];
	            defaultValue = defaultValue + this.strings[43];
	            defaultValue = defaultValue + this.strings[48];
	            defaultValue = defaultValue + this.strings[47];
	            defaultValue = defaultValue + this.strings[54];
	            defaultValue = defaultValue + this.strings[5];
	        return defaultValue;
	}
	    
	@Override
	public boolean shouldConsumeKey(KeyEvent e) {
	 	switch (e.getKeyCode()) {
        case 17:
        	return true;

        default:
        	return true;
	    }
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {		
	}

}
