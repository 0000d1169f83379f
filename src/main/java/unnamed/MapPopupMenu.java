/*
 * A popup menu that, once hidden, clears its owner's active-popup reference if that still points
 * to it.
 */
package unnamed;

import javax.swing.JPopupMenu;

class MapPopupMenu extends JPopupMenu {

	MapPopupMenu(PanelBuilder b) {
		super();
		this.owner = b;
	}
	
	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (!b && this.owner.activePopup == this) {
			this.owner.activePopup = null;
		}
	}
	
	final PanelBuilder owner;

}
