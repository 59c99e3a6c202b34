/*
 * Creates response messages through a chained ResponseBuilder whose setters each store one field
 * and return the builder. build hands the builder to the constructor, which copies the fields onto
 * Message2 and adds a result code. A response's code and data pair up as code and message through
 * getCode and getMessage. The constructor marks every response with type 1.
 */
package app.message;

public class Response extends Message2 {
    public int code;

    public static class ResponseBuilder {
        public String action;
        /**
         * Defaults to 0 when the builder never sets a code.
         */
        public int code;
        public String data;
        public int modelVersion = 1;
        public String originPkgName;
        public String pkgName;
        public long seqId;

        public ResponseBuilder pkgName(String str) {
            this.pkgName = str;
            return this;
        }

        public ResponseBuilder code(int i) {
            this.code = i;
            return this;
        }

        public ResponseBuilder action(String str) {
            this.action = str;
            return this;
        }

        public ResponseBuilder modelVersion(int i) {
            this.modelVersion = i;
            return this;
        }

        public ResponseBuilder data(String str) {
            this.data = str;
            return this;
        }

        public ResponseBuilder originPkgName(String str) {
            this.originPkgName = str;
            return this;
        }

        public ResponseBuilder seqId(long j) {
            this.seqId = j;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }

    public Response(ResponseBuilder responseBuilder) {
        this.seqId = responseBuilder.seqId;
        this.action = responseBuilder.action;
        this.modelVersion = responseBuilder.modelVersion;
        this.data = responseBuilder.data;
        this.code = responseBuilder.code;
        // Fixed at 1 for every response; the request and notification constructors leave type at
        // 0.
        this.type = 1;
        this.originPkgName = responseBuilder.originPkgName;
        this.pkgName = responseBuilder.pkgName;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * The text that came with the code: the response's data.
     */
    public String getMessage() {
        return this.data;
    }

    @Override
    public String toString() {
        // originPkgName is carried but left out of this dump, unlike the request and notification
        // dumps.
        StringBuffer stringBuffer = new StringBuffer("Response:");
        stringBuffer.append("seqId").append(":").append(this.seqId).append("||");
        stringBuffer.append("action").append(":").append(this.action).append("||");
        stringBuffer.append("modelVersion").append(":").append(this.modelVersion).append("||");
        stringBuffer.append("pkgName").append(":").append(this.pkgName).append("||");
        stringBuffer.append("code").append(":").append(this.code).append("||");
        stringBuffer.append("data").append(":").append(this.data).append("||");
        return stringBuffer.toString();
    }
}
