/*
 * Describes one SDK entry: a name, a type string and a list of package names, filled through
 * setters and read by getters. The type is kept as text, so comparisons must use the strings "0"
 * and "1" rather than numbers. pkgNameList is null until set, and setPkgNameList stores the
 * caller's raw List reference.
 */
package com.vivo.ic.crashcollector.model;

import java.util.List;

public class SdkInfo {
    private String sdkName; //SDKName
    private String sdkType; //sdk类型（0:内部SDK 1:三方SDK）
    private List pkgNameList; //包名

    public void setSdkName(String name) {
        this.sdkName = name;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSdkType() {
        return sdkType;
    }

    @Override
    public String toString() {
        return "SDKInfo{" +
                "SDKName='" + sdkName + '\'' +
                ", SDKType='" + sdkType + '\'' +
                ", pkgNameList=" + pkgNameList +
                '}';
    }

    public List getPkgNameList() {
        return pkgNameList;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public void setPkgNameList(List list) {
        this.pkgNameList = list;
    }
}
