/*
 * Parses the command-validity reply. The reply carries a pass flag along with command and server
 * times, SIM-lock PINs, temporary-password data, a lock-screen password and remote-open settings.
 * Three helpers build those nested objects from the same data object. Parsing also writes non-zero
 * location and tracking intervals into FindPhoneSetting, so it changes stored settings as a side
 * effect. Empty input or invalid JSON returns null. An exception thrown after the result exists
 * leaves a partly filled object.
 */
package app.parser2;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.SecurityEncryptUtil;
import com.vivo.findphone.data.CmdValidCheckData;
import com.vivo.findphone.data.RemoteOpenData;
import com.vivo.findphone.data.SimLockData;
import com.vivo.findphone.data.TmpPasswordData;

import org.json.JSONObject;

public class CmdValidCheckParser extends BaseJsonParser {
    @Override
    public Object parseJson(String jsonObj) {
        CmdValidCheckData data = null;
        if (!TextUtils.isEmpty(jsonObj)) {
            try {
                JSONObject rootObject = new JSONObject(jsonObj);
                JSONObject dataObject = rootObject.optJSONObject("data");

                data = new CmdValidCheckData();
                data.setStat(rootObject.optInt("stat"));
                data.setMsg(rootObject.optString("msg"));
                if (dataObject != null) {
                    // optBoolean gives false for a missing flag, so an absent cmdValidPassed reads
                    // as not passed.
                    data.setCmdValidPassed(dataObject.optBoolean("cmdValidPassed"));
                    data.setRingCmdTimeFromServer(dataObject.optLong("cmdCtime"));
                    data.setSimLockData(parseSimLockData(dataObject));
                    data.setTmpPasswordData(parseTmpPasswordData(dataObject));
                    data.setSystemTimeFromServer(dataObject.optLong("serverTime"));
                    data.setLocationGap(dataObject.optLong("locationTimeGap"));

                    // A zero gap keeps the stored value, and optLong also returns zero for a
                    // missing key. For example, locationTimeGap 300000 is saved, while 0 or no key
                    // leaves the setting unchanged.
                    if (data.getLocationGap() != 0L) {
                        FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.LOCATION_GAP", data.getLocationGap());
                    }
                    // The lock-screen password arrives encrypted and is decrypted before it is
                    // stored. A missing key hands an empty string to aesDecryptFixed.
                    data.setLockPassword(SecurityEncryptUtil.aesDecryptFixed(dataObject.optString("lockScreenPassword")));

                    // Only the below-one-day interval guards both writes. When it is non-zero, the
                    // below-two-day value is stored as well, even if that value is 0 or absent.
                    if (dataObject.optLong("trackIntervalBelowOneDay") != 0L) {
                        FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.ACTIVE_LOCATION_GAP_BELOW_ONE_DAY", dataObject.optLong("trackIntervalBelowOneDay"));
                        FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.ACTIVE_LOCATION_GAP_BELOW_TWO_DAY", dataObject.optLong("trackIntervalBelowTwoDay"));
                    }

                    data.setRemoteOpenData(parseRemoteOpenData(dataObject));
                }
            } catch (Exception e) {
                FindPhoneLog.logError("CmdValidCheckAndDataObtainJsonParser", e.getMessage());
            }
        }
        return data;
    }

    /**
     * Copies the remote-open fields straight across with no checks. Absent keys give 0, an empty
     * string or false, and a new object is returned either way.
     */
    public final RemoteOpenData parseRemoteOpenData(JSONObject dataObject) {
        RemoteOpenData remoteOpenData = new RemoteOpenData();
        remoteOpenData.setKeyExpirationPeriod(dataObject.optLong("keyExpirationPeriod"));
        remoteOpenData.setLockPasswordForVerify(dataObject.optString("encryptedLockScreenPassword"));
        remoteOpenData.setLockEncryptPublicKey(dataObject.optString("lockScreenPasswordEncryptPublicKey"));
        remoteOpenData.setNeedOpenSmsSwitch(dataObject.optBoolean("needOpenSmsSwitch"));
        return remoteOpenData;
    }

    /**
     * Each SIM-lock field is set only when its key holds a non-empty string, so absent PINs or SIM
     * id keep SimLockData's own defaults.
     */
    public final SimLockData parseSimLockData(JSONObject dataObject) {
        SimLockData simLockData = new SimLockData();
        String operatorSim = dataObject.optString("operatorSim");
        if (!TextUtils.isEmpty(operatorSim)) {
            simLockData.setLockedSimId(operatorSim);
        }
        String pin1 = dataObject.optString("pin1");
        if (!TextUtils.isEmpty(pin1)) {
            // pin1 is decrypted once, and that same value becomes both the locked SIM PIN and the
            // old PIN, while pin2 supplies the new PIN.
            String encryptedPin1 = SecurityEncryptUtil.aesDecryptFixed(pin1);
            simLockData.setLockedSimPin(encryptedPin1);
            simLockData.setOldPin(encryptedPin1);
        }
        String pin2 = dataObject.optString("pin2");
        if (!TextUtils.isEmpty(pin2)) {
            String encryptedPin2 = SecurityEncryptUtil.aesDecryptFixed(pin2);
            simLockData.setNewPin(encryptedPin2);
        }

        return simLockData;
    }

    /**
     * Copies the password hash, salt and validity period as plain strings without decoding them.
     * Empty or missing values are skipped and leave TmpPasswordData's defaults in place.
     */
    public final TmpPasswordData parseTmpPasswordData(JSONObject dataObject) {
        TmpPasswordData tmpPasswordData = new TmpPasswordData();
        String snapPasswordHash = dataObject.optString("snapPasswordHash");
        if (!TextUtils.isEmpty(snapPasswordHash)) {
            tmpPasswordData.setEncryptedPassword(snapPasswordHash);
        }

        String snapPasswordSalt = dataObject.optString("snapPasswordSalt");
        if (!TextUtils.isEmpty(snapPasswordSalt)) {
            tmpPasswordData.setSaltValues(snapPasswordSalt);
        }

        String validPeriod = dataObject.optString("validPeriod");
        if (!TextUtils.isEmpty(validPeriod)) {
            tmpPasswordData.setValidTime(validPeriod);
        }

        return tmpPasswordData;
    }
}
