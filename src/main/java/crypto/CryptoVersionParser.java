package crypto;

/**
 * Reads the protocol version of an encrypted record: two bytes, big-endian.
 */
public abstract class CryptoVersionParser {

    public static int parseVersion(byte[] versionBytes) {
        // Needs at least two bytes. For example, {0x00, 0x03} gives 3.
        return ((versionBytes[0] & 0xFF) << 8) | (versionBytes[1] & 0xFF);
    }

    public static byte[] toBytes(int version) {
        // Keeps the low 16 bits only.
        return new byte[]{(byte) (version >> 8), (byte) version};
    }
}
