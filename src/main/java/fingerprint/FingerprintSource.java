package fingerprint;

import com.vivo.dfpsdk.utils.VDFPException;

/**
 * A source of this device's fingerprint; the fingerprint is the hash it supplies.
 */
public interface FingerprintSource extends HashSupplier {
    String getFingerprint() throws VDFPException;

    @Override
    default String getHash() throws VDFPException {
        // Any VDFPException from getFingerprint reaches the caller of getHash unchanged.
        return getFingerprint();
    }
}
