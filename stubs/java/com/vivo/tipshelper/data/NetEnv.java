// Stand-in for the tips SDK's server environment (com.vivo.tipshelper.data.NetEnv).
package com.vivo.tipshelper.data;

public enum NetEnv {
    ENV_USER,
    ENV_PRE,
    ENV_TEST
}
