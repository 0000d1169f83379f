package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/** A description: a text, named properties and the XML element that characterises the described thing. */
public class Description {

    private final StringBuilder text = new StringBuilder();
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private Element element;

    public String getText() {
        return text.toString();
    }

    public void setText(final String text) {
        // Replaces the text: it is cleared first, and later appends continue from the new text.
        this.text.setLength(0);
        this.text.append(text);
    }

    public void append(final String more) {
        text.append(more);
    }

    public void put(final String key, final Object value) {
        properties.put(key, value);
    }

    /** The named properties, in the order they were put. */
    public Map<String, Object> getProperties() {
        // The live map, not a copy: changes made through it change the description.
        return properties;
    }

    public void setElement(final Element element) {
        this.element = element;
    }
}
