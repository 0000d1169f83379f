package unnamed;

import java.awt.Color;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * The appearance of a scene node: a Java3D appearance made from the attributes that {@link AppearanceCache}
 * keeps per id. An appearance is named by a key that holds everything it is made from.
 */
public class RenderState extends Appearance {

	private static final char SEPARATOR = '\u0000';

	/**
	 * The key of the appearance for an id, shape and label in a selection state, view and wireframe mode; its colour
	 * is the id's override colour, else the given one.
	 */
	public static String buildAppearanceKey(Selection2 selected, String fallbackId, String shape, String label,
			Color fallbackColor, SceneView view, boolean wireframe, Map<String, TransparencyAttributes> transparencies,
			Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines, Map<String, PointAttributes> points,
			Map<String, Material> materials) {
		Color color = AppearanceCache.toColor(AppearanceCache.resolveOverrideVector(selected, fallbackId, fallbackColor));
		return String.join(String.valueOf(SEPARATOR), String.valueOf(fallbackId), String.valueOf(shape),
				String.valueOf(label), selected.name(), Integer.toString(color.getRGB()),
				Boolean.toString(wireframe), view == null ? "" : Integer.toString(System.identityHashCode(view)));
	}

	/**
	 * Makes the appearance a key names: the id's cached attributes (copies), else a line of the thickness of the
	 * selection state and a lit material of the key's colour, or of the id's override colour.
	 */
	public static Appearance createAppearance(String key, Map<String, TransparencyAttributes> transparencies,
			Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines, Map<String, PointAttributes> points,
			Map<String, Material> materials, LineAttributes baseLine, RenderingAttributes rendering, float thickness,
			float minThickness, float maxThickness, float shininess) {
		String[] parts = key.split(String.valueOf(SEPARATOR), -1);
		String id = parts[0];
		Selection2 selected = Selection2.valueOf(parts[3]);
		Color color = new Color(Integer.parseInt(parts[4]), true);
		boolean wireframe = Boolean.parseBoolean(parts[5]);

		RenderState appearance = new RenderState();
		appearance.setCapability(ALLOW_MATERIAL_READ);
		appearance.setCapability(ALLOW_MATERIAL_WRITE);
		appearance.setCapability(ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
		appearance.setCapability(ALLOW_POLYGON_ATTRIBUTES_WRITE);
		appearance.setCapability(ALLOW_LINE_ATTRIBUTES_WRITE);

		LineAttributes line = lines.get(id);
		if (line == null) {
			line = (LineAttributes) baseLine.cloneNodeComponent(true);
			line.setLineWidth(switch (selected) {
				case UNSELECTED -> minThickness;
				case HOVERED -> thickness;
				default -> maxThickness;
			});
		} else {
			line = (LineAttributes) line.cloneNodeComponent(true);
		}
		appearance.setLineAttributes(line);

		PointAttributes point = points.get(id);
		if (point != null) {
			appearance.setPointAttributes((PointAttributes) point.cloneNodeComponent(true));
		}
		TransparencyAttributes transparency = transparencies.get(id);
		if (transparency != null) {
			appearance.setTransparencyAttributes((TransparencyAttributes) transparency.cloneNodeComponent(true));
		}
		PolygonAttributes polygon = polygons.get(id);
		polygon = polygon == null ? new PolygonAttributes() : (PolygonAttributes) polygon.cloneNodeComponent(true);
		if (wireframe) {
			polygon.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		}
		appearance.setPolygonAttributes(polygon);

		Material material = materials.get(id);
		if (material == null) {
			material = AppearanceCache.createMaterial(color.getRed(), color.getGreen(), color.getBlue(), shininess);
		} else {
			material = (Material) material.cloneNodeComponent(true);
		}
		appearance.setMaterial(material);
		if (rendering != null) {
			appearance.setRenderingAttributes(rendering);
		}
		return appearance;
	}
}
