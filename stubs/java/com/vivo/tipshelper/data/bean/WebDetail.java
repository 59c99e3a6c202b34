// Stand-in for the tips SDK's web page detail (com.vivo.tipshelper.data.bean.WebDetail): the links of a tip page, filled from the
// server's JSON; it is a response body.
package com.vivo.tipshelper.data.bean;

public class WebDetail extends BaseBody {
    private String jumpH5Url;
    private String richTextUrl;
    private String shareIconUri;
    private String shareLink;
    private String videoUri;

    public String getJumpH5Url() {
        return jumpH5Url;
    }

    public void setJumpH5Url(String jumpH5Url) {
        this.jumpH5Url = jumpH5Url;
    }

    public String getRichTextUrl() {
        return richTextUrl;
    }

    public void setRichTextUrl(String richTextUrl) {
        this.richTextUrl = richTextUrl;
    }

    public String getShareIconUri() {
        return shareIconUri;
    }

    public void setShareIconUri(String shareIconUri) {
        this.shareIconUri = shareIconUri;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }
}
