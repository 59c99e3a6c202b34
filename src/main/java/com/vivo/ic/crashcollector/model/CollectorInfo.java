/*
 * Carries one crash or launch record as public fields, most of them tagged with @Param to name
 * their JSON key. toJSONObject and jsonToInfo walk the public fields by reflection and copy only
 * the tagged ones, so logFileName and mergeTime never pass through JSON. canMerge uses canEquals
 * on string fields, plus two limits read from CrashConfigManager, to decide whether a record can
 * be folded into this one. equals matches records whose crash times are within 2000 ms, and also
 * needs equal launch times outside the ANR case, while hashCode depends only on stackId.
 */
package com.vivo.ic.crashcollector.model;

import android.text.TextUtils;

import com.vivo.ic.crashcollector.config.CrashConfigManager;
import com.vivo.ic.crashcollector.upload.UploadUtils;
import com.vivo.ic.crashcollector.utils.LogUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Objects;

import org.json.JSONObject;

/**
 * clone is the shallow Object.clone, so a copy shares its String values with the original.
 */
public class CollectorInfo implements Serializable, Cloneable {

    private static final String TAG = "CollectorInfo";

    private static final long serialVersionUID = 1L;

    @Param(name = "startTimes")
    public int startTimes;

    @Param(name = "apkMd5")
    public String apkMd5;

    @Param(name = "mPkgName")
    public String pkgName;

    @Param(name = "mProcessName")
    public String processName;

    @Param(name = "model")
    public String model;

    @Param(name = "mRv")
    public String rv;

    @Param(name = "mAn")
    public String an;

    @Param(name = "mAv")
    public int av;

    @Param(name = "mSdkVersion")
    public String sdkVersion;

    @Param(name = "mVersionCode")
    public int versionCode;

    @Param(name = "mVersionName")
    public String versionName;


    @Param(name = "mLaunchType")
    public int launchType;

    @Param(name = "mLaunchTime")
    public long launchTime;

    /**
     * Starts at -1 rather than 0 when built with new. jsonToInfo overwrites it through
     * UploadUtils.setIntField.
     */
    @Param(name = "startWay")
    public int startWay = -1;

    @Param(name = "isCrash")
    public int isCrash;

    @Param(name = "isReCrash")
    public int isReCrash;

    @Param(name = "crashType")
    public int crashType;

    @Param(name = "mCrashTime")
    public long crashTime;

    @Param(name = "crashInfo")
    public String crashInfo;

    @Param(name = "commitId")
    public String commitId;

    @Param(name = "componentName")
    public String componentName;

    @Param(name = "componentType")
    public String componentType;

    @Param(name = "error_log")
    public String error_log;

    @Param(name = "rpkPkgName")
    public String rpkPkgName;

    @Param(name = "tagId")
    public String tagId;


    @Param(name = "currentScene")
    public String currentScene;

    @Param(name = "extraParams")
    public String extraParams;

    public String logFileName;

    @Param(name = "deviceType")
    public String deviceType;

    @Param(name = "exceptionId")
    public String exceptionId;

    @Param(name = "stackId")
    public String stackId;

    @Param(name = "anrThreadStatus")
    public String anrThreadStatus;

    /**
     * Also untagged; canMerge compares the mergeTime of both records to bound the merge window.
     */
    public long mergeTime;

    /**
     * Two nulls or two empty strings count as equal; otherwise arg must be non-empty and equal to
     * targetArg. So (null, null) gives true, (null, "") gives false and ("a", "a") gives true.
     */
    private boolean canEquals(String arg, String targetArg) {
        boolean result = false;
        if (arg == null && targetArg == null) {
            result = true;
        } else if ("".equals(arg) && "".equals(targetArg)) {
            result = true;
        } else if (!TextUtils.isEmpty(arg) && arg.equals(targetArg)) {
            result = true;
        }

        return result;
    }

    public boolean canMerge(CollectorInfo targetInfo) {
        boolean ret = false;
        if (null == targetInfo) {
            return ret;
        }
        // Uses the absolute difference, so it doesn't matter which record is older.
        long lastMergeTime = this.mergeTime;
        long currMergeTime = targetInfo.mergeTime;
        long mergeTimeDiff = Math.abs(currMergeTime - lastMergeTime);
        // Only a target with launchType -1 can merge. The window is the configured interval times
        // 3600000 ms, so an interval of 24 allows 86,400,000 ms. This record's startTimes must
        // also stay below the merge limit: a limit of 10 allows merging while startTimes is 0 to
        // 9.
        if (targetInfo.launchType == -1
                && canEquals(this.an, targetInfo.an)
                && canEquals(this.pkgName, targetInfo.pkgName)
                && canEquals(this.processName, targetInfo.processName)
                && canEquals(this.model, targetInfo.model)
                && canEquals(this.rv, targetInfo.rv)
                && canEquals(this.sdkVersion, targetInfo.sdkVersion)
                && versionCode == targetInfo.versionCode
                && av == targetInfo.av
                && canEquals(this.rpkPkgName, targetInfo.rpkPkgName)
                && canEquals(this.tagId, targetInfo.tagId)
                && mergeTimeDiff <= (CrashConfigManager.getInstance().getBackStartReportInterval() * 3600000L)

                && this.startTimes < CrashConfigManager.getInstance().getBackStartMergeLimit()) {
                ret = true;
            }
        return ret;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so a subclass instance never equals a CollectorInfo.
        if (CollectorInfo.class != obj.getClass()) {
            return false;
        }
        CollectorInfo other = (CollectorInfo) obj;
        // When both crashInfo values are "ANR", only crash times are compared. Crash times 1000
        // and 2900 differ by 1900 and match, while 1000 and 3100 do not. Any other pair must also
        // have identical launchTime.
        if ("ANR".equals(crashInfo) && "ANR".equals(other.crashInfo)) {
            if (Math.abs(this.crashTime - other.crashTime) > 2000) {
                return false;
            }
        } else {
            if (this.launchTime != other.launchTime || Math.abs(this.crashTime - other.crashTime) > 2000) {
                return false;
            }

        }
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null stackId.
        return Objects.hashCode(stackId);
    }

    /**
     * Fills and returns the passed collectorInfo, not this. Each tagged field's key is read with
     * opt, which yields null for a missing key. An exception that escapes the loop makes the whole
     * call return null, but fields already set stay changed.
     */
    public CollectorInfo jsonToInfo(JSONObject data, CollectorInfo collectorInfo) {
        if (data == null || collectorInfo == null) {
            return null;
        }
        try {

            Field[] fields = collectorInfo.getClass().getFields();
            for (Field f : fields) {
                boolean bool = f.isAnnotationPresent(Param.class);
                if (bool) {
                    Param p = f.getAnnotation(Param.class);
                    String name = p.name();
                    Object value = data.opt(name);
                    // A primitive's generic type prints as "int" or "long", which routes it to the
                    // UploadUtils converters. Everything else, such as String, is assigned as is.
                    String typeName = f.getGenericType().toString();
                    if ("int".equals(typeName)) {
                        UploadUtils.setIntField(collectorInfo, f, value);
                    } else if ("long".equals(typeName)) {
                        UploadUtils.setLongField(collectorInfo, f, value);
                    } else {
                        try {
                            f.setAccessible(true);
                            // An IllegalAccessException only skips this field. A value of an
                            // unfitting type, such as a JSON number for a String field, throws
                            // IllegalArgumentException, which reaches the outer catch.
                            f.set(collectorInfo, value);
                        } catch (IllegalAccessException e) {
                            LogUtil.error("StringHelper", e.getMessage());
                        }
                    }
                }
            }
            return collectorInfo;

        } catch (Exception ex) {
            LogUtil.error(TAG, ex.getMessage());
            return null;
        }
    }

    public JSONObject toJSONObject(CollectorInfo collectorInfo) {
        if (collectorInfo == null) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject();
            // getFields returns only public fields, inherited ones included.
            Field[] fields = collectorInfo.getClass().getFields();
            for (Field f : fields) {
                boolean bool = f.isAnnotationPresent(Param.class);
                if (bool) {
                    Param p = f.getAnnotation(Param.class);
                    String name = p.name();
                    Object value = f.get(collectorInfo);
                    // Field.get boxes primitive values. In org.json, putting a null value removes
                    // the key, so null String fields are absent from the result.
                    jo.put(name, value);
                }
            }
            return jo;
        } catch (Exception ex) {
            LogUtil.error(TAG, ex.getMessage());
            return null;
        }
    }

    @Override
    public String toString() {
        // Lists every field except apkMd5, tagId and mergeTime.
        return "CollectorInfo{" +
                "pkgName='" + pkgName + '\'' +
                ", processName='" + processName + '\'' +
                ", model='" + model + '\'' +
                ", rv='" + rv + '\'' +
                ", an='" + an + '\'' +
                ", av=" + av +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", launchType=" + launchType +
                ", launchTime=" + launchTime +
                ", startWay=" + startWay +
                ", isCrash=" + isCrash +
                ", isReCrash=" + isReCrash +
                ", crashType=" + crashType +
                ", crashTime=" + crashTime +
                ", crashInfo='" + crashInfo + '\'' +
                ", commitId='" + commitId + '\'' +
                ", componentName='" + componentName + '\'' +
                ", componentType='" + componentType + '\'' +
                ", error_log='" + error_log + '\'' +
                ", rpkPkgName='" + rpkPkgName + '\'' +
                ", startTimes=" + startTimes +
                ", logFileName='" + logFileName + '\'' +
                ", currentScene='" + currentScene + '\'' +
                ", extraParams='" + extraParams + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", exceptionId='" + exceptionId + '\'' +
                ", stackId='" + stackId + '\'' +
                ", anrThreadStatus='" + anrThreadStatus + '\'' +
                '}';
    }
}
