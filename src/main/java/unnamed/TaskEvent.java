/*
 * Holds a PropertyMap payload that is set only by the constructor.
 */
package unnamed;

public class TaskEvent {

	private PropertyMap payload = null;
	
	public TaskEvent(PropertyMap payload) {
		this.payload = payload;
	}
	
	public PropertyMap getPayload() {
		return payload;
	}
	
}
