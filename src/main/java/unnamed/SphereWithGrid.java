package unnamed;

import org.jogamp.vecmath.Color3f;
import geometry.Point3;
import Geometry3.Vector3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Sphere;

/**
 *   creates a sphere and a grid of lines around it
 */

public class SphereWithGrid {


	private Point3 offset = new Point3();


	public Point3 getOffset() {
		return offset;
	}


	// Appearance of sphere

	// color
	private Color3f color = new Color3f(1.0F, 0.9529412F, 0.60784316F);

	// transparency
	private double transparency = 0.4000000059604645;

	// radius of sphere
	private double radius = 0.25;

	// shininess
	private double shininess = 64;


	// size of grid

	// number of grid lines on each side of the center
	private int gridSize = 50;

	// space between grid lines
	private double gridSpacing = 1.0;

	// color of grid lines
	private Color3f gridColor = new Color3f(0.39215687F, 0.39215687F, 0.39215687F);

	// line width of grid lines in pixels
	private double lineWidth = 1.0;

	// whether the grid is built
	private boolean showGrid = true;


	private Appearance appearance = new Appearance();

	private PropertyMap source = null;

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowGrid(boolean b) {
		showGrid = b;
	}


	/**
	 * creates a new instance
	 *
	 * @param props optional settings
	 */
	public SphereWithGrid(PropertyMap props) {

		source = props;

		if (source != null) {

			// apply color if exists
			if (source.has(keys[11])) color = (Color3f) source.get(keys[17]);

			// apply transparency if exists
			if (source.has(keys[1])) transparency = (Double) source.get(keys[6]);


			// apply radius if exists
			if (source.has(keys[15])) radius = (Double) source.get(keys[16]);

			// apply shininess if exists
			if (source.has(keys[5])) shininess = (Double) source.get(keys[3]);

			// apply grid SIZE  if exists
			if (source.has(keys[4])) gridSize = (Integer) source.get(keys[10]);

			// apply grid SPACING  if exists
			if (source.has(keys[12])) gridSpacing = (Double) source.get(keys[13]);

			// apply line color params
			if (source.has(keys[7])) gridColor = (Color3f) source.get(keys[2]);

			// apply line width params
			if (source.has(keys[14])) lineWidth = (Double) source.get(keys[0]);
		}


		//  create appearance
		appearance = new Appearance();

		appearance.setCapability(Appearance.ALLOW_MATERIAL_READ);
		appearance.setCapability(Appearance.ALLOW_MATERIAL_WRITE);

		appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);

		appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);

		appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_WRITE);

		appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_WRITE);

		appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE);

		appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);

		appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_WRITE);

		appearance.setCapability(Appearance.ALLOW_TEXTURE_READ);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
	}


	/**
	 * applies the color and transparency settings to the appearance
	 */
	public void applyAppearance() {

		//  get material
		Material material = appearance.getMaterial();
		if (material == null) {
			material = new Material();
			appearance.setMaterial(material);
		}

		// adjust appearance
		material.setAmbientColor(color);
		material.setEmissiveColor(0f, 0f, 0f);
		material.setDiffuseColor(color);
		material.setSpecularColor(color);
		material.setShininess((float) shininess);

		// get transparency attribs
		TransparencyAttributes transa = appearance.getTransparencyAttributes();
		if (transa == null) {
			transa = new TransparencyAttributes();
			appearance.setTransparencyAttributes(transa);
		}

		transa.setTransparencyMode(TransparencyAttributes.BLENDED);
		transa.setTransparency((float) transparency);


	}


	/**
	 * builds the scene as a branch group
	 */
	public BranchGroup buildGroup() {

		var debugMode = ControlFlags.primary();

		BranchGroup root = new BranchGroup();

		root.setPickable(false);
		root.setCapability(BranchGroup.ALLOW_DETACH);
		root.setUserData(keys[9]);

		var translation = new Transform3D();
		translation.setTranslation(new Vector3(offset));
		var cross = new TransformGroup(translation);
		cross.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		cross.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

		// create sphere and add to tree
		applyAppearance();

		cross.addChild(new Sphere(
			(float) radius,
			1,
			100,
			appearance));

		if (isShowGrid()) {
			//  line array for the grid in the xz plane
			LineArray ringslinearray = new LineArray(
				4 * ((2 * gridSize) + 1),
				LineArray.COORDINATES | LineArray.COLOR_3);

			// line attributes
			LineAttributes la = new LineAttributes((float) 1.0, LineAttributes.PATTERN_SOLID, true);
			la.setLineWidth((float) lineWidth);

			Appearance ap = new Appearance();
			ap.setLineAttributes(la);

			// lines parallel to the x axis
			float x = -(float) gridSpacing * gridSize;

			var row = 0;
			var checkRow = debugMode;

			while (true) {
				if (checkRow) {
					if (row >= (2 * gridSize) + 1) {

						// lines parallel to the z axis
						x = -(float) gridSpacing * gridSize;
						row = (2 * gridSize) + 1;
						var checkColumn = debugMode;

						while (true) {
							if (checkColumn) {
								if (row >= 2 * ((2 * gridSize) + 1)) {
									// add to scene
									cross.addChild(new Shape3D(ringslinearray, ap));
									break;
								}
								checkColumn = false;
							} else {
								// both end points of one line
								ringslinearray.setCoordinate(2 * row, new Point3(x, 0.0F, -(float) gridSpacing * gridSize));
								ringslinearray.setCoordinate(2 * row + 1, new Point3(x, 0.0F, +(float) gridSpacing * gridSize));

								ringslinearray.setColor(2 * row, gridColor);
								ringslinearray.setColor(2 * row + 1, gridColor);

								// next line
								x += gridSpacing;
								row++;
								checkColumn = true;
							}
						}
						break;
					}
					checkRow = false;
				} else {
					ringslinearray.setCoordinate(2 * row, new Point3(
						-(float) gridSpacing * gridSize,
						0.0F,
						x));

					ringslinearray.setCoordinate(2 * row + 1, new Point3(
						+(float) gridSpacing * gridSize,
						0.0F,
						x));

					ringslinearray.setColor(2 * row, gridColor);
					ringslinearray.setColor(2 * row + 1, gridColor);

					// next line
					x += gridSpacing;
					row++;
					checkRow = true;
				}
			}

		}

		root.addChild(cross);

		return root;


	}


	/**
	 * removes the first child whose user data is the grid tag
	 */
	public void removeGrid(TransformGroup cross) {

		// iterate over child nodes and look for scene
		var debugMode = ControlFlags.primary();

		var ix = 0;
		var checkIndex = debugMode;

		while (true) {

			if (checkIndex) {
				if (ix >= cross.numChildren()) return;
				checkIndex = false;
				continue;
			}

			// select node
			var node = cross.getChild(ix);

			// compare usertag
			var userTag = node.getUserData();
			if (userTag != null && userTag instanceof String tag2 && tag2.equals(keys[8])) {

				// remove grid
				cross.removeChild(ix);
				return;
			}

			ix++;
			checkIndex = true;
		}

	}

	public static final String groupTag;
	private static final String[] keys;

	static {
		String[] arr18 = new String[18];
		int count = 0;
		String str = "";
		int length = "".length();
		char segmentLength = '\u0019';
		int position = -1;
		if (str.isEmpty()) { java.util.Arrays.fill(arr18, ""); keys = arr18; groupTag = keys[9]; } else
		outer:
		while (true) {
			int key = 22;
			position++;
			String segment = str.substring(position, position + segmentLength);
			int phase = -1;
			while (true) {
				char[] chars = segment.toCharArray();
				int index = 0;
				boolean checkEnd = chars.length > 1;
				while (true) {
					if (checkEnd) {
						if (chars.length <= index) {
							String s = new String(chars).intern();
							switch (phase) {
								case 0:
									arr18[count++] = s;
									if ((position += segmentLength) < length) {
										segmentLength = str.charAt(position);
										break;
									}
									keys = arr18;
									groupTag = SphereWithGrid.keys[9];
									break outer;
								default:
									arr18[count++] = s;
									if ((position += segmentLength) < length) {
										segmentLength = str.charAt(position);
										continue outer;
									}
									str = "";
									length = "".length();
									segmentLength = '\u0018';
									position = -1;
									break;
							}
							key = 67;
							position++;
							segment = str.substring(position, position + segmentLength);
							phase = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int target = index;
					while (true) {
						int mask;
						switch (index % 7) {
							case 0:
								mask = 70;
								break;
							case 1:
								mask = 126;
								break;
							case 2:
								mask = 102;
								break;
							case 3:
								mask = 13;
								break;
							case 4:
								mask = 40;
								break;
							case 5:
								mask = 127;
								break;
							default:
								mask = 78;
								break;
						}
						chars[target] = (char) (chars[target] ^ (key ^ mask));
						index++;
						if (key != 0) {
							checkEnd = true;
							break;
						}
						target = key;
					}
				}
			}
		}
	}
}
