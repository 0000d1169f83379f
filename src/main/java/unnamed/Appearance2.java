package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Transform3D;

/**
 * The view that shows the scene: the application it belongs to, its model transform and scale, the overlays drawn
 * over it, and the appearances of the scene's nodes, which it makes and caches ({@link AppearanceCache}).
 */
public class Appearance2 implements SceneView {

	private final App context;
	private final AppearanceCache appearances;
	private final Transform3D transform = new Transform3D();
	private double scale = 1.0;
	private final List<Overlay> overlays = new ArrayList<>();

	/** The view of the application; its appearances follow the application's display settings. */
	public Appearance2(App context) {
		this.context = context;
		AppearanceCache.applyConfiguration(context instanceof AppContext application ? application : null);
		appearances = new AppearanceCache();
	}

	public App getContext() {
		return context;
	}

	/** The transform from the model to the view's world. */
	public Transform3D getTransform() {
		return transform;
	}

	/** The gizmo the view edits with. */
	public AxisGizmo getGizmo() {
		return AxisGizmo.getInstance();
	}

	/** Where a model point shows on the view: its x and y in the view's world, times the scale. */
	public java.awt.geom.Point2D.Double toScreen(double x, double y, double z) {
		org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(x, y, z);
		transform.transform(p);
		return new java.awt.geom.Point2D.Double(p.x * scale, p.y * scale);
	}

	/** The model point a view point stands for (at depth 0 of the view's world). */
	public Geometry3.Vector32 toModel(double sx, double sy) {
		org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(sx / scale, sy / scale, 0.0);
		Transform3D inverse = new Transform3D(transform);
		inverse.invert();
		inverse.transform(p);
		return new Geometry3.Vector32(p);
	}

	/** The model direction the view looks along. */
	public Geometry3.Vector3 viewDirection() {
		org.jogamp.vecmath.Vector3d d = new org.jogamp.vecmath.Vector3d(0.0, 0.0, -1.0);
		Transform3D inverse = new Transform3D(transform);
		inverse.invert();
		inverse.transform(d);
		return new Geometry3.Vector3(d);
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public void addOverlay(Overlay overlay) {
		if (overlay != null) {
			overlays.add(overlay);
		}
	}

	public void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	/** The overlay added last, or null. */
	public Overlay getOverlay() {
		return overlays.isEmpty() ? null : overlays.get(overlays.size() - 1);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The view's appearance for an id in a selection state and colour (see {@link AppearanceCache#getAppearance}). */
	public static Appearance createAppearance(Selection2 selected, String id, String configId, String shape,
			Color color, Appearance2 view, boolean wireframe) {
		return view.appearances.getAppearance(selected, id, configId, shape, color, view, wireframe);
	}

	/**
	 * The view's appearance for a highlighted or selected node (in the selection colour, when one is given) of a
	 * transparency, -1 for none (see {@link AppearanceCache#resolveAppearance}).
	 */
	public static Appearance create(String id, boolean highlighted, boolean selected, float transparency,
			String configId, Color selectionColor, Color color, Appearance2 view, boolean wireframe) {
		Color shown = selected && selectionColor != null ? selectionColor : color;
		return view.appearances.resolveAppearance(id, selected, highlighted, transparency, configId, null, shown, view,
				wireframe);
	}

	/** The colour of an id in a selection state: the colour named for it, else the given one. */
	public static Color lookup(Selection2 selected, String id, Color color, Appearance2 view) {
		return AppearanceCache.resolveNamedColor(selected, id, color, null);
	}

	/** As {@link #lookup}, as RGB components. */
	public static c.Color3f lookupColor(Selection2 selected, String id, Color color, Appearance2 view) {
		Color found = lookup(selected, id, color, view);
		return found == null ? null : new c.Color3f(found);
	}

	/** The colour of an id in a selection state, from the material of a node's appearance when it has one. */
	public static Color findColor(Selection2 selected, String id, Color color, Appearance appearance, Appearance2 view) {
		return AppearanceCache.resolveNamedColor(selected, id, color, appearance);
	}
}
