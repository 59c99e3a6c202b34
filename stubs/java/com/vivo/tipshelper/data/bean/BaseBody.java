// Stand-in for com.vivo.tipshelper.data.bean.BaseBody (bundled library class missing from the first commit).
package com.vivo.tipshelper.data.bean;

public class BaseBody {
}
