/*
 * Covers an axis-aligned cube, given by minimum corner origin and side size, with an octree of
 * depth levels built from OctreeNode. insert turns a point inside the cube into a chain of child
 * nodes, creating missing ones, and records the point's octant at the last level as a bit on the
 * deepest node. collectPoints and countFlags pass straight to the root. addPointsFrom replays
 * another tree's emitted octant centers through insert, so they are re-binned by this tree's cube
 * and depth.
 */
package unnamed;

import java.util.ArrayList;

public class VoxelTree
{
    public OctreeNode root;
    /**
     * Number of halving steps insert performs; nodes are created for depth - 1 of them and the
     * last step only sets a bit.
     */
    public short depth;
    /**
     * Minimum corner of the cube, stored as three floats.
     */
    public float[] origin;
    public float size;

    /**
     * Read by pathIndices, which needs at least three digit characters.
     */
    public String path;
    public Object payload;
    private static final int[] MASK = { 101, 37, 127, 49, 100, 29, 43 };
    private static final String[] KEYS;

    static {
        final String[] decoded = new String[8];
        final int count = decodeStrings(decoded, 0, "", 58);
        decodeStrings(decoded, count, "", 97);
        KEYS = decoded;
    }

    public VoxelTree(final double[] origin, final double size, final short depth) {
        this.root = null;
        this.depth = 0;
        this.origin = new float[3];
        this.size = 0.0f;
        this.path = null;
        this.payload = null;
        this.root = new OctreeNode();
        // insert iterates node.children without a null check, so the root, like every node insert
        // creates, starts with an empty list.
        this.root.children = new ArrayList<OctreeNode>();
        this.origin[0] = (float)origin[0];
        this.origin[1] = (float)origin[1];
        this.origin[2] = (float)origin[2];
        this.size = (float)size;
        this.depth = depth;
    }

    // Splits a packed string into length-prefixed chunks (the first chunk is three chars long) and decodes each.
    private static int decodeStrings(final String[] out, int count, final String packed, final int key) {
        int length = 3;
        int pos = 0;
        if (packed.isEmpty()) { java.util.Arrays.fill(out, count, out.length, ""); return count; }
        while (true) {
            out[count++] = decodeString(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            ++pos;
        }
    }

    private static String decodeString(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            chars[i] = (char)(chars[i] ^ (key ^ MASK[i % 7]));
            ++i;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Splits path into single characters and parses the first three, so "312" gives {3, 1, 2}; a
     * non-digit among them throws NumberFormatException.
     */
    public int[] pathIndices() {
        if (this.path == null) {
            return null;
        }
        final String[] s = this.path.split("");
        return new int[] { Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]) };
    }

    /**
     * Half-open bounds per axis: with origin 0 and size 8, x = 0 is inside and x = 8 is not.
     */
    public boolean contains(final double x, final double y, final double z) {
        final float fx = (float)(x - this.origin[0]);
        final float fy = (float)(y - this.origin[1]);
        final float fz = (float)(z - this.origin[2]);
        return !(fx < 0.0f) && !(fx >= this.size) && !(fy < 0.0f) && !(fy >= this.size) && !(fz < 0.0f) && !(fz >= this.size);
    }

    public boolean insert(final double x, final double y, final double z) {
        final float fx = (float)(x - this.origin[0]);
        final float fy = (float)(y - this.origin[1]);
        final float fz = (float)(z - this.origin[2]);
        // Same half-open test as contains; points outside are dropped and reported by false.
        if (fx < 0.0f || fx >= this.size || fy < 0.0f || fy >= this.size || fz < 0.0f || fz >= this.size) {
            return false;
        }
        // ox, oy, oz and size track the corner and side of the cell reached so far, starting from
        // the whole cube.
        OctreeNode node = this.root;
        float ox = this.origin[0];
        float oy = this.origin[1];
        float oz = this.origin[2];
        float size = this.size;
        String key = null;
        int depth = 0;
        while (depth < this.depth) {
            final float hs = 0.5f * size;
            // One part per axis, chosen by whether the offset from the current corner falls in the
            // lower half (less than hs).
            key = (((float)(x - ox) < hs) ? "" : "") + (((float)(y - oy) < hs) ? "" : "") + (((float)(z - oz) < hs) ? "" : "");
            // Only levels before the last descend, reusing a child whose key matches or appending
            // a new one.
            if (depth < this.depth - 1) {
                OctreeNode child = null;
                for (final OctreeNode c : node.children) {
                    if (c.key.equals(key)) {
                        child = c;
                        break;
                    }
                }
                if (child == null) {
                    child = new OctreeNode();
                    child.children = new ArrayList<OctreeNode>();
                    child.key = key;
                    node.children.add(child);
                }
                node = child;
                // The key selects the axes along which the child's corner is offset by half the size.
                if (key.equals(KEYS[6])) {
                    ox += hs;
                } else if (key.equals(KEYS[5])) {
                    ox += hs;
                    oy += hs;
                } else if (key.equals(KEYS[1])) {
                    oy += hs;
                } else if (key.equals(KEYS[3])) {
                    oy += hs;
                    oz += hs;
                } else if (key.equals(KEYS[7])) {
                    oz += hs;
                } else if (key.equals(KEYS[0])) {
                    ox += hs;
                    oz += hs;
                } else if (key.equals(KEYS[4])) {
                    ox += hs;
                    oy += hs;
                    oz += hs;
                }
            }
            // Halves every level; with size 8 and depth 3 the splits are 4, 2 and 1 wide, and the
            // last split marks a bit on a node whose cell is 2 wide.
            size = 0.5f * size;
            ++depth;
        }
        // key stays null when depth is 0, as the loop never runs; the point is then accepted
        // without marking anything.
        if (key != null && node != null) {
            node.markFace(key);
        }
        return true;
    }

    public int countFlags() {
        if (this.root == null) {
            return 0;
        }
        return this.root.countFlags();
    }

    public ArrayList<Geometry.Point3> collectPoints() {
        if (this.root == null) {
            return null;
        }
        return this.root.collectPoints(this.origin[0], this.origin[1], this.origin[2], this.size);
    }

    /**
     * Points outside this tree's cube make insert return false and are skipped silently; a null
     * result from other adds nothing.
     */
    public void addPointsFrom(final VoxelTree other) {
        final ArrayList<Geometry.Point3> points = other.collectPoints();
        if (points == null) {
            return;
        }
        for (final Geometry.Point3 p : points) {
            this.insert(p.x, p.y, p.z);
        }
    }
}
