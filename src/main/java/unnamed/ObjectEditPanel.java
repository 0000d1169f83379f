package unnamed;

import Geometry3.Vector32;
import geom.Matrix32;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;
import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;

public class ObjectEditPanel extends JPanel implements Observer2,
		EditListener, ChangeListener2 {

	protected BaseDialog controller = null;
	protected MainFrame2 scene;
	protected Settings4 selection = null;
	protected AppContext document = null;
	protected Folder2 project;
	protected TimelineClip editedItem;

	private ItemPickerDialog groupPanelHolder = null;
	private HashMap<String, EditableObject> itemsByName = new HashMap<String, EditableObject>();
	private HashMap<String, Material> materialsByName = new HashMap<String, Material>();
	private HashMap<Long, PropertyMap> itemsByKey = new HashMap<Long, PropertyMap>();
	private HashMap<String, Layer> groupsByName = new HashMap<String, Layer>();

	private JTextField xField;
	private JTextField yField;
	private JTextField zField;
	private ArrayList<EditableObject> itemList = null;
	private EditableObject selectedItem;
	private Layer selectedGroup = null;
	private JComboBox itemCombo;
	private JComboBox groupCombo;
	JComboBox materialCombo = null;
	private JComboBox unitCombo;
	private JTextField nameField;
	private JTextField valueField;
	private Vector32 offset = new Vector32();
	private JLabel labelX;
	private JLabel labelZ;
	private JLabel labelY;
	private Vector32 position = new Vector32();
	private Vector32 delta = new Vector32();
	private JCheckBox groupCheck;
	private JPanel topPanel;
	JPanel mainPanel;
	private JCheckBox detailCheck;

	private static final String[] strings;

	// Decodes the packed string table.
	static {
		String[] decoded = new String[83];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0012';
		int position = -1;
		int key = 110;
		boolean secondPart = false;
		if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 6;
					break;
				case 4:
					mask = 98;
					break;
				case 5:
					mask = 103;
					break;
				default:
					mask = 85;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u000e';
			position = -1;
			key = 36;
			secondPart = true;
		}
		strings = decoded;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Launcher());
	}

	public TimelineClip getData() {
		return editedItem;
	}

	public HashMap<String, EditableObject> getItemsByName() {
		return itemsByName;
	}

	public HashMap<String, Layer> getGroupsByName() {
		return groupsByName;
	}

	public ObjectEditPanel(BaseDialog controller, TimelineClip editedItem) {
		this.controller = controller;
		if (this.controller == null)
			return;
		scene = (MainFrame2) controller.getOwner();
		selection = controller.getSelection();
		document = controller.getDocument();
		this.editedItem = editedItem;
		project = this.editedItem != null ? (Folder2) this.editedItem.getParentFolder() : null;

		if (this.editedItem == null || scene == null || selection == null)
			return;

		setBounds(100, 100, 450, 300);
		setLayout(new MigLayout("", strings[29], strings[53]));

		setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[6], TitledBorder.CENTER, TitledBorder.TOP,
				null, null));

		if (!this.editedItem.getDependencies().isEmpty())
			groupPanelHolder = new ItemPickerDialog(strings[21], selection,
					this.editedItem);

		Matrix32 baseMatrix = project.getBaseTransform();

		Camera camera = ViewerContext.getInstance().camera();
		if (baseMatrix != null)
			offset = camera.locate(baseMatrix.m03, baseMatrix.m13,
					baseMatrix.m23, true);

		buildMainPanel();

		refreshSelection();
	}

	private void refreshSelection() {

		if (editedItem == null)
			return;
		if (editedItem.getItem() != null) {
			itemCombo.setSelectedItem(editedItem.getItem().getName());
		}

		if (editedItem.getItem() != null) {
			selectedItem = editedItem.getItem();
		}

		if (editedItem.getTiming() != null) {
			groupCombo.setSelectedItem(editedItem.getTiming().getName());
		}
		Layer group = editedItem.getTiming();
		if (group != null)
			selectedGroup = group;

		long timelineOffset = editedItem.getOffset();
		TimeUnit2 oTimeValue = FormUtils.largestUnit(timelineOffset);
		double timeValue = timelineOffset
				/ TimeUnit2.convert(1, oTimeValue);
		valueField.setText(timeValue+"");
		unitCombo.setSelectedItem(oTimeValue);

		Matrix32 baseMatrix = editedItem.getBaseTransform();
		Matrix32 deltaMatrix = editedItem.getOffsetTransform();

		Camera camera = ViewerContext.getInstance().camera();

		if (baseMatrix != null)
			position = camera.locate(baseMatrix.getM03(), baseMatrix.getM13(),
					baseMatrix.getM23(), true);

		Vector32 deltaCorrector = new Vector32();
		if (deltaMatrix != null)
			deltaCorrector = camera.locate(deltaMatrix.getM03(),
					deltaMatrix.getM13(), deltaMatrix.getM23(), true);
		delta = deltaCorrector;

		xField.setText(FormUtils.truncateToMillis(position.x) + "");
		yField.setText(FormUtils.truncateToMillis(position.y) + "");
		zField.setText(FormUtils.truncateToMillis(position.z) + "");

		labelX.setText(strings[64] + (delta.x >= 0.0 ? strings[63] : "")
				+ FormUtils.truncateToMillis(delta.x) + "");
		labelY.setText(strings[8] + (delta.y >= 0.0 ? strings[63] : "")
				+ FormUtils.truncateToMillis(delta.y) + "");
		labelZ.setText(strings[46] + (delta.z >= 0.0 ? strings[63] : "")
				+ FormUtils.truncateToMillis(delta.z) + "");

		Material style = editedItem.getStyle();
		if (style != null)
			materialCombo.setSelectedItem(editedItem.getStyle().getName());
	}

	protected void buildMainPanel() {

		topPanel = new JPanel();
		topPanel.setLayout(new MigLayout("", strings[23], strings[59]));
		add(topPanel, strings[20]);

		detailCheck = new JCheckBox(strings[25]);
		add(detailCheck, strings[35]);
		detailCheck.addActionListener(new DetailToggleListener(this));

		mainPanel = new OwnedEnablingPanel(this);

		mainPanel.setLayout(new MigLayout("", strings[23], strings[55]));

		buildRows();
		setRowsEnabled(true);

		validate();

		repaint(50);

	}

	private void buildNameRow() {
		JLabel lblNewLabel = new JLabel(strings[57]);
		topPanel.add(lblNewLabel, strings[13]);

		nameField = new JTextField();
		nameField.setText(editedItem != null ? editedItem.getLabel() : "");
		nameField.setColumns(10);
		topPanel.add(nameField, strings[40]);
	}

	private void buildRows() {

		buildNameRow();

		buildItemRow();

		buildSelectionRow();

	}

	private void setRowsEnabled(boolean setting) {

		buildUnitRow(setting);

		buildGroupRow(setting);

		buildMaterialRow(setting);

		buildActionRow(setting);
	}

	private void buildActionRow(boolean setting) {

		JLabel label = new JLabel(strings[19]);
		label.setEnabled(setting);
		mainPanel.add(label, strings[71]);

		buildMaterialCombo(setting);

		JButton button = new JButton(strings[51]);

		button.setEnabled(true);

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String itemName = (String) itemCombo.getSelectedItem();
				EditableObject item = itemsByName.get(itemName);
				Folder reference = null;
				reference = FormUtils.unwrapNode(item);
				selection.getEditor().attach(reference, selection.getEditor().getActive());
			}
		});
		button.setEnabled(setting);
		mainPanel.add(button, strings[33]);
	}

	private void buildUnitRow(boolean setting) {
		JLabel label = new JLabel(strings[52]);
		label.setEnabled(setting);
		mainPanel.add(label, strings[12]);

		valueField = new JTextField();
		valueField.setEnabled(setting);
		mainPanel.add(valueField, strings[82]);
		valueField.setColumns(10);
		valueField.setText("");

		unitCombo = new JComboBox(TimeUnit2.values());
		unitCombo.setEnabled(setting);
		mainPanel.add(unitCombo, strings[49]);
	}

	private void buildSelectionRow() {
		JLabel label;
		label = new JLabel(strings[30]);
		topPanel.add(label, strings[70]);

		buildItemCombo();

		JButton button = new JButton(strings[67]);
		button.addActionListener((new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				PointTableFrame frame = new PointTableFrame(selection,
						selectedGroup);
				frame.setVisible(true);
			}
		}));
		topPanel.add(button, strings[14]);

	}

	private void buildGroupRow(boolean setting) {
		if (editedItem.getDependencies().size() == 0)
			return;
		groupCheck = new JCheckBox(strings[79]);
		final JButton button = new JButton(strings[65]);
		button.setEnabled(false);
		if (!editedItem.getDependencies().isEmpty()) {
			button.setEnabled(true);
			groupCheck.setSelected(true);
		}
		groupCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button.setEnabled(((JCheckBox) e.getSource()).isSelected());
			}
		});
		groupCheck.setEnabled(setting);
		mainPanel.add(groupCheck, strings[69]);
		button.addActionListener((new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				groupPanelHolder.setVisible(true);
				groupPanelHolder.pack();
			}
		}));
		mainPanel.add(button, strings[72]);
	}

	private void buildMaterialRow(boolean setting) {
		JLabel label;
		label = new JLabel(strings[0]);
		label.setEnabled(setting);
		mainPanel.add(label, strings[60]);

		buildCoordinateFields(setting);

		JButton materialButton = new JButton(strings[10]);

		materialButton.addActionListener((new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Camera camera = ViewerContext.getInstance().camera();
				Vector32 point = camera
						.place(position.x,
								position.y, position.z, true);
				Matrix32 pose = new Matrix32();
				pose.setIdentity();
				pose.m03 = (float) point.x;
				pose.m13 = (float) point.y;
				pose.m23 = (float) point.z;
				PropertyMap properties = selectedItem.getProperties();
				Matrix32 matrix = FormUtils
						.extractTransform(properties, selectedItem);
				Matrix3f rotation = new Matrix3f();
				matrix.getRotationScale(rotation);
				pose.setRotation(rotation);
				selectedItem.applyTransform(new Matrix4d(pose),
						properties, false, true, true, true);

				if (selectedItem instanceof Folder) {
					selection.getEditor()
							.detach((Controller) selectedItem);

					if (selection.getEditor().getActive() == null)
						return;
					selection.getEditor().attach(
							(Folder) selectedItem, selection.getEditor().getActive(), null);
				} else if (selectedItem instanceof AssemblyItem
						&& selection.getEditor().getActive() != null) {
					selection.getEditor().attach(
							(AssemblyItem) selectedItem, selection.getEditor().getActive());
				}

			}
		}));
		materialButton.setEnabled(setting);
		mainPanel.add(materialButton, strings[48]);
	}

	private void buildItemRow() {
		JLabel nameLabel = new JLabel(strings[73]);
		topPanel.add(nameLabel, strings[27]);

		buildObjectCombo();

		JButton resetButton = new JButton(strings[45]);

		resetButton.addActionListener((new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PropertyMap properties = itemsByKey.get(selectedItem.getKey());

				Matrix4d matrix = new Matrix4d();
				matrix.setIdentity();
				selectedItem
						.applyTransform(matrix, properties,
								true, true, true, true);

				if (selectedItem instanceof Folder) {
					selection.getEditor().detach(
							(Controller) selectedItem);
					if (selection.getEditor().getActive() == null)
						return;
					selection.getEditor().attach(
							(Folder) selectedItem,
							selection.getEditor().getActive(), null);
				} else if (selectedItem instanceof AssemblyItem
						&& selection.getEditor().getActive() != null) {
					selection.getEditor().attach(
							(AssemblyItem) selectedItem,
							selection.getEditor().getActive());
				}
			}
		}));
		topPanel.add(resetButton, strings[4]);

	}

	public void save() {
		applyTo(editedItem);
	}

	public void applyTo(TimelineClip obj) {

		double timeValue = Double.parseDouble(valueField.getText());
		TimeUnit2 timeUnit = (TimeUnit2) unitCombo
				.getSelectedItem();
		long timelineOffset = (long) TimeUnit2.convert(
				timeValue, timeUnit);

		float x = Float.parseFloat(xField.getText());
		float y = Float.parseFloat(yField.getText());
		float z = Float.parseFloat(zField.getText());

		Camera camera = ViewerContext.getInstance().camera();
		Vector32 pos = camera.place(x
				- offset.x, y - offset.y, z - offset.z, true);
		Matrix32 posMatrix = new Matrix32();
		posMatrix.setIdentity();
		posMatrix.m03 = (float) pos.x;
		posMatrix.m13 = (float) pos.y;
		posMatrix.m23 = (float) pos.z;

		String materialName = (String) materialCombo.getSelectedItem();
		Material material = materialsByName.get(materialName);

		obj.setName(nameField.getText());

		obj.setItem(selectedItem);
		obj.setTiming(selectedGroup);

		obj.setOffset(timelineOffset);

		obj.setMatrix(posMatrix);

		Point3f offset = new Point3f();
		if (material != null) {
			offset = new Point3f(material.getOffset());
		}

		obj.setOrigin(new Vector32(offset.x, offset.y, offset.z));
		obj.setStyle(material);

		obj.setBindings(itemsByKey.get(selectedItem.getKey()));

		if (nameField.getText().isEmpty()) // a name typed is kept
			obj.setName(selectedItem.getName(editedItem.getOrigin()));

		if (groupCheck != null && groupCheck.isSelected()) {
			ArrayList shortlist = groupPanelHolder.getEntries();
			Iterator dependencies = obj.getDependencies().iterator();
			while (dependencies.hasNext()) {
				Element2 element = (Element2) dependencies.next();
				if (!shortlist.contains(element)) {
					dependencies.remove();
					element.getSourceRefs().remove(obj);
				}
			}

			for (Object entry : shortlist) {
				TimelineClip other = (TimelineClip) entry;
				if (!obj.getDependencies().contains(other)) {
					obj.addRef((Element2) other);
					other.attachTo(obj);
				}
			}

			obj.recalculate();
		}
		if (obj != null)
			selection.updateProject((Folder2) obj.getParentFolder());
	}

	private void buildMaterialCombo(boolean setting) {
		List range = null;
		Folder reference = FormUtils.unwrapNode(selectedItem);
		if (reference != null)
			range = reference.getMaterials();

		String[] matNames = null;
		if (range != null) {
			matNames = new String[range.size()];
			for (int i = 0; i < range.size(); i++) {
				Material material = (Material) range.get(i);
				matNames[i] = material.getName();
				materialsByName.put(material.getName(), material);
			}
		}
		if ((matNames == null) || (matNames.length <= 0)) {
			materialCombo = new JComboBox();
			materialCombo.setEnabled(setting);
			mainPanel.add(materialCombo, strings[81]);
			return;
		}
		materialCombo = new JComboBox(matNames);
		materialCombo.setEnabled(setting);
		mainPanel.add(materialCombo, strings[81]);
	}

	private void buildCoordinateFields(boolean setting) {
		xField = new JTextField();
		xField.setEnabled(setting);
		mainPanel.add(xField, strings[42]);
		xField.setColumns(10);
		xField.setText(selectedItem != null ? FormUtils.truncateToMillis(position.x)
				+ "" : "");

		ChangeListener listener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				position.x = Float.parseFloat(xField.getText());
				delta.x = position.x - offset.x;
				labelX.setText(strings[80]
						+ (delta.x >= 0.0 ? strings[66] : "")
						+ FormUtils.truncateToMillis(delta.x) + "");
			}
		};

		ChangeBinder.bind(xField, listener::stateChanged);

		labelX = new JLabel(strings[9] + (delta.x >= 0.0 ? strings[63] : "")
				+ FormUtils.truncateToMillis(delta.x) + "");
		labelX.setEnabled(setting);
		mainPanel.add(labelX, strings[75]);

		yField = new JTextField();
		yField.setEnabled(setting);
		mainPanel.add(yField, strings[38]);
		yField.setColumns(10);
		yField.setText(selectedItem != null ? FormUtils.truncateToMillis(position.y)
				+ "" : "");

		ChangeListener listener2 = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				position.y = Float.parseFloat(yField.getText());
				delta.y = position.y - offset.y;
				labelY.setText(strings[43]
						+ (delta.y >= 0.0 ? strings[63] : "")
						+ FormUtils.truncateToMillis(delta.y) + "");
			}
		};

		ChangeBinder.bind(yField, listener2::stateChanged);

		labelY = new JLabel(strings[2] + (delta.y >= 0.0 ? strings[63] : "")
				+ FormUtils.truncateToMillis(delta.y) + "");
		labelY.setEnabled(setting);
		mainPanel.add(labelY, strings[54]);

		zField = new JTextField();
		zField.setEnabled(setting);
		mainPanel.add(zField, strings[76]);
		zField.setColumns(10);
		zField.setText(selectedItem != null ? FormUtils.truncateToMillis(position.z)
				+ "" : "");

		ChangeListener listener3 = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				position.z = Float.parseFloat(zField.getText());
				delta.z = position.z - offset.z;
				labelZ.setText(strings[78]
						+ (delta.z >= 0.0 ? strings[63] : "")
						+ FormUtils.truncateToMillis(delta.z) + "");
			}
		};
		ChangeBinder.bind(zField, listener3::stateChanged);

		labelZ = new JLabel(strings[26] + (delta.z >= 0.0 ? strings[63] : "")
				+ FormUtils.truncateToMillis(delta.z) + "");
		labelZ.setEnabled(setting);
		mainPanel.add(labelZ, strings[68]);

	}

	private void buildItemCombo() {
		ArrayList<Layer> groups = selection.getLayers();
		String[] groupNames = null;
		if (groups != null) {
			groupNames = new String[groups.size()];
			for (int i = 0; i < groups.size(); i++) {
				Layer layer = groups.get(i);
				groupNames[i] = layer.getName();
				groupsByName.put(layer.getName(), layer);
			}
		}

		if ((groupNames == null) || (groupNames.length <= 0))
			groupCombo = new JComboBox();
		else {
			groupCombo = new JComboBox(groupNames);
		}

		String str = (String) groupCombo.getSelectedItem();
		selectedGroup = groupsByName.get(str);

		groupCombo.addActionListener((new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				String selection = (String) groupCombo.getSelectedItem();
				selectedGroup = groupsByName.get(selection);

			}
		}));

		topPanel.add(groupCombo, strings[3]);
	}

	private void buildObjectCombo() {
		itemList = selection.getObjects();
		String[] objectNames = null;

		if (itemList != null) {
			objectNames = new String[itemList.size()];
			for (int i = 0; i < itemList.size(); i++) {
				EditableObject item = itemList.get(i);
				objectNames[i] = item.getName();
				itemsByName.put(item.getName(), item);
				itemsByKey.put(item.getKey(), item.getProperties());
			}
		}

		if ((objectNames == null) || (objectNames.length <= 0))
			itemCombo = new JComboBox();
		else {
			itemCombo = new JComboBox(objectNames);
		}
		topPanel.add(itemCombo, strings[28]);

		String str = (String) itemCombo.getSelectedItem();
		selectedItem = itemsByName.get(str);

		itemCombo.addActionListener((new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				String selection = (String) itemCombo.getSelectedItem();

				selectedItem = itemsByName.get(selection);

				nameField.setText(selectedItem != null ? selectedItem.getName()
						: "");

				Matrix32 matrix = selectedItem != null ? selectedItem.getTransform() : null;

				Camera camera = ViewerContext.getInstance().camera();

				if (matrix != null)
					position = camera.locate(matrix.getM03(), matrix.getM13(),
							matrix.getM23(), true);

				xField.setText(selectedItem != null ? FormUtils.truncateToMillis(position.x)
						+ ""
						: "");

				yField.setText(selectedItem != null ? FormUtils.truncateToMillis(position.y)
						+ ""
						: "");

				zField.setText(selectedItem != null ? FormUtils.truncateToMillis(position.z)
						+ ""
						: "");

				Folder product = FormUtils.unwrapNode(selectedItem);
				List range = product != null ? product.getMaterials() : null;

				String[] materialNames = new String[0];

				materialsByName.clear();
				if (range != null) {
					materialNames = new String[range.size()];
					for (int p = 0; p < range.size(); p++) {
						Material material = (Material) range.get(p);
						materialNames[p] = material.getName();
						materialsByName.put(material.getName(), material);
					}
				}

				materialCombo.setModel(new DefaultComboBoxModel(materialNames));
			}
		}));

	}

	public String getDescription() {
		String text = strings[34];

		String line = strings[15];

		line = line + strings[24];
		if (text != null) {
			line = line + strings[36] + text + strings[77];
		}
		line = line + strings[74];
		line = line + strings[61];
		line = line + strings[56];
		line = line + strings[47];
		line = line + strings[50];
		line = line + strings[7];
		line = line + strings[37];
		line = line + strings[44];
		line = line + strings[41];
		line = line + strings[22];
		line = line + strings[11];
		line = line + strings[44];
		line = line + strings[17];
		line = line + strings[31];
		line = line + strings[39];
		line = line + strings[44];
		line = line + strings[62];
		line = line + strings[58];
		line = line + strings[44];
		line = line + strings[5];
		line = line + strings[16];

		return line;
	}

	public void updateTransforms() {
		for (int i = 0; i < itemList.size(); i++) {
			EditableObject element = itemList.get(i);
			PropertyMap properties = itemsByKey.get(element.getKey());
			Matrix4d matrix = new Matrix4d();
			matrix.setIdentity();
			element.applyTransform(matrix, properties, true, true, true, true);
		}
	}

	@Override
	public void onStateE(StateEvent se) {
		String[] table = strings;
		Settings4 source = (Settings4) se
				.get(table[1]);
		Folder per = (Folder) se.get(table[18]);
		if (selectedItem != per)
			return;

		Matrix32 matrix = selectedItem.getMatrix();

		position = ViewerContext.getInstance().camera().locate(matrix.getM03(),
				matrix.getM13(), matrix.getM23(), true);

		xField.setText(FormUtils.truncateToMillis(position.x) + "");
		yField.setText(FormUtils.truncateToMillis(position.y) + "");
		zField.setText(FormUtils.truncateToMillis(position.z) + "");
	}

	@Override
	public void onItemEvent(ChangeEvent2 e) {
		switch (e.getType()) {
		case SPECIFIC_DATA_MODIFIED:

			Folder product = e.getFolder();
			List range = null;

			if (selectedItem instanceof Folder) {
				Folder one = (Folder) selectedItem;

				if (product != null) {
					range = one.getMaterials();
				}
			} else if (selectedItem instanceof AssemblyItem) {
				AssemblyItem multi = (AssemblyItem) selectedItem;
				Folder chosenProduct = multi.getFolder();

				if (product != null) {
					range = chosenProduct.getMaterials();
				}

			}

			String[] materialNames = new String[0];
			materialsByName.clear();
			if (range != null) {
				materialNames = new String[range.size()];
				for (int p = 0; p < range.size(); p++) {
					Material material = (Material) range.get(p);
					materialNames[p] = material.getName();
					materialsByName.put(material.getName(), material);
				}
			}

			materialCombo.setModel(new DefaultComboBoxModel(materialNames));

			break;
		default:
			break;
		}
	}

	private void reloadObjects() {
		itemList = selection.getObjects();
		String[] objectNames = null;

		this.itemsByName.clear();
		this.itemsByKey.clear();
		if (itemList != null) {
			objectNames = new String[itemList.size()];
			for (int i = 0; i < itemList.size(); i++) {
				EditableObject element = itemList.get(i);
				objectNames[i] = element.getName();
				itemsByName.put(element.getName(), element);
				this.itemsByKey.put(element.getKey(),
						element.getProperties());
			}
		}

		String selectedName = (String) itemCombo.getSelectedItem();
		itemCombo.setModel(new DefaultComboBoxModel(objectNames));
		itemCombo.setSelectedItem(selectedName);
	}

	private void reloadGroups() {
		ArrayList<Layer> groups = selection.getLayers();

		String[] groupNames = null;

		this.groupsByName.clear();
		if (groups != null) {
			groupNames = new String[groups.size()];
			for (int i = 0; i < groups.size(); i++) {
				Layer group = groups.get(i);
				groupNames[i] = group.getName();
				groupsByName.put(group.getName(), group);
			}
		}

		String selectedName = (String) groupCombo.getSelectedItem();
		groupCombo.setModel(new DefaultComboBoxModel(groupNames));
		groupCombo.setSelectedItem(selectedName);
	}

	@Override
	public void onStateF(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateM(StateEvent se) {
		reloadGroups();
	}

	@Override
	public void onStateJ(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateO(StateEvent se) {
		reloadGroups();
	}

	@Override
	public void onStateH(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateU(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateD(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateL(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateA(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateN(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateG(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateB(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateC(StateEvent se) {
		
	}

	@Override
	public void onStateS(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateP(StateEvent se) {
		reloadObjects();
	}

	@Override
	public void onStateR(StateEvent se) {
		reloadObjects();
	}

	@Override
	public void onStateW(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateT(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateQ(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateV(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateK(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onStateI(StateEvent se) {
		/* Nothing is done here */
	}

	@Override
	public void onEventA(Event3 ee) {
		/* Nothing is done here */
	}

	@Override
	public void onEventB(Event3 ee) {
		/* Nothing is done here */
	}

	@Override
	public void onEventD(Event3 ee) {
		/* Nothing is done here */

	}

	@Override
	public void onEventE(Event3 ee) {
		/* Nothing is done here */
	}

	@Override
	public void onEventF(Event3 ee) {
		/* Nothing is done here */
	}

	@Override
	public void onEventC(Event3 ee) {
		offset = (Vector32) ee
				.get(ObjectEditPanel.strings[32]);
		xField.setText(FormUtils.truncateToMillis(offset.x + delta.x) + "");
		yField.setText(FormUtils.truncateToMillis(offset.y + delta.y) + "");
		zField.setText(FormUtils.truncateToMillis(offset.z + delta.z) + "");
	}
}

/** The object editor's box that shows its detail rows (unit, group, material, coordinates) while it is ticked. */
class DetailToggleListener implements ActionListener {

	private final ObjectEditPanel owner;

	DetailToggleListener(ObjectEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (((JCheckBox) e.getSource()).isSelected()) {
			owner.add(owner.mainPanel, "");
		} else {
			owner.remove(owner.mainPanel);
		}
		owner.revalidate();
		owner.repaint();
	}
}
