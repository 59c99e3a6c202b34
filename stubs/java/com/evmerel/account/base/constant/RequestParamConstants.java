package com.evmerel.account.base.constant;

/**
 * Stand-in for the account SDK's RequestParamConstants (part of the bundled account SDK that is not in the sources).
 */
public class RequestParamConstants {
    /** Version code of the SDK version this request code sends as sdkVerCode (2.0.5.0). */
    public static final String PARAM_VAL_VERSION_CODE_VAL_INT = "2050";
}
