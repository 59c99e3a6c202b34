/*
 * Declares the mutable request holders that the Bundle converter reads before a call into the
 * encryption service. Most requests extend BaseRequest, which carries the caller's token, package
 * name, public-key hash and optional extras and defines isValidate as "all three strings
 * non-empty". Subclasses add their own fields and tighten isValidate by chaining to the parent
 * check. The account-exit, enable-query and security-code requests stand alone and carry only what
 * their own setters hold.
 */
package com.vivo.e2ee.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.internal.widget.LockscreenCredential;

import java.util.Arrays;

public interface IE2EERequests {

    /**
     * Adds no fields, so its validity is exactly the base check.
     */
    class EnableE2EERequest extends BaseRequest {
        public EnableE2EERequest() {
        }
    }

    /**
     * Has no isValidate; a request with no extras is still complete.
     */
    class QueryE2EEEnableRequest {
        private Bundle mExtraBundle;

        public Bundle getExtraBundle() {
            return this.mExtraBundle;
        }

        public void setExtraBundle(Bundle bundle) {
            this.mExtraBundle = bundle;
        }
    }

    class EncryptRequest extends BaseRequest {
        /**
         * Values for setDEKType, sent as the int "DEKType"; they are not checked anywhere in this
         * class.
         */
        public static final int DEK_TYPE_AES_CBC_256 = 3;
        public static final int DEK_TYPE_RSA_2048_OAEP = 2;
        private int mDEKType;
        private byte[] mDatas;

        public int getDEKType() {
            return this.mDEKType;
        }

        public byte[] getDatas() {
            return this.mDatas;
        }

        /**
         * Requires a non-null payload, so an empty byte array passes while null fails, then
         * applies the base checks.
         */
        public boolean isValidate() {
            return this.mDatas != null && super.isValidate();
        }

        public void setDEKType(int dekType) {
            this.mDEKType = dekType;
        }

        public void setDatas(byte[] datas) {
            this.mDatas = datas;
        }
    }

    class DecryptRequest extends BaseRequest {
        private String mCipher;

        public String getCipher() {
            return this.mCipher;
        }

        /**
         * The cipher string is not checked, so a request with a null cipher can still pass.
         */
        public boolean isValidate() {
            return super.isValidate();
        }

        public void setCipher(String cipher) {
            this.mCipher = cipher;
        }
    }

    /**
     * Adds lookup fields; the converter recognises this type with instanceof and marks the Bundle
     * with "forfind".
     */
    class FindDecryptRequest extends DecryptRequest {
        private String mDEKKeyId;
        private byte[] mData;
        private String mE2EEId;
        private byte[] mPk;
        private String mSecureBaseId;

        public String getDEKKeyId() {
            return this.mDEKKeyId;
        }

        public byte[] getData() {
            return this.mData;
        }

        public String getE2EEId() {
            return this.mE2EEId;
        }

        public byte[] getPk() {
            return this.mPk;
        }

        public String getSecureBaseId() {
            return this.mSecureBaseId;
        }

        public boolean isValidate() {
            // Needs non-empty E2EEId and DEKKeyId plus a non-null pk; data and secureBaseId are
            // optional, and the base fields must also be present.
            return !TextUtils.isEmpty(this.mE2EEId) && !TextUtils.isEmpty(this.mDEKKeyId) && this.mPk != null && super.isValidate();
        }

        public void setDEKKeyId(String dekKeyId) {
            this.mDEKKeyId = dekKeyId;
        }

        public void setData(byte[] data) {
            this.mData = data;
        }

        public void setE2EEId(String e2eeId) {
            this.mE2EEId = e2eeId;
        }

        public void setPk(byte[] pk) {
            this.mPk = pk;
        }

        public void setSecureBaseId(String secureBaseId) {
            this.mSecureBaseId = secureBaseId;
        }

        /**
         * Prints ids and byte arrays in full, but leaves out the cipher and secureBaseId.
         */
        public String toString() {
            return "FindDecryptRequest{mE2EEId='" + this.mE2EEId + "', mDEKKeyId='" + this.mDEKKeyId + "', mPk=" + Arrays.toString(this.mPk) + ", mData=" + Arrays.toString(this.mData) + '}';
        }
    }

    /**
     * Carries only a DEK type on top of the base fields; an unset type is 0.
     */
    class ExportPkRequest extends BaseRequest {
        private int mDEKType;

        public int getDEKType() {
            return this.mDEKType;
        }

        public void setDEKType(int dekType) {
            this.mDEKType = dekType;
        }
    }

    /**
     * Not a BaseRequest, so there is no isValidate and no package or key hash.
     */
    class NotifyAccountExitRequest {
        private String mBizToken;
        private Bundle mExtraBundle;

        public String getBizToken() {
            return this.mBizToken;
        }

        public Bundle getExtraBundle() {
            return this.mExtraBundle;
        }

        public void setBizToken(String bizToken) {
            this.mBizToken = bizToken;
        }

        public void setExtraBundle(Bundle bundle) {
            this.mExtraBundle = bundle;
        }
    }

    class BaseRequest {
        private String mBizToken;
        private Bundle mExtraBundle;
        private String mPackageName;
        private String mPubKeyHash;

        public String getBizToken() {
            return this.mBizToken;
        }

        public Bundle getExtraBundle() {
            return this.mExtraBundle;
        }

        public String getPackageName() {
            return this.mPackageName;
        }

        public String getPubKeyHash() {
            return this.mPubKeyHash;
        }

        /**
         * Fails when any one string is null or "", for example token "t", package "p", key hash ""
         * gives false.
         */
        public boolean isValidate() {
            return (TextUtils.isEmpty(this.mBizToken) || TextUtils.isEmpty(this.mPackageName) || TextUtils.isEmpty(this.mPubKeyHash)) ? false : true;
        }

        public void setBizToken(String bizToken) {
            this.mBizToken = bizToken;
        }

        public void setExtraBundle(Bundle bundle) {
            this.mExtraBundle = bundle;
        }

        public void setPackageName(String packageName) {
            this.mPackageName = packageName;
        }

        public void setPubKeyHash(String pubKeyHash) {
            this.mPubKeyHash = pubKeyHash;
        }
    }

    class UpdateSecurityCodeRequest {
        /**
         * PIN type codes 0 to 4, sent unchanged as the int "pinType".
         */
        public static final int PIN_TYPE_COMPLEX = 4;
        public static final int PIN_TYPE_PATTERN = 0;
        public static final int PIN_TYPE_PIN_FOUR = 1;
        public static final int PIN_TYPE_PIN_MAX_SIX = 3;
        public static final int PIN_TYPE_PIN_SIX = 2;
        private Bundle mExtraBundle;
        private long mGateHandle;
        private LockscreenCredential mPINHash;
        private int mPINType;

        public Bundle getExtraBundle() {
            return this.mExtraBundle;
        }

        public long getGateHandle() {
            return this.mGateHandle;
        }

        public LockscreenCredential getPINHash() {
            return this.mPINHash;
        }

        public int getPINType() {
            return this.mPINType;
        }

        /**
         * Only the credential is required; gate handle defaults to 0 and PIN type to 0, which
         * equals PIN_TYPE_PATTERN.
         */
        public boolean isValidate() {
            return this.mPINHash != null;
        }

        public void setExtraBundle(Bundle bundle) {
            this.mExtraBundle = bundle;
        }

        public void setGateHandle(long gateHandle) {
            this.mGateHandle = gateHandle;
        }

        public void setPINHash(LockscreenCredential pinHash) {
            this.mPINHash = pinHash;
        }

        public void setPINType(int pinType) {
            this.mPINType = pinType;
        }
    }

}
