/*
 * Describes one binary value stream declared by an XML element. The constructor reads the
 * element's attributes to fix the type, bit width, base and limit range, scale, bias and
 * signedness, and parses the text content into an initial value. read() then uses those fields to
 * wrap a ByteBuffer in a ValueSeries whose supplier pulls and converts one value per call.
 * Whole-byte widths of 8, 16, 32 and 64 use NIO views, while any other width is handed to
 * TypedValueSeries together with the previous series.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

class ElementReader {
	// Data type of the file, as declared in XML
	private String type;
	
	// size, in bits, of each value in the file.
	private int bitWidth;
	
	// name of the source XML element
	String elementName;
	
	// scaling factor for specially formatted values which represent
	// real values in a different scale.
	double scale = 1.0;
	
	/**
	 * Offset added to every raw value by scale(). For range types it also feeds SceneLoader.log2Of
	 * with limit to give bitWidth, and a negative base marks values as signed.
	 */
	long base = 0;
	long limit = 0;
	private double bias = 0;
	private boolean signed = false;
	
	private Number value = 0;
	
	/**
	 * Captured once at class load from SceneLoader's assertion status; read() checks it before
	 * throwing for an unsupported float width.
	 */
	static final boolean assertionsDisabled;

	private static final String[] strings;

	static {
		String[] table = new String[24];
		int count = unpack(table, 0, "", 4, 75);
		unpack(table, count, "", 6, 80);
		strings = table;
		assertionsDisabled = !SceneLoader.class.desiredAssertionStatus();
	}

	// Decodes length-prefixed pieces of a packed string into the table.
	private static int unpack(String[] table, int count, String packed, int length, int mask) {
		int pos = 0;
		// On empty input only the slots from count onward are filled, so entries already written
		// stay intact.
		if (packed.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); return count; }
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int n = 0;
			do {
				chars[n] = (char) (chars[n] ^ (mask ^ keyAt(n)));
				n++;
			} while (n < chars.length);
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length())
				return count;
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static int keyAt(int n) {
		switch (n % 7) {
		case 0:
			return 22;
		case 1:
			return 101;
		case 2:
			return 95;
		case 3:
			return 119;
		case 4:
			return 102;
		case 5:
			return 30;
		default:
			return 5;
		}
	}

	public ElementReader(final Element element) {
		elementName = element.getNodeName();
		// Without this attribute the reader returns early, and every field keeps its initializer
		// value.
		if (!element.hasAttribute(strings[0]))
			return;

		type = element.getAttribute(strings[15]);

		String content = element.getTextContent();
		if (element.hasAttribute(strings[20]))
			bias = Double.valueOf(element.getAttribute(strings[21]));
		if (type.equals(strings[13])) {
			if (element.hasAttribute(strings[17])) {
				String format = element.getAttribute(strings[1]);
				if (format.equals(strings[10])) {
					bitWidth = 32;
				} else if (format.equals(strings[22])) {
					bitWidth = 64;
				} else {
					// An unrecognized float format is logged and treated as 64-bit rather than
					// rejected.
					bitWidth = 64;
					Log.logger.warn(strings[14] + format);
				}
			} else {
				bitWidth = 64;
			}
			value = SceneLoader.parseFloatValue(content, this.elementName + strings[13],
					false);
			signed = true;
		} else if (type.equals(strings[3])) {
			if (element.hasAttribute(strings[18])
					&& element.hasAttribute(strings[19])) {
				base = Long.parseLong(element.getAttribute(strings[7]), 10);
				limit = Long.parseLong(element.getAttribute(strings[11]), 10);
				bitWidth = SceneLoader.log2Of(base, limit);
				// The lower bound is parsed again here; a negative lower bound means the stream
				// holds signed values.
				if (Long.parseLong(element.getAttribute(strings[7]), 10) < 0)
					signed = true;
			}
			if (content != null && content.length() > 0)
				this.value = Long.parseLong(content);
		} else if (type.equals(strings[5])) {
			// All three attributes are required; if any is missing, the reader logs the element
			// and keeps its defaults.
			if (!(element.hasAttribute(strings[7])
					&& element.hasAttribute(strings[11]) && element
						.hasAttribute(strings[12]))) {
				Log.logger.warn(strings[16] + element.toString());
				return;
			}
			base = Long.parseLong(element.getAttribute(strings[7]));
			limit = Long.parseLong(element.getAttribute(strings[11]));
			if(base < 0)
				signed = true;
			scale = Double.parseDouble(element.getAttribute(strings[8]));
			bitWidth = SceneLoader.log2Of(base, limit);
			if (content != null && content.length() > 0) {
				// The initial value applies scale and then bias, with no base; for example, bias
				// 2, content 5 and scale 0.1 give 2.5.
				this.value = bias + Long.parseLong(content) * scale;
			}
		} else {
			Log.logger.warn(strings[23] + type);
		}
	}
	
	public ValueSeries read(final ByteBuffer buffer, ValueSeries last) throws IOException {
		Supplier<Number> repeater;
		int len;
		
		if (type.equals(strings[6]) || type.equals(strings[4])) {
			switch(bitWidth) {
				case 8:
					repeater = () -> buffer.get() & 0xFF;
					len = buffer.limit();
					break;
				case 16:
					// order() changes the byte order of the caller's buffer itself, not only of
					// the view, so it stays little-endian after this call.
					final ShortBuffer sb = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
					repeater = () -> sb.get();
					len = sb.limit();
					break;
				case 32:
					final IntBuffer ib = buffer.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
					// Widening to an unsigned long keeps 32-bit values at or above 2^31 positive.
					repeater = () -> Integer.toUnsignedLong(ib.get());
					len = ib.limit();
					break;
				case 64:
					final LongBuffer lb = buffer.asLongBuffer();
					repeater = () -> lb.get();
					len = lb.limit();
					break;
				default:
					Supplier<Number> bufferReader;
					final int bits;
					if (bitWidth < 8) {
						bufferReader = () -> buffer.get() & 0xFF;
						bits = 8;
					} else if (bitWidth < 16) {
						final ShortBuffer sb1 = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
						bufferReader = () -> (int)sb1.get() & 0xFFFF;
						bits = 16;
					} else if (bitWidth < 32) {
						final IntBuffer ib1 = buffer.asIntBuffer();
						bufferReader = () -> ib1.get() & 0xFFFFFFFF;
						bits = 32;
					} else {
						final LongBuffer lb1 = buffer.asLongBuffer();
						// Going through an unsigned string keeps all 64 bits as a non-negative
						// BigInteger.
						bufferReader = () -> new BigInteger(Long.toUnsignedString(lb1.get()));
						bits = 64;
					}
					TypedValueSeries lastBig = null;
					
					if (last instanceof TypedValueSeries) {
						lastBig = (TypedValueSeries)last;
						// Bits left over from the previous series count toward the total. For
						// example, a bit offset of 4, a 6-byte buffer and a width of 12 give (4 +
						// 48) / 12 = 4 values, and a signed stream adds one more.
						len = (lastBig.bitOffset + (8 * buffer.limit())) / bitWidth + (signed ? 1 : 0);
					} else {
						len = (8 * buffer.limit()) / bitWidth + (signed ? 1 : 0);
					}
					return new TypedValueSeries(bitWidth, bufferReader, len, bits, lastBig, bias, scale);	
			}
			if (strings[5].equals(this.type)) {
				final Supplier<Number> f = repeater;
				// This type gets the bias after scaling. For example, base 10, scale 0.5, bias 1
				// and a raw 4 give (10 + 4) * 0.5 + 1 = 8, while other types stop at 7.
				return new ValueSeries(() -> shift(scale(f.get())), len);
			}
			final Supplier<Number> f = repeater;
			return new ValueSeries(() -> scale(f.get()), len);
		} else if (type.equals(strings[9])) {
			if (bitWidth == 32) {
				final FloatBuffer fb = buffer.asFloatBuffer();
				// The count comes from the view's capacity, which is the number of whole floats
				// left in the buffer when the view is made.
				return new ValueSeries(() -> scale(fb.get()), fb.capacity());
			} else if (bitWidth == 64) {
				final DoubleBuffer db = buffer.asDoubleBuffer();
				return new ValueSeries(() -> scale(db.get()), db.capacity());
			}
			// With assertions off, an unsupported float width falls through and read() returns
			// null.
			if (!assertionsDisabled)
				throw new AssertionError(strings[2]);
		}
		return null;
	}
	
	public Number scale(Number output) {
		return (base + output.doubleValue()) * scale;
	}
	
	public Number shift(Number output) {
		return output.doubleValue() + bias;
	}

	public Number getValue() {
		return value;
	}
}
