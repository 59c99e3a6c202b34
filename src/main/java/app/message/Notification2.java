/*
 * Creates notification messages through a chained NotificationBuilder: each setter stores one
 * field and returns the builder, build hands the builder to the constructor, and the constructor
 * copies the fields onto Message2. The type field is not set here, so it stays 0. toString renders
 * every field as name:value pairs, each ended by "||", for logging.
 */
package app.message;

public class Notification2 extends Message2 {

    public static class NotificationBuilder {
        public String action;
        public String data;
        /**
         * If this is never set, the notification carries model version 1.
         */
        public int modelVersion = 1;
        public String originPkgName;
        public String pkgName;
        public long seqId;

        public NotificationBuilder pkgName(String str) {
            this.pkgName = str;
            return this;
        }

        public NotificationBuilder action(String str) {
            this.action = str;
            return this;
        }

        public NotificationBuilder modelVersion(int i) {
            this.modelVersion = i;
            return this;
        }

        public NotificationBuilder data(String str) {
            this.data = str;
            return this;
        }

        public NotificationBuilder originPkgName(String str) {
            this.originPkgName = str;
            return this;
        }

        public NotificationBuilder seqId(long j) {
            this.seqId = j;
            return this;
        }

        public Notification2 build() {
            return new Notification2(this);
        }
    }

    /**
     * Values are copied as given, so unset data or package names stay null.
     */
    public Notification2(NotificationBuilder notificationBuilder) {
        this.action = notificationBuilder.action;
        this.modelVersion = notificationBuilder.modelVersion;
        this.data = notificationBuilder.data;
        this.pkgName = notificationBuilder.pkgName;
        this.seqId = notificationBuilder.seqId;
        this.originPkgName = notificationBuilder.originPkgName;
    }

    @Override
    public String toString() {
        // Null fields print as "null", for example "Notification:seqId:7||action:null||...".
        StringBuffer stringBuffer = new StringBuffer("Notification:");
        stringBuffer.append("seqId").append(":").append(this.seqId).append("||");
        stringBuffer.append("action").append(":").append(this.action).append("||");
        stringBuffer.append("modelVersion").append(":").append(this.modelVersion).append("||");
        stringBuffer.append("pkgName").append(":").append(this.pkgName).append("||");
        stringBuffer.append("originPkgName").append(":").append(this.originPkgName).append("||");
        stringBuffer.append("data").append(":").append(this.data).append("||");
        return stringBuffer.toString();
    }
}
