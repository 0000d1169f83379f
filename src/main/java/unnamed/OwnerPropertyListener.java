/*
 * Property change listener holding a PreviewDialog owner; its propertyChange handler is empty, so
 * events are ignored.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OwnerPropertyListener implements PropertyChangeListener {

	final PreviewDialog owner;

	OwnerPropertyListener( final PreviewDialog owner ) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
	}
	
}
