package d;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marker annotation on a field (documentation only). */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface d_2 {
}
