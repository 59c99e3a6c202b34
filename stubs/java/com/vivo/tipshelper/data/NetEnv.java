// Stand-in for com.vivo.tipshelper.data.NetEnv (bundled library class missing from the first commit).
package com.vivo.tipshelper.data;

public class NetEnv {
}
