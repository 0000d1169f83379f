package unnamed;

import java.util.List;

/** An item of an options form (a single option or a group of them). */
public abstract class OptionDef {

    /** Adds the lines that describe the option to {@code out}, indented by {@code level}. */
    public void appendDescription(final List<String> out, final int level) {
        // One line: the item's toString, after one tab per level. Level 0 adds no tab.
        out.add("\t".repeat(level) + this);
    }

    /** The component of the option in a form (its description, where it has no other). */
    javax.swing.JComponent createComponent() {
        return new javax.swing.JLabel(toString());
    }
}
