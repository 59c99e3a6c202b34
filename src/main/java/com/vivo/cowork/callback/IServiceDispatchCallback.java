package com.vivo.cowork.callback;

public interface IServiceDispatchCallback {
    /***
     * 将服务转发到对端设备
     * @param serviceName 服务类名, 如com.vivo.easyshare.cowork.CoworkBTHidService
     * @param resultCallback 设置的操作结果回调
     */
    void dispatchService(String serviceName, IVResultCallback resultCallback);

    /***
     * 设置服务转发开关
     * @param deviceId 指定设备的deviceId, 为空时设置全部设备
     * @param serviceName 服务类名, 如com.vivo.easyshare.cowork.CoworkBTHidService
     * @param state 新的状态
     * @param resultCallback 操作结果回调
     */
    void setSwitch(String deviceId, String serviceName, boolean state,IVResultCallback resultCallback);

    /***
     * 查询对端设备上的状态,该接口返回动作合法
     * 调用前判断对端设备是否连接
     * @param deviceId 指定对端的deviceId, 该参数不可为空
     * @param serviceName 服务名
     * @return 该对端deviceId不存在,或者对端未连接时返回IVResultCallback.STATE_ERROR, 该服务对端是否支持返回IVResultCallback.STATE_DISABLE
     *         其他情况为对端的该服务开关状态(0/1)
     */
    default int getServiceState(String deviceId, String serviceName){
        // Implementers that do not override this always report 0, whatever the device or service,
        // even when the peer is unknown or not connected.
        return 0;
    }
}
