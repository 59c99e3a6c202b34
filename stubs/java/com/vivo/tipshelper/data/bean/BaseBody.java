// Stand-in for the tips SDK's response base (com.vivo.tipshelper.data.bean.BaseBody): status, message and base url of a server answer.
package com.vivo.tipshelper.data.bean;

public class BaseBody {
    private String stat;
    private String msg;
    private String baseUrl;

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
