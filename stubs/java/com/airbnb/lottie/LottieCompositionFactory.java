// Stands in for com.airbnb.lottie.LottieCompositionFactory (Lottie, an AAR that needs androidx appcompat, not used
// here): loads a Lottie JSON file from the assets and reads its size ("w", "h") and frames ("ip", "op", "fr").
package com.airbnb.lottie;

import android.content.Context;
import android.graphics.Rect;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class LottieCompositionFactory {
    private LottieCompositionFactory() {
    }

    /**
     * Each call reads and parses the asset again; Lottie's own factory caches compositions by
     * asset name.
     */
    public static LottieTask<LottieComposition> fromAsset(Context context, final String fileName) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new LottieTask<>(new Callable<LottieComposition>() {
            @Override
            public LottieComposition call() throws Exception {
                try (InputStream in = appContext.getAssets().open(fileName)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    JSONObject json = new JSONObject(out.toString("UTF-8"));
                    Rect bounds = new Rect(0, 0, json.getInt("w"), json.getInt("h"));
                    return new LottieComposition(bounds, (float) json.optDouble("ip", 0), (float) json.optDouble("op", 0),
                            (float) json.optDouble("fr", 0));
                }
            }
        });
    }
}
