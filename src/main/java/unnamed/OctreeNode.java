/*
 * Stores a point set as an octree whose leaves record occupied octants as bits in a single byte.
 * Inserting code sets bits through markFace, which maps a key string to one of eight bits.
 * collectPoints walks down from a given corner and size, shifting each child's corner by half the
 * size according to the child's key, and turns each leaf bit into the center of the matching
 * octant. countFlags totals the set bits over leaves. Key strings are compared against a table
 * filled once, at class load, by decodeStrings and decodeString.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public class OctreeNode
{
    /**
     * Sub-cells of this node; null until assigned, and null or empty marks a leaf whose flags are
     * read instead.
     */
    public ArrayList<OctreeNode> children;
    /**
     * One bit per octant of a leaf cell, bit 7 being the sign bit of the byte.
     */
    public byte flags;
    /**
     * Names this node's octant within its parent; collectPoints compares it with KEYS entries to
     * offset the child's corner.
     */
    public String key;
    /**
     * XOR mask applied cyclically, entry i % 7 for the i-th character of a chunk.
     */
    private static final int[] MASK = { 118, 79, 73, 17, 47, 31, 101 };
    private static final String[] KEYS;

    static {
        // Both packed sources write into the same 16-slot table; the second call starts at the
        // index the first returns.
        final String[] decoded = new String[16];
        final int count = decodeStrings(decoded, 0, "", 115);
        decodeStrings(decoded, count, "", 91);
        KEYS = decoded;
    }

    public OctreeNode() {
        children = null;
        flags = 0;
    }

    // Splits a packed string into length-prefixed chunks (the first chunk is three chars long) and decodes each.
    private static int decodeStrings(final String[] out, int count, final String packed, final int key) {
        int length = 3;
        int pos = 0;
        // With no packed data, every slot from count to the end is filled and count comes back
        // unchanged.
        if (packed.isEmpty()) { java.util.Arrays.fill(out, count, out.length, ""); return count; }
        while (true) {
            out[count++] = decodeString(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            // After each chunk, the next char holds the following chunk's length as its numeric
            // code.
            length = packed.charAt(pos);
            ++pos;
        }
    }

    private static String decodeString(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            // Each char is XORed with key ^ MASK[i % 7], so the mask repeats every seven
            // characters; for example i = 8 uses MASK[1].
            chars[i] = (char)(chars[i] ^ (key ^ MASK[i % 7]));
            ++i;
        } while (i < chars.length);
        // Interning gives equal decoded strings a single shared instance.
        return new String(chars).intern();
    }

    public boolean isLeaf() {
        return children == null || children.size() == 0;
    }

    /**
     * Sets the one bit that matches key among eight table entries; an unmatched key leaves flags
     * unchanged, and the OR makes repeated marks of the same key harmless.
     */
    public void markFace(final String key) {
        int bits = 0;
        if (key.equals(KEYS[10])) {
            bits = 1;
        } else if (key.equals(KEYS[7])) {
            bits = 2;
        } else if (key.equals(KEYS[1])) {
            bits = 4;
        } else if (key.equals(KEYS[9])) {
            bits = 8;
        } else if (key.equals(KEYS[12])) {
            bits = 16;
        } else if (key.equals(KEYS[6])) {
            bits = 32;
        } else if (key.equals(KEYS[3])) {
            bits = 64;
        } else if (key.equals(KEYS[13])) {
            // -128 narrows to the byte 0x80, that is bit 7.
            bits = -128;
        }
        this.flags |= (byte)bits;
    }

    /**
     * Returns absolute points for the cube with minimum corner (x, y, z) and side size, or null
     * when no leaf below has any bit set.
     */
    public ArrayList<Geometry.Point3> collectPoints(float x, float y, float z, final float size) {
        ArrayList<Geometry.Point3> points = null;
        final float half = 0.5f * size;
        // Inner node: each child covers a half-size cube, so it recurses with half as its size,
        // and this node's own flags are not read.
        if (!StringUtils.isEmpty((Collection)this.children)) {
            for (final OctreeNode child : this.children) {
                float x2 = x;
                float y2 = y;
                float z2 = z;
                final String key = child.key;
                // The child's key selects the axes along which its corner is offset by half the size.
                if (key.equals(KEYS[8])) {
                    x2 += half;
                } else if (key.equals(KEYS[14])) {
                    x2 += half;
                    y2 += half;
                } else if (key.equals(KEYS[0])) {
                    y2 += half;
                } else if (key.equals(KEYS[2])) {
                    y2 += half;
                    z2 += half;
                } else if (key.equals(KEYS[5])) {
                    z2 += half;
                } else if (key.equals(KEYS[11])) {
                    x2 += half;
                    z2 += half;
                } else if (key.equals(KEYS[15])) {
                    x2 += half;
                    y2 += half;
                    z2 += half;
                }
                final ArrayList<Geometry.Point3> childPoints = child.collectPoints(x2, y2, z2, half);
                // A child that yields no points contributes nothing, and the list is created only
                // on the first non-null result, so a subtree with no set bits returns null.
                if (childPoints == null) {
                    continue;
                }
                if (points == null) {
                    points = new ArrayList<Geometry.Point3>();
                }
                points.addAll(childPoints);
            }
            return points;
        }
        // Each set bit becomes the center of a half-size octant: corner plus 0 or half per axis
        // plus quarter; with corner (0,0,0) and size 4, bit 7 gives (1,1,1) and bit 0 gives
        // (3,3,3).
        final float quarter = 0.5f * half;
        if (testBit(this.flags, 0)) {
            final float dx = half;
            final float dy = half;
            final float dz = half;
            if (points == null) {
                points = new ArrayList<Geometry.Point3>();
            }
            points.add(new Geometry.Point3(x + dx + quarter, y + dy + quarter, z + dz + quarter));
        }
        if (testBit(this.flags, 1)) {
            final float dx = half;
            final float dy = 0.0f;
            final float dz = half;
            if (points == null) {
                points = new ArrayList<Geometry.Point3>();
            }
            points.add(new Geometry.Point3(x + dx + quarter, y + dy + quarter, z + dz + quarter));
        }
        if (testBit(this.flags, 2)) {
            final float dx = 0.0f;
            final float dy = half;
            final float dz = half;
            if (points == null) {
                points = new ArrayList<Geometry.Point3>();
            }
            points.add(new Geometry.Point3(x + dx + quarter, y + dy + quarter, z + dz + quarter));
        }
        if (testBit(this.flags, 3)) {
            final float dx = 0.0f;
            final float dy = 0.0f;
            final float dz = half;
            if (points == null) {
                points = new ArrayList<Geometry.Point3>();
            }
            points.add(new Geometry.Point3(x + dx + quarter, y + dy + quarter, z + dz + quarter));
        }
        if (testBit(this.flags, 4)) {
            final float dx = half;
            final float dy = half;
            final float dz = 0.0f;
            if (points == null) {
                points = new ArrayList<Geometry.Point3>();
            }
            points.add(new Geometry.Point3(x + dx + quarter, y + dy + quarter, z + dz + quarter));
        }
        if (testBit(this.flags, 5)) {
            final float dx = half;
            final float dy = 0.0f;
            final float dz = 0.0f;
            if (points == null) {
                points = new ArrayList<Geometry.Point3>();
            }
            points.add(new Geometry.Point3(x + dx + quarter, y + dy + quarter, z + dz + quarter));
        }
        if (testBit(this.flags, 6)) {
            final float dx = 0.0f;
            final float dy = half;
            final float dz = 0.0f;
            if (points == null) {
                points = new ArrayList<Geometry.Point3>();
            }
            points.add(new Geometry.Point3(x + dx + quarter, y + dy + quarter, z + dz + quarter));
        }
        if (testBit(this.flags, 7)) {
            final float dx = 0.0f;
            final float dy = 0.0f;
            final float dz = 0.0f;
            if (points == null) {
                points = new ArrayList<Geometry.Point3>();
            }
            points.add(new Geometry.Point3(x + dx + quarter, y + dy + quarter, z + dz + quarter));
        }
        return points;
    }

    /**
     * Counts set bits over leaves only, recursing through inner nodes; a leaf with flags 0x81 adds
     * 2.
     */
    public int countFlags() {
        int count = 0;
        if (!StringUtils.isEmpty((Collection)this.children)) {
            for (final OctreeNode child : this.children) {
                count += child.countFlags();
            }
        }
        else {
            for (int i = 0; i < 8; ++i) {
                count += (testBit(this.flags, i) ? 1 : 0);
            }
        }
        return count;
    }

    /**
     * The byte is sign-extended before the shift, but bits 0 to 7 keep their values, so flags -128
     * with bit 7 gives (-1 & 1) == 1, which is true.
     */
    public static boolean testBit(final byte flags, final int bit) {
        return (byte)(flags >> bit & 0x1) == 1;
    }
}
