/*
 * Wraps one content provider authority, com.vivo.vdfs, to read and write distributed data through
 * the app's ContentResolver. Each operation takes its Context from DdsClient and returns a failure
 * value (null, 0 or -1) when that Context is missing. Remote queries also pass a DdsClient gate
 * check and translate the caller's device id through DdsDeviceIdUtils. The translated id goes into
 * the URI path, so one provider serves data per device, while local operations use fixed paths.
 * Each query comes in a String-selection form and a Bundle form, and the Bundle form runs only on
 * API 26 and above.
 */
package com.vivo.proxy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.TextUtils;

import com.vivo.cowork.device.BaseManager;
import com.vivo.proxy.sdk.DdsClient;
import com.vivo.proxy.util.DdsDeviceIdUtils;

import logging.CookieAgent;

/**
 * Process-wide singleton that holds no state of its own, so all behaviour depends on what
 * DdsClient and DdsDeviceIdUtils return at call time.
 */
public class DdsDatabaseManager extends BaseManager {
    private static final String TAG = "DdsDatabaseManager";

    private static final String AUTHORITY = "com.vivo.vdfs";

    //数据查询
    private static final int PUBLIC_TYPE = 1;//公共数据
    /**
     * queryRemoteDatas recognises only these three codes; any other value falls back to the public
     * path.
     */
    private static final int PRIVATE_TYPE = 2;//私有数据
    private static final int PACKAGE_INFO_TYPE = 3;//应用包信息

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile DdsDatabaseManager singleton = null;

    private DdsDatabaseManager() {

    }

    /**
     * The unsynchronized first test keeps later calls lock-free, and the second test inside the
     * lock stops two racing threads from each creating an instance.
     */
    public static DdsDatabaseManager getInstance() {
        if (singleton == null) {
            synchronized (DdsDatabaseManager.class) {
                if (singleton == null) {
                    singleton = new DdsDatabaseManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Shared body of the three String-selection remote queries. Checks run in the order Context,
     * gate, device id, and no provider call is made unless all three pass. Any failure yields null
     * rather than an empty cursor.
     */
    private Cursor queryRemoteDatas(int type, String deviceId, String[] projection,
        String selection, String[] selectionArgs, String sortOrder,
        CancellationSignal cancellationSignal){
        Context context = DdsClient.getInstance().getContext();
        if(context == null){
            CookieAgent.log(TAG, "queryRemoteDatas error: context is null");
            return null;
        }
        // A non-zero result from the DdsClient gate aborts without logging here.
        int check = DdsClient.getInstance().checkManagerMethod("queryRemoteDatas");
        if(check != 0){
            return null;
        }

        // The caller's device id is translated for the URI, and the early return below guarantees
        // the device segment of the path is never empty.
        String destId = DdsDeviceIdUtils.getInstance().getVdfsDeviceId(deviceId);
        if(TextUtils.isEmpty(destId)){
            CookieAgent.log(TAG, "queryRemoteDatas error: fail to get deviceId from " + CookieAgent.mask(deviceId));
            return null;
        }

        Uri queryUri;
        if (type == PUBLIC_TYPE) {
            queryUri = Uri.parse("content://" + AUTHORITY + "/" + destId + "/query/public");
        } else if (type == PRIVATE_TYPE) {
            queryUri = Uri.parse("content://" + AUTHORITY + "/" + destId + "/query/private");
        } else if (type == PACKAGE_INFO_TYPE) {
            queryUri = Uri.parse("content://" + AUTHORITY + "/" + destId + "/query/packageInfo");
        } else {
            queryUri = Uri.parse("content://" + AUTHORITY + "/" + destId + "/query/public");
        }
        // The returned cursor, if any, belongs to the caller, who must close it.
        return context.getContentResolver().query(queryUri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    /**
     * Deletes rows under the local private path with no gate check and no device id. Without a
     * Context it returns 0, the same value as when no row matches.
     */
    public int deleteLocalPrivDatas(String where, String[] whereArgs){
        Context context = DdsClient.getInstance().getContext();
        if(context == null){
            CookieAgent.log(TAG, "deleteLocalPrivDatas error: context is null");
            return 0;
        }
        Uri deleteUri = Uri.parse("content://" + AUTHORITY + "/private/delete");
        return context.getContentResolver().delete(deleteUri, where, whereArgs);
    }

    /**
     * Returns the provider's URI for the new row, or null when no Context is available.
     */
    public Uri insertLocalPrivDatas(ContentValues values){
        Context context = DdsClient.getInstance().getContext();
        if(context == null){
            CookieAgent.log(TAG, "insertLocalPrivDatas error: context is null");
            return null;
        }
        Uri insertUri = Uri.parse("content://" + AUTHORITY + "/private/insert");
        return context.getContentResolver().insert(insertUri, values);
    }

    /**
     * Reads local private data through a fixed path that carries no device id, and skips the
     * DdsClient gate.
     */
    public Cursor queryLocalPrivDatas(String[] projection, String selection,
                       String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal){
        Context context = DdsClient.getInstance().getContext();
        if(context == null){
            CookieAgent.log(TAG, "queryLocalPrivDatas error: context is null");
            return null;
        }
        Uri queryUri = Uri.parse("content://" + AUTHORITY + "/local/private");
        return context.getContentResolver().query(queryUri, projection, selection, selectionArgs,
                sortOrder, cancellationSignal);
    }

    /**
     * The three remote query wrappers differ only in the type code they pass on, and that code
     * selects the last path segment.
     */
    public Cursor queryRemotePackageInfos(String deviceId, String[] projection,
                       String selection, String[] selectionArgs, String sortOrder,
                       CancellationSignal cancellationSignal){
        return queryRemoteDatas(PACKAGE_INFO_TYPE, deviceId, projection, selection,
                selectionArgs, sortOrder, cancellationSignal);
    }

    public Cursor queryRemotePrivDatas(String deviceId, String[] projection,
                       String selection, String[] selectionArgs, String sortOrder,
                       CancellationSignal cancellationSignal){
        return queryRemoteDatas(PRIVATE_TYPE, deviceId, projection, selection,
                selectionArgs, sortOrder, cancellationSignal);
    }

    public Cursor queryRemotePubDatas(String deviceId, String[] projection,
                       String selection, String[] selectionArgs, String sortOrder,
                       CancellationSignal cancellationSignal){
        return queryRemoteDatas(PUBLIC_TYPE, deviceId, projection, selection,
                selectionArgs, sortOrder, cancellationSignal);
    }

    /**
     * The observer URI includes this app's own package name, so it watches the private-data path
     * addressed to this package. Returns -1 without a Context, otherwise 0 once the registration
     * call has been made.
     */
    public int registerRemotePrivDatasObserver(boolean notifyForDescendants,
                                               ContentObserver observer){
        Context context = DdsClient.getInstance().getContext();
        if(context == null){
            CookieAgent.log(TAG, "registerRemotePrivDatasObserver error: context is null");
            return -1;
        }
        Uri registerUri = Uri.parse("content://" + AUTHORITY + "/" +
                context.getPackageName() + "/private/observer");
        context.getContentResolver().registerContentObserver(registerUri, notifyForDescendants, observer);
        return 0;
    }

    /**
     * Unlike the private observer, this path carries no package name, so every caller registers on
     * the same public observer URI.
     */
    public int registerRemotePubDatasObserver(boolean notifyForDescendants,
                                              ContentObserver observer){
        Context context = DdsClient.getInstance().getContext();
        if(context == null){
            CookieAgent.log(TAG, "registerRemotePubDatasObserver error: context is null");
            return -1;
        }
        Uri registerUri = Uri.parse("content://" + AUTHORITY + "/public/observer");
        context.getContentResolver().registerContentObserver(registerUri, notifyForDescendants, observer);
        return 0;
    }

    /**
     * One call removes the observer from whichever observer URIs it was registered on.
     */
    public int unregisterRemoteDatasObserver(ContentObserver observer){
        Context context = DdsClient.getInstance().getContext();
        if(context == null){
            CookieAgent.log(TAG, "unregisterRemoteDatasObserver error: context is null");
            return -1;
        }
        context.getContentResolver().unregisterContentObserver(observer);
        return 0;
    }

    /**
     * Returns the row count reported by the provider, or 0 when no Context is available.
     */
    public int updateLocalPrivDatas(ContentValues values, String where, String[] whereArgs){
        Context context = DdsClient.getInstance().getContext();
        if(context == null){
            CookieAgent.log(TAG, "updateLocalPrivDatas error: context is null");
            return 0;
        }
        Uri updateUri = Uri.parse("content://" + AUTHORITY + "/private/update");
        return context.getContentResolver().update(updateUri, values, where, whereArgs);
    }


    /**
     * The Bundle-based variants forward to the second queryRemoteDatas overload, which needs API
     * 26.
     */
    public Cursor queryRemotePackageInfos(String deviceId, String[] projection, Bundle queryArgs,
                                          CancellationSignal cancellationSignal){
        return queryRemoteDatas(PACKAGE_INFO_TYPE, deviceId, projection, queryArgs, cancellationSignal);
    }

    public Cursor queryRemotePrivDatas(String deviceId, String[] projection, Bundle queryArgs,
                                       CancellationSignal cancellationSignal){
        return queryRemoteDatas(PRIVATE_TYPE, deviceId, projection, queryArgs, cancellationSignal);
    }

    public Cursor queryRemotePubDatas(String deviceId, String[] projection, Bundle queryArgs,
                                      CancellationSignal cancellationSignal){
        return queryRemoteDatas(PUBLIC_TYPE, deviceId, projection, queryArgs, cancellationSignal);
    }

    /**
     * ContentResolver.query with a Bundle exists only from API 26 (O), so older devices get null
     * even when a Context is present.
     */
    public Cursor queryLocalPrivDatas(String[] projection, Bundle queryArgs,
                                      CancellationSignal cancellationSignal){
        Context context = DdsClient.getInstance().getContext();
        if(context == null){
            CookieAgent.log(TAG, "queryLocalPrivDatas-2 error: context is null");
            return null;
        }
        Uri queryUri = Uri.parse("content://" + AUTHORITY + "/local/private");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getContentResolver().query(queryUri, projection, queryArgs, cancellationSignal);
        }
        return null;
    }

    /**
     * Uses the same path selection as the String-selection overload, but is gated under the
     * separate name queryRemoteDatas-2, so the gate can treat the two forms independently.
     */
    private Cursor queryRemoteDatas(int type, String deviceId, String[] projection,
                                    Bundle queryArgs, CancellationSignal cancellationSignal){
        Context context = DdsClient.getInstance().getContext();
        if(context == null){
            CookieAgent.log(TAG, "queryRemoteDatas-2 error: context is null");
            return null;
        }
        int check = DdsClient.getInstance().checkManagerMethod("queryRemoteDatas-2");
        if(check != 0){
            return null;
        }

        String destId = DdsDeviceIdUtils.getInstance().getVdfsDeviceId(deviceId);
        if(TextUtils.isEmpty(destId)){
            CookieAgent.log(TAG, "queryRemoteDatas-2 error: fail to get deviceId from " + CookieAgent.mask(deviceId));
            return null;
        }

        Uri queryUri;
        if (type == PUBLIC_TYPE) {
            queryUri = Uri.parse("content://" + AUTHORITY + "/" + destId + "/query/public");
        } else if (type == PRIVATE_TYPE) {
            queryUri = Uri.parse("content://" + AUTHORITY + "/" + destId + "/query/private");
        } else if (type == PACKAGE_INFO_TYPE) {
            queryUri = Uri.parse("content://" + AUTHORITY + "/" + destId + "/query/packageInfo");
        } else {
            queryUri = Uri.parse("content://" + AUTHORITY + "/" + destId + "/query/public");
        }
        // Below API 26 the checks above still run, but no query is made and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getContentResolver().query(queryUri, projection, queryArgs, cancellationSignal);
        }
        return null;
    }
}
