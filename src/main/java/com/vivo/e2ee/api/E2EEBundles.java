/*
 * Turns typed end-to-end-encryption request objects into Android Bundles and wraps returned
 * Bundles in typed result objects. Each toBundle overload copies one request type's getters into
 * fixed string keys, and those that take a BaseRequest route through putBaseFields for the shared
 * token, package, key-hash and extras fields. The result side does no parsing of its own: each
 * method hands the Bundle to a result constructor that reads its keys. Neither converter keeps
 * state between calls.
 */
package com.vivo.e2ee.api;

import android.os.Bundle;
import android.os.Parcelable;

import com.vivo.e2ee.api.IE2EERequests.BaseRequest;
import com.vivo.e2ee.api.IE2EERequests.DecryptRequest;
import com.vivo.e2ee.api.IE2EERequests.EnableE2EERequest;
import com.vivo.e2ee.api.IE2EERequests.EncryptRequest;
import com.vivo.e2ee.api.IE2EERequests.ExportPkRequest;
import com.vivo.e2ee.api.IE2EERequests.FindDecryptRequest;
import com.vivo.e2ee.api.IE2EERequests.NotifyAccountExitRequest;
import com.vivo.e2ee.api.IE2EERequests.QueryE2EEEnableRequest;
import com.vivo.e2ee.api.IE2EERequests.UpdateSecurityCodeRequest;
import com.vivo.e2ee.api.IE2EEResults.BaseResult;
import com.vivo.e2ee.api.IE2EEResults.DecryptResult;
import com.vivo.e2ee.api.IE2EEResults.EnableE2EEResult;
import com.vivo.e2ee.api.IE2EEResults.EncryptResult;
import com.vivo.e2ee.api.IE2EEResults.ExportPkResult;
import com.vivo.e2ee.api.IE2EEResults.QueryEnableE2EEResult;

public abstract class E2EEBundles {

    /**
     * Returns a fresh converter on every call; since it holds no fields, instances can be shared
     * or discarded freely.
     */
    public static RequestBundleConverter requestConverter() {
        return new RequestBundleConverter();
    }

    public static ResultBundleParser resultConverter() {
        return new ResultBundleParser();
    }

    /**
     * Overloads are picked by the argument's static type, so each request class needs its own
     * toBundle; none of them calls isValidate, so an incomplete request still converts.
     */
    public static class RequestBundleConverter {
        /**
         * An enable request has nothing beyond the base fields, so the Bundle holds only bizToken,
         * package name, public-key hash and optional extras.
         */
        public Bundle toBundle(EnableE2EERequest eEInfo) {
            if (eEInfo == null) {
                return null;
            }
            Bundle data = new Bundle();
            // Any exception thrown while copying is swallowed and the Bundle is returned with
            // whatever keys were written before it.
            try {
                putBaseFields(eEInfo, data);
            } catch (Exception e) {
            }
            return data;
        }

        /**
         * This request does not extend BaseRequest, so no base fields are written; with no extras
         * the result is an empty, non-null Bundle.
         */
        public Bundle toBundle(QueryE2EEEnableRequest info) {
            if (info == null) {
                return null;
            }
            Bundle data = new Bundle();
            if (info.getExtraBundle() != null) {
                data.putBundle("extraBundle", info.getExtraBundle());
            }
            return data;
        }

        public Bundle toBundle(EncryptRequest encryptInfo) {
            if (encryptInfo == null) {
                return null;
            }
            Bundle data = new Bundle();
            putBaseFields(encryptInfo, data);
            // The payload goes under "data" as raw bytes; an unset DEK type is written as 0, not
            // as one of the EncryptRequest constants.
            data.putByteArray("data", encryptInfo.getDatas());
            data.putInt("DEKType", encryptInfo.getDEKType());
            return data;
        }

        /**
         * A FindDecryptRequest declared as DecryptRequest lands here, so the instanceof check adds
         * its extra keys and sets "forfind" to true; a plain decrypt request leaves "forfind"
         * absent.
         */
        public Bundle toBundle(DecryptRequest decryptInfo) {
            if (decryptInfo == null) {
                return null;
            }
            Bundle data = new Bundle();
            try {
                putBaseFields(decryptInfo, data);
                data.putString("cipher", decryptInfo.getCipher());
                if (decryptInfo instanceof FindDecryptRequest) {
                    FindDecryptRequest findInfo = (FindDecryptRequest) decryptInfo;
                    data.putString("E2EEId", findInfo.getE2EEId());
                    data.putString("DEKKeyId", findInfo.getDEKKeyId());
                    data.putByteArray("pk", findInfo.getPk());
                    data.putByteArray("data", findInfo.getData());
                    data.putString("secureBaseId", findInfo.getSecureBaseId());
                    data.putBoolean("forfind", true);
                }
            } catch (Exception e) {
            }
            return data;
        }

        public Bundle toBundle(ExportPkRequest exportPkInfo) {
            if (exportPkInfo == null) {
                return null;
            }
            Bundle data = new Bundle();
            putBaseFields(exportPkInfo, data);
            data.putInt("DEKType", exportPkInfo.getDEKType());
            return data;
        }

        /**
         * Only the token and extras are sent; unlike BaseRequest types there is no package name or
         * key hash.
         */
        public Bundle toBundle(NotifyAccountExitRequest info) {
            if (info == null) {
                return null;
            }
            Bundle data = new Bundle();
            data.putString("bizToken", info.getBizToken());
            if (info.getExtraBundle() != null) {
                data.putBundle("extraBundle", info.getExtraBundle());
            }
            return data;
        }

        public Bundle toBundle(UpdateSecurityCodeRequest info) {
            if (info == null) {
                return null;
            }
            Bundle data = new Bundle();
            // The credential is stored as a Parcelable under "pinHash", next to the PIN type int
            // and the gate handle long.
            data.putParcelable("pinHash", (Parcelable) info.getPINHash());
            data.putInt("pinType", info.getPINType());
            data.putLong("gateHandle", info.getGateHandle());
            if (info.getExtraBundle() != null) {
                data.putBundle("extraBundle", info.getExtraBundle());
            }
            return data;
        }

        /**
         * Writes the token under the key "bizeToken" and leaves "extraBundle" unset when there are
         * no extras; does nothing when either argument is null. Being final, subclasses cannot
         * change these keys.
         */
        public final void putBaseFields(BaseRequest baseInfo, Bundle data) {
            if (baseInfo != null && data != null) {
                data.putString("bizeToken", baseInfo.getBizToken());
                data.putString("packageName", baseInfo.getPackageName());
                data.putString("pubKeyHash", baseInfo.getPubKeyHash());
                if (baseInfo.getExtraBundle() != null) {
                    data.putBundle("extraBundle", baseInfo.getExtraBundle());
                }
            }
        }
    }

    /**
     * Each method only selects the result type; a null Bundle yields a result with code -1, so
     * isSuccess is false.
     */
    public static class ResultBundleParser {
        public EnableE2EEResult toEnableResult(Bundle bundle) {
            return new EnableE2EEResult(bundle);
        }

        public ExportPkResult toExportPkResult(Bundle bundle) {
            return new ExportPkResult(bundle);
        }

        public EncryptResult toEncryptResult(Bundle bundle) {
            return new EncryptResult(bundle);
        }

        public DecryptResult toDecryptResult(Bundle bundle) {
            return new DecryptResult(bundle);
        }

        public QueryEnableE2EEResult toQueryEnableResult(Bundle bundle) {
            return new QueryEnableE2EEResult(bundle);
        }

        public BaseResult toBaseResult(Bundle bundle) {
            return new BaseResult(bundle);
        }
    }
}
