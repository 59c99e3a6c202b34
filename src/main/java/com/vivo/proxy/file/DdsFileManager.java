/*
 * Routes distributed file operations (blacklist, cache size and removal, media paths, file
 * permission registration and cloud file responses) to one of two SDK file managers, chosen by
 * DdsClient's sdk branch. Branch 1 uses the vdfs manager from DistributedSDKHelper, and branches 2
 * and 3 use the cowork manager. Every public operation except getInstance calls
 * DdsClient.checkManagerMethod with its own name and stops on a non-zero result. Device ids are
 * translated through DdsDeviceIdUtils before they reach a manager. Unsupported branches, null
 * managers and failures fall back to false, 0, an empty string, -1 or -12, and some int methods
 * pass the gate code through.
 */
package com.vivo.proxy.file;

import com.vivo.cowork.device.BaseManager;
import com.vivo.cowork.sdk.CoWorkClient;
import com.vivo.cowork.sdk.CoWorkKit;
import com.vivo.proxy.sdk.DdsClient;
import com.vivo.proxy.util.DdsDeviceIdUtils;
import com.vivo.vdfs.sdk.DistributedFileManager;
import com.vivo.vdfs.sdk.DistributedSDKHelper;

import logging.CookieAgent;

import java.util.List;

/**
 * Singleton with no per-call state; the branch is read again from DdsClient on every call, so a
 * branch change takes effect immediately.
 */
public class DdsFileManager extends BaseManager {
    private static final String TAG = "DdsFileManager";

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile DdsFileManager sInstance;

    private DdsFileManager() {
    }

    public static DdsFileManager getInstance() {
        if (sInstance == null) {
            synchronized (DdsFileManager.class) {
                if (sInstance == null) {
                    sInstance = new DdsFileManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Branch 1 manager, fetched fresh from DistributedSDKHelper on each call.
     */
    private DistributedFileManager getV1FileManager(){
        return DistributedSDKHelper.getInstance().getDistributedFileManager();
    }

    // sdk branch 2 and 3 share the cowork file manager, obtained in different ways
    private com.vivo.cowork.distributed.file.DistributedFileManager getV2FileManager(){
        // Any other branch, including 1, yields null, and every caller treats null as unavailable
        // and returns its failure value.
        int sdkBranch = DdsClient.getInstance().getSdkBranch();
        if(sdkBranch == 2){
            return (com.vivo.cowork.distributed.file.DistributedFileManager)CoWorkKit.getInstance().getKitService("DistributedFileManager");
        } else if(sdkBranch == 3) {
            return (com.vivo.cowork.distributed.file.DistributedFileManager)CoWorkClient.getInstance().getManager("DistributedFileManager");
        } else {
            return null;
        }
    }

    /**
     * True only for branch 3 with a DDS version of at least 14. The && short-circuit means the
     * version is not queried on other branches.
     */
    private boolean isDdsVersionGte14(){
        return DdsClient.getInstance().getSdkBranch() == 3 &&
                DdsClient.getInstance().isDdsVersionGte14();
    }

    /**
     * add blacklist
     *
     * @param path files or folders path
     */
    public boolean addBlackList(String path) {
        // The gate runs first, so a non-zero result returns false before the branch is even read.
        int check = DdsClient.getInstance().checkManagerMethod("addBlackList");
        if (check != 0) {
            return false;
        }
        int sdkBranch = DdsClient.getInstance().getSdkBranch();
        // Only the branch 1 call sits inside try/catch; an exception from the cowork manager on
        // branches 2 and 3 reaches the caller.
        if(sdkBranch == 1){
            try{
                DistributedFileManager distributedFileManager = getV1FileManager();
                if(distributedFileManager != null){
                    return distributedFileManager.addBlackList(path);
                }
            }catch (Exception e){
                CookieAgent.logError(TAG, "addBlackList error !", e);
            }
        } else if(sdkBranch == 2 ||
                sdkBranch == 3){
            com.vivo.cowork.distributed.file.DistributedFileManager distributedFileManager = getV2FileManager();
            if(distributedFileManager != null){
                return distributedFileManager.addBlackList(path);
            }
        }
        // Reached on an unknown branch, a null manager or a caught branch 1 exception.
        return false;
    }

    /**
     * response cloud file
     *
     * @param cloudFileCacheResponse cloud file response
     */
    public boolean cloudFileResponse(String cloudFileCacheResponse) {
        // The branch is tested before the gate, so on branches 1 and 2 the gate is never
        // consulted.
        int sdkBranch = DdsClient.getInstance().getSdkBranch();
        if (sdkBranch != 3) {
            CookieAgent.log(TAG, "only sdk3.0 support method: cloudFileResponse");
            return false;
        }
        int check = DdsClient.getInstance().checkManagerMethod("cloudFileResponse");
        if (check != 0) {
            return false;
        }
        com.vivo.cowork.distributed.file.DistributedFileManager distributedFileManager = getV2FileManager();
        if(distributedFileManager != null){
            return distributedFileManager.cloudFileResponse(cloudFileCacheResponse);
        }
        return false;
    }

    /**
     * gets the size of the cache folder
     *
     * @return size of cache folder
     */
    public long getAllCacheSize() {
        // Gate failure returns 0, which callers cannot tell apart from an empty cache.
        int check = DdsClient.getInstance().checkManagerMethod("getAllCacheSize");
        if (check != 0) {
            return 0;
        }
        int sdkBranch = DdsClient.getInstance().getSdkBranch();
        if(sdkBranch == 1){
            try{
                DistributedFileManager distributedFileManager = getV1FileManager();
                if(distributedFileManager != null){
                    return distributedFileManager.getAllCacheSize();
                }
            }catch (Exception e){
                CookieAgent.logError(TAG, "getAllCacheSize error !", e);
            }
        } else if(sdkBranch == 2 ||
                sdkBranch == 3){
            com.vivo.cowork.distributed.file.DistributedFileManager distributedFileManager = getV2FileManager();
            if(distributedFileManager != null){
                return distributedFileManager.getAllCacheSize();
            }
        }
        return 0;
    }

    /**
     * get the size of a cache folder of the specified device
     */
    public long getDeviceCacheSize(String deviceId) {
        int check = DdsClient.getInstance().checkManagerMethod("getDeviceCacheSize");
        if (check != 0) {
            return 0;
        }
        // The translated id, not the caller's, is what reaches both manager types.
        String destId = DdsDeviceIdUtils.getInstance().getVdfsDeviceId(deviceId);
        int sdkBranch = DdsClient.getInstance().getSdkBranch();
        if(sdkBranch == 1){
            try{
                DistributedFileManager distributedFileManager = getV1FileManager();
                if(distributedFileManager != null){
                    return distributedFileManager.getDeviceCacheSize(destId);
                }
            }catch (Exception e){
                CookieAgent.logError(TAG, "getDeviceCacheSize error !", e);
            }
        } else if(sdkBranch == 2 ||
                sdkBranch == 3){
            com.vivo.cowork.distributed.file.DistributedFileManager distributedFileManager = getV2FileManager();
            if(distributedFileManager != null){
                return distributedFileManager.getDeviceCacheSize(destId);
            }
        }
        return 0;
    }

    /**
     * gets the full path of the distributed file
     */
    public String getMediaDistributedFullPath(String deviceId, String path) {
        int check = DdsClient.getInstance().checkManagerMethod("getMediaDistributedFullPath");
        if (check != 0) {
            return "";
        }
        // Here the try wraps the id translation and both branches, so an exception anywhere ends
        // in an empty string.
        try {
            String destId = DdsDeviceIdUtils.getInstance().getVdfsDeviceId(deviceId);
            int sdkBranch = DdsClient.getInstance().getSdkBranch();
            if(sdkBranch == 1){
                DistributedFileManager distributedFileManager = getV1FileManager();
                if(distributedFileManager != null){
                    return distributedFileManager.getMediaDistributedFullPath(destId, path);
                }
            } else if(sdkBranch == 2 ||
                    sdkBranch == 3){
                com.vivo.cowork.distributed.file.DistributedFileManager distributedFileManager = getV2FileManager();
                if(distributedFileManager != null){
                    return distributedFileManager.getMediaDistributedFullPath(destId, path);
                }
            }
        } catch (Exception e) {
            CookieAgent.logError(TAG, "getMediaDistributedFullPath error !", e);
        }
        return "";
    }

    /**
     * gets the full path of the distributed file
     */
    public String getMediaDistributedFullPathExt(String deviceId, String path, int mediaType, int width, int height, int timestamp, int percent) {
        int check = DdsClient.getInstance().checkManagerMethod("getMediaDistributedFullPathExt");
        if (check != 0) {
            return "";
        }
        // This sits outside any try, so exceptions from the translation or from the cowork manager
        // reach the caller; only branch 1 errors are caught.
        String destId = DdsDeviceIdUtils.getInstance().getVdfsDeviceId(deviceId);
        int sdkBranch = DdsClient.getInstance().getSdkBranch();
        if(sdkBranch == 1){
            try{
                DistributedFileManager distributedFileManager = getV1FileManager();
                if(distributedFileManager != null){
                    return distributedFileManager.getMediaDistributedFullPathExt(destId, path, mediaType, width, height, timestamp, percent);
                }
            }catch (Exception e){
                CookieAgent.logError(TAG, "getMediaDistributedFullPathExt error !", e);
            }
        } else if(sdkBranch == 2 ||
                sdkBranch == 3){
            com.vivo.cowork.distributed.file.DistributedFileManager distributedFileManager = getV2FileManager();
            if(distributedFileManager != null){
                return distributedFileManager.getMediaDistributedFullPathExt(destId, path, mediaType, width, height, timestamp, percent);
            }
        }
        return "";
    }

    /**
     * gets the full path of the temp distributed file
     */
    public String getTempMediaDistributedFullPath(String deviceId, String path) {
        // Requires branch 3 with version 14 or later. The version test runs before the gate, and
        // the id is translated only once a manager exists.
        if(!isDdsVersionGte14()){
            CookieAgent.log(TAG, "sdk not support method: getTempMediaDistributedFullPath");
            return "";
        }
        int check = DdsClient.getInstance().checkManagerMethod("getTempMediaDistributedFullPath");
        if (check != 0) {
            return "";
        }
        com.vivo.cowork.distributed.file.DistributedFileManager distributedFileManager = getV2FileManager();
        if(distributedFileManager != null){
            String destId = DdsDeviceIdUtils.getInstance().getVdfsDeviceId(deviceId);
            return distributedFileManager.getTempMediaDistributedFullPath(destId, path);
        }
        return "";
    }

    /**
     * register for file operation permissions
     */
    public int registerFileOperatePermission(String filePath, String userInfo, String expireTime, String fileOperatePermissionCallback) {
        // Returns -12 when the version requirement fails, otherwise the non-zero gate code itself,
        // -1 for a missing manager, or the manager's own result. All four arguments pass through
        // unchanged.
        if(!isDdsVersionGte14()){
            CookieAgent.log(TAG, "sdk not support method: registerFileOperatePermission");
            return -12;
        }
        int check = DdsClient.getInstance().checkManagerMethod("registerFileOperatePermission");
        if (check != 0) {
            return check;
        }
        com.vivo.cowork.distributed.file.DistributedFileManager distributedFileManager = getV2FileManager();
        if(distributedFileManager != null){
            return distributedFileManager.registerFileOperatePermission(filePath, userInfo, expireTime, fileOperatePermissionCallback);
        }
        return -1;
    }

    /**
     * remove blacklist
     *
     * @param path files or folders path
     */
    public boolean removeBlackList(String path) {
        // Same gating, branch dispatch and false fallback as addBlackList.
        int check = DdsClient.getInstance().checkManagerMethod("removeBlackList");
        if (check != 0) {
            return false;
        }
        int sdkBranch = DdsClient.getInstance().getSdkBranch();
        if(sdkBranch == 1){
            try{
                DistributedFileManager distributedFileManager = getV1FileManager();
                if(distributedFileManager != null){
                    return distributedFileManager.removeBlackList(path);
                }
            }catch (Exception e){
                CookieAgent.logError(TAG, "removeBlackList error !", e);
            }
        } else if(sdkBranch == 2 ||
                sdkBranch == 3){
            com.vivo.cowork.distributed.file.DistributedFileManager distributedFileManager = getV2FileManager();
            if(distributedFileManager != null){
                return distributedFileManager.removeBlackList(path);
            }
        }
        return false;
    }

    /**
     * delete all cache
     */
    public int rmAllCache() {
        // Int-returning operations hand back the gate's non-zero code directly, so callers can see
        // the refusal code. -1 covers an unknown branch, a null manager or a caught branch 1
        // exception.
        int check = DdsClient.getInstance().checkManagerMethod("rmAllCache");
        if (check != 0) {
            return check;
        }
        int sdkBranch = DdsClient.getInstance().getSdkBranch();
        if(sdkBranch == 1){
            try{
                DistributedFileManager distributedFileManager = getV1FileManager();
                if(distributedFileManager != null){
                    return distributedFileManager.rmAllCache();
                }
            }catch (Exception e){
                CookieAgent.logError(TAG, "rmAllCache error !", e);
            }
        } else if(sdkBranch == 2 ||
                sdkBranch == 3){
            com.vivo.cowork.distributed.file.DistributedFileManager distributedFileManager = getV2FileManager();
            if(distributedFileManager != null){
                return distributedFileManager.rmAllCache();
            }
        }
        return -1;
    }

    /**
     * Delete cache files.
     *
     * @param fileNames file names to be deleted
     */
    public int rmCacheFiles(List<String> fileNames) {
        // The list goes to the manager unchanged; nothing here inspects its contents.
        int check = DdsClient.getInstance().checkManagerMethod("rmCacheFiles");
        if (check != 0) {
            return check;
        }
        int sdkBranch = DdsClient.getInstance().getSdkBranch();
        if(sdkBranch == 1){
            try{
                DistributedFileManager distributedFileManager = getV1FileManager();
                if(distributedFileManager != null){
                    return distributedFileManager.rmCacheFiles(fileNames);
                }
            }catch (Exception e){
                CookieAgent.logError(TAG, "rmCacheFiles error !", e);
            }
        } else if(sdkBranch == 2 ||
                sdkBranch == 3){
            com.vivo.cowork.distributed.file.DistributedFileManager distributedFileManager = getV2FileManager();
            if(distributedFileManager != null){
                return distributedFileManager.rmCacheFiles(fileNames);
            }
        }
        return -1;
    }

    /**
     * remove cache associated with the specified device
     */
    public int rmDeviceCache(String deviceId) {
        // Same flow as getDeviceCacheSize, but failures give -1 or the gate code instead of 0.
        int check = DdsClient.getInstance().checkManagerMethod("rmDeviceCache");
        if (check != 0) {
            return check;
        }
        String destId = DdsDeviceIdUtils.getInstance().getVdfsDeviceId(deviceId);
        int sdkBranch = DdsClient.getInstance().getSdkBranch();
        if(sdkBranch == 1){
            try{
                DistributedFileManager distributedFileManager = getV1FileManager();
                if(distributedFileManager != null){
                    return distributedFileManager.rmDeviceCache(destId);
                }
            }catch (Exception e){
                CookieAgent.logError(TAG, "rmDeviceCache error !", e);
            }
        } else if(sdkBranch == 2 ||
                sdkBranch == 3){
            com.vivo.cowork.distributed.file.DistributedFileManager distributedFileManager = getV2FileManager();
            if(distributedFileManager != null){
                return distributedFileManager.rmDeviceCache(destId);
            }
        }
        return -1;
    }

    /**
     * unregister for file operation permissions
     */
    public int unRegisterFileOperatePermission(String filePath, String userInfo, String expireTime, String fileOperatePermissionCallback) {
        // Same checks, in the same order, and same return values as registerFileOperatePermission.
        if(!isDdsVersionGte14()){
            CookieAgent.log(TAG, "sdk not support method: unRegisterFileOperatePermission");
            return -12;
        }
        int check = DdsClient.getInstance().checkManagerMethod("unRegisterFileOperatePermission");
        if (check != 0) {
            return check;
        }
        com.vivo.cowork.distributed.file.DistributedFileManager distributedFileManager = getV2FileManager();
        if(distributedFileManager != null){
            return distributedFileManager.unRegisterFileOperatePermission(filePath, userInfo, expireTime, fileOperatePermissionCallback);
        }
        return -1;
    }
}
