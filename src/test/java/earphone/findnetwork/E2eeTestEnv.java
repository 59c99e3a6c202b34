package earphone.findnetwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.util.Base64;

import com.vivo.e2ee.api.aidl.E2EEServiceStandIn;

import org.robolectric.RuntimeEnvironment;

/**
 * The phone's end-to-end encryption service (the stand-in) and this app as installed: signed, so
 * that the service can be told the hash of its signing key.
 */
public final class E2eeTestEnv {
    /** A self-signed certificate (EC P-256, CN=findphone) that the app is signed with. */
    private static final String CERTIFICATE = "MIIBfzCCASWgAwIBAgIUc7eOk0P7aDFWYMmdlfsZay7YO80wCgYIKoZIzj0EAwIwFDESMBAGA1UEAwwJZmluZHBob25lMCAXDTI2MTIxNDEwNDMxMVoYDzIxMjYxMTIwMTA0MzExWjAUMRIwEAYDVQQDDAlmaW5kcGhvbmUwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQz7cPTOL2dqV8NUNFHyslodD0pee8cIe4oYT1zUmQ8puPjCImKX3VBKwWVqKQcHGzbRDJVXpv0bYUWjNG6j+KOo1MwUTAdBgNVHQ4EFgQU3Jc2JPL5OJoJhBDBRcTGhhQIXpMwHwYDVR0jBBgwFoAU3Jc2JPL5OJoJhBDBRcTGhhQIXpMwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiAus5rcyRBs1ZiyVXr4f/eX8YcmtHGk/gWpKbREMoaQMwIhAIK11e7wa62Xl989//jI8zGZDVLKRvtonSD7IVm+A/XX";

    private E2eeTestEnv() {
    }

    public static E2EEServiceStandIn bind(boolean enabled) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))};
        E2EEServiceStandIn e2ee = new E2EEServiceStandIn(enabled);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setPackage("com.vivo.e2ee").setAction("com.vivo.e2ee.action.E2EE_SERVICE"),
                new ComponentName("com.vivo.e2ee", "E2EEService"), e2ee);
        return e2ee;
    }
}
