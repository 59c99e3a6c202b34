/*
 * Static entry points that send IoT command checks, command results, device lists, status changes
 * and events to the service. Each one wraps its parameters in an IotRequest with method 1 and
 * passes it to the shared DataRequester's sendAsync. The parser given to each request decides the
 * type that onSuccess checks. Methods that take an IotResultCallback call onSuccess only when the
 * stat field is 200, and otherwise pass on the server's stat and msg, the requester's error code,
 * or -1 for a result of the wrong type. Methods without a callback only log the outcome.
 */
package app.iot.net;

import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.findiotdevice.data.BaseJsonData;
import com.vivo.findphone.findiotdevice.data.IotCmdValidCheckData;
import com.vivo.findphone.findiotdevice.data.IotCommandData;

import app.iot.parser.BaseJsonDataParser;
import app.iot.parser.IotCmdValidCheckParser;
import app.log.FindPhoneLog;
import app.net.DataCallback;
import app.net.DataRequester;
import app.report.Reporter;

import java.util.HashMap;
import java.util.Map;

public abstract class IotRequests {

    /**
     * onFailure carries either the server's stat and msg, a transport error code from onError, or
     * -1 when the parsed result is not of the expected type.
     */
    public interface IotResultCallback {
        public void onSuccess(BaseJsonData resultData);
        public void onFailure(int errorCode, String msg);
    }

    /**
     * Asks the server whether a command may run. On a passing check it copies the location gap,
     * MAC address, device type and force-ring flag from the response into commandData before
     * calling onSuccess, so the caller's own command object holds them afterwards. commandData
     * must not be null, since its ID is read before sending.
     */
    public static void verifyCommand(final IotCommandData commandData, final IotResultCallback callback) {
        FindPhoneLog.logInfo("IotNetRequest", "server verify iot command!");
        Map params = new HashMap();
        params.put("cmdId", String.valueOf(commandData.getCommandID()));
        // The request holds both the callback and the parser; the IotCmdValidCheckParser decides
        // what object reaches onSuccess.
        IotRequest request = new IotRequest(1, "https://service.example/request/iot/cmdValid", params, new DataCallback() {
            public void onSuccess(Object result0) {
                FindPhoneLog.logInfo("IotNetRequest", "check iot command valid!");
                if (result0 instanceof IotCmdValidCheckData) {
                    IotCmdValidCheckData iotCmdValidCheckData = (IotCmdValidCheckData) result0;

                    FindPhoneLog.logInfo("IotNetRequest", "check iot command result: code: " + iotCmdValidCheckData.getStat() + " msg: " + iotCmdValidCheckData.getMsg() + " isCmdValidPassed: " + iotCmdValidCheckData.isCmdValidPassed());

                    // Both conditions are needed: a 200 stat with isCmdValidPassed false still
                    // goes to onFailure, carrying stat 200 and the server message.
                    if (200 == iotCmdValidCheckData.getStat() && iotCmdValidCheckData.isCmdValidPassed()) {
                        FindPhoneLog.logInfo("IotNetRequest", "allow execute!   " + commandData.getCommandID());
                        FindPhoneLog.logInfo("IotNetRequest","iotCmdValidCheckData.isIsForceRing()!   " + iotCmdValidCheckData.isIsForceRing());
                        commandData.setLocationGap(iotCmdValidCheckData.getLocationGap());
                        commandData.setMacAddress(iotCmdValidCheckData.getMacAddress());
                        commandData.setDeviceType(iotCmdValidCheckData.getDeviceType());
                        commandData.setIsForceRing(iotCmdValidCheckData.isIsForceRing());
                        if (callback != null) {
                            callback.onSuccess(iotCmdValidCheckData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(iotCmdValidCheckData.getStat(), iotCmdValidCheckData.getMsg());
                        }
                    }
                } else {
                    if (callback != null) {
                        // -1 marks a parsed result of the wrong type, which has no stat of its own
                        // to pass on.
                        callback.onFailure(-1, "result parse error!");
                    }
                }
            }

            // The requester's error code and message pass straight through; the callback runs
            // before the error is logged.
            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg);
                }
                FindPhoneLog.logError("IotNetRequest", "server verify iot command valid failed! errorCode: " + errorCode + " msg: " + msg);
            }
        }, new IotCmdValidCheckParser());
        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * Event upload whose reply is only logged; the caller's map is sent as given, after IotRequest
     * has added its common fields to it in place.
     */
    public static void uploadEvent(Map params) {
        IotRequest request = new IotRequest(1, "https://service.example/request/iot/eventUpload",params, new DataCallback() {
            public void onSuccess(Object result0) {
                if (result0 instanceof BaseJsonData) {
                    BaseJsonData baseJsonData = (BaseJsonData) result0;
                    FindPhoneLog.logInfo("IotNetRequest", "event info report result:  code: " + baseJsonData.getStat() + " msg: " + baseJsonData.getMsg());
                } else {
                    FindPhoneLog.logError("IotNetRequest", "result parse error!");
                }
            }

            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError("IotNetRequest", "event info report result failed! errorCode: " + errorCode + " msg: " + msg);
            }
        }, new BaseJsonDataParser());
        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * Reports a command's result to the notice endpoint, relaying a 200 stat to onSuccess and any
     * other stat to onFailure with the server message. The params map is filled in place with the
     * common request fields, so reusing it later carries those keys along.
     */
    public static void reportCommandResult(Map params, final IotResultCallback callback) {
        IotRequest request = new IotRequest(1, "https://service.example/request/iot/notice", params, new DataCallback() {
            public void onSuccess(Object result0) {
                if (result0 instanceof BaseJsonData) {
                    BaseJsonData baseJsonData = (BaseJsonData) result0;
                    FindPhoneLog.logInfo("IotNetRequest", "iot command report result:code: " + baseJsonData.getStat() + " msg: " + baseJsonData.getMsg());
                    if (200 == baseJsonData.getStat()) {
                        if (callback != null) {
                            callback.onSuccess(baseJsonData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(baseJsonData.getStat(), baseJsonData.getMsg());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(-1, "result parse error!");
                    }
                }
            }

            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg);
                }
                FindPhoneLog.logError("IotNetRequest", "report iot command result failed! errorCode: " + errorCode + " msg: " + msg);
            }
        }, new BaseJsonDataParser());
        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * Sends a notice that a command failed server validation; nothing is sent when commandData is
     * null. baseParams must not be null, because cmdId is written into it before the request is
     * built, which also changes the caller's map.
     */
    public static void reportCommandVerifyInvalid(IotCommandData commandData, Map baseParams) {
        if (commandData == null) {
            return;
        }
        // Writing cmdId here replaces any cmdId the caller already put in baseParams.
        baseParams.put("cmdId", String.valueOf(commandData.getCommandID()));
        IotRequest request = new IotRequest(1, "https://service.example/request/iot/notice", baseParams, new DataCallback() {
            public void onSuccess(Object result0) {
                if (result0 instanceof BaseJsonData) {
                    BaseJsonData baseJsonData = (BaseJsonData) result0;
                    FindPhoneLog.logInfo("IotNetRequest", "iot command verify invalid report result:  code: " + baseJsonData.getStat() + " msg: " + baseJsonData.getMsg());
                } else {
                    FindPhoneLog.logError("IotNetRequest", "result parse error!");
                }
            }

            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError("IotNetRequest", "iot command verify invalid report failed! errorCode: " + errorCode + " msg: " + msg);
            }
        }, new BaseJsonDataParser());
        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * Builds its own notice parameters for a command whose signature check failed: cmdStat "1", an
     * execMsg formatted from result code 10001 with a null second argument, and the command ID and
     * command type as strings. Nothing is sent when commandData is null.
     */
    public static void reportSignVerifyFailed(IotCommandData commandData) {
        if (commandData == null) {
            return;
        }
        Map baseParams = new HashMap();
        baseParams.put("cmdStat", "1");
        baseParams.put("execMsg", CommandResultUtil.formatExecResult(10001, null));
        baseParams.put("cmdId", String.valueOf(commandData.getCommandID()));
        baseParams.put("type", String.valueOf(commandData.getCommand()));
        IotRequest request = new IotRequest(1, "https://service.example/request/iot/notice", baseParams, new DataCallback() {
            public void onSuccess(Object result0) {
                if (result0 instanceof BaseJsonData) {
                    BaseJsonData baseJsonData = (BaseJsonData) result0;
                    FindPhoneLog.logInfo("IotNetRequest", "iot command sign verify failed report result:  code: " + baseJsonData.getStat() + " msg: " + baseJsonData.getMsg());
                } else {
                    FindPhoneLog.logError("IotNetRequest", "result parse error!");
                }
            }

            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError("IotNetRequest", "iot command sign verify failed report failed! errorCode: " + errorCode + " msg: " + msg);
            }
        }, new BaseJsonDataParser());
        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * Uploads the whole device list as one deviceInfos field holding the given JSON string; the
     * string is not checked or parsed here.
     */
    public static void reportAllDevices(String jsonStr, final IotResultCallback callback) {
        FindPhoneLog.logInfo("IotNetRequest", "report all iot device info!");
        Map params = new HashMap();
        params.put("deviceInfos", jsonStr);
        IotRequest request = new IotRequest(1, "https://service.example/request/iot/bind", params, new DataCallback() {
            public void onSuccess(Object result0) {
                FindPhoneLog.logInfo("IotNetRequest", "report all iot device response!");
                if (result0 instanceof BaseJsonData) {
                    BaseJsonData baseJsonData = (BaseJsonData) result0;
                    FindPhoneLog.logInfo("IotNetRequest", "report all iot device result: code: " + baseJsonData.getStat() + " msg: " + baseJsonData.getMsg());
                    if (200 == baseJsonData.getStat()) {
                        if (callback != null) {
                            callback.onSuccess(baseJsonData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(baseJsonData.getStat(), baseJsonData.getMsg());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(-1, "result parse error!");
                    }
                }
            }

            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg);
                }
                FindPhoneLog.logError("IotNetRequest", "report all iot device failed! errorCode: " + errorCode + " msg: " + msg);
            }
        }, new BaseJsonDataParser());
        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * Unlike the other calls, the target URL comes from the caller and success still requires a
     * 200 stat.
     */
    public static void reportDeviceStatus(String url, Map params, final IotResultCallback callback) {
        FindPhoneLog.logInfo("IotNetRequest", "iot device status change report!");
        // This runs before the IotRequest is built, so reportConnectReason sees the params map
        // before the common request fields are added to it.
        Reporter.getInstance().reportConnectReason(params, url);
        IotRequest request = new IotRequest(1, url, params, new DataCallback() {
            public void onSuccess(Object result0) {
                FindPhoneLog.logInfo("IotNetRequest", "iot device status change report response!");
                if (result0 instanceof BaseJsonData) {
                    BaseJsonData baseJsonData = (BaseJsonData) result0;
                    FindPhoneLog.logInfo("IotNetRequest", "iot device status change report result: code: " + baseJsonData.getStat() + " msg: " + baseJsonData.getMsg());
                    if (200 == baseJsonData.getStat()) {
                        if (callback != null) {
                            callback.onSuccess(baseJsonData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(baseJsonData.getStat(), baseJsonData.getMsg());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(-1, "result parse error!");
                    }
                }
            }

            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg);
                }
                FindPhoneLog.logError("IotNetRequest", "iot device status change report failed! errorCode: " + errorCode + " msg: " + msg);
            }
        }, new BaseJsonDataParser());
        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * Sends an empty map, so the request carries only the common fields IotRequest fills in; the
     * reply is only logged.
     */
    public static void reportBluetoothClosed() {
        IotRequest request = new IotRequest(1, "https://service.example/request/iot/turnOffBluetooth", new HashMap(), new DataCallback() {
            public void onSuccess(Object result0) {
                if (result0 instanceof BaseJsonData) {
                    BaseJsonData baseJsonData = (BaseJsonData) result0;
                    FindPhoneLog.logInfo("IotNetRequest", "bluetooth closed status report result:  code: " + baseJsonData.getStat() + " msg: " + baseJsonData.getMsg());
                } else {
                    FindPhoneLog.logError("IotNetRequest", "result parse error!");
                }
            }

            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError("IotNetRequest", "bluetooth closed status report result failed! errorCode: " + errorCode + " msg: " + msg);
            }
        }, new BaseJsonDataParser());
        DataRequester.getInstance().sendAsync(request);
    }
}
