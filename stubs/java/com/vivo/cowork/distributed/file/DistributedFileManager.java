// Stands in for the cowork SDK's (com.vivo.cowork) client of the distributed file manager of the
// nearby-device service. Plain stand-in: no other device shares files; it keeps the black list and
// the file permissions it is given.
package com.vivo.cowork.distributed.file;

import android.os.IBinder;

import com.vivo.cowork.device.BaseManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DistributedFileManager extends BaseManager {
    private static DistributedFileManager sInstance;
    private final Set<String> blackList = new HashSet<>();
    private final Map<String, String> permissions = new HashMap<>();
    private IBinder binder;

    public static synchronized DistributedFileManager getInstance() {
        if (sInstance == null) {
            sInstance = new DistributedFileManager();
        }
        return sInstance;
    }

    public synchronized void updateBinder(IBinder binder) {
        this.binder = binder;
    }

    public synchronized void release() {
        binder = null;
    }

    public synchronized boolean addBlackList(String path) {
        return blackList.add(path);
    }

    public synchronized boolean removeBlackList(String path) {
        return blackList.remove(path);
    }

    public boolean cloudFileResponse(String cloudFileCacheResponse) {
        return false;
    }

    /** No files of other devices are cached here. */
    public long getAllCacheSize() {
        return 0L;
    }

    public long getDeviceCacheSize(String deviceId) {
        return 0L;
    }

    /** No device shares its media here, so there is no local path for a remote file. */
    public String getMediaDistributedFullPath(String deviceId, String path) {
        return null;
    }

    public String getMediaDistributedFullPathExt(String deviceId, String path, int mediaType, int width, int height, int timestamp, int percent) {
        return null;
    }

    public String getTempMediaDistributedFullPath(String deviceId, String path) {
        return null;
    }

    public synchronized int registerFileOperatePermission(String filePath, String userInfo, String expireTime, String callback) {
        permissions.put(filePath, userInfo);
        return 0;
    }

    public synchronized int unRegisterFileOperatePermission(String filePath, String userInfo, String expireTime, String callback) {
        return permissions.remove(filePath) == null ? -1 : 0;
    }

    public int rmAllCache() {
        return 0;
    }

    public int rmCacheFiles(List<String> fileNames) {
        return 0;
    }

    public int rmDeviceCache(String deviceId) {
        return 0;
    }
}
