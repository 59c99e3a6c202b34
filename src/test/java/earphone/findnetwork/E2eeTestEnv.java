package earphone.findnetwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.util.Base64;

import app.account.PermissionManager;
import callback.DeviceRecord;

import com.vivo.e2ee.api.aidl.E2EEServiceStandIn;

import java.util.ArrayList;
import java.util.List;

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
        // Replaces the signatures in the package manager's own record. It must run before the code
        // under test reads the signing key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))};
        E2EEServiceStandIn e2ee = new E2EEServiceStandIn(enabled);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setPackage("com.vivo.e2ee").setAction("com.vivo.e2ee.action.E2EE_SERVICE"),
                new ComponentName("com.vivo.e2ee", "E2EEService"), e2ee);
        return e2ee;
    }

    /** The home page as the switch handler sees it: it keeps the results it is told. */
    public static class HomePage implements DeviceRecord {
        public final List<Integer> openResults = new ArrayList<>();
        public final List<Integer> closeResults = new ArrayList<>();

        public Activity getActivity() {
            return null;
        }

        public PermissionManager getPermissionsManager() {
            return null;
        }

        public void openFindNetWorkClickCallBack(boolean open, boolean showLoadingTime) {
        }

        public void openFindNetWorkCallBack(int resultCode, String response) {
            openResults.add(resultCode);
        }

        public void closeFindNetWorkClickCallBack(boolean confirmed) {
        }

        public void closeFindNetWorkCallBack(int resultCode) {
            closeResults.add(resultCode);
        }

        public void showOpenFindNetWorkDialog(String reason) {
        }

        public void showLinkOpenFindNetWorkDialog(String reason) {
        }

        public void showCloseFindNetWorkDialog() {
        }
    }
}
