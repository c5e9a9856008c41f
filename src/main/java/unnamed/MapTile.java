package unnamed;

/**
 * The bytes of one map tile.
 */
public class MapTile {
    public long id;
    public int level;
    public byte[] data;

    /** Tile column and row at the level's scale in the high bits, the level in the low 8. */
    public static long encodeId(long x, long y, int level, int scale) {
        return ((x / scale) << 36 | ((y / scale) & 0xfffffffL) << 8) | level;
    }
}
