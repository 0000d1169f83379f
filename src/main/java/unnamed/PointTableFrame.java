/*
 * Builds an always-on-top window listing one route's points in a table, with the route name shown
 * above it and two buttons below. The constructor stores the given document and route, then fills
 * a PointTableModel with one row per point, converting each point's angle and time for display. A
 * focus listener, a row-click listener and the table itself are each handed this frame. Layout
 * constraints, the title and the column names all come from the STRINGS table built once in the
 * static initializer. A static sharedValue is kept for access without an instance.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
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

@SuppressWarnings("serial")
public class PointTableFrame extends JFrame implements KeyHandler, MouseListener {

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new AppLauncher2());
    }

    private JPanel contentPanel;
    private JTable table;

    /**
     * Read through getDocument and getItems; the constructor assigns it from its parameter.
     */
    private Settings4 document = null;;
	private Layer route = null;
	private DefaultTableModel tableModel;

	/**
	 * Static, so one value is shared by every frame and is reachable without an instance.
	 */
	static private String sharedValue = "";
	private static final String[] STRINGS;

	// Decodes the packed UI strings: chunks are length-prefixed, first part uses key 65, second part key 19.
	static {
		// Both passes write into this one array in sequence through count, filling 23 slots in
		// total.
		String[] strings = new String[23];
		int count = 0;
		String packed = "";
		int length = packed.length();
		int chunkLength = 6;
		int key = 65;
		boolean secondPart = false;
		int offset = -1;
		if (packed.isEmpty()) java.util.Arrays.fill(strings, ""); else
		while (true) {
			// Stepping past the current position skips the character that held this chunk's length
			// (or the -1 start), so each chunk begins just after its length character.
			offset++;
			strings[count++] = decryptChunk(packed.substring(offset, offset + chunkLength), key);
			offset += chunkLength;
			if (offset < length) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			// When the first packed string runs out, the second one starts with its own
			// first-chunk length and key; when that one runs out too, the loop ends.
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			length = packed.length();
			chunkLength = 13;
			offset = -1;
			key = 19;
		}
		STRINGS = strings;
	}

	/**
	 * Each character is XORed with key XOR a mask that repeats every seven positions, and the
	 * result is interned. The chunk must not be empty, because the do-while touches index 0 before
	 * testing the length.
	 */
	private static String decryptChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int k = 0;
		do {
			int mask;
			switch (k % 7) {
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 33;
					break;
				case 2:
					mask = 99;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 40;
					break;
				case 5:
					mask = 21;
					break;
				default:
					mask = 122;
					break;
			}
			chars[k] ^= (key ^ mask);
			k++;
		} while (k < chars.length);
		return new String(chars).intern();
	}

	public Settings4 getDocument() {
		return document;
	}
	public void setDocument(Settings4 document) {
		this.document = document;
	}
	public HashMap<String, Layer2> getLayerMap() {
		return layerMap;
	}
	public HashMap<String, Layer> getRouteMap() {
		return routeMap;
	}

	/**
	 * Goes through document, so a document must be set first.
	 */
	public ArrayList<Folder2> getItems() {
		return document.getFolders();
	}

	/**
	 * The getters return these maps themselves, so any change a caller makes is seen by this
	 * frame.
	 */
	private HashMap<String, Layer2> layerMap = new HashMap<String, Layer2>();
	private HashMap<String, Layer> routeMap = new HashMap<String, Layer>();
	private JTextField textField;

	/**
	 * Create the frame.
	 */
	
	public PointTableFrame(Settings4 document, Layer route) {
		setTitle(STRINGS[16]);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel(); {
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			setContentPane(this.contentPanel);
			contentPanel.setLayout(new MigLayout("", STRINGS[0], STRINGS[17]));
		} //contentPanel
		
		// The listener receives the constructor argument directly, before the document field is
		// assigned below.
		addWindowFocusListener(new FocusRefresher3(this, document));	
	    {
		    JPanel panel = new JPanel();
		    contentPanel.add(panel, STRINGS[11]);
		    panel.setLayout(new MigLayout("", STRINGS[6], STRINGS[2]));
			{
				this.document = document; 			
				this.route = route;
				// route must be non-null, since its name becomes the label.
				panel.add(new JLabel(this.route.getName()), STRINGS[12]);
			} //panel	
	    } //panel	
	    
	    {
			JScrollPane scrollPane = new JScrollPane(); {
				contentPanel.add(scrollPane, STRINGS[21]);
				// Replaces the EmptyBorder set above, so the 5-pixel padding no longer applies.
				contentPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), "", TitledBorder.CENTER, TitledBorder.TOP, null, null));	
				final String[] names = {STRINGS[7], STRINGS[15], STRINGS[14], STRINGS[18], STRINGS[22], STRINGS[20], STRINGS[4], STRINGS[8]};				
				// Each row added below follows the order of these names.
				tableModel = new PointTableModel(this, null, names);	                   			
				table = new PointTable(this, tableModel);
				
				for (Point p : route.getPoints()) {
					int    i = p.getIndex();
					double x = p.getPosition().x;
					double y = p.getPosition().y;
					double z = p.getPosition().z;
					// The stored angle is in radians and is shown in degrees; for example, π/2
					// becomes 90.0.
					double h = p.getAngle()*180/Math.PI;
					String n = p.getName();
					long   t = p.getTime();
					String c = p.getComment();
					// The time cell holds the result of FormUtils.formatDuration, not the raw
					// long.
					Object[] o = new Object[] { i, x, y, z, h, n, FormUtils.formatDuration(t), c};
					tableModel.addRow(o);
				} 
				scrollPane.setViewportView(table);  	
				table.addMouseListener(new RowClickListener(this));
			} // scrollPane  
	    }
	    
	    
		{		
			JPanel panel_1 = new JPanel();
			contentPanel.add(panel_1, STRINGS[19]);
			JButton button;		
			{				
				button = new JButton(STRINGS[9]); {
					// Both buttons only hide the frame. It is not disposed, so it can be shown
					// again with its table intact.
					button.addActionListener(e -> setVisible(false)); 
					panel_1.setLayout(new MigLayout("", STRINGS[5], STRINGS[10]));
					panel_1.add(button,STRINGS[3]);
				} //button				
			} //panel				
			
			JButton button1 = new JButton(STRINGS[13]); {
				button1.addActionListener(e -> setVisible(false)); 
				panel_1.add(button1,STRINGS[1]);
			} //button1
		}//panel
	}
	
	
//---------------------------------------------------------------------------------------------------
	
	
	@Override
	public boolean handleKey(KeyEvent e) {
		switch (e.getKeyCode()) {
			case KeyEvent.VK_CONTROL:
			break;
		}	
		// Returns true for every key; the VK_CONTROL case does nothing.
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

    /**
     * Setting this from any frame changes the value that every caller reads.
     */
    static public void setSharedValue(String val) { sharedValue = val; }
    static public String getSharedValue() { return sharedValue; }
}
