package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * An encrypted record of protocol version 1.
 */
public class CryptoEntryV1 extends BaseCryptoEntry {
    public static final int VERSION = 1;

    /**
     * An empty entry to fill in and render.
     */
    public CryptoEntryV1(boolean isVersionHeader) {
        super(VERSION, isVersionHeader);
    }

    /**
     * Parses a record. A bad header throws code 150.
     */
    public CryptoEntryV1(byte[] entryBytes, boolean isVersionHeader) throws SecurityKeyException {
        super(VERSION, entryBytes, isVersionHeader);
    }
}
