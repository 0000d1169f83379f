package unnamed;

import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

/** The selectable looks and feels, in the order of the theme lists (see {@link #getIndex()}). */
public enum LookAndFeelType {
	AERO(AeroLookAndFeel.class, "Aero"),
	FAST(FastLookAndFeel.class, "Fast"),
	MCWIN(McWinLookAndFeel.class, "McWin"),
	ALUMINIUM(AluminiumLookAndFeel.class, "Aluminium"),
	GRAPHITE(GraphiteLookAndFeel.class, "Graphite"),
	HIFI(HiFiLookAndFeel.class, "HiFi"),
	NOIRE(NoireLookAndFeel.class, "Noire"),
	TEXTURE(TextureLookAndFeel.class, "Texture"),
	NIMBUS(NimbusLookAndFeel.class, "Nimbus");

	private final String className;
	private final String displayName;

	LookAndFeelType(Class<?> lookAndFeel, String displayName) {
		// Taking the class, not a string, makes the compiler check the name.
		this.className = lookAndFeel.getName();
		this.displayName = displayName;
	}

	public String getClassName() {
		return className;
	}

	public String getDisplayName() {
		return displayName;
	}

	/** Position in the theme lists. */
	public int getIndex() {
		// The index is the declaration order, so inserting or reordering constants shifts stored
		// indexes and the theme lists.
		return ordinal();
	}

	/** The type at a position of the theme lists, or null. */
	public static LookAndFeelType fromIndex(int index) {
		LookAndFeelType[] all = values();
		// An index out of range, negatives included, gives null rather than an exception.
		return index >= 0 && index < all.length ? all[index] : null;
	}
}
