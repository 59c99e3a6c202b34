/*
 * Wraps the share-location, family-sharing, location-command and geofence calls to the share
 * server behind static methods. Every method except saveShareLocationStatus does the same thing:
 * it puts form parameters in a map, builds a FormRequest with an endpoint, a DataCallback and a
 * response parser, and hands it to DataRequester.sendAsync without blocking. The parser passed
 * alongside decides which parse-data type reaches onSuccess. Each callback checks that type and
 * then either forwards the object to a ResultCallback or acts on it directly. Acting on it
 * directly can mean storing tokens through BluetoothManager, writing FindPhoneSetting keys, or
 * deleting all stored fences on a handler thread. Those tokens and setting keys are the state
 * these methods share; reportGeoFenceEvent also chains into pullGeoFenceInfo and then into
 * ShareCommandHandler.
 */
package app.request;

import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.PushUtil;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.sharelocation.data.BaseJsonParseData;
import com.vivo.findphone.sharelocation.data.FamilyInfoBean;
import com.vivo.findphone.sharelocation.data.FamilyShareStatusParseData;
import com.vivo.findphone.sharelocation.data.GeoFenceServerVerifyParseData;
import com.vivo.findphone.sharelocation.data.LocationServerVerifyParseData;
import com.vivo.findphone.sharelocation.data.RefreshTokenParseData;
import com.vivo.findphone.sharelocation.data.ShareCommandData;
import com.vivo.findphone.sharelocation.data.ShareLocationResultParseData;
import com.vivo.findphone.sharelocation.data.ShareLocationStatusParseData;

import app.log.FindPhoneLog;
import app.net.DataCallback;
import app.net.DataRequester;
import findphone.sharelocation.core.GeoFenceAieUtil;
import findphone.sharelocation.core.ShareCommandHandler;
import geofence.GeoFenceHelper;
import handler.HandlerThreadManager;
import sharelocation.parser.BaseDataParser;
import sharelocation.parser.FamilyShareInfoParser;
import sharelocation.parser.GeoFenceVerifyParser;
import sharelocation.parser.LocationVerifyParser;
import sharelocation.parser.OpenShareLocationParser;
import sharelocation.parser.RefreshTokenParser;
import sharelocation.parser.ShareLocationResultParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>分享网络请求</p>
 */
public abstract class ShareLocationNetRequest {
    private static final String TAG = "ShareLocationNetRequest";

    /**
     * Receives the asynchronous outcome of a request. Depending on the method, the argument is a
     * parse-data object, the verified ShareCommandData, a list of geofence data, or null when the
     * request failed.
     */
    public interface ResultCallback {
        void onResult(Object data);
    }

    /**
     * 查询分享状态
     */
    public static void queryShareLocationStatus(final ResultCallback callback) {
        // With no callback there is nowhere to deliver the result, so the request is not sent at
        // all.
        if (null == callback) {
            return;
        }

        // The empty parameter map means the server identifies the user by means outside this form
        // body. OpenShareLocationParser turns the response into ShareLocationStatusParseData,
        // which onSuccess then checks for.
        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/user/queryUserStatus",
                new HashMap<String, String>(), new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "query share location status response!");
                // If the parser produces any other type, or null, nothing is forwarded and the
                // callback is never invoked for this request.
                if (data instanceof ShareLocationStatusParseData) {
                    ShareLocationStatusParseData parseData = (ShareLocationStatusParseData) data;
                    callback.onResult(parseData);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "query share location status failed! errorCode: " + errorCode +
                        " msg: " + msg);
                // Callers must treat a null result as failure; on success they always get a
                // non-null ShareLocationStatusParseData.
                callback.onResult(null);
            }

        }, new OpenShareLocationParser());

        // Returns at once; the callback runs later when DataRequester delivers the response.
        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 修改接收陌生人分享状态
     */
    public static void changeAcceptStrangerShare(Boolean receiveShare, final ResultCallback callback) {
        if (null == callback) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The server expects a flag string, e.g. true is sent as "1" and false as "0".
        params.put("acceptStrangerShare", receiveShare ? "1" : "0");
        FormRequest request = new FormRequest(1,
                "https://share.findservice.example/share/app/user/changeAcceptStrangerShare",
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "change receive stranger share status response!");
                if (data instanceof ShareLocationStatusParseData) {
                    ShareLocationStatusParseData parseData = (ShareLocationStatusParseData) data;
                    callback.onResult(parseData);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "change receive stranger share status failed! errorCode: " + errorCode +
                        " msg: " + msg);
                callback.onResult(null);
            }

        }, new OpenShareLocationParser());

        // Shares the status parser with queryShareLocationStatus, so the callback receives the
        // same status object as after a query and can refresh the whole share state from it.
        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 开启分享
     */
    public static void openShareLocation(final ResultCallback callback) {
        if (null == callback) {
            return;
        }
        // Opening sending sends no parameters; the response carries the updated status in the same
        // shape as the status query.
        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/user/openShareLocation",
                new HashMap<String, String>(), new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "open share location response!");
                if (data instanceof ShareLocationStatusParseData) {
                    ShareLocationStatusParseData parseData = (ShareLocationStatusParseData) data;
                    callback.onResult(parseData);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "open share location failed! errorCode: " + errorCode + " msg: " + msg);
                callback.onResult(null);
            }

        }, new OpenShareLocationParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 关闭分享
     */
    public static void closeShareLocation(final ResultCallback callback) {
        if (null == callback) {
            return;
        }
        // Mirrors openShareLocation except for the endpoint and log text; a failure also yields
        // null to the callback.
        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/user/closeShareLocation",
                new HashMap<String, String>(), new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "close share location response!");
                if (data instanceof ShareLocationStatusParseData) {
                    ShareLocationStatusParseData parseData = (ShareLocationStatusParseData) data;
                    callback.onResult(parseData);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "close share location failed! errorCode: " + errorCode + " msg: " + msg);
                callback.onResult(null);
            }

        }, new OpenShareLocationParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 查询家人分享状态
     */
    public static void queryFamilyShareStatus(final ResultCallback callback) {
        if (null == callback) {
            return;
        }
        // FamilyShareInfoParser yields FamilyShareStatusParseData, the type checked below and also
        // used by startFamilyShare and stopFamilyShare.
        FormRequest request = new FormRequest(1,
                "https://share.findservice.example/share/app/family/queryFamilyGroupStatus",
                new HashMap<String, String>(), new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "query family share information response!");
                if (data instanceof FamilyShareStatusParseData) {
                    FamilyShareStatusParseData parseData = (FamilyShareStatusParseData) data;
                    callback.onResult(parseData);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "query family share information failed! errorCode: " + errorCode +
                        " msg: " + msg);
                callback.onResult(null);
            }

        }, new FamilyShareInfoParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 开始分享给家人
     */
    public static void startFamilyShare(final ResultCallback callback, FamilyInfoBean bean) {
        // The callback is checked before the bean, so a null bean still produces a request, only
        // with empty fields.
        if (null == callback) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The target is the family member's openid; with a null bean both target and duration are
        // sent as empty strings.
        params.put("target", bean == null ? "" : bean.getOpenid());
        // The share time is sent as its decimal text, e.g. a shareTime of 30 becomes "30"; units
        // are whatever getShareTime holds.
        params.put("duration", bean == null ? "" : String.valueOf(bean.getShareTime()));
        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/family/startShare",
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "start share location to family response!");
                if (data instanceof FamilyShareStatusParseData) {
                    FamilyShareStatusParseData parseData = (FamilyShareStatusParseData) data;
                    callback.onResult(parseData);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "share location to family failed! errorCode: " + errorCode +
                        " msg: " + msg);
                callback.onResult(null);
            }

        }, new FamilyShareInfoParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 停止分享给家人
     */
    public static void stopFamilyShare(final ResultCallback callback, FamilyInfoBean bean) {
        if (null == callback) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Stopping needs only the target; no duration is sent.
        params.put("target", bean == null ? "" : bean.getOpenid());
        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/family/stopShare",
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "stop family share response!");
                if (data instanceof FamilyShareStatusParseData) {
                    FamilyShareStatusParseData parseData = (FamilyShareStatusParseData) data;
                    callback.onResult(parseData);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "stop family share failed! errorCode: " + errorCode + " msg: " + msg);
                callback.onResult(null);
            }

        }, new FamilyShareInfoParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 校验是否可以给这个家人分享
     */
    public static void checkShareable(final ResultCallback callback, FamilyInfoBean bean) {
        if (null == callback) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // BaseDataParser yields BaseJsonParseData, so the caller gets only the generic result code
        // and message, not a status object.
        params.put("target", bean == null ? "" : bean.getOpenid());
        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/family/checkShareable",
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "check shareable response!");
                if (data instanceof BaseJsonParseData) {
                    BaseJsonParseData parseData = (BaseJsonParseData) data;
                    callback.onResult(parseData);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "check shareable failed! errorCode: " + errorCode +
                        " msg: " + msg);
                callback.onResult(null);
            }

        }, new BaseDataParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 申请共同来管
     */
    public static void applyGuardPermission(final ResultCallback callback, FamilyInfoBean bean) {
        if (null == callback) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Sends the same target field as checkShareable; the outcome is again a plain
        // BaseJsonParseData, or null on error.
        params.put("target", bean == null ? "" : bean.getOpenid());
        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/family/guardAccess",
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "apply guard permission response!");
                if (data instanceof BaseJsonParseData) {
                    BaseJsonParseData parseData = (BaseJsonParseData) data;
                    callback.onResult(parseData);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "apply guard permission failed! errorCode: " + errorCode + " msg: " + msg);
                callback.onResult(null);
            }

        }, new BaseDataParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 保存共享定位信息
     */
    public static void saveShareLocationStatus(ShareLocationStatusParseData parseData) {
        // parseData must be non-null, since its getters are called straight away; no request is
        // sent here, only local state is written.
        FindPhoneLog.logInfo(TAG, "save share location status!");
        // Stores both tokens through BluetoothManager, the same place noticeLoginChildAccount and
        // refreshCommandToken update later.
        BluetoothManager.setShareLocationSysToken(parseData.getSysToken());
        BluetoothManager.setShareLocationKeyToken(parseData.getEncryptToken());
        // Both flags are stored exactly as the server returned them, so later readers see the
        // server's values and not booleans.
        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS",
                parseData.getShareLocationStatus());
        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.RECEIVE_OTHER_SHARE_STATUS",
                parseData.getAcceptStrangerShare());
        FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE_FLAG",
                parseData.getDeviceFlag());
        // The stored device label prefers the custom name, then the model, e.g. an empty custom
        // name with model "X1" stores "X1"; if both are empty an empty string is stored.
        String device = "";
        if (!TextUtils.isEmpty(parseData.getDeviceCustomizeName())) {
            device = parseData.getDeviceCustomizeName();
        } else if (!TextUtils.isEmpty(parseData.getDeviceModel())) {
            device = parseData.getDeviceModel();
        }
        FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE", device);
    }

    /**
     * 处理设置被分享的设备
     */
    public static void changeIdentifyDevice(final ResultCallback callback) {
        if (null == callback) {
            return;
        }
        // No parameters are sent; the response is parsed as a status object like the other user
        // endpoints.
        Map<String, String> params = new HashMap<>();
        FormRequest request = new FormRequest(1,
                "https://share.findservice.example/share/app/user/changeIdentifyDevice",
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "change my location device response!");
                if (data instanceof ShareLocationStatusParseData) {
                    ShareLocationStatusParseData parseData = (ShareLocationStatusParseData) data;
                    callback.onResult(parseData);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "change my location device failed! errorCode: " + errorCode +
                        " msg: " + msg);
                callback.onResult(null);
            }

        }, new OpenShareLocationParser());

        DataRequester.getInstance().sendAsync(request);
    }


    /**
     * 发送登录共享定位子账号通知
     */
    public static void noticeLoginChildAccount() {
        // Has no callback, so callers learn nothing of the outcome; results only change stored
        // tokens and the share status, or are logged.
        Map<String, String> params = new HashMap<>();

        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/user/bindChildDevice",
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "notice login child account response!");
                if (data instanceof ShareLocationStatusParseData) {
                    ShareLocationStatusParseData parseData = (ShareLocationStatusParseData) data;
                    // Only code 0 updates state; any other code is ignored without a log line.
                    if (parseData.getCode() == 0) {
                        BluetoothManager.setShareLocationSysToken(parseData.getSysToken());
                        BluetoothManager.setShareLocationKeyToken(parseData.getEncryptToken());
                        // The share status is forced to 1 here instead of being read from the
                        // response, unlike saveShareLocationStatus.
                        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", 1);
                        FindPhoneLog.logInfo(TAG, "notice login child account success!");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "notice login child account failed! errorCode: " + errorCode +
                        " msg: " + msg);
            }

        }, new OpenShareLocationParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 通知服务端停用当前主账号的分享定位设备
     */
    public static void noticeStopUseDevice(final String openId) {
        Map<String, String> params = new HashMap<>();
        // openId is sent as given; nothing here checks it for null or empty.
        params.put("openid", openId);
        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/user/stopUseDevice",
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "notice stop use current device response!");
                if (data instanceof ShareLocationStatusParseData) {
                    // Only the result code is used, so the variable is typed as the base class.
                    BaseJsonParseData parseData = (ShareLocationStatusParseData) data;
                    // Code 0 logs success and code 10000 logs a server internal error; any other
                    // code passes silently.
                    if (parseData.getCode() == 0) {
                        FindPhoneLog.logInfo(TAG, "notice stop use current device success!");
                    } else if (parseData.getCode() == 10000) {
                        FindPhoneLog.logError(TAG, "server internal error!");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "notice stop use current device failed! errorCode: " + errorCode +
                        " msg: " + msg);
            }

        }, new OpenShareLocationParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 刷新令牌
     */
    public static void refreshCommandToken() {
        Map<String, String> params = new HashMap<>();
        // The push client id lets the server bind the new tokens to this device's push channel.
        params.put("clientId", PushUtil.getClientId2());
        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/user/refreshToken",
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "refresh command token!");
                if (data instanceof RefreshTokenParseData) {
                    RefreshTokenParseData parseData = (RefreshTokenParseData) data;
                    // Tokens are replaced only on code 0; on any other code or an error, the
                    // previously stored tokens stay in place.
                    if (parseData.getCode() == 0) {
                        BluetoothManager.setShareLocationSysToken(parseData.getSysToken());
                        BluetoothManager.setShareLocationKeyToken(parseData.getEncryptedToken());
                        FindPhoneLog.logInfo(TAG, "refresh token success!");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "refresh command token failed! errorCode: " + errorCode + " msg: " + msg);
            }

        }, new RefreshTokenParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 服务端校验围栏设置
     */
    public static void verifyGeoFenceCommand(final ShareCommandData command,
            final ResultCallback callback) {
        // command must be non-null, because its id is read before the request is built.
        FindPhoneLog.logInfo(TAG, "server verify！");
        Map<String, String> params = new HashMap<>();
        // The id is sent only when it is positive, e.g. id 0 sends an empty form and lets the
        // server decide.
        if (command.getCommandID() > 0) {
            params.put("cmdId", String.valueOf(command.getCommandID()));
        }
        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/geofence/check",
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "check geo fence command valid!");
                // A null parse result is logged and dropped; the callback is not told.
                if (null == data) {
                    FindPhoneLog.logError(TAG, "parse data invalid!");
                    return;
                }
                if (data instanceof GeoFenceServerVerifyParseData) {
                    GeoFenceServerVerifyParseData parseData = (GeoFenceServerVerifyParseData) data;
                    // Execution is allowed only when the call succeeded and the server also
                    // confirmed the command; either check failing falls into the rejection branch.
                    if (parseData.getCode() == 0 && parseData.isCmdValidPassed()) {
                        FindPhoneLog.logInfo(TAG, "allow execute! " + command.getCommandID());
                        // The server-side fence list is attached to the same command object that
                        // the callback receives, so the caller reads fences from the command, not
                        // from the response.
                        command.setGeoFenceDataList(parseData.getGeoFenceDataList());
                        // On rejection and on network error the callback is never invoked, so a
                        // caller cannot wait on it for a negative answer.
                        if (null != callback) {
                            callback.onResult(command); // 回调只通知1次
                        }
                    } else {
                        if (parseData.getCode() == 10302) { // 当前设备不在在这个母账户的分享群组中
                            FindPhoneLog.logWarn(TAG, "device is invalid, delete all geofence info!");
                            // TODO:是否告知用户删除了所有围栏
                            HandlerThreadManager.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the handler thread rather than in the network
                                    // callback; all fence ids known to GeoFenceHelper are removed
                                    // from Aie.
                                    List<String> fenceList = GeoFenceHelper.queryAllIds();
                                    GeoFenceAieUtil.deleteFencesFromAie(fenceList);
                                }
                            });
                        } else {
                            // Any other failure code only logs; the command is neither executed
                            // nor reported back from here.
                            FindPhoneLog.logError(TAG, "verify failed, do not execute!   " + command.getCommandID());
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // No callback and no fence deletion on transport errors; the command simply stays
                // unexecuted.
                FindPhoneLog.logError(TAG, "server verify geo fence command valid failed! errorCode: " + errorCode +
                        " msg: " + msg);
            }

        }, new GeoFenceVerifyParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 服务端校验实时定位
     */
    public static void verifyLocationCommand(final ShareCommandData command, final ResultCallback callback) {
        FindPhoneLog.logInfo(TAG, "server verify location command!");
        Map<String, String> params = new HashMap<>();
        // Unlike verifyGeoFenceCommand, cmdId is always sent, even when it is zero or negative.
        params.put("cmdId", String.valueOf(command.getCommandID()));
        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/location/check",
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "check location command valid!");
                if (data instanceof LocationServerVerifyParseData) {
                    LocationServerVerifyParseData parseData = (LocationServerVerifyParseData) data;
                    // Same two-part check as the geofence verify; on success the server's location
                    // gap is copied into the command before it is handed back.
                    if (parseData.getCode() == 0 && parseData.isCmdValidPassed()) {
                        FindPhoneLog.logInfo(TAG, "allow execute!   " + command.getCommandID());
                        command.setLocationGap(parseData.getLocationGap());
                        if (null != callback) {
                            callback.onResult(command);
                        }
                    } else {
                        // Rejection is logged only; the callback is not called.
                        FindPhoneLog.logError(TAG, "verify failed, do not execute!   " + command.getCommandID());
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "server verify location command valid failed! errorCode: " + errorCode +
                        " msg: " + msg);
            }

        }, new LocationVerifyParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 上报分享位置结果
     */
    public static void reportLocationResult(Map<String, String> params, final ResultCallback callback) {
        // The caller builds and owns params; they are sent unchanged.
        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/location/notice",
                params, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof ShareLocationResultParseData) {
                    ShareLocationResultParseData parseData = (ShareLocationResultParseData) data;
                    FindPhoneLog.logInfo(TAG, "report location result: " + parseData.getCode() +
                            " msg: " + parseData.getMsg());
                    // The parsed result is forwarded whatever its code, so the caller must check
                    // getCode itself.
                    if (callback != null) {
                        callback.onResult(data);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // The callback gets null before the error is logged, so a failed report still
                // gives a caller that waits an answer.
                if (callback != null) {
                    callback.onResult(null);
                }
                FindPhoneLog.logError(TAG, "report location result failed! errorCode: " + errorCode +
                        " msg: " + msg);
            }
        }, new ShareLocationResultParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 拉取围栏设置
     */
    public static void pullGeoFenceInfo(Map<String, String> params, final ResultCallback callback) {
        // Uses the same parser as the geofence verify, so the response carries the fence list in
        // the same form.
        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/geofence/pulling",
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                FindPhoneLog.logInfo(TAG, "pulling geo fence info response!");
                if (null == data) {
                    FindPhoneLog.logError(TAG, "parse data invalid!");
                    return;
                }
                if (data instanceof GeoFenceServerVerifyParseData) {
                    GeoFenceServerVerifyParseData parseData = (GeoFenceServerVerifyParseData) data;
                    FindPhoneLog.logInfo(TAG, "pulling geo fence info!  code: " + parseData.getCode() +
                            " msg: " + parseData.getMsg());
                    // Only code 0 reaches the callback, with the fence list itself rather than the
                    // parse object.
                    if (parseData.getCode() == 0) {
                        if (null != callback) {
                            callback.onResult(parseData.getGeoFenceDataList());
                        }
                    } else {
                        // Codes other than 0 and 10302 are logged above and otherwise ignored; the
                        // callback is not called.
                        if (parseData.getCode() == 10302) { // 设备无效，删除host里保存的围栏信息
                            FindPhoneLog.logWarn(TAG, "device is invalid, delete all geofence info!");
                            HandlerThreadManager.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<String> fenceList = GeoFenceHelper.queryAllIds();
                                    GeoFenceAieUtil.deleteFencesFromAie(fenceList);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Transport errors never reach the callback, so reportGeoFenceEvent's resync does
                // nothing in that case.
                FindPhoneLog.logError(TAG, "pulling geo fence info failed! errorCode: " + errorCode + " msg: " + msg);
            }

        }, new GeoFenceVerifyParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 上报围栏状态给服务端
     */
    public static void reportGeoFenceSetResult(Map<String, String> params) {
        // Fire-and-forget: params come from the caller and the result is only logged.
        FindPhoneLog.logInfo(TAG, "report geo fence set result!");
        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/geofence/notice",
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                if (data instanceof BaseJsonParseData) {
                    BaseJsonParseData parseData = (BaseJsonParseData) data;
                    FindPhoneLog.logInfo(TAG, "report geo fence set result: " + parseData.getCode() +
                            " msg: " + parseData.getMsg());
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "report geo fence set result failed! errorCode: " + errorCode +
                        " msg: " + msg);
            }

        }, new BaseDataParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 上报命令执行失败给服务端
     */
    public static void reportCommandGeoFenceResult(ShareCommandData command) {
        // A null command is ignored, since its id and name are both needed.
        if (null == command) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("cmdId", String.valueOf(command.getCommandID()));
        // Sends status "3" with an exec message formatted by CommandResultUtil, the same status
        // value reportInvalidCommand uses.
        params.put("status", "3");
        params.put("execMsg", CommandResultUtil.formatExecResult(10001, null));

        String url = "";
        // The command name selects the notice endpoint; the constant is on the left so a null
        // command name does not throw.
        if ("location".equals(command.getCommand())) {
            url = "https://share.findservice.example/share/app/location/notice";
        } else if ("geofence".equals(command.getCommand())) {
            url = "https://share.findservice.example/share/app/geofence/notice";
        }

        FormRequest request = new FormRequest(1, url,
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                if (data instanceof BaseJsonParseData) {
                    BaseJsonParseData parseData = (BaseJsonParseData) data;
                    FindPhoneLog.logInfo(TAG, "report geo fence set result: " + parseData.getCode() +
                            " msg: " + parseData.getMsg());
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "report geo fence set result failed! errorCode: " + errorCode +
                        " msg: " + msg);
            }

        }, new BaseDataParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 上报命令异常，服务器需要把命令设置为失败
     */
    public static void reportInvalidCommand(ShareCommandData command, Map<String, String> params) {
        if (null == command) {
            return;
        }
        // Writes cmdId and status into the caller's map, overwriting any keys already there, so
        // params must be non-null and mutable.
        params.put("cmdId", String.valueOf(command.getCommandID()));
        params.put("status", "3");

        String url = "";
        if ("location".equals(command.getCommand())) {
            url = "https://share.findservice.example/share/app/location/notice";
        } else if ("geofence".equals(command.getCommand())) {
            url = "https://share.findservice.example/share/app/geofence/notice";
        }

        // Response handling only logs; nothing is retried or returned.
        FormRequest request = new FormRequest(1, url,
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                if (data instanceof BaseJsonParseData) {
                    BaseJsonParseData parseData = (BaseJsonParseData) data;
                    FindPhoneLog
                            .logInfo(TAG, "share command verify invalid report result: " + parseData.getCode() +
                                    " msg: " + parseData.getMsg());
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "share command verify invalid report failed! errorCode: " + errorCode +
                        " msg: " + msg);
            }

        }, new BaseDataParser());

        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * 上报围栏触发事件
     */
    public static void reportGeoFenceEvent(Map<String, String> params) {
        // Sends a fence trigger event and, depending on the result code, either clears all local
        // fences or resynchronises them from the server.
        FormRequest request = new FormRequest(1, "https://share.findservice.example/share/app/geofence/eventUpload",
                params, new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                if (data instanceof BaseJsonParseData) {
                    BaseJsonParseData parseData = (BaseJsonParseData) data;
                    FindPhoneLog.logInfo(TAG, "report geo fence trigger event result: " + parseData.getCode() +
                            " msg: " + parseData.getMsg());
                    // The deletion runs on the handler thread, as in verifyGeoFenceCommand and
                    // pullGeoFenceInfo.
                    if (parseData.getCode() == 10302) { // 设备已经不在这个分享群组内了
                        FindPhoneLog.logWarn(TAG, "device is invalid, delete all geofence info!");
                        // TODO:是否要告知用户删除了所有围栏
                        HandlerThreadManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                List<String> fenceList = GeoFenceHelper.queryAllIds();
                                GeoFenceAieUtil.deleteFencesFromAie(fenceList);
                            }
                        });
                    } else if (parseData.getCode() == 10305) { // 找家服务端的围栏和手机端的无法匹配，重新拉取围栏setup
                        // Pulls the full fence setup again with an empty form; this nests a second
                        // request inside the first response.
                        pullGeoFenceInfo(new HashMap<String, String>(), new ResultCallback() {
                            @Override
                            public void onResult(Object data) {
                                // A list arrives only when the pull returned code 0; other
                                // outcomes end the resync silently.
                                if (data instanceof List) {
                                    HandlerThreadManager.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The list is passed on untyped; ShareCommandHandler
                                            // decides how to apply it.
                                            List geoFenceDataList = (List) data;
                                            // A fresh, empty command wraps the pulled list, so no
                                            // command id from the server accompanies this resync.
                                            ShareCommandData command = new ShareCommandData();
                                            ShareCommandHandler.getInstance().handleCommand(command, geoFenceDataList);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }

            // A failed event upload is logged only; no resync or deletion follows.
            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "report geo fence trigger event failed! errorCode: " + errorCode +
                        " msg: " + msg);
            }

        }, new BaseDataParser());

        DataRequester.getInstance().sendAsync(request);
    }
}
