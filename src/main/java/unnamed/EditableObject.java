package unnamed;

import Geometry3.Vector3;
import Geometry3.Vector32;
import geom.Matrix32;
import geometry.Matrix42;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;

/**
 * An object of a scene that the user can place and edit: its names and properties, its placement and the settings
 * the editors ask of it.
 */
public interface EditableObject {

    String getName();

    /** The name the object has at the given origin. */
    String getName(Vector32 origin);

    String getLabel();

    String getKind();

    Long getKey();

    /** The object's number in its document. */
    long getId();

    /** The transform bindings of the object: for each binding key, the property map that holds its transform. */
    PropertyMap getBindings();

    /** The inverse of the object's placement about an anchor point (null where it has none). */
    geom.Matrix32 computeInverse(Vector32 anchor);

    /** Places the object by a transform (as {@link #applyTransform(Matrix4d, PropertyMap, boolean, boolean, boolean, boolean)}); the placement it has then. */
    geom.Matrix32 applyTransform(c.Matrix4 matrix, PropertyMap properties, boolean translate, boolean rotate,
            boolean cascade, boolean notify);

    PropertyMap getProperties();

    /** The origin of the object's placement in the scene (the scene's origin where it has none). */
    default Geometry3.Vector32 getOrigin() {
        Matrix32 placement = getWorldTransform();
        // The translation column of the world placement (m03, m13, m23); without a placement a new
        // default vector stands for the origin.
        return placement == null ? new Geometry3.Vector32() : new Geometry3.Vector32(placement.m03, placement.m13, placement.m23);
    }

    Object getProperty(String key);

    void setProperty(String key, String value, boolean notify);

    /** The properties as they are now, to apply again later. */
    PropertyMap captureSnapshot();

    Matrix42 getTransform();

    Matrix32 getMatrix();

    Matrix32 getWorldTransform();

    /** The box of the object in the scene: where its placement puts it (empty without one). */
    default Bounds getSceneBounds() {
        Bounds box = new Bounds();
        Matrix32 placement = getWorldTransform();
        // Only the placement's origin point goes into the box, not the object's extent; without a
        // placement the box stays as new Bounds() makes it.
        if (placement != null) {
            box.include(placement.m03, placement.m13, placement.m23);
        }
        return box;
    }

    /**
     * Takes a vecmath matrix and returns nothing; the overload with c.Matrix4 returns the
     * placement that results.
     */
    void applyTransform(Matrix4d matrix, PropertyMap properties, boolean translate, boolean rotate, boolean cascade,
            boolean notify);

    void setTransform(Matrix4d matrix, PropertyMap properties, boolean translate, boolean rotate, boolean cascade,
            boolean notify);

    void setPosition(Tuple3d position);

    void setOrigin(Tuple3d origin);

    Vector3 getUpVector();

    boolean hasSetting(String name);

    boolean isEnabledFlag();

    void setActive(boolean active);
}
