/*
 * Supplies a hash string, throwing VDFPException when it cannot.
 */
package fingerprint;

import com.vivo.dfpsdk.utils.VDFPException;

public interface HashSupplier {
    String getHash() throws VDFPException;
}
