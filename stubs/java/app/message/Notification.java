// Stands in for the watch RPC SDK's (com.vivo.health) notification of a device change; joined to
// the app's Notification2, with the SDK version and the sending package set on it.
package app.message;

public class Notification extends Notification2 {
    private int sdkVersion;

    public Notification(NotificationBuilder builder) {
        super(builder);
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public static class NotificationBuilder extends Notification2.NotificationBuilder {
        @Override
        public NotificationBuilder pkgName(String str) {
            super.pkgName(str);
            return this;
        }

        @Override
        public NotificationBuilder action(String str) {
            super.action(str);
            return this;
        }

        @Override
        public NotificationBuilder data(String str) {
            super.data(str);
            return this;
        }

        @Override
        public Notification build() {
            return new Notification(this);
        }
    }
}
