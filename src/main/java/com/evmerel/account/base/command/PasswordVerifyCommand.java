/*
 * Command that asks the account service to verify a password, optionally removing the account, and
 * returns the service's reply to the listener as JSON text.
 */
package com.evmerel.account.base.command;

import android.os.Bundle;

import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.evmerel.account.base.listener.UnRegisterble;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

import java.util.HashMap;

public class PasswordVerifyCommand extends Command implements UnRegisterble {

    public OnPasswordInfoVerifyListener listener;
    public String password;
    public boolean removeAccount;
    public PasswordVerifyCommand(String password,boolean removeAccount, OnPasswordInfoVerifyListener listener) {
        this.listener = listener;
        this.password = password;
        this.removeAccount = removeAccount;
    }

    @Override
    public void fillBundle(Bundle params) {
        // Called from createCommand after commandID and commandType are set; adds the password and
        // the removal flag.
        params.putString("accountPassword", password);
        params.putBoolean("isRemoveAccount", removeAccount);
    }

    @Override
    public void onResult(String packageName, Bundle params) {
        int stat = params.getInt("stat", 0);
        LogUtils2.info(tag, "callBack commandID:" + packageName + ", stat : " + stat);
        HashMap<String, String> jsonMap = new HashMap<String, String>();
        // Every reply entry becomes a string through String.valueOf, so stat 0 becomes "0" and a
        // null value becomes the text null.
        for(String key : params.keySet()){
            jsonMap.put(key, String.valueOf(params.get(key)));
        }
        Object json = AccountUtils.mapToJson(jsonMap);
        if (json != null) {
            if(listener != null){
                listener.onPasswordInfoVerifyResult(json.toString());
            }
        }else{
            // If mapToJson returns null, the listener gets a fixed error JSON with stat -8
            // instead. A null listener receives nothing in either case.
            if(listener != null){
                listener.onPasswordInfoVerifyResult("{\"stat\": \"-8\",\"msg\": \"数据格式错误\",}");
            }
        }
    }

    @Override
    public String getCommandType() {
        return "accountPasswordVerify";
    }

    @Override
    public void unregisterListener(){
        cancel();
    }

}
