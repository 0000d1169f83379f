/*
 * Wraps one PropertyMap fixed at construction and returns it unchanged.
 */
package unnamed;

public class ItemHolder {
	private PropertyMap item = null;
	public ItemHolder(PropertyMap item) {
		this.item = item;
	}
	public PropertyMap getItem() {
		return item;
	}
}
