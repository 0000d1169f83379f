package unnamed;

import java.util.ArrayList;

/** A list of property sets: the extra nodes a scene keeps besides its objects. */
public class PropertyList extends ArrayList<PropertyMap> {

	/**
	 * A fixed serial version keeps serialized lists readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
}
