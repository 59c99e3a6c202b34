/*
 * Routes service requests from the service manager to handlers registered by service id.
 * dispatchService parses the request JSON and forwards option, deviceId, the force-ring flag and
 * the result callback to every registration whose non-empty serviceId equals the request's.
 * getServiceState asks the first such registration for its status. Registrations are added under
 * the dispatcher's lock and nothing here removes them.
 */
package app.iot.device;

import android.text.TextUtils;

import com.vivo.cowork.callback.IVResultCallback;
import com.vivo.proxy.service.IDdsServiceManagerListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.log.FindPhoneLog;

/**
 * 服务管理
 */
public class ServiceManagerDispatcher implements IDdsServiceManagerListener {
    // 服务监听
    public final List listeners = new ArrayList<ServiceRegistration>();

    /**
     * 添加服务监听
     */
    public synchronized void addListener(ServiceRegistration serviceRegistration) {
        // The same registration object is kept only once. Two distinct registrations with equal
        // serviceId are both kept, and both receive requests.
        if (serviceRegistration != null && !listeners.contains(serviceRegistration)) {
            listeners.add(serviceRegistration);
        }
    }

    @Override
    public void dispatchService(String bundle, IVResultCallback callback) {
        IDdsServiceManagerListener.super.dispatchService(bundle, callback);
        FindPhoneLog.logDebug("FindIotDevice|DdsServiceManagerListener", "dispatchService: " + bundle);
        try {
            JSONObject jsonObject = new JSONObject(bundle);
            String macAddress = jsonObject.optString("deviceId");
            String option = jsonObject.optString("option");
            // Only the exact string "1" enables force ring. "true", "0" or a missing key give
            // false.
            boolean forceRing = TextUtils.equals(jsonObject.optString("isForceRing"), "1");
            String serviceId = jsonObject.optString("serviceId");
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ServiceRegistration listener = (ServiceRegistration) it.next();
                // Empty serviceIds never match, so a registration without an id, or a request
                // without serviceId, reaches no handler.
                if ((listener != null) && (listener.getHandler() != null) && (!TextUtils.isEmpty(listener.getServiceId())) && (TextUtils.equals(listener.getServiceId(), serviceId))) {
                    listener.getHandler().sendRequest(option, macAddress, forceRing, callback);
                }
            }
        } catch (Exception e) {
            // Invalid JSON or a throwing handler is logged here, and handlers after the one that
            // threw are not called.
            FindPhoneLog.logErrorWithThrowable("DdsServiceManagerListener", "dispatchService error", e);
        }
    }

    @Override
    public int getServiceState(String macAddress, String serviceId) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ServiceRegistration listener = (ServiceRegistration) it.next();
            if ((listener != null) && (listener.getHandler() != null) && (!TextUtils.isEmpty(listener.getServiceId())) && (TextUtils.equals(listener.getServiceId(), serviceId))) {
                // Only the first matching registration is asked for its status.
                return listener.getHandler().checkStatus(macAddress);
            }
        }
        // 0 is returned when no registration matches serviceId.
        return 0;
    }
}
