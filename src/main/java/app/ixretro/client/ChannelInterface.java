/*
 * Sends one ProcessData to the given package's service and returns a numeric result code.
 */
package app.ixretro.client;

import android.os.RemoteException;

import com.vivo.health.ixreTroSdk.ProcessData;

public interface ChannelInterface {

  int processToServer(String targetPackage, ProcessData request)
      throws RemoteException;
}
