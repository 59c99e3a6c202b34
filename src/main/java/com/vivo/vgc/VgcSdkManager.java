/*
 * Facade that passes configuration reads and writes to four implementation objects, all built
 * together in the constructor. File, typed-value and version lookups go to VgcSdkManagerImpl. CBS
 * parameters, the SIM flag and module-change calls go to VgcCbsManagerImpl. Slot- and
 * subscription-keyed lookups, generic values and the resource version go to
 * VgcSdkManagerExtendImpl, and the remote cust version goes to VgcSdkManagerExtendImpl02.
 * getInstance returns one shared, lazily created instance, although the public constructor also
 * allows separate ones. The two static checks read system properties directly and need no
 * instance.
 */
package com.vivo.vgc;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Singleton;

import com.vivo.vgc.impl.VgcCbsManagerImpl;
import com.vivo.vgc.impl.VgcSdkManagerExtendImpl;
import com.vivo.vgc.impl.VgcSdkManagerExtendImpl02;
import com.vivo.vgc.impl.VgcSdkManagerImpl;

import java.util.List;

public class VgcSdkManager {
    public static final int LEVEL_90 = 90;
    public static final int LEVEL_100 = 100;

    /**
     * 读取系统属性中的DP等级，默认值为0
     */
    public static int getDPlevel() {
        // When the property is missing, SystemProperties.getInt returns DEFAUL_LEVEL, so the
        // result is 0, which is below both LEVEL_90 and LEVEL_100.
        return SystemProperties.getInt(DP_PROP, DEFAUL_LEVEL);
    }

    private static final String DP_PROP = "ro.system.vivo.dp.level";
    private static final int DEFAUL_LEVEL = 0;

    /**
     * FLAG_BOTH_CARRIER is the bitwise OR of the two single-slot flags (1 | 16 = 17), so a mask
     * such as (flag & FLAG_SIM2_CARRIER) != 0 is true for both FLAG_SIM2_CARRIER and
     * FLAG_BOTH_CARRIER.
     */
    public static final int FLAG_BOTH_CARRIER = 17;
    public static final int FLAG_SIM2_CARRIER = 16;
    public static final int FLAG_SIM1_CARRIER = 1;
    public static final int FLAG_NONE_CARRIER = 0;
    public static final String ACTION_CBS_UPDATE_RES = "vivo.intent.action.CBS_UPDATE_RES";
    private VgcSdkManagerImpl mVgcSdkManagerImpl;

    private VgcCbsManagerImpl mVgcCbsManagerImpl;

    private VgcSdkManagerExtendImpl mVgcSdkManagerExtendImpl;
    private VgcSdkManagerExtendImpl02 mVgcSdkManagerExtendImpl02;

    /**
     * Singleton.get builds the manager on its first call and returns that same object after that,
     * so callers who use getInstance share one set of implementations.
     */
    private static Singleton<VgcSdkManager> sDefaultVivoVgcSdkManager = new Singleton<VgcSdkManager>() {
        @Override
        public VgcSdkManager create() {
            return new VgcSdkManager();
        }
    };

    /**
     * Each construction makes new instances of all four implementations, so managers created
     * directly with new share nothing.
     */
    public VgcSdkManager() {
        mVgcSdkManagerImpl = new VgcSdkManagerImpl();
        mVgcCbsManagerImpl = new VgcCbsManagerImpl();
        mVgcSdkManagerExtendImpl = new VgcSdkManagerExtendImpl();
        mVgcSdkManagerExtendImpl02 = new VgcSdkManagerExtendImpl02();
    }

    public static VgcSdkManager getInstance() {
        return sDefaultVivoVgcSdkManager.get();
    }

    //-------------------自定义文件通道-------------------

    /**
     * file获取的是相应路径下的对应文件中的内容
     */
    public String getFile(String key, String def) {
        return mVgcSdkManagerImpl.getFile(key, def);
    }

    //-------------------自定义属性通道（支持泛型）api,支持任意类型数据-------------------

    /**
     * get到的是相应路径下的参数值，内容为boolean类型的数据
     */
    public boolean getBool(String key, boolean def) {
        return mVgcSdkManagerImpl.getBool(key, def);
    }

    /**
     * get到的是相应路径下的参数值，内容为int类型的数据
     */
    public int getInt(String key, int def) {
        return mVgcSdkManagerImpl.getInt(key, def);
    }

    /**
     * get到的是相应路径下的参数值，内容为string类型的数据
     */
    public String getString(String key, String def) {
        return mVgcSdkManagerImpl.getString(key, def);
    }


    public List<String> getStringList(String key, List<String> defList) {
        return mVgcSdkManagerImpl.getStringList(key, defList);
    }

    /**
     * ContentValues 获取的是相应路径下的参数值集合
     */
    public ContentValues getContentValues(String key, ContentValues def) {
        return mVgcSdkManagerImpl.getContentValues(key, def);
    }

    /**
     * 获取x_config 版本号
     * 获取的是xml中版本号的内容
     */
    public String getVersion() {
        return mVgcSdkManagerImpl.getVersion();
    }


    //-------------------CBS相关接口-------------------
    /**
     * 获取唯一自开发通道的二进制数据内容
     */
    public Bundle getParam(String key, Bundle def) {
        // All the CBS calls below use the same mVgcCbsManagerImpl, so setParam and a later
        // getParam or hasParam with the same key reach the same object.
        return mVgcCbsManagerImpl.getParam(key, def);
    }

    /**
     * 判断自开发通道是否有二进制数据文件
     */
    public boolean hasParam(String key, Bundle def) {
        return mVgcCbsManagerImpl.hasParam(key, def);
    }


    /**
     * 设置自开发通道的参数数据
     */
    public void setParam(String key, Bundle value) {
        mVgcCbsManagerImpl.setParam(key, value);
    }

    /**
     * 获取当前sim卡属性：
     * 0-非专属卡,
     * 1-卡1专属,
     * 16-卡2专属,
     */
    public int getSimCardFlag() {
        // The Javadoc values 0, 1 and 16 match FLAG_NONE_CARRIER, FLAG_SIM1_CARRIER and
        // FLAG_SIM2_CARRIER above.
        return mVgcCbsManagerImpl.getSimCardFlag();
    }


    public boolean isModuleNeedChange(String moduleName) {
        // isModuleNeedChange and moduleChangeComplete both take the same module name string and
        // both go to the CBS implementation.
        return mVgcCbsManagerImpl.isModuleNeedChange(moduleName);
    }

    public void moduleChangeComplete(String moduleName) {
        mVgcCbsManagerImpl.moduleChangeComplete(moduleName);
    }

    //------------------- dfs下载路径--------------
    /**
     * 获取vgc动态资源版本号
     */
    public String getResourceVersion() {
        // From here on, calls go to the extension implementation. The BySlotId forms take a SIM
        // slot index and the BySubId forms take a subscription id.
        return mVgcSdkManagerExtendImpl.getResourceVersion();
    }

    /**
     * 获取对应key的内容值
     */
    public String getFileBySlotId(String key, int simSlot, String def) {
        return mVgcSdkManagerExtendImpl.getFileBySlotId(key, simSlot, def);
    }

    /**
     * 获取对应key的内容值
     */
    public String getFileBySubId(String key, int subId, String def) {
        return mVgcSdkManagerExtendImpl.getFileBySubId(key, subId, def);
    }

    public List<String> getFileListBySlotId(String key, int slotId, List<String> defList) {
        return mVgcSdkManagerExtendImpl.getFileListBySlotId(key, slotId, defList);
    }

    public List<String> getFileListBySubId(String key, int subId, List<String> defList) {
        return mVgcSdkManagerExtendImpl.getFileListBySubId(key, subId, defList);
    }

    public List<String> getFileList(String key, List<String> defList) {
        return mVgcSdkManagerExtendImpl.getFileList(key, defList);
    }


    //----------------自定义属性通道（支持泛型）api,支持任意类型数据-------

    /**
     * 获取对应key的内容值
     */
    public <T> T getValue(String key, T def) {
        // T is inferred at the call site, usually from the default argument, and that inference
        // decides the type the caller receives.
        return mVgcSdkManagerExtendImpl.getValue(key, def);
    }

    /**
     * 获取对应key的内容值
     */
    public <T> T getValueBySlotId(String key, int simSlot, T def) {
        return mVgcSdkManagerExtendImpl.getValueBySlotId(key, simSlot, def);
    }

    /**
     * 获取对应key的内容值
     */
    public <T> T getValueBySubId(String key, int subId, T def) {
        return mVgcSdkManagerExtendImpl.getValueBySubId(key, subId, def);
    }


    //---------------取云端全局配置版本-----------------
    /**
     * 取云端全局配置版本
     *
     * @return cust post数据库版本
     */
    public String getRemotePostCustVersion() {
        // This is the only call handled by the second extension implementation.
        return mVgcSdkManagerExtendImpl02.getRemotePostCustVersion();
    }

    /**
     * 判断vgc激活状态
     */
    public static boolean isVgcActivated() {
        // The property is read again on every call with no caching; if it is absent, the result is
        // false.
        return SystemProperties.getBoolean("ro.vivo.vgc.activate", false);
    }
}
