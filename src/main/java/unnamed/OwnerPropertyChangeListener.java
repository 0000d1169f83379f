/*
 * Property change listener that keeps a PreviewDialog owner but does nothing when a property
 * changes.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OwnerPropertyChangeListener implements PropertyChangeListener {

	final PreviewDialog owner;

	OwnerPropertyChangeListener( final PreviewDialog owner ) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
	}
	
}
