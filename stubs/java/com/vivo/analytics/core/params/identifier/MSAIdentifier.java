// Stands in for the analytics SDK's provider over the MSA identifier library. That library is no
// part of this build, so it gives no ids and reports itself unsupported.
package com.vivo.analytics.core.params.identifier;

public class MSAIdentifier extends NoopIdentifierProvider {
    private final int mask;

    public MSAIdentifier(int mask) {
        this.mask = mask;
    }
}
