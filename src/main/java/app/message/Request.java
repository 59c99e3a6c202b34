/*
 * Creates request messages through a chained RequestBuilder whose setters each store one field and
 * return the builder. build hands the builder to the constructor, which copies the fields onto
 * Message2 and adds a timeout. Unlike a notification, a built request never has null data and
 * always carries a timeout. That timeout is 5000 unless the builder's public field is changed,
 * since no chained setter covers it.
 */
package app.message;

public class Request extends Message2 {
    public long timeout;

    public static class RequestBuilder {
        public String action;
        public String data;
        public int modelVersion = 1;
        public String originPkgName;
        public String pkgName;
        public long seqId;
        /**
         * The default timeout every built request carries, unless this public field is reassigned
         * before build.
         */
        public long timeout = 5000;

        public RequestBuilder pkgName(String str) {
            this.pkgName = str;
            return this;
        }

        public RequestBuilder action(String str) {
            this.action = str;
            return this;
        }

        public RequestBuilder modelVersion(int i) {
            this.modelVersion = i;
            return this;
        }

        public RequestBuilder data(String str) {
            this.data = str;
            return this;
        }

        public RequestBuilder originPkgName(String str) {
            this.originPkgName = str;
            return this;
        }

        public RequestBuilder seqId(long j) {
            this.seqId = j;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    /**
     * type is not set here and stays 0; the other fields, including null package names, are copied
     * as given.
     */
    public Request(RequestBuilder requestBuilder) {
        this.action = requestBuilder.action;
        this.modelVersion = requestBuilder.modelVersion;
        String str = "";
        // Missing data becomes an empty string, so getData on a built request never returns null.
        this.data = requestBuilder.data != null ? requestBuilder.data : str;
        this.pkgName = requestBuilder.pkgName;
        this.seqId = requestBuilder.seqId;
        this.originPkgName = requestBuilder.originPkgName;
        this.timeout = requestBuilder.timeout;
    }

    public long getTimeout() {
        return this.timeout;
    }

    /**
     * The app whose service the request goes to (pkgName is the sender's own package): the
     * callers name the health app in originPkgName.
     */
    public String getTargetPackage() {
        return this.originPkgName;
    }

    @Override
    public String toString() {
        // Unlike Notification2.toString, this includes timeout, printed between pkgName and
        // originPkgName.
        StringBuffer stringBuffer = new StringBuffer("Request:");
        stringBuffer.append("seqId").append(":").append(this.seqId).append("||");
        stringBuffer.append("action").append(":").append(this.action).append("||");
        stringBuffer.append("modelVersion").append(":").append(this.modelVersion).append("||");
        stringBuffer.append("pkgName").append(":").append(this.pkgName).append("||");
        stringBuffer.append("timeout").append(":").append(this.timeout).append("||");
        stringBuffer.append("originPkgName").append(":").append(this.originPkgName).append("||");
        stringBuffer.append("data").append(":").append(this.data).append("||");
        return stringBuffer.toString();
    }
}
