/*
 * Holds the fields shared by the request, response and notification messages in this package.
 * Subclasses fill them from their builders, and afterwards only seqId, originPkgName, pkgName and
 * modelVersion have setters.
 */
package app.message;

public abstract class Message2 {
    public String action;
    public String data;
    /**
     * Defaults to 1 when neither a builder nor setSdkVersion sets it.
     */
    public int modelVersion = 1;
    public String originPkgName;
    public String pkgName;
    public long seqId;
    /**
     * Left at 0 except by Response, whose constructor sets 1.
     */
    public int type;

    public long getSeqId() {
        return this.seqId;
    }

    public void setSeqId(long j) {
        this.seqId = j;
    }

    public String getAction() {
        return this.action;
    }

    public int getModelVersion() {
        return this.modelVersion;
    }

    public String getData() {
        return this.data;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public String getOriginPkgName() {
        return this.originPkgName;
    }

    public void setOriginPkgName(String str) {
        this.originPkgName = str;
    }

    public void setPkgName(String str) {
        this.pkgName = str;
    }

    /**
     * The sender's SDK version travels as the message's model version.
     */
    public void setSdkVersion(int i) {
        this.modelVersion = i;
    }
}
