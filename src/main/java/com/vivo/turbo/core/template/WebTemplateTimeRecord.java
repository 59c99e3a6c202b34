/*
 * Records, per template type, the last lifecycle event of a template as an underscore-joined
 * string of status code, template hash, creation-source code and time. Each record is held in
 * memory and written to private SharedPreferences. recordTime decides whether a new event replaces
 * the previous one, and parseRecord reads the stored string back into a Record. The single
 * instance is created through a holder class on first use and needs the config's application to be
 * set by then.
 */
package com.vivo.turbo.core.template;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.RenreNiaConfig;

import calrevia.H5TurboLog;

import java.util.HashMap;

/**
 * 模板时间统计
 */

public class WebTemplateTimeRecord {
    private static final String TAG = "WebTemplateTimeRecord";
    /**
     * Maps each template type to the last Record written in this process. It starts empty and is
     * never filled from preferences, so the first event per type after start always writes.
     */
    private final HashMap mRecords = new HashMap();
    private SharedPreferences mPrefs = null;


    private WebTemplateTimeRecord() {
        init();
    }

    public static WebTemplateTimeRecord getInstance() {
        return WebTemplateTimeRecord.InstanceHolder.getInstance();
    }

    private void init() {
        // Mode 0 is Context.MODE_PRIVATE.
        mPrefs = RenreNiaConfig.getInstance().application.getSharedPreferences("com.vivo.turbo.template.timerecord", 0);
    }

    private void writePref(String type, String value) {
        SharedPreferences.Editor edit = mPrefs.edit();
        edit.putString(type, value);
        // apply writes to disk asynchronously and reports no failure.
        edit.apply();
    }

    /**
     * Throws a RuntimeException instead of returning the default when the preferences were never
     * obtained.
     */
    private String readPref(String type, String value) {
        if (mPrefs == null)
            throw new RuntimeException("SharedPreferences is not init", new Throwable());
        else {
            return this.mPrefs.getString(type, value);
        }
    }


    private abstract static class InstanceHolder {
        /**
         * Created when getInstance first touches InstanceHolder; JVM class initialization yields a
         * single instance.
         */
        private static final WebTemplateTimeRecord instance = new WebTemplateTimeRecord();

        public static WebTemplateTimeRecord getInstance() {
            return instance;
        }

    }


    /**
     * 缓存的开始时间必须是模板一次完整生命周期的开始，即使在生命周期中更换了弹窗
     */
    public void recordTime(WebTemplate template, Status status) {
        if (null == template) {
            return;
        }
        // Records are keyed by type, not by template, so all templates of one type share one slot.
        String key = template.getType();
        Record record = (Record) this.mRecords.get(key);

        Record newRecords = new Record(status, template, template.getFrom(), System.currentTimeMillis());
        String result = newRecords.encode();
        // With no earlier record, or with the same template (compared by hash string), the new
        // record always overwrites. A different template overwrites only if the earlier status is
        // not READY ("2"). So while one template of a type stands at READY, events from other
        // templates of that type are ignored until the ready one records again.
        if (null != record) {
            String hashcode = record.hashCode;
            if (hashcode.equals("" + template.hashCode())) {
                this.mRecords.put(key, newRecords);
                writePref(key, result);
                H5TurboLog.logWarn(TAG, "recordTemplateTime same template " + key + " ---> " + newRecords);
            } else {
                if (Status.READY.getValue().equals(record.status)) {
                    H5TurboLog.logWarn(TAG, "recordTemplateTime last template ready, not record " + key + " ---> " + newRecords);
                } else {
                    this.mRecords.put(key, newRecords);
                    writePref(key, result);
                    H5TurboLog.logWarn(TAG, "recordTemplateTime diff template " + key + " ---> " + newRecords);
                }
            }
        } else {
            this.mRecords.put(key, newRecords);
            writePref(key, result);
            H5TurboLog.logWarn(TAG, "recordTemplateTime empty " + key + " ---> " + newRecords);
        }
    }

    public Record parseRecord(String type) {
        // A stored value such as 2_12345_1_1000 splits into status 2, hash 12345, from 1 and time
        // 1000. A missing key reads as "", and any value without exactly four parts yields null.
        String str = readPref(type, "");
        try {
            if (!TextUtils.isEmpty(str) && str.contains("_")) {
                String[] splits = str.split("_");
                if (splits.length == 4) {
                    return new Record(splits[0], splits[1], splits[2], splits[3]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All fields are strings that match the encoded form; status and from hold the codes from
     * Status and CreatFrom.
     */
    public static class Record {

        public String status;
        private String hashCode;
        public String from;
        public String time;

        public Record(String status, String hashCode, String from, String time) {
            this.status = status;
            this.hashCode = hashCode;
            this.time = time;
            this.from = from;
        }

        /**
         * The empty-string defaults are overwritten right away, and a null source is stored as
         * DEFAULT's code "0".
         */
        public Record(Status status, WebTemplate template, WebTemplate.CreatFrom from, long now) {
            this.status = "";
            this.hashCode = "";
            this.from = "";
            this.time = "";

            this.status = status.getValue();
            this.hashCode = String.valueOf(template.hashCode());
            this.time = String.valueOf(now);
            if (from != null)
                this.from = from.getValue();
            else
                this.from = WebTemplate.CreatFrom.DEFAULT.getValue();
        }

        /**
         * No escaping is done, so parseRecord relies on none of the four parts containing an
         * underscore.
         */
        public String encode() {
            return status + "_"
                    + hashCode + "_"
                    + from + "_"
                    + time;
        }

        @Override
        public String toString() {
            return "Record{" +
                    "mStatus='" + status + '\'' +
                    ", mHashCode='" + hashCode + '\'' +
                    ", mFrom='" + from + '\'' +
                    ", mTime='" + time + '\'' +
                    '}';
        }
    }

    /**
     * encode writes the codes "1" to "4", and recordTime compares the stored status against
     * READY's code.
     */
    public enum Status {
        INIT("1"),
        /*模板已经准备好*/
        READY("2"),
        /*移除或者销毁*/
        REMOVE("3"),
        /*被使用*/
        USED("4");

        private final String value;

        private Status(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
