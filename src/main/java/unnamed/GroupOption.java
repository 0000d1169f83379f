package unnamed;

import java.util.List;

/** A titled group of options of a column, laid out by its layout, at a depth. */
public class GroupOption extends OptionDef {
	private final OptionName name;
	private final int depth;
	private final LayoutSpec layout;
	private final OptionDef[] items;

	public GroupOption(OptionName name, int depth, LayoutSpec layout, OptionDef... items) {
		this.name = name;
		this.depth = depth;
		this.layout = layout;
		this.items = items;
	}

	/** The group's name, then its items one level deeper. */
	@Override
	public void appendDescription(List<String> out, int level) {
		out.add("\t".repeat(level + depth) + name);
		for (OptionDef item : items) {
			item.appendDescription(out, level + depth + 1);
		}
	}
}
