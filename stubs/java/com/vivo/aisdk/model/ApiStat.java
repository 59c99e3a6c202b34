// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: the timings
// of one API call.
package com.vivo.aisdk.model;

public class ApiStat {
    private int apiType;
    private long start;
    private long end;
    private CloudApiStat cloudStat;

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }

    public int getApiType() {
        return apiType;
    }

    public void setStart() {
        start = System.currentTimeMillis();
    }

    public void setEnd() {
        end = System.currentTimeMillis();
    }

    public long getCost() {
        return end - start;
    }

    public CloudApiStat getCloudStat() {
        return cloudStat;
    }

    public void setCloudStat(CloudApiStat cloudStat) {
        this.cloudStat = cloudStat;
    }

    @Override
    public String toString() {
        return "ApiStat{apiType=" + apiType + ", cost=" + getCost() + ", cloud=" + cloudStat + "}";
    }
}
