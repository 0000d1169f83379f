/*
 * A popup menu that, when hidden while still its owner's popup, clears that reference and repaints
 * the owner's content.
 */
package unnamed;

import javax.swing.JPopupMenu;

class SelectionPopupMenu extends JPopupMenu {

	SelectionPopupMenu(SelectionView b) {
		super();
		this.owner = b;
	}
	
	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (!b && this == this.owner.popup) {
			this.owner.popup = null;
			SelectionView.getContent(this.owner).repaint();
		}
	}

	final SelectionView owner;

}
