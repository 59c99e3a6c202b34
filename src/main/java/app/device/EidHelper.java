/*
 * Saves and loads a Java-serialized list of identifiers in one file per system account and device
 * id, under an "eid" folder in the app's files directory. When FbeUtils reports an FBE project,
 * device-protected storage is used instead of the normal context. getEidFilePath and getEidDirPath
 * both return "" when the account is missing or shorter than four characters, and on that empty
 * path readEidList returns null, writeEidList returns 9 and clearEidFiles does nothing.
 * writeEidList creates the file if needed and overwrites it, readEidList deserializes it, and
 * clearEidFiles empties the folder.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.FbeUtils;
import com.vivo.findphone.baselibrary.utils.ContextHelper;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;

import app.log.FindPhoneLog;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class EidHelper {
    private static final String FIND_NETWORK_EIDHELPER = "FindNetWork|EIDHelper";
    /**
     * The holder's INSTANCE is made when the holder class is first initialized; the public
     * constructor still allows other, separate instances.
     */
    public abstract static class EidHelperHolder {
        public static final EidHelper INSTANCE = new EidHelper();

        public static EidHelper getInstance() {
            return INSTANCE;
        }
    }
    public EidHelper() {}
    public static EidHelper getInstance() {
        return EidHelperHolder.getInstance();
    }
    public final String getEidFilePath(final String curLocalDid) {
        Context context = AppUtils2.getInstance().getApplication();
        if (FbeUtils.isFbeProject()) {
            // Under FBE the device-protected context changes getFilesDir, so reads, writes and
            // clears all use that same storage.
            context = ContextHelper.getDeviceProtectedContext(AppUtils2.getInstance().getApplication());
        }
        String suffix = getDeviceSuffix();
        if (TextUtils.isEmpty(suffix)) {
            return "";
        }
        // There is no separator between suffix and id: account "ab12345" with id "AA:BB:CC" gives
        // files/eid/2345AABBCC, and an empty id gives files/eid/2345.
        String eidFilePath = String.valueOf(context.getFilesDir()) + File.separator + "eid" + File.separator + suffix + removeColons(curLocalDid);
        return eidFilePath;
    }
    public static String removeColons(String curLocalDid) {
        if (TextUtils.isEmpty(curLocalDid)) {
            // Null and empty ids both map to "", which is how the default list file gets its name.
            return "";
        }
        return curLocalDid.replace(":", "");
    }
    public final String getEidDirPath() {
        Context context = AppUtils2.getInstance().getApplication();
        if (FbeUtils.isFbeProject()) {
            context = ContextHelper.getDeviceProtectedContext(AppUtils2.getInstance().getApplication());
        }
        String suffix = getDeviceSuffix();
        // The suffix is checked even though the folder path does not use it, so without a usable
        // account every method here sees "".
        if (TextUtils.isEmpty(suffix)) {
            return "";
        }
        String eidDirPath = String.valueOf(context.getFilesDir()) + File.separator + "eid" + File.separator;
        return eidDirPath;
    }
    public final String getDeviceSuffix() {
        String account = VivoSystemAccount.getAccount();
        String suffix;
        // At least four characters are needed: "abcd" gives "abcd", while "abc" or null give "".
        if (TextUtils.isEmpty(account) || account.length() <= 3) {
            suffix = "";
        } else {
            suffix = account.substring(account.length() - 4);
        }
        return suffix;
    }
    public void clearEidFiles() {
        String filePath = getEidDirPath();
        File eidDirs = new File(filePath);
        // With an empty path this is new File(""), whose listFiles is null, so nothing is deleted;
        // only direct entries are removed, and a non-empty subfolder stays because delete returns
        // false for it.
        File[] fileLists = eidDirs.listFiles();
        if (fileLists == null || fileLists.length == 0) {
            return;
        }
        try {
            for (File file : fileLists) {
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // deletion is best effort
        }
    }
    public List readEidList(final String curLocalDid) {
        String filePath = getEidFilePath(curLocalDid);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        List eidList = null;
        File f = new File(filePath);
        if (!f.exists() || !f.isFile()) {
            return null;
        }
        try (FileInputStream inputStream = new FileInputStream(f);
             ObjectInputStream stream = new ObjectInputStream(inputStream)){
            // The object is cast to a raw List without checking its elements; a stored object that
            // is not a List ends in the generic catch below.
            eidList = (List) stream.readObject();
        } catch (EOFException e) {
            FindPhoneLog.logWarn(FIND_NETWORK_EIDHELPER, "readObjectFromFile " + e);
            try {
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception exception) {
                // deletion is best effort
            }
        } catch (Exception e) {
            FindPhoneLog.logWarn(FIND_NETWORK_EIDHELPER, "readObjectFromFile " + e);
        }
        return eidList;
    }
    public List readDefaultEidList(){
        // Reads the file named by the account suffix alone, with no id after it.
        return readEidList("");
    }

    public final boolean createFileIfAbsent(File file) {
        if (file == null) {
            return false;
        }

        if (!file.exists()) {
            try {
                File parentDir = file.getParentFile();
                // mkdirs returns false when the folder already exists, so this returns false
                // without creating the file in that case; it gives true only when both folder and
                // file were new.
                if (parentDir == null || !parentDir.mkdirs()) {
                    return false;
                } else {
                    return file.createNewFile();
                }
            } catch (Exception e) {
                FindPhoneLog.logError(FIND_NETWORK_EIDHELPER, e.getMessage());
                return false;
            }
        }
        return false;
    }
    public int writeEidList(final String curLocalDid, List eidList) {
        String filePath = getEidFilePath(curLocalDid);
        FindPhoneLog.logDebug(FIND_NETWORK_EIDHELPER, "writeE2EEIdList path=" + filePath);
        if (TextUtils.isEmpty(filePath)) {
            // Return codes are 0 on success, 9 with no usable path, 8 on an IOException and -1 on
            // any other exception.
            return 9;
        }
        File f = new File(filePath);
        // The result is ignored: when the folder already exists, FileOutputStream creates the file
        // itself.
        createFileIfAbsent(f);

        try (FileOutputStream fileOutputStream = new FileOutputStream(f);
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
            // Every element must be Serializable; otherwise NotSerializableException, which is an
            // IOException, gives 8.
            objectOutputStream.writeObject(eidList);
            objectOutputStream.flush();
        } catch (IOException e) {
            FindPhoneLog.logWarn(FIND_NETWORK_EIDHELPER, "writeObjectToFile IOException " + e);
            return 8;
        } catch (Exception e) {
            FindPhoneLog.logWarn(FIND_NETWORK_EIDHELPER, "writeObjectToFile Exception ");
            return -1;
        }
        FindPhoneLog.logDebug(FIND_NETWORK_EIDHELPER, "writeE2EEIdList success");
        return 0;
    }
    public int writeDefaultEidList(List eidList) {
        return writeEidList("", eidList);
    }
}
