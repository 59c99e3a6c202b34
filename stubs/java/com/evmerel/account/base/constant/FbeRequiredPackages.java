package com.evmerel.account.base.constant;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the account SDK's FbeRequiredPackages (part of the bundled account SDK that is not in the sources).
 */
public class FbeRequiredPackages {
    /** Apps that read the account while the device is still locked after boot. */
    public static final List<String> packages = Arrays.asList("com.vivo.findphone");
}
