package com.vivo.findphone.findnetwork.function.ble;

/**
 * 搜索回调
 */
public interface BleScanCallback {
    /**
     * 返回蓝牙扫描的结果
     * @param result result
     * @param isMiui isMiui
     */
    void onScanResult(byte[] result, boolean isMiui);
    /**
     * 扫描失败
     * @param errCode errCode
     */
    void onScanFailed(int errCode);

}
