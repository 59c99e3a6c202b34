package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * An encrypted record of protocol version 4.
 */
public class CryptoEntryV4 extends BaseCryptoEntry {
    public static final int VERSION = 4;

    /**
     * An empty entry to fill in and render.
     */
    public CryptoEntryV4(boolean isVersionHeader) {
        super(VERSION, isVersionHeader);
    }

    /**
     * Parses a record. A bad header throws code 150.
     */
    public CryptoEntryV4(byte[] entryBytes, boolean isVersionHeader) throws SecurityKeyException {
        super(VERSION, entryBytes, isVersionHeader);
    }
}
