// Stands in for the system end-to-end encryption service (package com.vivo.e2ee, action
// com.vivo.e2ee.action.E2EE_SERVICE) that E2EEApi binds: keeps whether E2EE is enabled and one
// RSA-2048 key pair, exports its public key and decrypts what was sealed with it (OAEP).
// A test binds it with ShadowApplication.setComponentNameAndServiceForBindServiceForIntent.
package com.vivo.e2ee.api.aidl;

import android.os.Bundle;
import android.os.RemoteException;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

public class E2EEServiceStandIn extends IE2EEService.Stub {
    public boolean enabled;
    public final KeyPair keyPair;

    public E2EEServiceStandIn(boolean enabled) {
        this.enabled = enabled;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle answer(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("serviceErrorCode", code);
        return bundle;
    }

    @Override
    public Bundle isE2EEEnabled(Bundle bundle) {
        Bundle result = answer(0);
        result.putBoolean("isEnable", enabled);
        return result;
    }

    @Override
    public void enableE2EEService(Bundle bundle, IE2EEQueryCallback callback) throws RemoteException {
        enabled = true;
        Bundle result = answer(0);
        result.putBoolean("isEnable", true);
        callback.onQuery(result);
    }

    @Override
    public void enableE2EEWizardService(Bundle bundle, IE2EEQueryCallback callback) throws RemoteException {
        enableE2EEService(bundle, callback);
    }

    @Override
    public Bundle exportPk(Bundle bundle) {
        if (!enabled) {
            return answer(-10001);
        }
        Bundle result = answer(0);
        result.putString("DEKKeyId", "dek-1");
        result.putByteArray("DEKPk", keyPair.getPublic().getEncoded());
        result.putString("secureBaseId", "base-1");
        return result;
    }

    @Override
    public Bundle encrypt(Bundle bundle) {
        return answer(-1);
    }

    @Override
    public Bundle decrypt(Bundle bundle) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            Bundle result = answer(0);
            result.putByteArray("data", cipher.doFinal(bundle.getByteArray("data")));
            return result;
        } catch (Exception e) {
            return answer(-1);
        }
    }

    @Override
    public Bundle notifyAccountExit(Bundle bundle) {
        enabled = false;
        return answer(0);
    }

    @Override
    public Bundle updateSecurityCode(Bundle bundle) {
        return answer(0);
    }
}
