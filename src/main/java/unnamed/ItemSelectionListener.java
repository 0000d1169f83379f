/*
 * Callbacks that receive the ItemHolder of an item that was added or removed.
 */
package unnamed;

import java.util.EventListener;

public interface ItemSelectionListener extends EventListener {
	public void itemRemoved(ItemHolder item);
	
	public void itemAdded(ItemHolder item);
}
