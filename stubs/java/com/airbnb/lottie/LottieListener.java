// Stands in for com.airbnb.lottie.LottieListener (Lottie, an AAR that needs androidx appcompat, not used here).
package com.airbnb.lottie;

public interface LottieListener<T> {
    void onResult(T result);
}
