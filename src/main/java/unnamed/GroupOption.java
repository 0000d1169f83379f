package unnamed;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/** A titled group of options of a column (null items are none), laid out by its layout, at a depth. */
public class GroupOption extends OptionDef {
	private final Object name;
	private final int depth;
	private final LayoutSpec layout;
	private final OptionDef[] items;
	/**
	 * Open by default. withExpansionState swaps in a shared flag, so every form holding that flag
	 * opens and closes together.
	 */
	private AtomicBoolean expanded = new AtomicBoolean(true);

	public GroupOption(Object name, int depth, LayoutSpec layout, OptionDef... items) {
		this.name = name;
		this.depth = depth;
		this.layout = layout;
		this.items = items;
	}

	public GroupOption(Object name, int depth, OptionDef[] items) {
		this(name, depth, null, items);
	}

	public GroupOption(Object name, OptionDef[] items) {
		this(name, 0, null, items);
	}

	public GroupOption(Object name, List<OptionDef> items) {
		// The list is copied into an array, so later changes to the list are not seen.
		this(name, 0, null, items.toArray(new OptionDef[0]));
	}

	/** Shares whether the group is open (the flag is kept across forms). */
	public GroupOption withExpansionState(AtomicBoolean state) {
		expanded = state;
		return this;
	}

	/** A panel of the items' components, titled by the group's name; closed groups show the title only. */
	@Override
	JComponent createComponent() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		if (name != null) {
			panel.setBorder(new TitledBorder(String.valueOf(name)));
		}
		// A closed group is built with the border title alone and none of its items.
		if (expanded.get()) {
			for (OptionDef item : items) {
				if (item != null) {
					panel.add(item.createComponent());
				}
			}
		}
		return panel;
	}

	/** The group's name, then its items one level deeper. */
	@Override
	public void appendDescription(List<String> out, int level) {
		// The indent is level + depth tabs: level 1 at depth 1 gives two tabs for the name and
		// three for the items.
		out.add("\t".repeat(level + depth) + name);
		for (OptionDef item : items) {
			if (item != null) {
				item.appendDescription(out, level + depth + 1);
			}
		}
	}
}
