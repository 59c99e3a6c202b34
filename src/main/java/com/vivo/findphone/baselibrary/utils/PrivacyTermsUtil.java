/*
 * Records privacy-consent events into a system content provider. recordToAbeAsync filters the
 * event type and moves the insert onto a shared handler thread. recordToAbe builds the row from
 * the package name, a type-dependent version string, the stored agreement time and the zone name.
 * saveAgreeTime must run beforehand for the timestamp to be anything but 0.
 */
package com.vivo.findphone.baselibrary.utils;

import android.content.ContentValues;
import android.net.Uri;

import logging.Logger;
import handler.HandlerThreadManager;

import java.util.TimeZone;

public abstract class PrivacyTermsUtil {
    public static final Uri consentUri = Uri.parse("content://com.vivo.abe.user.conset.record.provider");

    public static void recordToAbe(int i, boolean z, boolean z2) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("package_name", AppUtils2.getInstance().getApplication().getPackageName());
        // Type 26580 gets one version string and every other accepted type gets the other.
        contentValues.put("version", i == 26580 ? "20250423" : "20250414");
        contentValues.put("timestamp", Long.valueOf(FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.APP_AUTHORIZATION_AGREE_TIME", 0L)));
        contentValues.put("timezone", getTimeZoneName());
        contentValues.put("agree", Integer.valueOf(z ? 1 : 0));
        // The state column is 1 when the event is not a daily report and 0 when it is.
        contentValues.put("state", Integer.valueOf(!z2 ? 1 : 0));
        contentValues.put("type", Integer.valueOf(i));
        try {
            Uri insert = AppUtils2.getInstance().getApplication().getContentResolver().insert(consentUri, contentValues);
            // A null Uri from insert is treated as a rejected row, and a second insert is made
            // with fewer columns; its result is not checked.
            if (insert == null) {
                // Retry without the columns an older provider may not support
                contentValues.remove("state");
                contentValues.remove("openid");
                AppUtils2.getInstance().getApplication().getContentResolver().insert(consentUri, contentValues);
            }
            Logger.logInfo("PrivacyTermsUtil", "recordToAbe success,type:" + i);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("PrivacyTermsUtil", "record fail ", e);
        }
    }

    public static void recordToAbeAsync(final int i, final boolean z, final boolean z2) {
        Logger.logInfo("PrivacyTermsUtil", "recordToAbe type:" + i + ",isAgreed:" + z + ",isDailyReported:" + z2);
        // Only types 26580, 26501 and 26500 are recorded; any other type is ignored after logging.
        if (i != 26580 && i != 26501 && i != 26500) {
            return;
        }
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                PrivacyTermsUtil.recordToAbe(i, z, z2);
            }
        });
    }

    public static void saveAgreeTime() {
        FindPhoneSetting.getInstance().setLong("com.vivo.findphone.spkey.APP_AUTHORIZATION_AGREE_TIME", System.currentTimeMillis());
    }

    public static String getTimeZoneName() {
        try {
            // The second argument 0 is TimeZone.SHORT, so this is the short standard-time name of
            // the default zone.
            return TimeZone.getDefault().getDisplayName(false, 0);
        } catch (AssertionError | Exception e) {
            Logger.logError("PrivacyTermsUtil", e.getMessage());
            return "";
        }
    }
}
