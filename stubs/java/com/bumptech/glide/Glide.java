// Stands in for com.bumptech.glide.Glide (Glide, an AAR that needs androidx fragment/exifinterface, not used here):
// loads an image from a URL or file path on a background thread, applies the request options and sets the bitmap
// on the target ImageView on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static class RequestManager {
        final Context context;

        RequestManager(Context context) {
            this.context = context;
        }

        public RequestBuilder load(String model) {
            return new RequestBuilder(model);
        }
    }

    public static class RequestBuilder {
        private final String model;
        private RequestOptions options = new RequestOptions();

        RequestBuilder(String model) {
            this.model = model;
        }

        public RequestBuilder apply(RequestOptions options) {
            // This replaces any earlier options, while Glide merges each applied set into the ones
            // before it.
            this.options = options;
            return this;
        }

        /** Starts the load; the view shows the image once it arrives (a failed load leaves the view as it is). */
        public void into(final ImageView view) {
            if (model == null || model.isEmpty()) {
                return;
            }
            view.setTag(model);
            final RequestOptions requestOptions = options;
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Unlike Glide, nothing is cached and the image is decoded at full size, not
                    // scaled to the view.
                    final Bitmap bitmap = decode(model);
                    if (bitmap == null) {
                        return;
                    }
                    final Bitmap shaped = requestOptions.isCircleCrop() ? circleCrop(bitmap) : bitmap;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (model.equals(view.getTag())) {
                                view.setImageBitmap(shaped);
                            }
                        }
                    });
                }
            });
        }
    }

    static Bitmap decode(String model) {
        try {
            if (model.startsWith("http://") || model.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(model).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            return BitmapFactory.decodeFile(model);
        } catch (Exception e) {
            return null;
        }
    }

    static Bitmap circleCrop(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }
}
