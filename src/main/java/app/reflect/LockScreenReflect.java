/*
 * Reaches lock-screen internals (LockPatternUtils, LockPatternChecker, LockscreenCredential)
 * through reflection for the current user. It reads the lock type, builds credentials, checks an
 * entered password, PIN or pattern, and sets a numeric lock password. Checks are asynchronous:
 * each check method stores its VerifyCallback in the static mCallback and hands the checker a
 * dynamic proxy of OnCheckCallback backed by VerifyInvocationHandler. When the result arrives, the
 * handler forwards it to whichever callback is stored at that moment, so starting a new check
 * replaces the callback of any check still pending. Lock type and password setting branch on SDK
 * level, and failures are logged and reported as null, "Unknown" or false.
 */
package app.reflect;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.UserIdUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import app.log.FindPhoneLog;

public abstract class LockScreenReflect extends ReflectUtils {
    private static final String LOG_TAG = "LockScreenReflect";

    /**
     * Shared by all three check methods. The handler reads it only when a result arrives, so each
     * check method assigns it before starting the check.
     */
    public static VerifyCallback mCallback = null;

    public static VerifyCallback getCallback() {
        return mCallback;
    }

    public interface VerifyCallback {
        void onVerified(boolean matched, int second);
    }

    /**
     * Receives every call made on the proxy but acts only on onChecked with exactly two arguments.
     * Any other call returns null without effect.
     */
    public static class VerifyInvocationHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method != null && "onChecked".equalsIgnoreCase(method.getName()) && args != null && args.length == 2) {
                // args[0] is taken as the match flag and args[1] as the timeout in seconds passed
                // to onVerified. The casts unbox the values, so a null argument would throw here.
                Boolean matched = (boolean) args[0];
                Integer second = (int) args[1];
                FindPhoneLog.logInfo(LOG_TAG, "password matched: " + matched + " timeout: " + second);
                if (getCallback() != null) {
                    getCallback().onVerified(matched, second);
                    FindPhoneLog.logInfo(LOG_TAG, "verify result callback!");
                }
            }
            return null;
        }
    }

    /**
     * Verifies a credential object built by one of the create methods below. If reflection fails,
     * the error is logged and the callback is never invoked, although mCallback has already been
     * replaced.
     */
    public static void checkCredential(Object lockscreenCredential, VerifyCallback verifyCallback) {
        mCallback = verifyCallback;
        try {
            Class<?> lockPatternCheckerClass = Class.forName("com.android.internal.widget.LockPatternChecker");
            Class<?> lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            // A new LockPatternUtils is built from the application context on every call.
            Object lockPatternUtils = lockPatternUtilsClass.getConstructor(Context.class).newInstance(AppUtils2.getInstance().getApplication());
            Class<?> lockscreenCredentialClass = Class.forName("com.android.internal.widget.LockscreenCredential");
            Class<?> onCheckCallbackClass = Class.forName("com.android.internal.widget.LockPatternChecker$OnCheckCallback");
            // The proxy is created with LockPatternChecker's class loader, so the callback
            // interface it implements must be visible from that loader.
            Object verifyHandler = Proxy.newProxyInstance(lockPatternCheckerClass.getClassLoader(),
                    new Class<?>[]{onCheckCallbackClass},
                    new VerifyInvocationHandler());
            Method checkCredentialMethod = getAccessibleMethod(
                    lockPatternCheckerClass, "checkCredential",
                    lockPatternUtilsClass, lockscreenCredentialClass, int.class, onCheckCallbackClass);
            // The target is null because checkCredential is static. The check runs for the current
            // user id and reports back through the proxy.
            checkCredentialMethod.invoke(null, lockPatternUtils, lockscreenCredential, UserIdUtil.getCurrentUserId(), verifyHandler);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
            FindPhoneLog.logError(LOG_TAG, "check credential error!");
        }
    }

    /**
     * Same flow as checkCredential, but passes the raw password string to the String-taking
     * checkPassword overload.
     */
    public static void checkPassword(String pwd, VerifyCallback verifyCallback) {
        mCallback = verifyCallback;
        try {
            Class<?> lockPatternCheckerClass = Class.forName("com.android.internal.widget.LockPatternChecker");
            Class<?> lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockPatternUtils = lockPatternUtilsClass.getConstructor(Context.class).newInstance(AppUtils2.getInstance().getApplication());
            Class<?> onCheckCallbackClass = Class.forName("com.android.internal.widget.LockPatternChecker$OnCheckCallback");
            Object verifyHandler = Proxy.newProxyInstance(lockPatternCheckerClass.getClassLoader(),
                    new Class<?>[]{onCheckCallbackClass},
                    new VerifyInvocationHandler());
            Method checkPasswordMethod = getAccessibleMethod(
                    lockPatternCheckerClass, "checkPassword",
                    lockPatternUtilsClass, String.class, int.class, onCheckCallbackClass);
            checkPasswordMethod.invoke(null, lockPatternUtils, pwd, UserIdUtil.getCurrentUserId(), verifyHandler);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
            FindPhoneLog.logError(LOG_TAG, "check password error!");
        }
    }

    /**
     * Pattern variant of the same flow; the list is passed as is, for example cells built with
     * getPatternCell.
     */
    public static void checkPattern(List pattern, VerifyCallback verifyCallback) {
        mCallback = verifyCallback;
        try {
            Class<?> lockPatternCheckerClass = Class.forName("com.android.internal.widget.LockPatternChecker");
            Class<?> lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockPatternUtils = lockPatternUtilsClass.getConstructor(Context.class).newInstance(AppUtils2.getInstance().getApplication());
            Class<?> onCheckCallbackClass = Class.forName("com.android.internal.widget.LockPatternChecker$OnCheckCallback");
            Object verifyHandler = Proxy.newProxyInstance(lockPatternCheckerClass.getClassLoader(),
                    new Class<?>[]{onCheckCallbackClass},
                    new VerifyInvocationHandler());
            Method checkPatternMethod = getAccessibleMethod(
                    lockPatternCheckerClass, "checkPattern",
                    lockPatternUtilsClass, List.class, int.class, onCheckCallbackClass);
            checkPatternMethod.invoke(null, lockPatternUtils, pattern, UserIdUtil.getCurrentUserId(), verifyHandler);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
            FindPhoneLog.logError(LOG_TAG, "check pattern error!");
        }
    }

    /**
     * Obtains a LockPatternView$Cell for the given row and column through its static of factory,
     * or returns null on failure.
     */
    public static Object getPatternCell(int row, int col) {
        Object cell = null;
        try {
            Class<?> cellClass = Class.forName("com.android.internal.widget.LockPatternView$Cell");
            Method ofMethod = getAccessibleMethod(
                    cellClass, "of", int.class, int.class);
            cell = ofMethod.invoke(null, row, col);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
            FindPhoneLog.logError(LOG_TAG, "get cell error!");
        }
        return cell;
    }

    /**
     * Builds a password credential through the static createPassword factory. Returns null when
     * the class or factory cannot be reached, and checkCredential then receives that null.
     */
    public static Object createPasswordCredential(CharSequence password) {
        Object lockscreenCredential = null;
        try {
            Class<?> lockscreenCredentialClass = Class.forName("com.android.internal.widget.LockscreenCredential");
            Method ofMethod = getAccessibleMethod(
                    lockscreenCredentialClass, "createPassword", CharSequence.class);
            lockscreenCredential = ofMethod.invoke(null, password);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
            FindPhoneLog.logError(LOG_TAG, "get credential password error!");
        }
        return lockscreenCredential;
    }

    /**
     * Pattern counterpart of createPasswordCredential, taking a list of cells.
     */
    public static Object createPatternCredential(List pattern) {
        Object lockscreenCredential = null;
        try {
            Class<?> lockscreenCredentialClass = Class.forName("com.android.internal.widget.LockscreenCredential");
            Method ofMethod = getAccessibleMethod(
                    lockscreenCredentialClass, "createPattern", List.class);
            lockscreenCredential = ofMethod.invoke(null, pattern);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
            FindPhoneLog.logError(LOG_TAG, "get credential pattern error!");
        }
        return lockscreenCredential;
    }

    /**
     * PIN counterpart of createPasswordCredential.
     */
    public static Object createPinCredential(CharSequence pin) {
        Object lockscreenCredential = null;
        try {
            Class<?> lockscreenCredentialClass = Class.forName("com.android.internal.widget.LockscreenCredential");
            Method ofMethod = getAccessibleMethod(
                    lockscreenCredentialClass, "createPin", CharSequence.class);
            lockscreenCredential = ofMethod.invoke(null, pin);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
            FindPhoneLog.logError(LOG_TAG, "get credential pin error!");
        }
        return lockscreenCredential;
    }

    /**
     * Maps the value from getCredentialTypeForUser to a label: 1 Pattern, 3 Pin, 4 Password, -1
     * Null, anything else Unknown. The initial -100 matches none of those cases, so a failed
     * reflective call yields Unknown rather than a real type.
     */
    public static String getCredentialType() {
        int credential = -100;
        try {
            Class<?> lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockPatternUtils = lockPatternUtilsClass.getConstructor(Context.class).newInstance(AppUtils2.getInstance().getApplication());
            Method getCredentialTypeMethod = getAccessibleMethod(
                    lockPatternUtilsClass, "getCredentialTypeForUser",
                    int.class);
            credential = (int) getCredentialTypeMethod.invoke(lockPatternUtils, UserIdUtil.getCurrentUserId());
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        }
        String lockType;
        switch (credential) {
            case 1:
                lockType = "Pattern";
                break;
            case 3:
                lockType = "Pin";
                break;
            case 4:
                lockType = "Password";
                break;
            case -1:
                lockType = "Null";
                break;
            default:
                lockType = "Unknown";
                break;
        }
        FindPhoneLog.logInfo(LOG_TAG, " get credential type result: " + credential + " credential type: " + lockType);
        return lockType;
    }

    /**
     * SDK levels above Q read the credential type; Q and earlier fall back to password quality.
     */
    public static String getLockType() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                ? getCredentialType()
                : getLegacyLockType();
    }

    /**
     * Starts at -1, which matches none of the quality constants in mapLockType, so a failed lookup
     * ends as Unknown.
     */
    public static String getLegacyLockType() {
        int mode = -1;
        try {
            Class<?> lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockPatternUtils = lockPatternUtilsClass.getConstructor(Context.class).newInstance(AppUtils2.getInstance().getApplication());
            Method getActivePasswordQualityMethod = getAccessibleMethod(
                    lockPatternUtilsClass, "getActivePasswordQuality",
                    int.class);
            mode = (int) getActivePasswordQualityMethod.invoke(lockPatternUtils, UserIdUtil.getCurrentUserId());
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        }
        return mapLockType(mode);
    }

    /**
     * Numeric, alphabetic, complex and managed qualities all map to Password, SOMETHING maps to
     * Pattern and UNSPECIFIED to Null; for example PASSWORD_QUALITY_NUMERIC gives Password. A PIN
     * is therefore reported as Password on this path, whereas getCredentialType reports it as Pin.
     */
    public static String mapLockType(int mode) {
        String lockType;
        if (mode == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC
                || mode == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC_COMPLEX
                || mode == DevicePolicyManager.PASSWORD_QUALITY_COMPLEX
                || mode == DevicePolicyManager.PASSWORD_QUALITY_MANAGED
                || mode == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC
                || mode == DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC) {
            lockType = "Password";
        } else if (mode == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
            lockType = "Pattern";
        } else if (mode == DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED) {
            lockType = "Null";
        } else {
            lockType = "Unknown";
        }
        FindPhoneLog.logInfo(LOG_TAG, "lockType: " + lockType + " mode: " + mode);
        return lockType;
    }

    /**
     * Returns false both when the platform reports false for the current user and when reflection
     * fails.
     */
    public static boolean isSecureOrigin() {
        boolean isSecure = false;
        try {
            Class<?> lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockPatternUtils = lockPatternUtilsClass.getConstructor(Context.class).newInstance(AppUtils2.getInstance().getApplication());
            Method isSecureOriginMethod = getAccessibleMethod(
                    lockPatternUtilsClass, "isSecureOrigin", int.class);
            isSecure = (boolean) isSecureOriginMethod.invoke(lockPatternUtils, UserIdUtil.getCurrentUserId());
            FindPhoneLog.logInfo(LOG_TAG, "is secure origin: " + isSecure);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        }
        return isSecure;
    }

    /**
     * Path for Android O through Q. Saves pwd with numeric quality for the current user, passing
     * oldPwd as the current password; the boolean from saveLockPassword is the result, and any
     * exception gives false.
     */
    public static boolean setLegacyPassword(String pwd, String oldPwd, Context mContext) {
        boolean result = false;
        try {
            Class<?> lockPatternUtilsClazz = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockPatternUtilsInstance = lockPatternUtilsClazz.getConstructor(Context.class).newInstance(mContext);
            Method saveLockPasswordMethod = getAccessibleMethod(lockPatternUtilsClazz, "saveLockPassword",
                    String.class, String.class, int.class, int.class);
            result = (boolean) saveLockPasswordMethod.invoke(lockPatternUtilsInstance, pwd, oldPwd,
                    DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, UserIdUtil.getCurrentUserId());
            FindPhoneLog.logInfo(LOG_TAG, "low version, set lockscreen password result: " + result);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, "low version, set lockscreen password failed!");
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Path above Q. Wraps both strings with the same createPinOrNone factory, so both are treated
     * as PINs, then calls setLockCredential(new, current, userId) on a fresh LockPatternUtils.
     */
    public static boolean setCredentialPassword(CharSequence pwd, CharSequence oldPwd, Context mContext) {
        boolean result = false;
        try {
            Class<?> lockscreenCredentialClazz = Class.forName("com.android.internal.widget.LockscreenCredential");
            Method createPinOrNoneMethod = getAccessibleMethod(lockscreenCredentialClazz, "createPinOrNone", CharSequence.class);
            Object mNewCredential = createPinOrNoneMethod.invoke(null, pwd);
            Object mCurrentCredential = createPinOrNoneMethod.invoke(null, oldPwd);
            Class<?> lockPatternUtilsClazz = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockPatternUtilsInstance = lockPatternUtilsClazz.getConstructor(Context.class).newInstance(mContext);
            Method setLockCredentialMethod = getAccessibleMethod(lockPatternUtilsClazz, "setLockCredential",
                    lockscreenCredentialClazz, lockscreenCredentialClazz, int.class);
            result = (boolean) setLockCredentialMethod.invoke(lockPatternUtilsInstance, mNewCredential, mCurrentCredential,
                    UserIdUtil.getCurrentUserId());
            FindPhoneLog.logInfo(LOG_TAG, "high version, set lockscreen password result: " + result);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, "high version, set lockscreen password failed!");
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Dispatches by SDK level: above Q to the credential API, O through Q to the legacy save call,
     * and older releases return false at once. Only after a successful change are three settings
     * written. A failure while writing them is only logged and does not change the returned
     * result.
     */
    public static boolean setPassword(final String pwd, final String oldPwd, Context mContext) {
        boolean result;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            result = setCredentialPassword(pwd, oldPwd, mContext);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = setLegacyPassword(pwd, oldPwd, mContext);
        } else {
            FindPhoneLog.logInfo(LOG_TAG, "ard version not support!");
            result = false;
        }
        if (result) {
            try {
                Settings.System.putString(AppUtils2.getInstance().getApplication().getContentResolver(), "vivo_invalidity_password", "0");
                Settings.Secure.putString(AppUtils2.getInstance().getApplication().getContentResolver(), "vivo_mix_board", "1");
                Settings.Secure.putString(AppUtils2.getInstance().getApplication().getContentResolver(), "vivo_pin_status", "0");
            } catch (Exception e) {
                FindPhoneLog.logInfo(LOG_TAG, "set vivo lock type failed: " + e.getMessage());
            }
        }
        return result;
    }

}
