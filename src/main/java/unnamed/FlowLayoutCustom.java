package unnamed;

import java.awt.FlowLayout;

/** The flow layout of the tool panels. */
public class FlowLayoutCustom extends FlowLayout {

	private static final long serialVersionUID = 1L;

	public FlowLayoutCustom(int align) {
		// align takes one of FlowLayout's LEFT, CENTER, RIGHT, LEADING or TRAILING.
		super(align);
	}
}
