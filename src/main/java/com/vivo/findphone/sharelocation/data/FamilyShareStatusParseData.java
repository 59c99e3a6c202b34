/*
 * Extends the base code and message with the list of family members; the list stays null until
 * setFamilyInfoBeans is called.
 */
package com.vivo.findphone.sharelocation.data;

import java.util.List;

public class FamilyShareStatusParseData extends BaseJsonParseData {

    private List<FamilyInfoBean> mFamilyInfoBeans;

    public FamilyShareStatusParseData() {
    }

    public List<FamilyInfoBean> getFamilyInfoBeans() {
        return mFamilyInfoBeans;
    }

    public void setFamilyInfoBeans(List<FamilyInfoBean> familyInfoBeans) {
        mFamilyInfoBeans = familyInfoBeans;
    }
}
