package app.iot.device;

import android.os.Bundle;

import com.vivo.findphone.findiotdevice.data.RingData;

/**
 * 响铃监听接口
 */
public interface RingCallback {
    /**
     * 响铃事件通知
     *
     * @param mac      设备mac地址
     * @param bundle   响铃参数
     * @param ringData 响铃返回结果
     */
    void notifyRing(String mac, Bundle bundle, RingData ringData);
}
