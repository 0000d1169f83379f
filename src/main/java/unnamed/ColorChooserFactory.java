package unnamed;

import javax.swing.JColorChooser;
import javax.swing.JRadioButtonMenuItem;

/**
 * Makes the colour choosers of the menus: a chooser that, while it shows, keeps the colour
 * picked in a shared value, and that clears it and the menu's two choices when it hides.
 */
public class ColorChooserFactory {
	/**
	 * One value for every chooser this factory makes: the last change in any of them is what
	 * getPicked returns.
	 */
	private final SharedFlag picked = new SharedFlag();

	/**
	 * A chooser tied to the two radio items of a menu: when it shows, {@code onShow} and
	 * {@code refresh} run; when it hides, the items are cleared and the picked colour dropped.
	 */
	public JColorChooser create(JRadioButtonMenuItem first, JRadioButtonMenuItem second, Runnable onShow,
			Runnable refresh) {
		JColorChooser chooser = Flags.createChooser();
		// Every change of the selection overwrites the picked colour.
		chooser.getSelectionModel().addChangeListener(e -> picked.value = chooser.getColor());
		chooser.addComponentListener(new PanelVisibilityListener(this, onShow, refresh, first, second, picked));
		return chooser;
	}

	/** The colour picked while the chooser shows, or null. */
	public Object getPicked() {
		return picked.value;
	}
}
