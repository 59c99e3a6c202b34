/*
 * Holds typed views of the Bundles the encryption service returns. BaseResult's Bundle constructor
 * reads "serviceErrorCode" as the result code and then calls the overridable updateFromBundle,
 * where each subclass pulls its own keys after chaining to the parent. The (code, msg)
 * constructors skip the Bundle entirely and set fields directly.
 */
package com.vivo.e2ee.api;

import android.os.Bundle;

public interface IE2EEResults {

    class EnableE2EEResult extends BaseResult {
        private boolean mIsEnable;

        public EnableE2EEResult(int code, String msg) {
            super(code, msg);
        }

        public EnableE2EEResult(Bundle bundle) {
            super(bundle);
        }

        public boolean IsEnable() {
            return this.mIsEnable;
        }

        /**
         * Missing "isEnable" reads as false, so an absent key looks the same as disabled.
         */
        public void updateFromBundle(Bundle bundle) {
            super.updateFromBundle(bundle);
            if (bundle != null) {
                this.mIsEnable = bundle.getBoolean("isEnable");
            }
        }
    }

    class QueryEnableE2EEResult extends BaseResult {
        private boolean mIsEnable;

        public QueryEnableE2EEResult(int code, String msg) {
            super(code, msg);
        }

        public QueryEnableE2EEResult(Bundle bundle) {
            super(bundle);
        }

        public boolean IsEnable() {
            return this.mIsEnable;
        }

        public void updateFromBundle(Bundle bundle) {
            super.updateFromBundle(bundle);
            if (bundle != null) {
                this.mIsEnable = bundle.getBoolean("isEnable");
            }
        }
    }

    /**
     * Reads "data" as a String, whereas DecryptResult reads the same key as a byte array.
     */
    class EncryptResult extends BaseResult {
        private String mEncryptData;

        public EncryptResult(int code, String msg, String encryptData) {
            super(code, msg);
            this.mEncryptData = encryptData;
        }

        public EncryptResult(Bundle bundle) {
            super(bundle);
        }

        public String getEncryptData() {
            return this.mEncryptData;
        }

        public void updateFromBundle(Bundle bundle) {
            super.updateFromBundle(bundle);
            if (bundle != null) {
                this.mEncryptData = bundle.getString("data");
            }
        }
    }

    class DecryptResult extends BaseResult {
        private byte[] mDatas;

        public DecryptResult(int code, String msg, byte[] datas) {
            super(code, msg);
            this.mDatas = datas;
        }

        public DecryptResult(Bundle bundle) {
            super(bundle);
        }

        public byte[] getDatas() {
            return this.mDatas;
        }

        public void updateFromBundle(Bundle bundle) {
            super.updateFromBundle(bundle);
            if (bundle != null) {
                // A missing key leaves the data null.
                this.mDatas = bundle.getByteArray("data");
            }
        }
    }

    class ExportPkResult extends BaseResult {
        private String mDEKKeyId;
        private byte[] mDEKPk;
        private String mSecureBaseId;

        public ExportPkResult(int code, String msg) {
            super(code, msg);
        }

        public ExportPkResult(Bundle bundle) {
            super(bundle);
        }

        public String getDEKKeyId() {
            return this.mDEKKeyId;
        }

        public byte[] getDEKPk() {
            return this.mDEKPk;
        }

        public String getSecureBaseId() {
            return this.mSecureBaseId;
        }

        /**
         * Each missing key leaves its field null.
         */
        public void updateFromBundle(Bundle bundle) {
            super.updateFromBundle(bundle);
            if (bundle != null) {
                this.mDEKKeyId = bundle.getString("DEKKeyId");
                this.mDEKPk = bundle.getByteArray("DEKPk");
                this.mSecureBaseId = bundle.getString("secureBaseId");
            }
        }
    }

    class BaseResult {
        protected int mCode;
        protected String mMsg;
        /**
         * Stays -1 unless a Bundle supplies "serviceErrorCode", which also makes -1 the code for a
         * null Bundle.
         */
        protected int mServiceErrorCode = -1;
        private Bundle mSourceBundle;

        public BaseResult(int code, String msg) {
            this.mCode = code;
            this.mMsg = msg;
        }

        /**
         * Code comes only from the Bundle; mMsg is never filled on this path and stays null. For
         * example, serviceErrorCode 0 gives code 0 and isSuccess true, while an absent key gives
         * -1.
         */
        public BaseResult(Bundle bundle) {
            if (bundle != null) {
                this.mSourceBundle = bundle;
                this.mServiceErrorCode = bundle.getInt("serviceErrorCode", -1);
            }
            this.mCode = this.mServiceErrorCode;
            try {
                // Runs before subclass field initializers; their fields have none, so values set
                // here survive, but adding an initializer would overwrite them. A thrown exception
                // is printed and the code already set is kept.
                updateFromBundle(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getCode() {
            return this.mCode;
        }

        public String getMsg() {
            return this.mMsg;
        }

        public Bundle getSourceBundle() {
            return this.mSourceBundle;
        }

        /**
         * Empty hook for subclasses; BaseResult reads nothing beyond the error code.
         */
        public void updateFromBundle(Bundle bundle) {
        }

        /**
         * Only code 0 counts as success; -1 and any other value are failures.
         */
        public boolean isSuccess() {
            return this.mCode == 0;
        }

        public String toString() {
            return "BaseResult{mCode=" + this.mCode + ", mMsg='" + this.mMsg + '\'' + ", mServiceErrorCode=" + this.mServiceErrorCode + '}';
        }
    }

}
