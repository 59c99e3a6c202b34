package app.tws;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vivo.tws.vivotws.IVivoTwsCallback;

/**
 * earphone api document
 */
public interface EarphoneApi {
    /**
     * 检测耳机是否可以响铃 check earphone can ring
     *
     * @return boolean
     * @throws RemoteException
     *             remote exception
     */
    boolean checkEarphoneCanBell(String executeAddr) throws RemoteException;

    /**
     * 获取耳机盒电量 get earphone box battery
     *
     * @return int
     * @throws RemoteException
     *             remote exception
     */
    int getBoxBattery() throws RemoteException;

    /**
     * 获取左耳机电量 get left earphone battery
     *
     * @param device
     *            : BluetoothDevice
     * @return int
     * @throws RemoteException
     *             remote exception
     */
    int getLeftTwsEarBudBatteryByDevice(BluetoothDevice device) throws RemoteException;

    /**
     * 获取右耳机电量 get right earphone battery
     *
     * @param device
     *            : BluetoothDevice
     * @return int
     * @throws RemoteException
     *             remote exception
     */
    int getRightTwsEarBudBatteryByDevice(BluetoothDevice device) throws RemoteException;

    /**
     * 获取双耳机上报的信息 get tws earphone info
     *
     * @param deviceMac
     *            : device mac
     * @return String
     * @throws RemoteException
     *             remote exception
     */
    String getTwsEarphoneInfor(boolean firstGet, String deviceMac) throws RemoteException;

    /**
     * 是否从耳机获取了上报的信息 check is get info from earphone
     *
     * @param device
     *            : BluetoothDevice
     * @return boolean true/false
     * @throws RemoteException
     *             remote exception
     */
    boolean isGetInfoFromEarBud(BluetoothDevice device) throws RemoteException;

    /**
     * 发送指令，操作耳机 响铃或停止响铃 start/stop earphone ring
     *
     * @param executeAddr
     *            : device mac
     * @param action
     *            : true/false
     * @throws RemoteException
     *             remote exception
     */
    int sendToDeviceBell(String executeAddr, boolean action) throws RemoteException;

    /**
     * 设置双耳机相关配置 set earphone feature
     *
     * @param featureBundle
     *            : earphone feature
     * @param twsCallback
     *            : IVivoTwsCallback,call back setting result to you
     * @throws RemoteException
     *              remote exception
     */
    void setEarbudFeature(Bundle featureBundle, IVivoTwsCallback twsCallback) throws RemoteException;
}
