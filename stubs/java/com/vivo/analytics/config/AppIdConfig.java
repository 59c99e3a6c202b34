// Stands in for the analytics SDK's AppIdConfig: which identifiers to send and the upload address
// of each kind of event.
package com.vivo.analytics.config;

public class AppIdConfig {
    public final int identifiers;
    public final String traceDelayUrl;
    public final String traceImdUrl;
    public final String singleDelayUrl;
    public final String singleImdUrl;

    private AppIdConfig(Builder builder) {
        identifiers = builder.identifiers;
        traceDelayUrl = builder.traceDelayUrl;
        traceImdUrl = builder.traceImdUrl;
        singleDelayUrl = builder.singleDelayUrl;
        singleImdUrl = builder.singleImdUrl;
    }

    public static class Builder {
        private int identifiers;
        private String traceDelayUrl;
        private String traceImdUrl;
        private String singleDelayUrl;
        private String singleImdUrl;

        public Builder setIdentifiers(int identifiers) {
            this.identifiers = identifiers;
            return this;
        }

        public Builder setTraceDelayUrl(String url) {
            traceDelayUrl = url;
            return this;
        }

        public Builder setTraceImdUrl(String url) {
            traceImdUrl = url;
            return this;
        }

        public Builder setSingleDelayUrl(String url) {
            singleDelayUrl = url;
            return this;
        }

        public Builder setSingleImdUrl(String url) {
            singleImdUrl = url;
            return this;
        }

        public AppIdConfig build() {
            return new AppIdConfig(this);
        }
    }
}
