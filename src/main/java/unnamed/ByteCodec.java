/*
 * Converts between big-endian bytes and ints or longs, four bytes per int and eight per long; a
 * null array maps to null.
 */
package unnamed;

/**
 * Big-endian conversions between ints, longs and bytes.
 */
public final class ByteCodec {
    public static int readInt(byte[] bytes, int offset) {
        // Masking each byte with 0xff stops sign extension: bytes 01 02 03 04 give 0x01020304.
        return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16 | (bytes[offset + 2] & 0xff) << 8 | bytes[offset + 3] & 0xff;
    }

    public static int[] toInts(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // One to three trailing bytes that do not fill an int are dropped.
        int[] ints = new int[bytes.length / 4];
        for (int i = 0; i < ints.length; ++i) {
            ints[i] = readInt(bytes, i * 4);
        }
        return ints;
    }

    public static byte[] fromInts(int[] ints) {
        if (ints == null) {
            return null;
        }
        byte[] bytes = new byte[ints.length * 4];
        for (int i = 0; i < ints.length; ++i) {
            for (int b = 0; b < 4; ++b) {
                bytes[i * 4 + b] = (byte) (ints[i] >> (24 - 8 * b));
            }
        }
        return bytes;
    }

    public static byte[] fromLong(long value) {
        byte[] bytes = new byte[8];
        for (int b = 0; b < 8; ++b) {
            bytes[b] = (byte) (value >> (56 - 8 * b));
        }
        return bytes;
    }

    /**
     * Reads only the first 8 bytes, so the array needs at least 8.
     */
    public static long toLong(byte[] bytes) {
        long value = 0L;
        for (int b = 0; b < 8; ++b) {
            value = value << 8 | bytes[b] & 0xff;
        }
        return value;
    }
}
