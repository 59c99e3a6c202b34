package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * An encrypted record of protocol version 3.
 */
public class CryptoEntryV3 extends BaseCryptoEntry {
    public static final int VERSION = 3;

    /**
     * An empty entry to fill in and render.
     */
    public CryptoEntryV3(boolean isVersionHeader) {
        super(VERSION, isVersionHeader);
    }

    /**
     * Parses a record. A bad header throws code 150.
     */
    public CryptoEntryV3(byte[] entryBytes, boolean isVersionHeader) throws SecurityKeyException {
        super(VERSION, entryBytes, isVersionHeader);
    }
}
