// Stands in for the http dns SDK's (com.vivo.httpdns) options.
package com.vivo.httpdns;

public class ConfigOptions {
    private final int sensitiveFlag;

    ConfigOptions(Builder builder) {
        this.sensitiveFlag = builder.sensitiveFlag;
    }

    public int getSensitiveFlag() {
        return sensitiveFlag;
    }

    public static class Builder {
        private int sensitiveFlag;

        public Builder setSensitiveFlag(int flag) {
            this.sensitiveFlag = flag;
            return this;
        }

        public ConfigOptions build() {
            return new ConfigOptions(this);
        }
    }
}
