/*
 * Builds or reads crypto entries for protocol versions 1, 3 and 4, choosing CryptoEntryV1,
 * CryptoEntryV3 or CryptoEntryV4, and throws SecurityKeyException for any other version. create
 * takes the version from the caller, while parse reads it from the entry bytes and hands the whole
 * array to the chosen class.
 */
package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

public abstract class CryptoEntryFactory {

    public static CryptoEntry create(int protocolVersion, boolean isVersionHeader) throws SecurityKeyException {
        switch (protocolVersion) {
            case 1:
                return new CryptoEntryV1(isVersionHeader);
            case 3:
                return new CryptoEntryV3(isVersionHeader);
            case 4:
                return new CryptoEntryV4(isVersionHeader);
            default:
                throw new SecurityKeyException("Unsupported protocol version for CryptoEntry:"
                        + protocolVersion + ": (This data is illegal ciphertext, please check!)", 180);
        }
    }

    /**
     * Always parses with isVersionHeader set to true.
     */
    public static CryptoEntry parseDefault(byte[] entryBytes) throws SecurityKeyException {
        return parse(entryBytes, true);
    }

    public static CryptoEntry parse(byte[] entryBytes, boolean isVersionHeader) throws SecurityKeyException {
        byte[] temp = new byte[2];
        // At least 12 bytes are needed because the version sits at offsets 10 and 11; shorter
        // input, including an empty array, fails here before the copy.
        if (entryBytes.length < 10 + 2) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        // 协议版本号位于偏移10处的2个字节
        System.arraycopy(entryBytes, 10, temp, 0, 2);
        int version = CryptoVersionParser.parseVersion(temp);
        switch (version) {
            case 1:
                return new CryptoEntryV1(entryBytes, isVersionHeader);
            case 3:
                return new CryptoEntryV3(entryBytes, isVersionHeader);
            case 4:
                return new CryptoEntryV4(entryBytes, isVersionHeader);
            default:
                throw new SecurityKeyException("Unsupported protocol version for CryptoEntry:"
                        + version + ": (This data is illegal ciphertext, please check!)", 180);
        }
    }
}
