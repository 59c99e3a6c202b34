/*
 * Reads the signed-in account's fields from the bundle that AccountInfoReader loads for the
 * BBKOnLineService key, through one lazily created shared instance. Every getter funnels into
 * getAccountInfo, which builds a new reader on each call, so each value is read from the store and
 * never cached here. The boolean getters choose between plain and masked forms. A stored encrypted
 * value is used first, and a mask built from the plain value by AidlManagerFactory is the
 * fallback. Login is passed on to the AccountInfoSysAppImpl singleton.
 */
package com.evmerel.account.base.presenter;

import android.app.Activity;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.common.absinterface.AccountInfoInterface;
import com.evmerel.account.base.data.AccountInfoReader;
import com.evmerel.account.base.manager.AidlManagerFactory;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

public class AccountInfoImpl implements AccountInfoInterface {

    public static volatile AccountInfoImpl instance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer one from each creating an instance.
     */
    public static AccountInfoImpl getInstance() {
        if (instance == null) {

            synchronized (AccountInfoImpl.class) {
                if (instance == null) {
                    instance = new AccountInfoImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the key is absent from the bundle. A key that is present returns its
     * stored value as is, even if that value is null or empty, so callers must tell missing from
     * empty themselves.
     */
    @Override
    public String getAccountInfo(String key) {
        LogUtils2.d("AccountInfoNonSysAppImpl","getAccountInfo key: " + key);
        AccountInfoReader reader = new AccountInfoReader(AccountBaseLib.getContext());
        BaseBundle bundle = reader.getAccountInfo("BBKOnLineService");
        if (!bundle.containsKey(key)) {
            return null;
        }
        return bundle.getString(key);
    }

    @Override
    public String getPhonenum() {
        return getAccountInfo("phonenum");
    }

    @Override
    public String getEmail() {
        return getEmail(false);
    }

    @Override
    public String getUserName() {
        return getUserName(false);
    }

    @Override
    public String getOpenid() {
        return getAccountInfo("openid");
    }

    @Override
    public String getAccountNameType() {
        return getAccountInfo("accountNameType");
    }

    @Override
    public String getSignKey() {
        return null;
    }

    /**
     * The account counts as logged in when the bundle holds an openid key at all, whatever its
     * value, so an empty openid still counts.
     */
    @Override
    public boolean isLogin() {
        AccountInfoReader reader = new AccountInfoReader(AccountBaseLib.getContext());
        BaseBundle bundle = reader.getAccountInfo("BBKOnLineService");
        return bundle.containsKey("openid");
    }

    /**
     * Prefers the lowercase vivotoken key and falls back to vivoToken when that value is null or
     * empty. getvivoTokenNew reads only the lowercase key.
     */
    @Override
    public String getvivoToken() {
        String token = getAccountInfo("vivotoken");
        if(!TextUtils.isEmpty(token)){
            return token;
        }
        return getAccountInfo("vivoToken");
    }

    @Override
    public String getEmail(boolean isEncrypt) {
        String email = getAccountInfo("email");
        if (!isEncrypt) {
            return email;
        }
        // A stored encryptEmail wins. If it is null or empty, the plain email is masked instead,
        // for example when only email is stored.
        String encryptEmail = getAccountInfo("encryptEmail");
        if(TextUtils.isEmpty(encryptEmail)) {
            encryptEmail = AidlManagerFactory.maskEmail(email);
        }
        return encryptEmail;
    }

    @Override
    public String getPhonenum(boolean isEncrypt) {
        LogUtils2.i("AccountInfoNonSysAppImpl", " ------ getPhonenum ------ ");
        String phone = getAccountInfo("phonenum");
        if (!isEncrypt) {
            return phone;
        }
        String encryptPhone = null;
        // The key for the encrypted phone depends on AccountUtils.isNewVersion: encryptPhonenum
        // when it is true, encryptPhone otherwise. The plain phonenum key is the same in both
        // cases.
        if (AccountUtils.isNewVersion()) {
            encryptPhone = getAccountInfo("encryptPhonenum");
        } else {
            encryptPhone = getAccountInfo("encryptPhone");
        }
        if(TextUtils.isEmpty(encryptPhone)) {
            encryptPhone = AidlManagerFactory.maskPhone(phone);
        }
        return encryptPhone;
    }

    @Override
    public String getUserName(boolean isEncrypt) {
        LogUtils2.i("AccountInfoNonSysAppImpl", " ------ getUserName ------ ");
        // The plain name comes from userName or name, by the same version switch that getVivoId
        // uses.
        if (!isEncrypt) {
            String normalUserName = null;
            if (AccountUtils.isNewVersion()) {
                normalUserName = getAccountInfo("userName");
            } else {
                normalUserName = getAccountInfo("name");
            }
            return normalUserName;
        } else {
            // The masked name follows accountNameType: a phonenum type gives the masked phone and
            // an email type the masked email, with a stored encrypted value used first. Here the
            // phone is always read from encryptPhone, whatever the version.
            final String nameType = getAccountNameType();
            LogUtils2.i("AccountInfoNonSysAppImpl", "account name type is "+nameType);
            if(AccountUtils.isValidValue(nameType)) {
                if("phonenum".equals(nameType)) {
                    String encryptPhone = getAccountInfo("encryptPhone");
                    if(TextUtils.isEmpty(encryptPhone)) {
                        encryptPhone = AidlManagerFactory.maskPhone(getAccountInfo("phonenum"));
                    }
                    return encryptPhone;
                } else if("email".equals(nameType)) {
                    String encryptEmail = getAccountInfo("encryptEmail");
                    if(TextUtils.isEmpty(encryptEmail)) {
                        encryptEmail = AidlManagerFactory.maskEmail(getAccountInfo("email"));
                    }
                    return encryptEmail;
                }
            }
        }
        // Reached when accountNameType is not a valid value, or is neither phonenum nor email.
        return null;
    }

    @Override
    public String getvivoTokenNew() {
        return getAccountInfo("vivotoken");
    }

    @Override
    public String getSk() {
        return getAccountInfo("sk");
    }

    @Override
    public String getUuid() {
        return getAccountInfo("uuid");
    }

    @Override
    public String getVivoId() {
        String nameNew = getAccountInfo(AccountUtils.isNewVersion() ? "userName" : "name");
        return nameNew;
    }

    @Override
    public String getAccountRegionCode() {
        return getAccountInfo("regionCode");
    }

    @Override
    public void removeAccount() {

    }

    @Override
    public void updateAccountInfo(String key, String value) {

    }

    /**
     * Login is not handled by this reader. It is forwarded unchanged to the AccountInfoSysAppImpl
     * singleton.
     */
    @Override
    public void login(String uuid, String rsaEncryptPassword, String loginAccount, Activity fg){
        AccountInfoSysAppImpl.getInstance().login(uuid,rsaEncryptPassword, loginAccount, fg);
    }
}
