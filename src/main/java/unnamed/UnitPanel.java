package unnamed;

import org.jetbrains.annotations.NotNull;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class UnitPanel extends JPanel
{
	private final static String[] texts;

	// decode the string table
	static
	{
		String[] decoded = new String[18];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0014';
		int offset = -1;
		int key = 70;
		boolean secondPart = false;
		if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true)
		{
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do
			{
				int mask;
				switch (pos % 7)
				{
				case 0:
					mask = 44;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 16;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 91;
					break;
				default:
					mask = 126;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength)
			{
				chunkLength = data.charAt(offset);
				continue;
			}
			if (secondPart)
				break;
			// continue with the second block
			data = "";
			dataLength = data.length();
			chunkLength = '\u000e';
			offset = -1;
			key = 49;
			secondPart = true;
		}
		texts = decoded;
	}

	private JLabel titleLabel, nameLabel, descriptionLabel, detailLabel, noteLabel;
	private JComboBox<Unit> unitCombo;
	private JCheckBox enabledCheck;
	private JLabel scaleLabel;
	private JComboBox scaleCombo;

	private PreviewDialog listener;

	@NotNull private final Unit[] units;
	@NotNull private final ComboBoxModel<Unit> unitModel;

	private boolean updating = false;

	private int indexOfUnit(long id)
	{
		for (int i = 0; i < units.length; i++)
		{
			if (id == units[i].id())
				return i;
		}

		return 0;
	}

	public void setUpdating(boolean updating)
	{
		this.updating = updating;
	}

	public boolean isUpdating()
	{
		return this.updating;
	}

	public boolean isChecked()
	{
		return this.enabledCheck.isSelected();
	}


	public UnitPanel(@NotNull PreviewDialog listener)
	{
		this.listener = listener;

		setLayout(new MigLayout("", texts[16], texts[3]));

		titleLabel = new JLabel(texts[12]);
		add(titleLabel, texts[5]);

		nameLabel = new JLabel(texts[1]);
		add(nameLabel, texts[6]);

		descriptionLabel = new JLabel(texts[2]);
		add(descriptionLabel, texts[11]);

		detailLabel = new JLabel(texts[9]);
		add(detailLabel, texts[14]);
		noteLabel = new JLabel(texts[10]);
		add(noteLabel, texts[7]);

		units = new Unit[] {
				Unit.defaultUnit(),
				Unit.of(new Geometry2.Point2()),
				Unit.of(new Geometry2.Point3())
		};
		unitModel = new DefaultComboBoxModel<>(units);
		unitCombo = new JComboBox<>(unitModel);
		unitCombo.addActionListener(l -> {
			if (isUpdating()) return;
			listener.refreshSelection();
		});

		add(unitCombo, texts[4]);


		enabledCheck = new JCheckBox(texts[8]);
		enabledCheck.addActionListener(l -> {
			if (isUpdating()) return;
			listener.refreshSelection();
		});

		add(enabledCheck, texts[17]);

		scaleLabel = new JLabel(texts[15]);
		add(scaleLabel, texts[0]);
		scaleCombo = new JComboBox();
		scaleCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		scaleCombo.setSelectedItem(LengthUnit.METRE);
		scaleCombo.addActionListener(l -> {
			if (isUpdating()) return;
			listener.refreshSelection();
		});
		add(scaleCombo, texts[13]);

		// the scene shown is dragged from the panel onto a 3D view
		setTransferHandler(new javax.swing.TransferHandler() {
			@Override
			public int getSourceActions(javax.swing.JComponent c) {
				return COPY;
			}

			@Override
			protected java.awt.datatransfer.Transferable createTransferable(javax.swing.JComponent c) {
				return new ItemTransferable(listener.getScene());
			}
		});
		addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
			@Override
			public void mouseDragged(java.awt.event.MouseEvent e) {
				getTransferHandler().exportAsDrag(UnitPanel.this, e, javax.swing.TransferHandler.COPY);
			}
		});

		update((Scene2) null);
	}

	public long selectedUnitId()
	{
		int i = unitCombo.getSelectedIndex();
		if (i == -1)
			i = 0;

		return units[i].id();
	}

	public LengthUnit selectedScale()
	{
		return (LengthUnit) scaleCombo.getSelectedItem();
	}


	public void update(Scene2 sceneItem)
	{
		if (isUpdating()) return;

		if (sceneItem == null)
		{
			titleLabel.setVisible(false);
			nameLabel.setVisible(false);
			descriptionLabel.setVisible(false);
			detailLabel.setVisible(false);
			noteLabel.setVisible(false);
			unitCombo.setVisible(false);
			enabledCheck.setVisible(false);
			scaleLabel.setVisible(false);
			scaleCombo.setVisible(false);
			return;
		}

		String nameText = sceneItem.describe(false);
		titleLabel.setVisible(true);
		nameLabel.setVisible(true);
		nameLabel.setText(nameText != null ? nameText : "");

		descriptionLabel.setVisible(true);
		detailLabel.setVisible(true);
		detailLabel.setText(sceneItem.getDetail() != null ? sceneItem.getDetail() : "");

		AssemblyItem partSceneItem = sceneItem.getAssemblyItem();
		noteLabel.setVisible(partSceneItem != null);
		unitCombo.setVisible(partSceneItem != null);
		setUpdating(true);
		unitCombo.setSelectedIndex(indexOfUnit(sceneItem.getUnitId()));
		setUpdating(false);

		enabledCheck.setVisible(partSceneItem != null);
		enabledCheck.setEnabled(true);
		setUpdating(true);
		enabledCheck.setSelected(sceneItem.isChecked());
		setUpdating(false);

		scaleLabel.setVisible(partSceneItem != null);
		scaleCombo.setVisible(partSceneItem != null);
		enabledCheck.setEnabled(true);
		scaleCombo.setSelectedItem(sceneItem.getScale());
		setUpdating(false);
	}
}
