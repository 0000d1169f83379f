package unnamed;

import java.awt.LayoutManager;

import net.miginfocom.swing.MigLayout;

/**
 * How a panel lays out its parts: the layout, column and row constraints of a MigLayout,
 * and the title, subtitle, description and footer of the group it shows.
 */
public class LayoutSpec {

	private String layout = "";
	private String columns = "";
	private String rows = "";
	private boolean debug;
	private String title;
	private String subtitle;
	private String description;
	private String footer;

	public LayoutSpec() {
	}

	public LayoutSpec(String layout, String columns, String rows) {
		this.layout = layout;
		this.columns = columns;
		this.rows = rows;
	}

	/** Whether the layout outlines its cells (a layout check). */
	public void setFlag(boolean debug) {
		this.debug = debug;
	}

	public LayoutSpec rows(String rows) {
		this.rows = rows;
		return this;
	}

	public LayoutSpec cols(String columns) {
		this.columns = columns;
		return this;
	}

	/** Adds the gap to the layout constraints. */
	public LayoutSpec gap(String gap) {
		// An empty gap leaves the constraints as they are. Otherwise the gap is appended after a
		// comma: "fill" with gap "5" becomes "fill, gap 5", and "" becomes "gap 5".
		layout = StringUtils.isEmpty(gap) ? layout : (layout.isEmpty() ? "gap " + gap : layout + ", gap " + gap);
		return this;
	}

	public LayoutSpec withTitle(String title) {
		this.title = title;
		return this;
	}

	public LayoutSpec withSubtitle(String subtitle) {
		this.subtitle = subtitle;
		return this;
	}

	public LayoutSpec withDescription(String description) {
		this.description = description;
		return this;
	}

	public LayoutSpec withFooter(String footer) {
		this.footer = footer;
		return this;
	}

	public LayoutManager createLayout() {
		// The debug flag goes last and never follows an empty constraint with a comma: "" gives
		// "debug", and "fill" gives "fill, debug".
		String constraints = debug ? (layout.isEmpty() ? "debug" : layout + ", debug") : layout;
		return new MigLayout(constraints, columns, rows);
	}

	public LayoutManager build() {
		return createLayout();
	}
}
