/*
 * Builds a Swing navigation tool bar for an editor view, plus a separate one-button collapsed
 * panel, and keeps their buttons in step with project and view state. Every editor gets an expand
 * button and six move buttons; editors whose node type is VIEW3D also get face, projection,
 * snapping and perspective buttons. The behaviour of each button lives in a listener object that
 * is given this panel, and sometimes a move or direction value. refreshButtons reads snapping
 * flags from the ProjectManager singleton and perspective state from a WalkView editor, and
 * setExpanded swaps visibility between this panel and the collapsed panel. All labels, icon names
 * and tooltip keys are read from the static strings table.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class NavigationPanel extends Container implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, ComponentListener, ItemListener, ActionListener {
	/**
	 * BoxLayout axis constant passed to the tool bar's BoxLayout, so it sets whether buttons run
	 * across or down.
	 */
	private int orientation = BoxLayout.X_AXIS;
	/**
	 * Used only as a guard: refreshButtons does nothing while this is null.
	 */
	private App model;
	Document2 editor;
	/**
	 * Used as both width and height of every button's preferred size and of the panel's own
	 * preferred size.
	 */
	private int buttonSize = 30;
	/**
	 * Incremented once per button created, including the snap and perspective buttons even when
	 * they are not added to the tool bar.
	 */
	private int buttonCount = 0;
	private JPanel toolbar;
	private JPanel collapsedPanel;
	
	/**
	 * Each slot is filled once, in the static initializer, before any constructor can read it.
	 */
	private static final String[] strings = new String[41];
	
	// Decodes the string table from two packed strings of length-prefixed, XOR-encoded chunks
	static {
		// count is the next slot to fill, pos is the read position, chunkLength is the size of the
		// current chunk, and salt is mixed into every key of the current pass.
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 17;
		int salt = 32;
		int pos = -1;
		// When the first packed string has no characters, every slot is filled with an empty
		// string and the decode loop is skipped.
		if (packed.isEmpty()) java.util.Arrays.fill(strings, ""); else
		while (true) {
			// pos starts at -1, so the first chunk begins at index 0. Later, pos sits on a length
			// character, so the increment steps past it. For example, the first chunk of 17 covers
			// indexes 0 to 16, the length is read at 17, and the next chunk starts at 18.
			pos++;
			char[] data = packed.substring(pos, pos + chunkLength).toCharArray();
			int iteration = 0;
			do {
				int key;
				// The key cycles through seven values by character position. For example,
				// character 9 uses key 75, because 9 % 7 = 2.
				switch (iteration % 7) {
				case 0:
					key = 66;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 62;
					break;
				case 4:
					key = 28;
					break;
				case 5:
					key = 71;
					break;
				default:
					key = 13;
					break;
				}
				// Each character is XORed with salt ^ key, so the same position decodes
				// differently in the two passes, which use salt 32 and then 33.
				data[iteration] = (char) (data[iteration] ^ (salt ^ key));
				iteration++;
			} while (iteration < data.length);
			strings[count++] = new String(data).intern();
			pos += chunkLength;
			// While characters remain, the character just after the chunk gives the next chunk's
			// length.
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// Salt 33 marks the second pass, so running out of characters there ends decoding.
			if (salt == 33) {
				break;
			}
			// Starts the second pass: a new packed string, first chunk length 19 and salt 33,
			// while count carries on filling the table.
			packed = "";
			packedLength = "".length();
			chunkLength = 19;
			salt = 33;
			pos = -1;
		}
	}

	/**
	 * The orthographic button exists only for VIEW3D editors, hence the null check. It ends up
	 * selected exactly when the projection is ORTHOGRAPHIC.
	 */
	public void setProjection(Projection projection) {
		if (this.orthographicButton != null) {
			this.orthographicButton.setSelected(projection == Projection.ORTHOGRAPHIC);
		}
	}

	public int getButtonSize() {
		return buttonSize;
	}

	public JPanel getCollapsedPanel() {
		return collapsedPanel;
	}

	public boolean isExpanded() {
		return expanded;
	}

	JButton snapButton;
	private boolean expanded = true;
	private JButton orthographicButton;
	private JButton filterButton;
	private Highlight highlight;
	private JButton perspectiveButton;
	private Bounds bounds;

	/**
	 * Document2 is returned as a Component.
	 */
	public Component getEditor() {
		return this.editor;
	}
	
	/**
	 * editor must be non-null and set before createToolbar runs, because the tool bar reads its
	 * node type and createCollapsedPanel reads its border color.
	 */
	public NavigationPanel(int orientation, App model, Document2 editor) {
		this.orientation = orientation;
		this.model = model;
		this.editor = editor;
		this.setLayout(new BorderLayout());
		toolbar = createToolbar();
		collapsedPanel = createCollapsedPanel();
		this.add(toolbar); // its region name is blank: the tool bar fills the panel
		this.setBackground(null);
		this.setPreferredSize(new Dimension(buttonSize, buttonSize));
		this.setVisible(true);
	}

	/**
	 * Builds the buttons in a fixed order, which is also their order on screen. All of them share
	 * one label and size, and they differ in icon names, tooltip key and listener.
	 */
	public JPanel createToolbar() {
		JPanel tb = new JPanel();
		tb.setLayout(new BoxLayout(tb, orientation));
		String label;
		String[] imageNames;
		JButton b;
		List images; {
			label = strings[27];
		}
		{
			imageNames = new String[] { strings[24] };
			images = ButtonFactory.loadIcons(imageNames);
			b = ButtonFactory.createButton(Messages.DEFAULT, images, label, "", null, new Messages(strings[37]), buttonSize);
			buttonCount++;
			b.setPreferredSize(new Dimension(buttonSize, buttonSize));
			tb.add(b);
			// The first button calls setExpanded(true) when clicked.
			b.addActionListener(e -> {
				setExpanded(true);
			});
			b.addMouseListener(new HandCursorOnlyListener(this));
		}
		
		{
			imageNames = new String[] { strings[6] };
			images = ButtonFactory.loadIcons(imageNames);
			b = ButtonFactory.createButton(Messages.DEFAULT, images, label, "", null, new Messages(strings[39]), buttonSize);
			buttonCount++;
			b.setPreferredSize(new Dimension(buttonSize, buttonSize));
			tb.add(b);
			
			b.addMouseListener(createMoveListener(MoveAction.MOVE_LEFT));
		}
		{
			imageNames = new String[] { strings[22] };
			images = ButtonFactory.loadIcons(imageNames);
			b = ButtonFactory.createButton(Messages.DEFAULT, images, label, "", null, new Messages(strings[9]), buttonSize);
			buttonCount++;
			b.setPreferredSize(new Dimension(buttonSize, buttonSize));
			tb.add(b);
			b.addMouseListener(createMoveListener(MoveAction.MOVE_UP));
		}
		{
			imageNames = new String[] { strings[36] };
			images = ButtonFactory.loadIcons(imageNames);
			b = ButtonFactory.createButton(Messages.DEFAULT, images, label, "", null, new Messages(strings[12]), buttonSize);
			buttonCount++;
			b.setPreferredSize(new Dimension(buttonSize, buttonSize));
			tb.add(b);
			
			b.addMouseListener(createMoveListener(MoveAction.MOVE_DOWN));
		}
		{
			imageNames = new String[] { strings[13] };
			images = ButtonFactory.loadIcons(imageNames);
			b = ButtonFactory.createButton(Messages.DEFAULT, images, label, "", null, new Messages(strings[32]), buttonSize);
			buttonCount++;
			b.setPreferredSize(new Dimension(buttonSize, buttonSize));
			tb.add(b);
			
			b.addMouseListener(createMoveListener(MoveAction.MOVE_RIGHT));
		}
		{
			imageNames = new String[] { strings[8] };
			images = ButtonFactory.loadIcons(imageNames);
			b = ButtonFactory.createButton(Messages.DEFAULT, images, label, "", null, new Messages(strings[15]), buttonSize);
			buttonCount++;
			b.setPreferredSize(new Dimension(buttonSize, buttonSize));
			tb.add(b);
			b.addMouseListener(createMoveListener(MoveAction.MOVE_FORWARD));
		}
		{
			imageNames = new String[] { strings[21] };
			images = ButtonFactory.loadIcons(imageNames);
			b = ButtonFactory.createButton(Messages.DEFAULT, images, label, "", null, new Messages(strings[16]), buttonSize);
			buttonCount++;
			b.setPreferredSize(new Dimension(buttonSize, buttonSize));
			tb.add(b);
			b.addMouseListener(createMoveListener(MoveAction.MOVE_BACKWARD));
		}
		
		// Only a VIEW3D editor gets the seven buttons below, so orthographicButton, snapButton and
		// perspectiveButton stay null for other editors.
		if(this.editor.getNodeType() == NodeType.VIEW3D){
			{
				
				imageNames = new String[] { strings[30] };
				images = ButtonFactory.loadIcons(imageNames);
				b = ButtonFactory.createButton(Messages.DEFAULT, images, label, "", null, new Messages(strings[17]), buttonSize);
				buttonCount++;
				b.setPreferredSize(new Dimension(buttonSize, buttonSize));
				tb.add(b);
				
				final HandCursorListener mouseAdapter = new HandCursorListener(this);
				b.addMouseListener(mouseAdapter);
			}
			{
				
				imageNames = new String[] { strings[2] };
				images = ButtonFactory.loadIcons(imageNames);
				b = ButtonFactory.createButton(Messages.DEFAULT, images, label, "", null, new Messages(strings[26]), buttonSize);
				buttonCount++;
				b.setPreferredSize(new Dimension(buttonSize, buttonSize));
				tb.add(b);
				
				b.addMouseListener(createFaceListener(DirectionAction.FRONT));
			}
			{
				
				imageNames = new String[] { strings[33] };
				images = ButtonFactory.loadIcons(imageNames);
				b = ButtonFactory.createButton(Messages.DEFAULT, images, label, "", null, new Messages(strings[18]), buttonSize);
				buttonCount++;
				b.setPreferredSize(new Dimension(buttonSize, buttonSize));
				tb.add(b);
				
				b.addMouseListener(createFaceListener(DirectionAction.RIGHT));
			}
			{
				
				imageNames = new String[] { strings[14] };
				images = ButtonFactory.loadIcons(imageNames);
				b = ButtonFactory.createButton(Messages.DEFAULT, images, label, "", null, new Messages(strings[38]), buttonSize);
				buttonCount++;
				b.setPreferredSize(new Dimension(buttonSize, buttonSize));
				tb.add(b);
				b.addMouseListener(createFaceListener(DirectionAction.UP));
				
			}
			{
				
				imageNames = new String[] { strings[29] };
				images = ButtonFactory.loadIcons(imageNames);
				orthographicButton = ButtonFactory.createButton(Messages.DEFAULT, images, label, "", null, new Messages(strings[11]), buttonSize);
				buttonCount++;
				orthographicButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
				tb.add(orthographicButton);
				orthographicButton.addMouseListener(new ProjectionToggleListener(this));
			}
			{
				
				// Two icon names are given, one more than the single-image buttons use.
				imageNames = new String[] { strings[28], strings[31] };
				images = ButtonFactory.loadIcons(imageNames);
				snapButton = ButtonFactory.createButton(Messages.DEFAULT, images, label, "", null, new Messages(strings[34]), buttonSize);
				snapButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
				buttonCount++;
				// The button is counted above whether or not it is added here.
				if (this.editor instanceof Document2) {
					
					Document2 d2 = this.editor;
					ProjectManager manager = ProjectManager.getInstance();
					// The initial selection needs both the project-wide snapping flag and the
					// editor's own snappable state.
					boolean enableSnapping = manager.isSnappingEnabled(false);
					snapButton.setSelected(enableSnapping && d2.isSnappable());
					tb.add(snapButton);
					snapButton.addMouseListener(new SelectionClickListener(this, manager, d2, enableSnapping));
				}
			}
			{
				// The label here is strings[35], not the shared label, and the button is added
				// only for a WalkView editor.
				perspectiveButton = new JButton();
				imageNames = new String[] { strings[0], strings[3] };
				images = ButtonFactory.loadIcons(imageNames);
				perspectiveButton = ButtonFactory.createButton(Messages.DEFAULT, images, strings[35], "", null, new Messages(strings[7]), buttonSize);
				buttonCount++;
				perspectiveButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
				if (this.editor instanceof WalkView) {
					WalkView wv = (WalkView) this.editor;
					tb.add(perspectiveButton);
					perspectiveButton.addMouseListener(new ToggleClickListener(this, wv));
				}
			}
		}
		// Runs before collapsedPanel is created. refreshButtons uses only the button fields, so
		// that order is fine.
		refreshButtons();
		return tb;
	}

	private MouseAdapter createMoveListener(MoveAction moveAction) {
		return new ActionPressListener(this, moveAction);
	}

	private MouseAdapter createFaceListener(DirectionAction direction) {
		return new ItemPressListener(this, direction);
	}

	/**
	 * For a WalkView editor this syncs the snap and perspective buttons and their tool tips. A
	 * non-null status stops it after that; otherwise it falls through to the final block.
	 */
	public void refreshButtons() {
		String status = Document2.getStatus();
		ProjectManager manager;
		if (model == null) {
			return;
		} else {
			manager = ProjectManager.getInstance();
		}
		Coordinates root = manager.getCoordinates();
		// The flag read with false sets whether the snap button is enabled; the flag read with
		// true, combined with the view's snappable state, sets whether it is selected.
		boolean enableSnapping = manager.isSnappingEnabled(false);
		boolean viewSnapping = manager.isSnappingEnabled(true);
		if(this.editor instanceof WalkView){
			WalkView wv = (WalkView) this.editor;
			boolean snappable = wv.isSnappable();
			snapButton.setSelected(viewSnapping && snappable);
			snapButton.setEnabled(enableSnapping);
			// The tooltip key depends on snappable, but a missing origin overrides it. For
			// example, snappable with a null origin gives strings[5], not strings[25].
			String buttonText = snappable ? strings[25] : strings[1];
			if(root.getOrigin()==null){
				buttonText = strings[5];
			}
			// The chosen key is formatted with an empty argument array.
			snapButton.setToolTipText(Messages.format(buttonText, new Object[0]));
			if (filterButton != null) {
				// The filter button shows as selected when either a highlight or bounds is set.
				filterButton.setSelected(highlight != null || bounds != null);
				filterButton.setEnabled(true);
			}
			boolean perspective = wv.isPerspective();
			perspectiveButton.setSelected(perspective);
			String perspectiveText = perspective ? strings[40] : strings[19];
			perspectiveButton.setToolTipText(Messages.format(perspectiveText, new Object[0]));
			if (status != null) {
				return;
			}
		}
		// Reached for non-WalkView editors and whenever status is null. If the filter button
		// exists, this disables it and clears the perspective selection.
		if (filterButton != null) {
			filterButton.setEnabled(false);
			perspectiveButton.setSelected(false);
		}
	}

	/**
	 * Builds the single-button panel that setExpanded shows while the tool bar is hidden.
	 */
	private JPanel createCollapsedPanel() {
		JPanel panel = new JPanel();
		String label;
		List images; {
			label = strings[23];
		}
		// The whole panel, not only its button, gets the hand-cursor listener.
		panel.addMouseListener(new HandCursorOnlyListener(this));
		panel.setLayout(new BorderLayout());
		// Frames the panel with a 4-pixel matte border on all four sides, in the editor's border
		// color.
		panel.setBorder(javax.swing.BorderFactory.createMatteBorder(4, 4, 4, 4, editor.getBorderColor()));

		List<String> imageNameList = new ArrayList<>();
		imageNameList.add(strings[20]);
		images = ButtonFactory.loadIcons(imageNameList.toArray(new String[] {}));
		JButton btn = ButtonFactory.createButton(Messages.DEFAULT, images, label, "", null, new Messages(strings[10]), buttonSize);
		
		panel.add(btn);
		panel.setVisible(true);
		// The collapsed panel's button is given a DisableOnPressListener instead of an action
		// listener.
		btn.addMouseListener(new DisableOnPressListener(this));
		return panel;
	}

	/**
	 * Passing true hides this panel and shows the collapsed panel. If status is also non-null, it
	 * stops there. In every other case the method ends with this panel visible, the collapsed
	 * panel hidden and the buttons refreshed.
	 */
	public void setExpanded(boolean expanded) {
		// status is read before any visibility changes, so the early return depends on its value
		// at entry.
		String status = Document2.getStatus();
		this.expanded = expanded;
		if (this.expanded) {
			this.setVisible(false);
			collapsedPanel.setVisible(true);
			if (status != null) {
				return;
			}
		}
		this.setVisible(true);
		collapsedPanel.setVisible(false);
		refreshButtons();
	}

	public int getButtonCount() {
		return this.buttonCount;
	}

	public int getOrientation() {
		return this.orientation;
	}

	/**
	 * Every listener callback from here to the end of the class has an empty body, so events
	 * delivered to the panel itself are ignored.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {

	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {

	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	@Override
	public void keyPressed(KeyEvent e) {

	}

	@Override
	public void keyReleased(KeyEvent e) {

	}

	@Override
	public void componentResized(ComponentEvent e) {

	}

	@Override
	public void componentMoved(ComponentEvent e) {

	}

	@Override
	public void componentShown(ComponentEvent e) {

	}

	@Override
	public void componentHidden(ComponentEvent e) {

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

	@Override
	public void mouseDragged(MouseEvent e) {

	}

	@Override
	public void mouseMoved(MouseEvent e) {

	}

	/**
	 * Tool bar clicks are handled by the listeners attached to each button, not by this method.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
