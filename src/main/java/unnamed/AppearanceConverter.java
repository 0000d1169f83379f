/*
 * Converts between java.awt.Color and CADEX appearance and color objects in both directions.
 * appearanceOf and appearanceFromColor wrap a color in a new ModelData_Appearance via
 * modelColorOf, which also checks the cache array owned by GeometryConverter; colorOf reads an
 * appearance back.
 */
package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_Color;

import java.awt.Color;

public class AppearanceConverter {
	private static final String errorMessage;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		if (chars.length > 0) do {
			int key;
			switch (index % 7) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 6;
					break;
				case 4:
					key = 81;
					break;
				case 5:
					key = 90;
					break;
				default:
					key = 58;
					break;
			}
			chars[index] = (char) (chars[index] ^ (66 ^ key));
			index++;
		} while (index < chars.length);
		errorMessage = new String(chars).intern();
	}

	/**
	 * Only an AssemblyItem contributes its color; any other controller, null included, gets a
	 * fresh appearance with nothing set.
	 */
	public static ModelData_Appearance appearanceOf(Controller controller) {
		if (controller instanceof AssemblyItem) {
			return appearanceFromColor(((AssemblyItem) controller).getColor());
		}

		return new ModelData_Appearance();
	}

	public static ModelData_Appearance appearanceFromColor(Color color) {
		ModelData_Appearance appearance = new ModelData_Appearance();
		if (color != null) {
			ModelData_Color modelColor = modelColorOf(color);
			appearance.Set(modelColor);
		}

		return appearance;
	}

	/**
	 * Returns early only for a non-null color while GeometryConverter's shared cache is set; a
	 * null color or a null cache logs errorMessage, yet the color object is still returned.
	 */
	public static ModelData_Color modelColorOf(Color color) {
		Counter[] cache = GeometryConverter.getCache();
		ModelData_Color modelColor = new ModelData_Color();
		if (color != null) {
			modelColor.Set(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
			if (cache != null) {
				return modelColor;
			}
		}

		Log.logger.error(errorMessage);
		return modelColor;
	}

	/**
	 * Copies the appearance's color into a fresh ModelData_Color and rebuilds all four RGBA
	 * channels; a null appearance yields null.
	 */
	public static Color colorOf(ModelData_Appearance appearance) {
		if (appearance != null) {
			ModelData_Color modelColor = new ModelData_Color();
			appearance.ToColor(modelColor);
			if (modelColor != null) {
				return new Color(modelColor.R(), modelColor.G(), modelColor.B(), modelColor.A());
			}
		}

		return null;
	}
}
