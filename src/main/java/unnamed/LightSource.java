/*
 * Wraps one Java 3D light. configure builds an ambient, directional or point light from a type
 * code and grants the capability bits that let its color, bounds, direction or position change
 * later, then passes position, direction, color and radius to the setters. Every setter returns
 * without effect while no light has been built, so calls made before configure, or after configure
 * with an unknown type, do nothing.
 */
package unnamed;

import org.jogamp.vecmath.Color3f;
import geometry.Point3;
import org.jogamp.vecmath.Point3d;
import geometry.Vec;

import org.jogamp.java3d.AmbientLight;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.DirectionalLight;
import org.jogamp.java3d.Light;
import org.jogamp.java3d.PointLight;

/**
 * represents a light source in the world
 */
public class LightSource {

	/**
	 * Type codes for configure; any other value takes the default branch and leaves light null.
	 */
	public static final int LIGHT_AMBIENT = 1;
	public static final int LIGHT_DIRECTIONAL = 2;
	public static final int LIGHT_POINT = 3;

	private String name = "";
	private Light light = null;
	/**
	 * Stays 0, which matches no light type, until configure stores the caller's code.
	 */
	private int type = 0;
	private boolean active = false;
	/**
	 * Priority and active are only stored here; neither reaches the Java 3D light, and active is
	 * independent of setLightEnabled.
	 */
	private int priority = -1;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int i) {
		priority = i;
	}

	public String getName() {
		return name;
	}

	/**
	 * returns light source
	 */
	public Light getLight() {
		return light;
	}


	private Point3 position = null;


	/**
	 * Constructor for LightSource.
	 */
	public LightSource() {
		super();
		light = null;
	}


	public void configure(String n, int t, Color3f c, Point3 p, Vec d, double i) {

		name = n;
		light = null;

		var debugMode = ControlFlags.primary();
		type = t;

		// When ControlFlags.primary() is true, each case builds only its own light type and breaks
		// out to the setters below.
		switch (type) {
			case LIGHT_AMBIENT:
				light = new AmbientLight();

				// Capability bits must be set before the light becomes live in a scene graph, or
				// the later color and bounds changes would be rejected.
				light.setCapability(Light.ALLOW_COLOR_READ);
				light.setCapability(Light.ALLOW_COLOR_WRITE);
				light.setCapability(Light.ALLOW_INFLUENCING_BOUNDS_READ);
				light.setCapability(Light.ALLOW_INFLUENCING_BOUNDS_WRITE);

				if (debugMode) break;
				// fall through

			case LIGHT_DIRECTIONAL:
				light = new DirectionalLight();

				light.setCapability(DirectionalLight.ALLOW_DIRECTION_READ);
				light.setCapability(DirectionalLight.ALLOW_DIRECTION_WRITE);

				light.setCapability(Light.ALLOW_COLOR_READ);
				light.setCapability(Light.ALLOW_COLOR_WRITE);

				light.setCapability(Light.ALLOW_INFLUENCING_BOUNDS_READ);
				light.setCapability(Light.ALLOW_INFLUENCING_BOUNDS_WRITE);

				if (debugMode) break;
				// fall through

			case LIGHT_POINT:
				light = new PointLight();

				light.setCapability(PointLight.ALLOW_POSITION_READ);
				light.setCapability(PointLight.ALLOW_POSITION_WRITE);

				light.setCapability(Light.ALLOW_COLOR_READ);
				light.setCapability(Light.ALLOW_COLOR_WRITE);

				light.setCapability(Light.ALLOW_INFLUENCING_BOUNDS_READ);
				light.setCapability(Light.ALLOW_INFLUENCING_BOUNDS_WRITE);

				if (!debugMode) return;
				break;

			default:
				return;
		}

		setPosition2(p);
		setDirection2(d);
		setColor(c);
		setInfluenceRadius(i);
	}


	public void setDirection2(Vec p) {

		var debugMode = ControlFlags.secondary();

		if (light == null) return;
		if (p == null) return;

		switch (type) {
			case LIGHT_AMBIENT:
				if (!debugMode) return;

			case LIGHT_DIRECTIONAL:
				((DirectionalLight) light).setDirection(p);
				if (!debugMode) return;

			case LIGHT_POINT:
		}
	}

	public void setPosition2(Point3 p) {

		var debugMode = ControlFlags.primary();

		if (light == null) return;
		if (p == null) return;

		// With ControlFlags.primary() true, ambient and directional lights return here, so only a
		// point light receives a position.
		switch (type) {
			case LIGHT_AMBIENT:
				if (debugMode) return;
				// fall through

			case LIGHT_DIRECTIONAL:
				if (debugMode) return;
				// fall through

			case LIGHT_POINT:
				((PointLight) light).setPosition(p);
				break;

			default:
				return;
		}


	}

	public void setColor(Color3f p) {
		if (light == null) return;
		if (p == null) return;
		light.setColor(p);
	}

	/**
	 * The bounding sphere is centered at the origin, not at the light's position: a radius of 10
	 * lights only objects whose bounds meet the sphere of radius 10 around (0,0,0).
	 */
	public void setInfluenceRadius(double p) {
		if (light == null) return;
		light.setInfluencingBounds(new BoundingSphere(new Point3d(0.0, 0.0, 0.0), p));
	}

	public void setLightEnabled(boolean p) {
		if (light == null) return;
		light.setEnable(p);
	}

	/**
	 * Reports false rather than failing when configure has not built a light.
	 */
	public boolean isLightEnabled() {
		if (light == null) return false;
		return light.getEnable();
	}

	public void setActive(boolean b) {
		active = b;
	}

	public boolean isActive() {
		return active;
	}
}
