/*
 * Exposes the find-phone function interface as a bound service whose binder rejects any caller
 * that fails a signature check before a method runs. onCreate builds the presenter, and
 * invokeMethod hands each valid Bundle, together with its callback, to that presenter.
 */
package com.vivo.findphone.services;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.findphone.BaseService;
import com.vivo.findphone.aidl.IFindPhoneAidlCallBack;
import com.vivo.findphone.aidl.IFindPhoneFunctionAidl;
import com.vivo.findphone.baselibrary.utils.SignatureUtil;

import app.log.FindPhoneLog;

/**
 * Description: 查找手机aidl服务
 */
public class FindPhoneAidlService extends BaseService {

    /** 业务逻辑Invoker */
    public FindPhoneAidlServicePresenter invoker = null;

    /**
     * Every incoming transaction passes through onTransact, so the check there also guards
     * invokeMethod.
     */
    public IBinder binder = new IFindPhoneFunctionAidl.Stub() {

        @Override
        public void invokeMethod(Bundle bundle, IFindPhoneAidlCallBack callback)
                throws RemoteException {
            FindPhoneLog.logInfo("FindPhoneAidlService", "invokeMethod");
            // The Bundle must carry a method key, or the caller gets a RemoteException; if the
            // presenter is null, the call is accepted but nothing happens.
            if (bundle == null || !bundle.containsKey("method")) {
                throw new RemoteException("bundle is invalid");
            }
            if (invoker != null) {
                invoker.handleMethod(bundle, callback);
            }
        }

        /**
         * 调用方必须通过签名校验，否则抛出异常，不处理调用方法
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            checkCallingIsValid();
            return super.onTransact(code, data, reply, flags);
        }

        // Looks up the packages sharing the calling uid and checks only the first; when none are
        // found, source stays null and is passed to the signature check as it is.
        private void checkCallingIsValid() throws RemoteException {
            PackageManager pm = getPackageManager();
            String[] packages = pm.getPackagesForUid(Binder.getCallingUid());
            //判断第一个包的签名
            String source = null;
            if (packages != null && packages.length > 0) {
                source = packages[0];
            }
            FindPhoneLog.logInfo("FindPhoneAidlService", "access aidl source is: " + source);
            if (!SignatureUtil.isPassportSignedPackage(source)) {
                throw new RemoteException("onTransact: " + source + " signature is invalid!");
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // invokeMethod reaches the presenter only through this assignment.
        invoker = new FindPhoneAidlServicePresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
