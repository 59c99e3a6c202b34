// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: the timings
// of one cloud call.
package com.vivo.aisdk.model;

public class CloudApiStat {
    private String apiName;
    private long callStart;
    private int dns;
    private int connect;
    private int secureConnect;
    private int requestHeaders;
    private int requestBody;
    private int responseHeaders;
    private int responseBody;
    private int total;

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setCallStart(long callStart) {
        this.callStart = callStart;
    }

    public void setDns(int dns) {
        this.dns = dns;
    }

    public void setConnect(int connect) {
        this.connect = connect;
    }

    public void setSecureConnect(int secureConnect) {
        this.secureConnect = secureConnect;
    }

    public void setRequestHeaders(int requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public void setRequestBody(int requestBody) {
        this.requestBody = requestBody;
    }

    public void setResponseHeaders(int responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public void setResponseBody(int responseBody) {
        this.responseBody = responseBody;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "CloudApiStat{api=" + apiName + ", dns=" + dns + ", connect=" + connect + ", secure=" + secureConnect
                + ", reqHeaders=" + requestHeaders + ", reqBody=" + requestBody + ", respHeaders=" + responseHeaders
                + ", respBody=" + responseBody + ", total=" + total + "}";
    }
}
