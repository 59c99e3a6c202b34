// Stands in for com.bumptech.glide.request.RequestOptions (Glide, an AAR that needs androidx, not used here): how a
// loaded image is shaped.
package com.bumptech.glide.request;

public class RequestOptions {
    private boolean circleCrop;

    public static RequestOptions circleCropTransform() {
        RequestOptions options = new RequestOptions();
        options.circleCrop = true;
        return options;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }
}
