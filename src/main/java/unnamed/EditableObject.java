package unnamed;

import Geometry3.Vector3;
import Geometry3.Vector32;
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

    PropertyMap getProperties();

    Object getProperty(String key);

    void setProperty(String key, String value, boolean notify);

    /** The properties as they are now, to apply again later. */
    PropertyMap captureSnapshot();

    Matrix42 getTransform();

    c.s getMatrix();

    c.s getWorldTransform();

    void applyTransform(Matrix4d matrix, PropertyMap properties, boolean translate, boolean rotate, boolean cascade,
            boolean notify);

    void setTransform(Matrix4d matrix, PropertyMap properties, boolean translate, boolean rotate, boolean cascade,
            boolean notify);

    void setPosition(Tuple3d position);

    void setOrigin(Tuple3d origin);

    Bounds getBounds();

    Vector3 getUpVector();

    boolean hasSetting(String name);

    boolean isEnabledFlag();

    void setActive(boolean active);
}
