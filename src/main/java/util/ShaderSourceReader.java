package util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the AGSL source of a light effect shader from its raw resource.
 */
public abstract class ShaderSourceReader {
    private static final String TAG = "ShaderSourceReader";

    /** The whole resource as UTF-8 text, or "" when it can't be read. */
    public static String readRawText(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error(TAG, "readRawText " + rawId, e);
            return "";
        }
    }
}
