package unnamed;

import java.math.BigInteger;
import java.nio.BufferUnderflowException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Values of an odd bit width packed into words of a buffer, lowest bits first. Bits left over at the
 * end of one buffer start the next one's first value.
 */
class TypedValueSeries extends ValueSeries {
	/** The number of bits left over after this buffer's last whole value. */
	final int bitOffset;
	private final BigInteger carry;

	TypedValueSeries(int bitWidth, Supplier<Number> words, int length, int wordBits, TypedValueSeries last, double bias,
			double scale) {
		this(unpack(bitWidth, words, length, wordBits, last, bias, scale));
	}

	private TypedValueSeries(Unpacked unpacked) {
		// Values are handed out in unpacking order. The length is the number actually unpacked,
		// which can be below the one asked for.
		super(new java.util.ArrayDeque<>(unpacked.values)::poll, unpacked.values.size());
		this.bitOffset = unpacked.bits;
		this.carry = unpacked.carry;
	}

	private record Unpacked(List<Number> values, BigInteger carry, int bits) {
	}

	private static Unpacked unpack(int bitWidth, Supplier<Number> words, int length, int wordBits, TypedValueSeries last,
			double bias, double scale) {
		BigInteger wordMask = BigInteger.ONE.shiftLeft(wordBits).subtract(BigInteger.ONE);
		BigInteger valueMask = BigInteger.ONE.shiftLeft(bitWidth).subtract(BigInteger.ONE);
		// The previous buffer's leftover bits come first, below this buffer's words.
		BigInteger bits = last != null ? last.carry : BigInteger.ZERO;
		int available = last != null ? last.bitOffset : 0;
		while (true) {
			Number word;
			try {
				word = words.get();
			} catch (BufferUnderflowException end) {
				break;
			}
			BigInteger value = word instanceof BigInteger big ? big : BigInteger.valueOf(word.longValue());
			// Masking to wordBits keeps a negative long from adding sign bits. Example: wordBits
			// 8, bitWidth 12, two words give 16 bits, one value, and 4 bits carried on.
			bits = bits.or(value.and(wordMask).shiftLeft(available));
			available += wordBits;
		}
		List<Number> values = new ArrayList<>();
		// Stops at length or when fewer than bitWidth bits remain; the remainder becomes the
		// carry.
		while (values.size() < length && available >= bitWidth) {
			// The raw value is multiplied by scale, then bias is added.
			values.add(bits.and(valueMask).doubleValue() * scale + bias);
			bits = bits.shiftRight(bitWidth);
			available -= bitWidth;
		}
		return new Unpacked(values, bits, available);
	}
}
