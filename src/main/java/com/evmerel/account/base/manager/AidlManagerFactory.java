/*
 * Static helpers and lazily created singletons for the account client. One group picks between
 * domestic and oversea implementations by EnvironmentUtils' isOversea flag and hands out shared
 * AIDL managers or presenters. Another handles small jobs: reading images and text from streams,
 * masking emails and phone numbers, RSA-encrypting a string, storing longs per account, and
 * checking file-based encryption state. openAccountScreen ties them together: it may rebind the
 * AIDL service, then either starts a login or opens the account app depending on its version.
 * Singletons are created once per field and then reused.
 */
package com.evmerel.account.base.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Base64;

import com.evmerel.account.base.abspresenter.AbsOpenTokenPresenter;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.common.absinterface.AccountChangeInterface;
import com.evmerel.account.base.constant.FbeRequiredPackages;
import com.evmerel.account.base.data.AppPackageInfo;
import com.evmerel.account.base.passport.PassportChangePresenter;
import com.evmerel.account.base.presenter.OpenTokenPresenter;
import com.evmerel.account.base.presenteroversea.OverseaSysAppOpenTokenPresenter;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.EnvironmentUtils;
import com.evmerel.account.base.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AidlManagerFactory {

    /**
     * Preferences file shared by getLongPref and putLongPref; both key entries by the given name
     * plus the current openid.
     */
    private static final String ACCOUNTSDK_SHAREDINFO = "accountSdk_shared_info";
    private static final String TAG = "AidlManagerFactory";

    /**
     * 读取图片二进制流
     */
    public static Bitmap readBitmap(ParcelFileDescriptor pfd) {
        LogUtils.debug("AvatarContentResolverImpl", "getBitmap");
        // A null descriptor returns null before any stream is opened.
        if (pfd == null) {
            return null;
        }

        FileInputStream fs = null;
        ByteArrayOutputStream outStream = null;
        try {
            fs = new FileInputStream(pfd.getFileDescriptor());
            outStream = new ByteArrayOutputStream();

            // Copies the whole descriptor in 1024-byte chunks until read returns -1, then decodes
            // the collected bytes at once.
            byte[] buffer = new byte[1024];
            int len = 0;
            while (-1 != (len = fs.read(buffer))) {
                outStream.write(buffer, 0, len);
            }

            byte[] picData = outStream.toByteArray();
            // BitmapFactory returns null when the bytes are not a decodable image, so callers get
            // null both for bad data and for read errors.
            return BitmapFactory.decodeByteArray(picData, 0, picData.length);
        } catch (IOException e) {
            LogUtils.debug("AvatarContentResolverImpl", "getBitmap", e);
        } finally {
            // The descriptor and both streams are closed in separate try blocks, so a failing
            // close does not skip the others.
            try {
                pfd.close();
            } catch (IOException e) {
                LogUtils.debug("AvatarContentResolverImpl", "pfd.close()", e);
            }
            try {
                outStream.close();
            } catch (IOException e) {
                LogUtils.debug("AvatarContentResolverImpl", "outStream.close", e);
            }
            try {
                fs.close();
            } catch (IOException e) {
                LogUtils.debug("AvatarContentResolverImpl", "fs.close()", e);
            }
        }
        return null;
    }

    /**
     * Reads the long stored by putLongPref under acc_name followed by the openid, so each
     * logged-in account keeps its own value; any failure, including a missing context, returns 0.
     */
    public static long getLongPref(String acc_name) {
        long longpref = 0;
        try {
            String openId = AccountManagerProxy.getInstance().getOpenid();
            Context context = AccountBaseLib.getContext();
            SharedPreferences preferences = context.getSharedPreferences(
                    ACCOUNTSDK_SHAREDINFO, Context.MODE_PRIVATE);
            longpref = preferences.getLong(acc_name + openId, 0);
        } catch (Exception e) {

        }
        return longpref;
    }

    public static String maskEmail(String email) {
        if (!TextUtils.isEmpty(email) && email.contains("@")) {
            try {
                String[] tmp = email.split("@");
                int length = tmp[0].length();
                // Local parts of three characters or fewer are returned unchanged.
                if (length > 3) {
                    int len = length - 3;
                    int len2 = len > 4 ? 4 : len;
                    String prefix = tmp[0].substring(0, len2);
                    prefix = prefix + "**";
                    // If split yields no domain part, as with "abcd@", reading tmp[1] throws, the
                    // exception is caught and the original email is returned.
                    String add = tmp[0].substring(tmp[0].length() - 1);
                    prefix = prefix + add;
                    prefix = prefix + "@" + tmp[1];
                    email = prefix;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return email;
    }

    /**
     * Replaces a centred run of stars, half the length but at most four, with the rest kept; for
     * example "13812345678" (11 chars, i=4, start=3) becomes "138****5678".
     */
    public static String maskPhone(String phone) {
        if (!TextUtils.isEmpty(phone) && !phone.contains("@")) {
            try {
                int length = phone.length();
                int length2 = length / 2;
                // Input containing "@" is treated as an email and returned unmasked by the check
                // above.
                int i = length2 > 4 ? 4 : length2;
                if (length >= i + 1) {
                    // Centres the stars by splitting the unmasked characters evenly, with the odd
                    // one going to the tail.
                    int start = (length - i) / 2;
                    String res = phone.substring(0, start);
                    for (int j = 0; j < i; j++) {
                        res = res + "*";

                    }
                    res = res + phone.substring(start + i);
                    phone = res;
                } else {
                    phone = "";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return phone;
    }

    /**
     * Returns one shared instance held in VerifyPwdAidlManager.instance, using double-checked
     * locking. The oversea branch stores its subclass in the same field, so whichever flavour is
     * created first is returned on all later calls.
     */
    public static VerifyPwdAidlManager getVerifyPwdAidlManager() {
        LogUtils.debug(TAG, "getVerifyPwdAidlManager");
        if (EnvironmentUtils.getInstance().isOversea) {
            if (VerifyPwdAidlManager.instance == null) {
                // Locks on the oversea class, not the base class, so the two branches do not share
                // a lock.
                synchronized (com.evmerel.account.base.manageroversea.VerifyPwdAidlManager.class) {
                    if (VerifyPwdAidlManager.instance == null) {
                        VerifyPwdAidlManager.instance = new com.evmerel.account.base.manageroversea.VerifyPwdAidlManager();
                    }
                }
            }
            return VerifyPwdAidlManager.instance;
        }

        if (VerifyPwdAidlManager.instance == null) {
            synchronized (VerifyPwdAidlManager.class) {
                if (VerifyPwdAidlManager.instance == null) {
                    VerifyPwdAidlManager.instance = new VerifyPwdAidlManager();
                }
            }
        }
        return VerifyPwdAidlManager.instance;
    }

    /**
     * RSA公钥加密，按块循环加密后获取最终的加密数据
     */
    public static String encryptByPublicKey(String data) {
        //公钥字符串
        String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCVixUYt/+rDuy6Sa9d9Z+ESzwuui/duq+6KGE+XLBa8T5GJFX/LxTCLXhDqh0067yv+t+OESZshVQktbKXz6UfvJsP1Cbobiyy5iykZEnMyyUIVHYnojJFN1qiJM7ZewhJ/xwSgPrqLgMQOhd0W3rZY6wcu8Npy6XbhU842oEYhwIDAQAB";
        // Stays empty if any listed exception is caught, so failures return the Base64 encoding of
        // an empty array; a null data argument is not caught and throws.
        byte[] result = new byte[]{};
        try {
            //将字符串转换为字节数组
            byte[] dataBytes = data.getBytes();
            //将加密公钥字符串通过BASE64解密获取字节数组
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            //加密公钥
            X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(keyBytes);
            //获取公钥对象
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(encodedKeySpec);

            //加密对象
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int inputLen = dataBytes.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // With PKCS1 padding a single RSA block holds the key size in bytes minus 11, so the
            // slice size is derived from the key modulus.
            int maxBlock = ((RSAPublicKey) publicKey).getModulus().bitLength() / 8 - 11;
            // Encrypts in slices of at most maxBlock bytes and concatenates the ciphertext blocks;
            // with a 1024-bit key maxBlock is 117, so 300 bytes become slices of 117, 117 and 66,
            // giving three 128-byte blocks.
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > maxBlock) {
                    cache = cipher.doFinal(dataBytes, offSet, maxBlock);
                } else {
                    cache = cipher.doFinal(dataBytes, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the block count rather than added to, which keeps
                // every slice start at a multiple of maxBlock.
                offSet = i * maxBlock;
            }
            //加密为字节数组
            result = out.toByteArray();
            out.close();

        } catch (NoSuchAlgorithmException e) {
            LogUtils.error("RSAUtil", "encryptByPublicKey  encrypt: " + e);
        } catch (InvalidKeyException e) {
            LogUtils.error("RSAUtil", "encryptByPublicKey  encrypt: " + e);
        } catch (NoSuchPaddingException e) {
            LogUtils.error("RSAUtil", "encryptByPublicKey  encrypt: " + e);
        } catch (BadPaddingException e) {
            LogUtils.error("RSAUtil", "encryptByPublicKey  encrypt: " + e);
        } catch (IllegalBlockSizeException e) {
            LogUtils.error("RSAUtil", "encryptByPublicKey  encrypt: " + e);
        } catch (IOException e) {
            LogUtils.error("RSAUtil", "encryptByPublicKey io: " + e);
        } catch (InvalidKeySpecException e) {
            LogUtils.error("RSAUtil", "encryptByPublicKey  encrypt: " + e);
        }
        //将加密后的字节数组BASE64编码为字符串
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * Same double-checked pattern as getVerifyPwdAidlManager: both flavours share
     * GetAccountInfoAidlManager.instance, so the first one created stays.
     */
    public static GetAccountInfoAidlManager getAccountInfoAidlManager() {
        LogUtils.debug(TAG, "getAccountInfoAidlManager");
        if (EnvironmentUtils.getInstance().isOversea) {
            if (GetAccountInfoAidlManager.instance == null) {
                synchronized (com.evmerel.account.base.manageroversea.GetAccountInfoAidlManager.class) {
                    if (GetAccountInfoAidlManager.instance == null) {
                        GetAccountInfoAidlManager.instance = new com.evmerel.account.base.manageroversea.GetAccountInfoAidlManager();
                    }
                }
            }
            return GetAccountInfoAidlManager.instance;
        } else {
            if (GetAccountInfoAidlManager.instance == null) {
                synchronized (GetAccountInfoAidlManager.class) {
                    if (GetAccountInfoAidlManager.instance == null) {
                        GetAccountInfoAidlManager.instance = new GetAccountInfoAidlManager();
                    }
                }
            }
            return GetAccountInfoAidlManager.instance;
        }
    }

    /**
     * There is no oversea variant; the constructor registers the instance with AIDLManager, so
     * creating it only once avoids duplicate registrations.
     */
    public static CustomVerifyAidlManager getCustomVerifyAidlManager() {
        if (CustomVerifyAidlManager.instance == null) {
            synchronized (CustomVerifyAidlManager.class) {
                if (CustomVerifyAidlManager.instance == null) {
                    CustomVerifyAidlManager.instance = new CustomVerifyAidlManager();
                }
            }
        }
        return CustomVerifyAidlManager.instance;
    }

    /**
     * Unlike the AIDL managers, a new presenter is built on every call and nothing is cached.
     */
    public static AbsOpenTokenPresenter getOpenTokenPresenter() {
        final AbsOpenTokenPresenter openTokenPresenter;
        if (EnvironmentUtils.getInstance().isOversea) {
            LogUtils.debug("PresenterFactory", "AbsSysAppOpenTokenPresenter oversea");
            openTokenPresenter = new OverseaSysAppOpenTokenPresenter();
        } else {
            LogUtils.debug("PresenterFactory", "AbsSysAppOpenTokenPresenter not oversea...");
            openTokenPresenter = new OpenTokenPresenter();
        }
        return openTokenPresenter;
    }

    /**
     * close cursor
     */
    public static void closeCursor(Cursor cursor) {
        // Null cursors are skipped and close failures are only logged.
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtils.debug("AvatarContentResolverImpl", "cursor.close()", e);
        }
    }

    /**
     * Writes with apply, so the value is visible to getLongPref at once but saved to disk
     * asynchronously; the key includes the current openid, and any failure is silently dropped.
     */
    public static void putLongPref(String acc_name, long value) {
        try {
            String openId = AccountManagerProxy.getInstance().getOpenid();
            Context context = AccountBaseLib.getContext();
            SharedPreferences preferences = context.getSharedPreferences(
                    ACCOUNTSDK_SHAREDINFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(acc_name + openId, value);
            editor.apply();
        } catch (Exception e) {
        }
    }


    /**
     * 判断文件级加密(FBE)下用户是否已解锁
     */
    public static boolean isFbeUserUnlocked(Context ctx) {
        LogUtils.debug("AccountFBEUtils", "isFbeUserUnLocked()");
        // A null context or missing UserManager counts as unlocked, so callers only wait when the
        // system reports a locked user.
        if (ctx == null) {
            return true;
        }
        UserManager um = ctx.getSystemService(UserManager.class);
        if (um == null) {
            return true;
        }
        boolean isUserUnlock = um.isUserUnlocked();
        LogUtils.debug("AccountFBEUtils", "isUserUnlock=" + isUserUnlock);
        return isUserUnlock;
    }

    public static boolean shouldWaitForFbeUnlock(Context ctx) {
        // All four conditions must hold; the package check runs first, so the system property and
        // user state are queried only for packages listed in FbeRequiredPackages.
        return ctx != null && FbeRequiredPackages.packages.contains(ctx.getPackageName()) && isFbeEncrypted() && !isFbeUserUnlocked(ctx);
    }


    public static boolean isFbeEncrypted() {
        // Only the value "file" means file-based encryption; "unknown" is passed as the fallback.
        String prop = EnvironmentUtils.getSystemProperty("ro.crypto.type", "unknown");
        boolean isFbe = "file".equals(prop);
        LogUtils.debug("AccountFBEUtils", "isFBE=" + isFbe + ",prop=" + prop);
        return isFbe;
    }


    /**
     * When the account SDK is supported, returns the oversea or domestic singleton; otherwise it
     * falls back to the passport presenter if that provider is installed, or to a new
     * AccountChangeFallback each call.
     */
    public static AccountChangeInterface getAccountChangeAidlManager() {
        LogUtils.debug(TAG, "getAccountChangeAidlManager");
        if (AccountUtils.isSupportAccountSdk()) {
            if (EnvironmentUtils.getInstance().isOversea) {
                if (AccountChangeAidlManager.instance == null) {
                    synchronized (com.evmerel.account.base.manageroversea.AccountChangeAidlManager.class) {
                        if (AccountChangeAidlManager.instance == null) {
                            AccountChangeAidlManager.instance = new com.evmerel.account.base.manageroversea.AccountChangeAidlManager();
                        }
                    }
                }
                return AccountChangeAidlManager.instance;
            } else {
                return AccountChangeAidlManager.getInstance();
            }

        } else {
            if (AppPackageInfo.getInstance().isPassportProviderInstalled()) {
                try {
                    // Any Throwable is caught, including linkage errors, and the code falls
                    // through to the fallback.
                    return PassportChangePresenter.getInstance();
                } catch (Throwable e) {
                    LogUtils.debug(TAG, "", e);
                }
            }
            return new AccountChangeFallback();
        }
    }

    public static String readStreamAsString(InputStream fis) {
        String str = null;
        try {
            BufferedInputStream bs = new BufferedInputStream(fis);
            // Marks and resets around a two-byte peek so the header bytes are still there for
            // whichever reader follows.
            bs.mark(2);
            byte[] header = new byte[2];
            int result = bs.read(header);
            bs.reset();
            // For bytes 0x1f, 0x8b this gives (0x1f << 8) | 0x8b = 0x1f8b; masking header[1] keeps
            // its sign bit from spreading into the high byte.
            int headerData = ((int) header[0] << 8) | (int) (header[1] & 0xFF); // Gzip文件的前两字节标识为1f8b
            InputStream is;
            // An empty stream (result -1) is read as plain text instead of being passed to
            // GZIPInputStream.
            if (result != -1 && headerData == 0x1f8b) {
                is = new GZIPInputStream(bs);
            } else {
                is = bs;
            }
            // InputStream转String
            InputStreamReader reader = new InputStreamReader(is, "utf-8");
            // Decodes as UTF-8 in 100-char chunks; any exception, including a corrupt gzip body,
            // leaves str null.
            char[] data = new char[100];
            int readSize;
            StringBuffer sb = new StringBuffer();
            while ((readSize = reader.read(data)) > 0) {
                sb.append(data, 0, readSize);
            }

            str = sb.toString();

            bs.close();
            reader.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Returns true once a login has started or the account screen was launched, and false for a
     * null activity or when the launch throws.
     */
    public static boolean openAccountScreen(Activity activity) {
        if (activity == null) {
            LogUtils.info("ToVivoAccountPresenter", "toVivoAccount(), activity is null !!!");
            return false;
        }
        LogUtils.info("ToVivoAccountPresenter", "toVivoAccount activity Name : "
                + activity.getClass().getName());

        // Always consults the domestic AccountChangeAidlManager singleton, whatever the oversea
        // flag.
        int size = AccountChangeAidlManager.getInstance().listeners.size();
        if(size > 0) {
            LogUtils.debug("ToVivoAccountPresenter", "account change listener size > 0");
            AIDLManager aidlManager = AIDLManager.getInstance();
            LogUtils.debug(aidlManager.tag, "tryBindService for normal");
            if (!aidlManager.isConnected()) {
                // Stores the built intent in aidlManager.intent before binding, so the manager
                // keeps the intent it bound with.
                aidlManager.bindWithIntent(aidlManager.intent = aidlManager.buildIntent());
            }
        }

        // Account app versions below 5300 use the old flow: log in first if needed, otherwise open
        // the main screen through an implicit action.
        if (AccountUtils.getAccountVersion() < 5300) {
            if (!AccountManagerProxy.getInstance().isLogin()) {
                // A login counts as success, and the main screen is not opened in the same call.
                AccountManagerProxy.getInstance().delegate.login(activity.getPackageName(), null, null, activity);
                return true;
            }
            try {
                Intent intent = new Intent("com.evmerel.account.ACCOUNT_MAIN_SCREEN");
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                LogUtils.debug("ToVivoAccountPresenter", "", e);
            }
        } else {
            try {
                // Newer versions get an explicit intent to the account package, with extras naming
                // the calling package, activity class and activity instance.
                String packageName = activity.getPackageName();
                Intent intent = new Intent("com.evmerel.account.ACCOUNT_MAIN_LAUNCHER");
                intent.setPackage("com.evmerel.account");
                intent.putExtra("loginpkgName", packageName);
                intent.putExtra("fromDetail", activity.getClass().getName());
                intent.putExtra("fromcontext", activity.toString());
                AccountUtils.launchWithIntent(activity, intent);
                return true;
            } catch (Exception e) {
                LogUtils.debug("ToVivoAccountPresenter", "", e);
            }
        }

        // Reached only when starting an activity threw in either branch.
        return false;
    }

}
