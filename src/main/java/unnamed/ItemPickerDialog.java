/*
 * A Swing window for one timeline clip. It lists the clip's dependencies in a table and offers the
 * other clips of the same folder in a drop-down. Those clips can be added to the table, or one can
 * be made the clip's parent. The constructor reads the clip's folder, builds the field panels
 * through addFields, fills the table and wires the buttons. The buttons' handlers share the
 * entries list, the label-to-clip map and the drop-down. Every caption and layout constraint is
 * read from the static strings table, which the class's static block fills before any instance
 * exists.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class ItemPickerDialog extends JFrame implements KeyHandler,MouseListener {

	
	Settings4 context=null;
	private JPanel contentPanel;
	DefaultTableModel tableModel;
	JTable table;
	private TimelineClip current=null;
	Folder2 root=null;
	
	/**
	 * Clips shown in the table, in row order. The constructor adds the dependencies and the add
	 * button appends more, so the same clip can appear twice.
	 */
	ArrayList<TimelineClip> entries = new ArrayList<TimelineClip>();
	
	/**
	 * Maps each clip label offered in the drop-down to its clip. If two clips share a label, the
	 * later one in the folder replaces the earlier.
	 */
	private HashMap<String,TimelineClip> byName = new HashMap<String,TimelineClip>();
	
	private JTextField name;
	
	/**
	 * Indexed by position throughout the class for titles, column headers and MigLayout
	 * constraints.
	 */
	private static final String[] strings;
	
@Override
public void mouseClicked(MouseEvent e) {
	
}
@Override
public void mousePressed(MouseEvent e) {
	
}
@Override
public void mouseReleased(MouseEvent e) {
	
	
}
/**
 * @return the entries
 */
public ArrayList<TimelineClip> getEntries() {
	// Returns the live list rather than a copy, so changes made by the caller also change this
	// dialog's list.
	return entries;
}
@Override
public void mouseEntered(MouseEvent e) {
	
}
@Override
public void mouseExited(MouseEvent e) {
	
}






	/**
	 * Create the dialog.
	 */
	public ItemPickerDialog(String the_title, Settings4 o, TimelineClip _current) {

		context = o;
		current=_current;
		// The parent folder must be set before addFields runs, because addFields reads the
		// folder's elements to fill the drop-down.
		root = (Folder2)current.getParentFolder();
		setTitle(the_title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700,700));

		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[53], strings[51]));
		JPanel panel = new JPanel();
		contentPanel.add(panel, strings[42]);
		panel.setLayout(new MigLayout("", strings[53], strings[18]));
		addWindowFocusListener(new FocusHandler(this));
		// This also assigns choiceBox. The OK handler reads that field when clicked, so the
		// handler depends on this call having run.
		addFields(panel);
		JPanel panel_3 = new JPanel();
		
		JScrollPane pain = new JScrollPane();
		
		panel_3.setLayout(new MigLayout("", strings[53], strings[18]));
		panel_3.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[52], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel_3.add(pain, strings[42]);
		contentPanel.add(panel_3, strings[1]);
		Object[] rv= new Object[] {
				strings[3],strings[44],
				strings[62],strings[48],
				strings[29],strings[27],
				strings[15],strings[54] };
		// Eight column headers. Every row array added later must hold eight cells in this same
		// order.
		tableModel= new RowModel2(this,null,rv);
		
		// Each dependency is cast to TimelineClip, so an element of any other type throws
		// ClassCastException here.
		if (current.getDependencies().size() > 0) {
			for(Element2 itm: current.getDependencies()) {
				TimelineClip item = (TimelineClip) itm;
				entries.add(item);
				Object[] _rv = new Object[8];
				_rv[0] = item.getTitle();
				_rv[1] = item.getLabel();
				_rv[2] = item.getParentFolder().getId();
				_rv[3] = item.getSchedule().getKey();
				_rv[4] = item.getOffsetText();
				_rv[5] = item.getDetails();
				_rv[6] = item.getProperty(strings[23]);
				_rv[7] = item.getValue(strings[57]);
				tableModel.addRow(_rv);
			}
		}
		
		table = new SortableTable(this,tableModel);
		pain.setViewportView(table);
		table.addMouseListener(new RowClickListener(this));
		
		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, strings[59]);
		JButton okButton = new JButton(strings[34]);
		// Looks up the selected label in byName. With no selection the lookup gets null, HashMap
		// returns null and nothing is linked. Otherwise both sides of the link are set: the parent
		// on current and current in the parent's children.
		okButton.addActionListener( (a) -> {
			String selectedItem= (String)choiceBox.getSelectedItem();
			TimelineClip clip=byName.get(selectedItem);
			if (clip != null) {
				current.setParent(clip);
				clip.getChildren().add(current);	
			}
			// The window is only hidden, not disposed, so its state stays intact if it is shown
			// again.
			ItemPickerDialog.this.setVisible(false);
		});
		buttonPane.setLayout(new MigLayout("", strings[61], strings[8]));
		buttonPane.add(okButton, strings[55]);
		
		JButton cancelButton = new JButton(strings[65]);
		cancelButton.addActionListener((a)->{
			ItemPickerDialog.this.setVisible(false);
		});
		buttonPane.add(cancelButton, strings[26]);
		
		String mnenomic="";
		String bubbleText="";
		
		int size=32;
		String imageName = strings[63];
		String iconURI = strings[16];
		String cmd=null;
		// The text built by describe is handed to the message object that the factory-built button
		// receives.
		Messages reactor = new Messages(null, describe());
		
		JButton button = 
				ButtonFactory.create(null,imageName,imageName,imageName,imageName,iconURI,cmd,new NoOpActionC(this,""),reactor,size);
		
		button.setSelected(false);
		buttonPane.add(button, strings[58]);
	}

	/**
	 * Joins fixed pieces from the strings table into one text. bubbleText sits between two
	 * separator pieces when it is not null.
	 */
	public String describe() {
		String bubbleText=strings[56];
		String s = strings[46];
		s = s + strings[41];
		if (bubbleText!= null) {
			s = s + strings[31] + bubbleText + strings[64];
		}
		s +=strings[21] 
		+ strings[9]	
		+ strings[37] 
		+ strings[39] 
		+ strings[43] 
		+ strings[12] 
		+ strings[28] 
		+ strings[10] 
		+ strings[66]
		+ strings[6] 
		+ strings[68] 
		+ strings[10] 
		+ strings[67] 
		+ strings[14] 
		+ strings[2] 
		+ strings[10] 
		+ strings[49] 
		+ strings[11] 
		+ strings[10] 
		+ strings[33] 
		+ strings[30] 
		+ strings[10] 
		+ strings[19] 
		+ strings[50];
				return s;
	}
	private JComboBox choiceBox;
	/**
	 * The parameter shadows the context field; panels are added to the passed panel, not to the
	 * settings object.
	 */
	private void addFields(JPanel context) {
		
		String labels[] = null;
		int offset=0;
		// There is one slot per folder element except current. For example, a folder of 4 clips
		// including current gives 3 labels, so current must be among the folder's elements for the
		// array to fit.
		labels = new String[root.getElements().size()- 1];
		for (Element2 element: root.getElements()) {
			TimelineClip item = (TimelineClip)element;
			if (item != current) {
				labels[offset] = item.getLabel();
				byName.put(item.getLabel(), item);
				offset++;
			}
		}
		JPanel panel_1 = new JPanel();
		panel_1.setLayout(new MigLayout("", strings[47], strings[20]));
		panel_1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[32], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		context.add(panel_1, strings[40]);
		
		JLabel lbl = new JLabel(strings[35]);
	
		panel_1.add(lbl, strings[22]);
		{
			
			name = new JTextField();
			name.setText(current.getLabel()); 
			panel_1.add(name, strings[60]);
			name.setColumns(10);
		}
		
		
		JPanel panel_2 = new JPanel();
		panel_2.setLayout(new MigLayout("", strings[53], strings[18]));
		panel_2.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[4], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		context.add(panel_2, strings[25]);
		panel_2.add(new JLabel(strings[36]), strings[38]);
		
		

		// Labels is never null at this point. It is empty when current is the folder's only clip,
		// and then the drop-down starts with no items.
		if (labels ==null || labels.length  <= 0) {
			choiceBox = new JComboBox();
			
		} else {
			choiceBox = new JComboBox(labels);
			
		}
		
		
		choiceBox.addActionListener((a)-> { } );
		panel_2.add(choiceBox, strings[5]);
		
		JButton button = new JButton(strings[0]);
		button.addActionListener((a)-> { } );
					
		panel_2.add(button , strings[24]);
		
		
		
		
		
		JButton b1 = new JButton(strings[45]);
		// Adds the selected clip to the list and to the table. It returns early when nothing is
		// selected or the label is not in byName, so entries and rows stay in step.
		b1.addActionListener((a)->{
			final String nm = (String)choiceBox.getSelectedItem();
			final TimelineClip i = byName.get(nm);
			if (i == null) {
				return;
			}
			entries.add(i);
			Object[] _rv = new Object[8];
			_rv[0] = i.getTitle();
			_rv[1] = i.getLabel();
			_rv[2] = i.getParentFolder().getId();
			_rv[3] = i.getSchedule().getKey();
			_rv[4] = i.getOffsetText();
			_rv[5] = i.getDetails();
			_rv[6] = i.getProperty(strings[57]);
			_rv[7] = i.getValue(strings[57]);
			
			tableModel.addRow(_rv);
			
		});
		panel_2.add(b1 ,strings[7]);
		
		JSeparator separator = new JSeparator();
		panel_2.add(separator, strings[13]);
		
		JSeparator separator_1 = new JSeparator();
		panel_2.add(separator_1, strings[17]);
		
	}
	@Override
	public boolean handleKey(KeyEvent e) {
		return false;
	}

	// Two packed blocks; each entry is preceded by its length (except the first)
	// and is xored with the block seed and a 7-step key.
	static{
		// Holds 69 slots. The count runs on across both blocks, so the second block's entries
		// follow the first block's.
		String[] decoded = new String[69];
		int count = 0;
		String[] packed = { "", "" };
		int[] seeds = { 54, 56 };
		int[] firstLengths = { 32, 27 };
		// When the first block holds no text, every slot gets an empty string and the loop below
		// is skipped.
		if (packed[0].isEmpty()) java.util.Arrays.fill(decoded, ""); else
		for (int block = 0; block < packed.length; block++) {
			String source = packed[block];
			int seed = seeds[block];
			int entryLength = firstLengths[block];
			int position = 0;
			while (true) {
				// Takes entryLength characters starting at position; the first entry of block 0
				// spans characters 0 to 31.
				char[] stringcontent = source.substring(position, position + entryLength).toCharArray();
				for (int index = 0; index < stringcontent.length; index++) {
					int key;
					switch (index % 7) {
						case 0:
							key = 63;
							break;
						case 1:
							key = 34;
							break;
						case 2:
							key = 106;
							break;
						case 3:
							key = 125;
							break;
						case 4:
							key = 44;
							break;
						case 5:
							key = 115;
							break;
						default:
							key = 34;
							break;
					}
					// The mask is the block seed XORed with a key chosen by index modulo 7. Index
					// 7 reuses the key of index 0.
					stringcontent[index] = (char) (stringcontent[index] ^ (seed ^ key));
				}
				decoded[count++] = new String(stringcontent).intern();
				position += entryLength;
				if (position >= source.length()) {
					break;
				}
				// The character after an entry gives the next entry's length as its char code and
				// is then skipped. After the first entry of block 0, the length is read at 32 and
				// reading resumes at 33.
				entryLength = source.charAt(position);
				position++;
			}
		}
		// The field is assigned only once the whole table is built.
		strings=decoded; 
	}
	
	
	
}
