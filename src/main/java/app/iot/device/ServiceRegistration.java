/*
 * Plain holder pairing a service id with the CoWorkDispatcher that ServiceManagerDispatcher calls
 * for requests carrying that id.
 */
package app.iot.device;

/**
 * 服务注册
 */
public class ServiceRegistration {
    public String serviceId;
    public CoWorkDispatcher handler;

    public CoWorkDispatcher getHandler() {
        return this.handler;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public void setHandler(CoWorkDispatcher coWorkDispatcher) {
        this.handler = coWorkDispatcher;
    }

    public void setServiceId(String str) {
        this.serviceId = str;
    }
}
