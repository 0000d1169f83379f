package graphics;

import loading.TextureLoader;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureUnitState;

/** Makes and sets up Java3D appearances. */
public final class Appearances {

	private Appearances() {
	}

	/** An appearance for a shape shown on the canvas, whose texture and transparency may change while it is shown. */
	public static Appearance create(Canvas3D canvas) {
		Appearance appearance = new Appearance();
		// Capabilities must be set before the appearance goes live. Without them, a later change
		// of texture or transparency on a shown shape throws.
		appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_UNIT_STATE_WRITE);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_UNIT_STATE_READ);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_READ);
		appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
		return appearance;
	}

	/** Sets the loader's texture (none for no loader, or while it isn't loaded) on a texture unit of the appearance. */
	public static void setTexture(Appearance appearance, int unit, TextureLoader loader) {
		Texture texture = loader == null ? null : loader.getTexture();
		TextureUnitState[] states = appearance.getTextureUnitState();
		// With no unit states, unit 0 is the plain texture, so no array is needed.
		if (unit == 0 && states == null) {
			appearance.setTexture(texture);
			return;
		}
		// The array grows to hold the unit and never drops existing states. For example, unit 2
		// with no states gives 3 slots.
		int size = Math.max(unit + 1, states == null ? 0 : states.length);
		TextureUnitState[] grown = new TextureUnitState[size];
		if (states != null) {
			System.arraycopy(states, 0, grown, 0, states.length);
		} else {
			// The texture already on the appearance is kept as unit 0 when unit states start to be
			// used.
			grown[0] = new TextureUnitState(appearance.getTexture(), null, null);
		}
		// Slots between the old states and this unit stay null.
		grown[unit] = new TextureUnitState(texture, null, null);
		appearance.setTextureUnitState(grown);
	}
}
