package unnamed;

/**
 * A tile asked for or answered; scales holds each level's scale.
 */
public class TileRequest {
    public static int[] scales = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768};
    public long id;
    public int level;
    public byte[] data;
}
