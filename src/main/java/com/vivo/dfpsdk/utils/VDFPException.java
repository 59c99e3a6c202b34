/*
 * Exception that carries a numeric error code, with named constants for the known codes. By their
 * names, the negative values cover low-level memory, crypto, storage and key failures, while the
 * positive values cover states such as not initialised, bad input, JSON errors and timeout. Every
 * constructor ends in the private one, which builds the message from the code and the cause chain
 * through msg. errorCode2Str maps a subset of codes to short English text.
 */
package com.vivo.dfpsdk.utils;

import android.text.TextUtils;

public class VDFPException extends Exception {
    public static final int VDFP_ERROR_AES_DECRYPT_FAIL = -10;
    public static final int VDFP_ERROR_AES_ENCRYPT_FAIL = -9;
    public static final int VDFP_ERROR_APP_COUNT_FULL = -31;
    public static final int VDFP_ERROR_CACULATE_HASH_FAIL = -28;
    public static final int VDFP_ERROR_CHECK_PLAIN_KEY = -32;
    public static final int VDFP_ERROR_CMD_ID_NOT_EXIST = -7;
    public static final int VDFP_ERROR_CREATE_LINK_FAIL = -24;
    public static final int VDFP_ERROR_DATA_SIZE_OVER_2K = -30;
    public static final int VDFP_ERROR_DEVICE_CONTEXT_NULL = -20;
    public static final int VDFP_ERROR_FIND_KEY_FAIL = -25;
    public static final int VDFP_ERROR_FREE_MEMORY_FAIL = -6;
    public static final int VDFP_ERROR_HASH_NOT_MATCH = -17;
    public static final int VDFP_ERROR_INPUT_NULL = 100;
    public static final int VDFP_ERROR_INPUT_PARAMETER_LEN = -2;
    public static final int VDFP_ERROR_INPUT_PARAMETER_NULL = -1;
    public static final int VDFP_ERROR_JSON_ERROR = 101;
    public static final int VDFP_ERROR_JSON_FORMAT = 1001;
    public static final int VDFP_ERROR_KEY_VERSION_NOT_MATCH = -29;
    public static final int VDFP_ERROR_MELLOC_MEMORY_FAIL = -5;
    public static final int VDFP_ERROR_NOT_HARDWARE_BACKEND = 3;
    public static final int VDFP_ERROR_NOT_INIT = 2;
    public static final int VDFP_ERROR_OK = 0;
    public static final int VDFP_ERROR_OPEN_SFS_FILE_FAIL = -26;
    public static final int VDFP_ERROR_OUTPUT_PARAMETER_LEN = -4;
    public static final int VDFP_ERROR_OUTPUT_PARAMETER_NULL = -3;
    public static final int VDFP_ERROR_RAED_ROOT_KEY = -19;
    public static final int VDFP_ERROR_RAED_UNIQUE_ID = -18;
    public static final int VDFP_ERROR_READ_RPMB_FAIL = -27;
    public static final int VDFP_ERROR_READ_SFS_FAIL = -16;
    public static final int VDFP_ERROR_REGISTER_SHARE_BUFFER = -23;
    public static final int VDFP_ERROR_RSA_DECRYPT_FAIL = -12;
    public static final int VDFP_ERROR_RSA_ENCRYPT_FAIL = -11;
    public static final int VDFP_ERROR_RSA_SIGN_FAIL = -13;
    public static final int VDFP_ERROR_RSA_VERIFY_FAIL = -14;
    public static final int VDFP_ERROR_SET_BANDWIDTH_FAIL = -8;
    public static final int VDFP_ERROR_TIME_OUT = 1002;
    public static final int VDFP_ERROR_TOKEN_VERIFY_FAIL = -301;
    public static final int VDFP_ERROR_UNKNOWN = 1000;
    public static final int VDFP_ERROR_UNKNOWN_ENCRYPT_TYPE = -21;
    public static final int VDFP_ERROR_UNKNOWN_OPERATE_TYPE = -22;
    public static final int VDFP_ERROR_WRITE_SFS_FAIL = -15;
    /**
     * Set by the constructor. setErrorCode can change it later, but the message built at
     * construction still shows the original code.
     */
    private int mErrorCode;

    /**
     * Creates an exception with only a code and no cause attached.
     */
    public VDFPException(int errCode) {
        this(errCode, (Throwable) null);
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public void setErrorCode(int errCode) {
        this.mErrorCode = errCode;
    }

    public VDFPException(int errCode, Throwable cause) {
        this(errCode, (String) null, cause);
    }

    /**
     * The public constructors always pass a null message, so the text holds only the code plus any
     * causes.
     */
    private VDFPException(int errCode, String msg, Throwable cause) {
        super(msg(errCode, msg, cause), cause);
        this.mErrorCode = errCode;
    }

    /**
     * Builds text of the form "err: <code>", then adds ", msg: <msg>" when the message is
     * non-empty, then up to three ", caused by: " entries found by walking getCause.
     */
    public static String msg(int errCode, String msg, Throwable throwable) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("err: ");
        strBuilder.append(errCode);
        if (!TextUtils.isEmpty(msg)) {
            strBuilder.append(", msg: ");
            strBuilder.append(msg);
        }
        // Append at most three levels of the cause chain.
        int threshold = 3;
        while (throwable != null) {
            int i = threshold - 1;
            if (threshold <= 0) {
                break;
            }
            strBuilder.append(", caused by: ");
            strBuilder.append(throwable.toString());
            throwable = throwable.getCause();
            threshold = i;
        }
        return strBuilder.toString();
    }

    /**
     * Returns text for only a few codes; every other code, including most negative ones, gets the
     * default text, which ends with a trailing space.
     */
    public static String errorCode2Str(int errCode) {
        switch (errCode) {
            case VDFP_ERROR_TOKEN_VERIFY_FAIL /* -301 */:
                return "token verify fail";
            // The unique-ID and root-key read failures share one message.
            case -19:
            case -18:
                return "read root of trust fail";
            case 0:
                return "OK";
            case 2:
                return "not init";
            case 3:
                return "not hardware backend";
            case 100:
                return "input null or size is 0";
            case 101:
                return "json error";
            case 1001:
                return "json format error";
            default:
                return "unknown error ";
        }
    }
}
