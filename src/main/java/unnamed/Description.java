package unnamed;

import java.util.LinkedHashMap;

/** Named values that describe a point index, written with it. */
public class Description extends LinkedHashMap<String, Object> {
}
