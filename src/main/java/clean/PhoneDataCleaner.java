/*
 * Wipes user data on request on a background handler thread and reports a single boolean to a
 * callback. The constructor finds the main and secondary storage volumes by path.
 * clearAllDataAsync then runs doClearAll. On FBE builds doClearAll only broadcasts a factory-reset
 * intent. On other builds it deletes phone contacts, SMS/MMS conversations, SIM messages and SIM
 * phone-book entries, then broadcasts the factory reset and finally schedules storage formatting.
 * The SIM helpers share the sim1Present and sim2Present fields and refresh them from
 * SimCardManager on each call. In doClearAll, each later step's result is ANDed with the one
 * before it.
 */
package clean;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.storage.StorageManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.CloseUtil;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;
import com.vivo.findphone.baselibrary.utils.FbeUtils;

import app.command.CommonHelper;
import app.command.FormatActivity;
import app.log.FindPhoneLog;
import app.reflect.StorageManagerReflect;
import app.reflect.StorageVolumeReflect;
import telephony.SimCardManager;
import handler.HandlerHolder;
import handler.HandlerThreadManager;

import java.util.ArrayList;

/**
 * The constructor looks up volumes only once, and startFormatService may set internalVolume to
 * null, so an instance that is reused keeps that change.
 */
public class PhoneDataCleaner {

    /**
     * 存储管理对象
     */
    public StorageManager storageManager = null;

    /**
     * 外部存储
     */
    public Object storageVolume = null;

    /**
     * 内部存储
     */
    public Object internalVolume = null;

    /**
     * Built by startFormatService and read later by the runnable it posts. The runnable reads this
     * field when it runs, not when it was posted, so a second startFormatService call in between
     * replaces the intent the first call would have sent.
     */
    public Intent intent;

    /**
     * Application context from AppUtils2, used for every system service, content resolver and
     * broadcast in this class.
     */
    public final Context context;

    /**
     * Assigned by doClearAll on the non-FBE path. The SIM helpers use SimCardManager or fetch
     * their own TelephonyManager instead of reading this field.
     */
    public TelephonyManager telephonyManager = null;
    /**
     * 卡1是否存在
     */
    public boolean sim1Present = false;
    /**
     * 卡2是否存在
     */
    public boolean sim2Present = false;

    /**
     * Read once in the constructor. The SIM helpers AND it with the slot-2 insertion check, so
     * sim2Present can be true only when this is true.
     */
    public final boolean dualSim;
    /**
     * May be null. When set, it gets exactly one onResult call per clearAllDataAsync, on the
     * worker thread.
     */
    public final ClearCallback callback;

    /**
     * Resolves storage volumes through the reflection helpers so that startFormatService can later
     * hand them to FormatActivity. The callback is stored as given.
     */
    public PhoneDataCleaner(ClearCallback callback) {

        this.callback = callback;
        this.dualSim = SimCardManager.getInstance().isMultiSim();
        this.context = AppUtils2.getInstance().getApplication();

        if (storageManager == null) {
            storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        }

        // A null list returns early and leaves both storageVolume and internalVolume null.
        // startFormatService then puts a null storage-volume extra in its intent and skips the
        // internal-volume block.
        Object[] volumeList = StorageManagerReflect.getVolumeList(storageManager);

        if (volumeList == null) {
            return;
        }
        FindPhoneLog.logDebug("ClearPhoneDatas", "volumes.length: " + volumeList.length);

        // Volumes are matched by exact path, and any other path or an empty one is ignored. If
        // both /storage/sdcard0 and /storage/emulated/0 are listed, whichever comes later sets
        // storageVolume. The same holds for the two paths that set internalVolume.
        for (int i = 0; i < volumeList.length; i++) {
            String volumePath = StorageVolumeReflect.getVolumePath(volumeList[i]);
            FindPhoneLog.logDebug("ClearPhoneDatas", "volume.getPath" + volumePath);
            if (TextUtils.isEmpty(volumePath)) {
                continue;
            }
            if (volumePath.equals("/storage/sdcard0")) {
                storageVolume = volumeList[i];
            }
            if (volumePath.equals("/storage/emulated/0")) {
                storageVolume = volumeList[i];
            }
            if (volumePath.equals("/storage/sdcard0/external_sd") || volumePath.equals("/storage/sdcard1")) {
                internalVolume = volumeList[i];
            }
        }

        FindPhoneLog.logInfo("ClearPhoneDatas", "mStorageVolume: " + storageVolume);
        FindPhoneLog.logInfo("ClearPhoneDatas", "mStorageVolumeInt: " + internalVolume);

    }

    /***
     * 清除手机数据
     */
    public void clearAllDataAsync() {
        // The task catches any exception from doClearAll so the callback still runs; in that case
        // result stays false.
        Runnable task = new Runnable() {

            public void run() {
                boolean result = false;

                try {
                    result = doClearAll();
                } catch (Exception e) {
                    FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };
        // Posting to the named handler thread keeps the provider deletions and broadcasts off the
        // caller's thread. clearAllDataAsync returns before any data is removed.
        HandlerThreadManager.getInstance().post("v_thread_clear", task);
    }

    /**
     * Runs the wipe synchronously and returns true only if every step reported success. On the
     * non-FBE path each step has its own try, so a throwing step is logged, leaves its result
     * false, and later steps still run. For example, if SMS deletion fails, result2 is false, so
     * result3, result4, result5 and the returned value are all false even though the SIM steps and
     * formatting still execute.
     */
    public boolean doClearAll(){

        boolean result = false;
        // FBE builds skip every per-provider deletion and the formatting. The value returned is
        // only whether the factory-reset broadcast was sent.
        if (FbeUtils.isFbeProject()) {
            result = sendFactoryReset();
        } else {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            /**
             * 删除通讯录
             */
            // delete all phone contacts
            try {
                // deleteAllPhoneContacts returns true whenever it does not throw, so result is
                // false here only after an exception.
                result = deleteAllPhoneContacts();
            } catch (Exception e) {
                FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
            }
            FindPhoneLog.logError("ClearPhoneDatas", "deleteAllPhoneContacts, result: " + result);
            /**
             * 删除短信
             */
            // delete all phone sms
            boolean result2 = false;
            try {
                // The deletion sits on the left of && so it runs even when contact deletion
                // failed. Swapping the operands would skip it whenever result is false.
                result2 = deleteAllPhoneSms() && result;
            } catch (Exception e) {
                FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
            }

            /**
             * 删除SIM卡短信
             */
            // delete sim 1&2 short message
            boolean result3 = false;
            try {
                result3 = deleteAllSimSms() && result2;
            } catch (Exception e) {
                FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
            }
            FindPhoneLog.logError("ClearPhoneDatas", "deleteAllSimSms, result: " + result3);
            /**
             * 删除SIM卡数据
             */
            // delete sim 1&2 phone contacts
            boolean result4 = false;
            try {
                result4 = deleteAllSimData() && result3;
            } catch (Exception e) {
                FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
            }

            FindPhoneLog.logError("ClearPhoneDatas", "deleteAllSimContacts, result: " + result4);

            // The factory-reset broadcast goes out before formatting is scheduled, because
            // startFormatService only posts work to a handler. sendFactoryReset catches its own
            // exceptions, so no try is needed here.
            boolean result5 = sendFactoryReset() && result4;

            /**
             * 格式化存储
             */
            // format 1&2 storage
            try {
                // Overwrites result with the final chained value. If startFormatService throws,
                // result is forced to false instead of keeping the contact-deletion value.
                result = startFormatService() && result5;
            } catch (Exception e) {
                FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
                result = false;
            }
        }
        return result;
    }

    /**
     * Sends the factory-reset broadcast to the android package with foreground receiver priority.
     * It returns true once sendBroadcast returns, so true means the intent was sent, not that a
     * reset took place; any exception gives false.
     */
    public boolean sendFactoryReset() {

        try {
            Intent wipeIn = new Intent("android.intent.action.FACTORY_RESET");
            wipeIn.setPackage("android");
            wipeIn.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            // The reason extra holds one string above SDK level 35 and the other string at 35 and
            // below.
            if (Build.VERSION.SDK_INT > 35) {
                wipeIn.putExtra("android.intent.extra.REASON", "MainClearConfirm");
            } else {
                wipeIn.putExtra("android.intent.extra.REASON", "MasterClearConfirm_udisk");
            }

            context.sendBroadcast(wipeIn);
            FindPhoneLog.logInfo("ClearPhoneDatas", "clearFbeData ");
            return true;
        } catch (Exception e) {
            FindPhoneLog.logInfo("ClearPhoneDatas", "clearFbeData e : " + e);
            return false;
        }
    }

    /**
     * Returns false without scheduling anything when primary external storage is not mounted.
     * Otherwise it builds the FormatActivity intent with the volumes found in the constructor,
     * posts startFormat to the HandlerHolder handler, and returns true before formatting begins.
     */
    public boolean startFormatService() {
        String state = Environment.getExternalStorageState();
        FindPhoneLog.logDebug("ClearPhoneDatas", "storage state: " + state);
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return false;
        }

        FindPhoneLog.logDebug("ClearPhoneDatas", "storageVolume == null ? " + (storageVolume == null) + ",isForNetEntry()=" + isForNetEntry2());

        intent = new Intent(context, FormatActivity.class);
        // isForNetEntry2 returns true, so this branch sets the format-and-factory-reset action.
        if (isForNetEntry2()) {
            intent.setAction("com.iqoo.secure.findphone.FORMAT_AND_FACTORY_RESET");
        } else {
            intent.setAction("com.iqoo.secure.findphone.FORMAT_ONLY");
        }
        intent.putExtra(StorageVolumeReflect.getExtraStorageVolume(), (Parcelable) storageVolume);
        // The secondary volume is checked only when the constructor found one. If its state is
        // removed or error, internalVolume is set to null first, so the extra is null and later
        // calls on this instance skip this block.
        if (internalVolume != null) {
            String intPath = StorageVolumeReflect.getVolumePath(internalVolume);
            FindPhoneLog.logDebug("ClearPhoneDatas", "mStorageVolumeInt.getPath: " + intPath);
            String intState = StorageManagerReflect.getVolumeState(storageManager, intPath);
            if (intState.equals(Environment.MEDIA_REMOVED) || intState.equals("error")) {
                internalVolume = null;
            }
            intent.putExtra("internal_volume", (Parcelable) internalVolume);
        }

        // FormatActivity.getInstance is called inside the runnable, on the handler's thread, with
        // the intent field as it stands at that moment.
        HandlerHolder.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                FormatActivity.getInstance().startFormat(intent);
            }
        });

        return true;
    }

    /**
     * Deletes every contact the query returns, including rows matched through the encrypt query
     * parameters. For each contact it queues one Data delete per raw contact, one RawContacts
     * delete and one Contacts delete, then applies them in batches. Batch failures are only
     * logged, and the method returns true whenever it does not throw.
     */
    public final boolean deleteAllPhoneContacts() {
        FindPhoneLog.logDebug("ClearPhoneDatas", "deleteAllPhoneContacts start...");
        final ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(
                Contacts.CONTENT_URI.buildUpon()
                        .appendQueryParameter("encrypt", ">=0")
                        .appendQueryParameter("has_encrypt", "true")
                        .build(),
                new String[]{
                        Contacts._ID
                },

                null,
                null,
                Contacts._ID);

        // With a null cursor or zero rows, nothing is deleted and no clear-contacts broadcast is
        // sent.
        if (cursor != null && (1 <= cursor.getCount())) {
            cursor.moveToFirst();
            try {
                ArrayList<ContentProviderOperation> operaList = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getInt(0);
                    Cursor rawCursor = null;
                    try {
                        // Raw contacts are looked up per contact id. A failing lookup is logged,
                        // and that contact still gets its RawContacts and Contacts deletes queued
                        // below.
                        rawCursor = contentResolver.query(RawContacts.CONTENT_URI, new String[]{
                                RawContacts._ID
                        }, RawContacts.CONTACT_ID + "=" + id, null, null);

                        if ((rawCursor != null) && (rawCursor.getCount() > 0)) {
                            rawCursor.moveToPosition(-1);
                            while (rawCursor.moveToNext()) {
                                long rawContactId = rawCursor.getLong(0);
                                // caller_is_syncadapter=true is set on the Data and RawContacts
                                // deletes. This makes the contacts provider remove rows directly
                                // instead of only marking them deleted for a later sync.
                                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build());

                                builder.withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=" + rawContactId, null);
                                operaList.add(builder.build());
                            }
                        }
                    } catch (Exception ex) {
                        FindPhoneLog.logError("ClearPhoneDatas", ex.getMessage());
                    } finally {
                        if (rawCursor != null) {
                            rawCursor.close();
                        }
                    }

                    // Selecting by CONTACT_ID removes all raw contacts of this contact in one
                    // operation, however many the raw lookup found.
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(RawContacts.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build());
                    builder.withSelection(RawContacts.CONTACT_ID + "=" + id, null);
                    operaList.add(builder.build());

                    // delete the contact itself
                    Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                    ContentProviderOperation.Builder personBuilder = ContentProviderOperation.newDelete(personUri);
                    operaList.add(personBuilder.build());

                    // Flushes once the queue holds 115 operations. Each contact adds its
                    // raw-contact count plus 2; for example, a contact with 2 raw contacts adds 4,
                    // so 28 such contacts give 112 and the 29th brings it to 116. A failed batch
                    // is logged and cleared, so its operations are dropped, not retried.
                    if (operaList.size() >= 115) {
                        try {
                            contentResolver.applyBatch(ContactsContract.AUTHORITY, operaList);
                        } catch (Exception ex) {
                            FindPhoneLog.logError("ClearPhoneDatas", ex.getMessage());
                        }
                        operaList.clear();
                    }
                    // If anything in this loop throws outside the inner try blocks, the outer
                    // catch ends the walk, and operations still queued are never applied.
                    cursor.moveToNext();
                }

                // Applies whatever is left. When the last flush emptied the list, this sends an
                // empty batch.
                try {
                    contentResolver.applyBatch(ContactsContract.AUTHORITY, operaList);
                } catch (Exception e) {
                    FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
                }
                operaList.clear();
            } catch (Exception e) {
                FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
            } finally {
                CloseUtil.closeQuietly(cursor);
            }

            // Sent after any non-empty cursor, even when some batches failed.
            context.sendBroadcast(new Intent("com.vivo.privacycomm.findphone.clear.contacts"));
        } else {
            if (cursor != null) {
                CloseUtil.closeQuietly(cursor);
            }
        }

        return true;
    }

    /**
     * Deletes all conversations through the mms-sms provider with the deletetype=all parameter.
     * The row count is logged but not checked, so zero deletions still returns true; only an
     * exception returns false.
     */
    public boolean deleteAllPhoneSms() {
        try {
            final Uri ALL_MMS_URI = Uri.parse("content://mms-sms/conversations").buildUpon().appendQueryParameter("deletetype", "all").build();
            int deleteCount = context.getContentResolver().delete(ALL_MMS_URI, null, null);
            FindPhoneLog.logError("ClearPhoneDatas", "deleteAllPhoneSms, result: success, delete count: " + deleteCount);
            return true;
        } catch (Exception e) {
            FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
            return false;
        }
    }

    /**
     * Clears the SIM phone book by deleting index 1 through MAX_SUB_SIZE one row at a time.
     * Single-SIM devices use the plain adn URI; multi-SIM devices use an adn/subId URI for each
     * inserted slot. Returns false only when an inserted slot's subscription id is 0 or below.
     * With no SIM inserted, nothing is deleted and true is returned.
     */
    public boolean deleteSimAdnRecords() {
        // Upper bound of the index range tried for each URI; rows stored above 500 are not
        // reached.
        final int MAX_SUB_SIZE = 500;
        if (!SimCardManager.getInstance().isMultiSim()) {
            Uri simUri = Uri.parse("content://icc/adn/");
            FindPhoneLog.logDebug("ClearPhoneDatas", "simUri 5= " + simUri);
            // The try wraps the whole loop, so the first delete that throws ends deletion for that
            // URI and later indexes are not tried.
            try {
                for (int i = 1; i <= MAX_SUB_SIZE; i++) {
                    context.getContentResolver().delete(simUri, "index=" + i, null);
                }
            } catch (Exception e) {
                FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
            }
        } else {
            sim1Present = SimCardManager.getInstance().isSimInserted(0);
            sim2Present = dualSim && SimCardManager.getInstance().isSimInserted(1);
            if (sim1Present && sim2Present) {
                long sub1 = SimCardManager.getInstance().getSubId(context, 0);
                if (sub1 <= 0) {
                    return false;
                }
                Uri simUri = null;

                // Both branches append the same id for any subscription id within int range. At
                // SDK 22 and above the value is cast to int first.
                if (DeviceIdUtil.sdkVersion >= 22) {
                    simUri = ContentUris.withAppendedId(Uri.parse("content://icc/adn/subId"), (int) sub1);
                } else {
                    simUri = ContentUris.withAppendedId(Uri.parse("content://icc/adn/subId"), sub1);
                }

                try {
                    for (int i = 1; i <= MAX_SUB_SIZE; i++) {
                        context.getContentResolver().delete(simUri, "index=" + i, null);
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
                }

                // Reached only after slot 1 was cleared. A bad slot-2 id returns false even though
                // slot 1's entries are already deleted.
                long sub2 = SimCardManager.getInstance().getSubId(context, 1);
                if (sub2 <= 0) {
                    return false;
                }
                Uri simUri2 = null;
                if (DeviceIdUtil.sdkVersion >= 22) {
                    simUri2 = ContentUris.withAppendedId(Uri.parse("content://icc/adn/subId"), (int) sub2);
                } else {
                    simUri2 = ContentUris.withAppendedId(Uri.parse("content://icc/adn/subId"), sub2);
                }

                try {
                    for (int i = 1; i <= MAX_SUB_SIZE; i++) {
                        context.getContentResolver().delete(simUri2, "index=" + i, null);
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
                }
            } else if (!sim1Present && sim2Present) {
                long sub2 = SimCardManager.getInstance().getSubId(context, 1);
                if (sub2 <= 0) {
                    return false;
                }
                Uri simUri2 = null;
                if (DeviceIdUtil.sdkVersion >= 22) {
                    simUri2 = ContentUris.withAppendedId(Uri.parse("content://icc/adn/subId"), (int) sub2);
                } else {
                    simUri2 = ContentUris.withAppendedId(Uri.parse("content://icc/adn/subId"), sub2);
                }

                try {
                    for (int i = 1; i <= MAX_SUB_SIZE; i++) {
                        context.getContentResolver().delete(simUri2, "index=" + i, null);
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
                }
            } else if (sim1Present && !sim2Present) {
                long sub1 = SimCardManager.getInstance().getSubId(context, 0);
                if (sub1 <= 0) {
                    return false;
                }
                Uri simUri = null;

                if (DeviceIdUtil.sdkVersion >= 22) {
                    simUri = ContentUris.withAppendedId(Uri.parse("content://icc/adn/subId"), (int) sub1);
                } else {
                    simUri = ContentUris.withAppendedId(Uri.parse("content://icc/adn/subId"), sub1);
                }

                try {
                    for (int i = 1; i <= MAX_SUB_SIZE; i++) {
                        context.getContentResolver().delete(simUri, "index=" + i, null);
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
                }
            }

        }
        return true;
    }

    /// 对应聯發科手机
    public boolean deleteIccPhoneBook() {

        // Deletes SIM phone-book rows by first reading the index column from the pbr and adn URIs
        // of each inserted slot. It then deletes each returned index from the URI it came from.
        // cursor and cursor1 belong to slot 1, and cursor2 and cursor3 to slot 2. Returns true
        // whenever it returns, and exceptions are only logged.
        Uri simUri = null;
        Uri simAdnUri = null;

        Uri simUri2 = null;
        Uri simAdnUri2 = null;

        Cursor cursor = null;
        Cursor cursor1 = null;
        Cursor cursor2 = null;
        Cursor cursor3 = null;
        // Refreshes the shared presence fields; slot 2 counts as present only when dualSim is
        // true.
        sim1Present = SimCardManager.getInstance().isSimInserted(0);
        sim2Present = dualSim && SimCardManager.getInstance().isSimInserted(1);
        // On a multi-SIM device with no card inserted, all four URIs stay null and no query or
        // delete runs.
        if (SimCardManager.getInstance().isMultiSim()) {
            if (sim1Present && sim2Present) {
                simUri = Uri.parse("content://icc/pbr1/");
                simAdnUri = Uri.parse("content://icc/adn1/");
                simUri2 = Uri.parse("content://icc/pbr2/");
                simAdnUri2 = Uri.parse("content://icc/adn2/");
            } else if (sim1Present && !sim2Present) {
                simUri = Uri.parse("content://icc/pbr1/");
                simAdnUri = Uri.parse("content://icc/adn1/");
            } else if (!sim1Present && sim2Present) {
                simUri2 = Uri.parse("content://icc/pbr2/");
                simAdnUri2 = Uri.parse("content://icc/adn2/");
            }
        } else { // 不支持双卡
            simUri = Uri.parse("content://icc/pbr/");
            simAdnUri = Uri.parse("content://icc/adn/");
        }

        String[] projection = new String[]{
                "index"
        };

        // Every query runs before any delete, so the adn cursors reflect the SIM contents before
        // the pbr rows were removed.
        try {
            if (SimCardManager.getInstance().isMultiSim()) {
                if (sim1Present && sim2Present) {
                    cursor = context.getContentResolver().query(simUri, projection, null, null, null);
                    cursor2 = context.getContentResolver().query(simUri2, projection, null, null, null);

                    cursor1 = context.getContentResolver().query(simAdnUri, projection, null, null, null);
                    cursor3 = context.getContentResolver().query(simAdnUri2, projection, null, null, null);
                } else if (sim1Present && !sim2Present) {
                    cursor = context.getContentResolver().query(simUri, projection, null, null, null);
                    cursor1 = context.getContentResolver().query(simAdnUri, projection, null, null, null);
                } else if (!sim1Present && sim2Present) {
                    cursor2 = context.getContentResolver().query(simUri2, projection, null, null, null);
                    cursor3 = context.getContentResolver().query(simAdnUri2, projection, null, null, null);
                }
            } else {
                cursor = context.getContentResolver().query(simUri,
                        projection,
                        null,
                        null,
                        null);

                cursor1 = context.getContentResolver().query(simAdnUri,
                        projection,
                        null,
                        null,
                        null);
            }
            StringBuilder where;
            if (SimCardManager.getInstance().isMultiSim()) {
                if (sim1Present && sim2Present) {
                    // Each cursor is walked from first to last row, deleting "index=<value>" from
                    // its own URI; for example, rows holding 3 and 7 give deletes of index=3 and
                    // then index=7. A throwing delete stops only that cursor's loop, and that
                    // cursor is closed in its own finally.
                    if (cursor != null && cursor.getCount() > 0) {
                        try {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                long id = cursor.getLong(0);
                                where = new StringBuilder();
                                where.append("index=").append(id);
                                context.getContentResolver().delete(simUri, where.toString(), null);
                                cursor.moveToNext();
                            }
                        } catch (Exception ex) {
                            FindPhoneLog.logError("ClearPhoneDatas", ex.getMessage());
                        } finally {
                            cursor.close();
                        }
                    } else if (cursor != null) {
                        cursor.close();
                    }

                    if (cursor2 != null && cursor2.getCount() > 0) {
                        try {
                            cursor2.moveToFirst();
                            while (!cursor2.isAfterLast()) {
                                long id = cursor2.getLong(0);
                                where = new StringBuilder();
                                where.append("index=").append(id);
                                context.getContentResolver().delete(simUri2, where.toString(), null);
                                cursor2.moveToNext();
                            }
                        } catch (Exception ex) {
                            FindPhoneLog.logError("ClearPhoneDatas", ex.getMessage());
                        } finally {
                            cursor2.close();
                        }
                    } else if (cursor2 != null) {
                        cursor2.close();
                    }

                    if (cursor1 != null && cursor1.getCount() > 0) {
                        try {
                            cursor1.moveToFirst();
                            while (!cursor1.isAfterLast()) {
                                long id = cursor1.getLong(0);
                                where = new StringBuilder();
                                where.append("index=").append(id);
                                context.getContentResolver().delete(simAdnUri, where.toString(), null);
                                cursor1.moveToNext();
                            }
                        } catch (Exception ex) {
                            FindPhoneLog.logError("ClearPhoneDatas", ex.getMessage());
                        } finally {
                            cursor1.close();
                        }
                    } else if (cursor1 != null) {
                        cursor1.close();
                    }

                    if (cursor3 != null && cursor3.getCount() > 0) {
                        try {
                            cursor3.moveToFirst();
                            while (!cursor3.isAfterLast()) {
                                long id = cursor3.getLong(0);
                                where = new StringBuilder();
                                where.append("index=").append(id);
                                context.getContentResolver().delete(simAdnUri2, where.toString(), null);
                                cursor3.moveToNext();
                            }
                        } catch (Exception ex) {
                            FindPhoneLog.logError("ClearPhoneDatas", ex.getMessage());
                        } finally {
                            cursor3.close();
                        }
                    } else if (cursor3 != null) {
                        cursor3.close();
                    }
                } else if (sim1Present && !sim2Present) {
                    if (cursor != null && cursor.getCount() > 0) {
                        try {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                long id = cursor.getLong(0);
                                where = new StringBuilder();
                                where.append("index=").append(id);
                                context.getContentResolver().delete(simUri, where.toString(), null);
                                cursor.moveToNext();
                            }
                        } catch (Exception ex) {
                            FindPhoneLog.logError("ClearPhoneDatas", ex.getMessage());
                        } finally {
                            cursor.close();
                        }
                    } else if (cursor != null) {
                        cursor.close();
                    }

                    if (cursor1 != null && cursor1.getCount() > 0) {
                        try {
                            cursor1.moveToFirst();
                            while (!cursor1.isAfterLast()) {
                                long id = cursor1.getLong(0);
                                where = new StringBuilder();
                                where.append("index=").append(id);
                                context.getContentResolver().delete(simAdnUri, where.toString(), null);
                                cursor1.moveToNext();
                            }
                        } catch (Exception ex) {
                            FindPhoneLog.logError("ClearPhoneDatas", ex.getMessage());
                        } finally {
                            cursor1.close();
                        }
                    } else if (cursor1 != null) {
                        cursor1.close();
                    }
                } else if (!sim1Present && sim2Present) {
                    if (cursor2 != null && cursor2.getCount() > 0) {
                        try {
                            cursor2.moveToFirst();
                            while (!cursor2.isAfterLast()) {
                                long id = cursor2.getLong(0);
                                where = new StringBuilder();
                                where.append("index=").append(id);
                                context.getContentResolver().delete(simUri2, where.toString(), null);
                                cursor2.moveToNext();
                            }
                        } catch (Exception ex) {
                            FindPhoneLog.logError("ClearPhoneDatas", ex.getMessage());
                        } finally {
                            cursor2.close();
                        }
                    } else if (cursor2 != null) {
                        cursor2.close();
                    }

                    if (cursor3 != null && cursor3.getCount() > 0) {
                        try {
                            cursor3.moveToFirst();
                            while (!cursor3.isAfterLast()) {
                                long id = cursor3.getLong(0);
                                where = new StringBuilder();
                                where.append("index=").append(id);
                                context.getContentResolver().delete(simAdnUri2, where.toString(), null);
                                cursor3.moveToNext();
                            }
                        } catch (Exception ex) {
                            FindPhoneLog.logError("ClearPhoneDatas", ex.getMessage());
                        } finally {
                            cursor3.close();
                        }
                    } else if (cursor3 != null) {
                        cursor3.close();
                    }
                }
            } else {
                if (cursor != null && cursor.getCount() > 0) {
                    try {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            long id = cursor.getLong(0);
                            where = new StringBuilder();
                            where.append("index=").append(id);
                            context.getContentResolver().delete(simUri, where.toString(), null);
                            cursor.moveToNext();
                        }
                    } catch (Exception ex) {
                        FindPhoneLog.logError("ClearPhoneDatas", ex.getMessage());
                    } finally {
                        cursor.close();
                    }
                } else if (cursor != null) {
                    cursor.close();
                }

                if (cursor1 != null && cursor1.getCount() > 0) {
                    try {
                        cursor1.moveToFirst();
                        while (!cursor1.isAfterLast()) {
                            long id = cursor1.getLong(0);
                            where = new StringBuilder();
                            where.append("index=").append(id);
                            context.getContentResolver().delete(simAdnUri, where.toString(), null);
                            cursor1.moveToNext();
                        }
                    } catch (Exception ex) {
                        FindPhoneLog.logError("ClearPhoneDatas", ex.getMessage());
                    } finally {
                        cursor1.close();
                    }
                } else if (cursor1 != null) {
                    cursor1.close();
                }
            }
        } catch (Exception ex) {
            FindPhoneLog.logError("ClearPhoneDatas", ex.getMessage());
        } finally {
            // Closes every cursor that is not null, which covers an exception thrown between the
            // queries and the per-cursor blocks. Cursors already closed above are closed again
            // here.
            if (cursor != null) {
                cursor.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
            if (cursor1 != null) {
                cursor1.close();
            }
            if (cursor3 != null) {
                cursor3.close();
            }
        }

        return true;
    }

    /**
     * Clears the SIM phone book by deleting indexes directly, without querying first. Single-SIM
     * devices pick the URI and index range from the current network type. Multi-SIM devices clear
     * the iccmsim pbr URI (indexes 1-500) and adn URI (1-250) of each inserted slot, using the
     * _sub2 URIs for slot 2. Always returns true.
     */
    public boolean deleteSimByType() {
        final int MAX_SUB_SIZE = 500;

        if (!SimCardManager.getInstance().isMultiSim()) {
            int type = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();

            // Default range for the adn URI; it is raised to MAX_SUB_SIZE only on the pbr branch.
            int maxIndex = 250;
            Uri simUri = null;
            String simType;
            // Only NETWORK_TYPE_UMTS reaches the pbr URI with 500 indexes. Every other network
            // type ends on the adn URI with maxIndex 250, since the other labels match none of the
            // strings compared below.
            if (type == TelephonyManager.NETWORK_TYPE_UMTS) {
                simType = "USIM";
            } else if (type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_EDGE) {
                simType = " SIM";
            } else {
                simType = " UIM";
            }
            if ("SIM".equals(simType) || "RUIM".equals(simType)) {
                simUri = Uri.parse("content://icc/adn/");
            } else if ("USIM".equals(simType) || "CSIM".equals(simType)) {
                simUri = Uri.parse("content://icc/pbr/");
                maxIndex = MAX_SUB_SIZE;
            } else {
                simUri = Uri.parse("content://icc/adn/");
            }

            FindPhoneLog.logDebug("ClearPhoneDatas", "simType 5= " + simType + ",simUri=" + simUri);
            // A single try surrounds the loop, so the first exception ends deletion at that index.
            try {
                for (int i = 1; i <= maxIndex; i++) {
                    context.getContentResolver().delete(simUri, "index=" + i, null);
                }
            } catch (Exception e) {
                FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
            }
        } else {
            sim1Present = SimCardManager.getInstance().isSimInserted(0);
            sim2Present = dualSim && SimCardManager.getInstance().isSimInserted(1);
            // Slot 1 is cleared before slot 2, and each pbr range before its adn range. Each range
            // has its own try, so a failure on one URI does not stop the next.
            if (sim1Present && sim2Present) {
                Uri simUri = Uri.parse("content://iccmsim/pbr/");
                Uri adnUri = Uri.parse("content://iccmsim/adn/");

                Uri simUri2 = Uri.parse("content://iccmsim/pbr_sub2/");
                Uri adnUri2 = Uri.parse("content://iccmsim/adn_sub2/");
                try {
                    for (int i = 1; i <= MAX_SUB_SIZE; i++) {
                        context.getContentResolver().delete(simUri, "index=" + i, null);
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
                }

                try {
                    // adn URIs are tried for indexes 1-250, while pbr URIs use MAX_SUB_SIZE.
                    for (int i = 1; i <= 250; i++) {
                        context.getContentResolver().delete(adnUri, "index=" + i, null);
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
                }

                try {
                    for (int i = 1; i <= MAX_SUB_SIZE; i++) {
                        context.getContentResolver().delete(simUri2, "index=" + i, null);
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
                }

                try {
                    for (int i = 1; i <= 250; i++) {
                        context.getContentResolver().delete(adnUri2, "index=" + i, null);
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
                }

            } else if (!sim1Present && sim2Present) {
                Uri simUri2 = Uri.parse("content://iccmsim/pbr_sub2/");
                Uri adnUri2 = Uri.parse("content://iccmsim/adn_sub2/");
                try {
                    for (int i = 1; i <= MAX_SUB_SIZE; i++) {
                        context.getContentResolver().delete(simUri2, "index=" + i, null);
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
                }

                try {
                    for (int i = 1; i <= 250; i++) {
                        context.getContentResolver().delete(adnUri2, "index=" + i, null);
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
                }
            } else if (sim1Present && !sim2Present) {
                Uri simUri = Uri.parse("content://iccmsim/pbr/");
                Uri adnUri = Uri.parse("content://iccmsim/adn/");

                try {
                    for (int i = 1; i <= MAX_SUB_SIZE; i++) {
                        context.getContentResolver().delete(simUri, "index=" + i, null);
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
                }

                try {
                    for (int i = 1; i <= 250; i++) {
                        context.getContentResolver().delete(adnUri, "index=" + i, null);
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("ClearPhoneDatas", e.getMessage());
                }
            }
        }
        return true;
    }

    /**
     * Platform type 44 uses deleteIccPhoneBook when CommonHelper.isMtkSolution is set and
     * deleteSimByType otherwise; any other platform uses deleteSimAdnRecords. The chosen method's
     * result is returned unchanged.
     */
    public boolean deleteAllSimData() {

        if (DeviceIdUtil.getPlatformType() == 44) {
            if (CommonHelper.isMtkSolution) {
                return deleteIccPhoneBook();
            }else{
                return deleteSimByType();
            }
        }else{
            return deleteSimAdnRecords();
        }
    }
    /**
     * Delegates to deleteSimSmsUris; its result becomes part of result3 in doClearAll.
     */
    public boolean deleteAllSimSms() {

        return deleteSimSmsUris();
    }

    /**
     * Returns true unconditionally; startFormatService reads it to pick the intent action and to
     * log it.
     */
    public final boolean isForNetEntry2() {
        return true;
    }

    /**
     * Deletes SIM-stored messages by calling delete on sms/icc for slot 1 or sms/icc2 for slot 2,
     * with 999999 appended as a path segment. Returns false when a delete throws and true
     * otherwise, including on a multi-SIM device with no card inserted.
     */
    public final boolean deleteSimSmsUris() {
        if (!SimCardManager.getInstance().isMultiSim()) {
            try {
                // The returned row count is not checked; only an exception changes the result.
                Uri uri = SMS_ICC_URI.buildUpon().appendPath("999999").build();
                context.getContentResolver().delete(uri,
                        null,
                        null);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            sim1Present = SimCardManager.getInstance().isSimInserted(0);
            sim2Present = dualSim && SimCardManager.getInstance().isSimInserted(1);
            // Both deletes share one try, so if slot 1's delete throws, slot 2's is not tried and
            // false is returned.
            if (sim1Present && sim2Present) {
                try {
                    Uri uri = SMS_ICC_URI.buildUpon().appendPath("999999").build();
                    Uri uri2 = SMS_ICC2_URI.buildUpon().appendPath("999999").build();
                    context.getContentResolver().delete(uri,
                            null,
                            null);

                    context.getContentResolver().delete(uri2,
                            null,
                            null);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else if (sim1Present && !sim2Present) {
                try {
                    Uri uri = SMS_ICC_URI.buildUpon().appendPath("999999").build();
                    context.getContentResolver().delete(uri,
                            null,
                            null);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else if (!sim1Present && sim2Present) {
                try {
                    Uri uri = SMS_ICC2_URI.buildUpon().appendPath("999999").build();
                    context.getContentResolver().delete(uri,
                            null,
                            null);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Base URIs for slot-1 and slot-2 SIM messages, used by deleteSimSmsUris. Being static, they
     * are set when the class initializes, before any instance method runs.
     */
    public static final Uri SMS_ICC_URI = Uri.parse("content://sms/icc");
    public static final Uri SMS_ICC2_URI = Uri.parse("content://sms/icc2");

    /**
     * Receives the wipe outcome from clearAllDataAsync. The value is true only when doClearAll
     * finished without throwing and every chained step reported success.
     */
    public interface ClearCallback {
        void onResult(boolean success);
    }
}
