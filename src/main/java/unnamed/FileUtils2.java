package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Numbers read from texts, settings files and XML attributes.
 */
public class FileUtils2
{
	private FileUtils2()
	{
	}

	/**
	 * The number written in the text, with a dot or a comma before the
	 * decimals; zero for a blank text.
	 *
	 * @throws NumberFormatException when the text is not a number
	 */
	public static Number parseNumber(String text)
	{
		if (text == null || text.isBlank())
			return 0.0;
		// A comma is read as the decimal point: "2,5" gives 2.5.
		return Double.valueOf(text.trim().replace(',', '.'));
	}

	/**
	 * The number written in the text, or the default when it is not one.
	 */
	public static Double parseDouble(String text, double defaultValue)
	{
		// A blank text gives the default here, unlike parseNumber's zero.
		if (text == null || text.isBlank())
			return defaultValue;
		try
		{
			return parseNumber(text).doubleValue();
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * The number written in the text, which must lie between the bounds.
	 *
	 * @throws NumberFormatException when the text is not a number
	 * @throws IllegalArgumentException when the number is out of the bounds
	 */
	public static Number parseInRange(String text, double min, double max)
	{
		double value = parseNumber(text).doubleValue();
		// Written as a negation so NaN, for which both comparisons are false, is rejected too.
		if (!(value >= min && value <= max))
			throw new IllegalArgumentException(String.valueOf(value));
		return value;
	}

	/**
	 * Reads the {@code key=value} lines of a settings file into the map, over
	 * the values it holds. Returns the text of the file, or null when it can't
	 * be read.
	 */
	public static String readProperties(File file, PropertyMap target)
	{
		String text;
		try
		{
			text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			// An unreadable file leaves the map as it was.
			return null;
		}
		target.load(text);
		return text;
	}

	/**
	 * Sets an attribute of the element; a null value sets none.
	 */
	public static void writeAttribute(Document document, Element element, String name, Object value)
	{
		// Null means no attribute at all rather than an empty one.
		if (value == null)
			return;
		Attr attribute = document.createAttribute(name);
		attribute.setValue(value.toString());
		element.setAttributeNode(attribute);
	}
}
