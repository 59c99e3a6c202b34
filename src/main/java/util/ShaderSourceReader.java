package util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.util.AssetLocator;

/**
 * Reads the AGSL source of a light effect shader from its raw resource.
 */
public abstract class ShaderSourceReader {
    private static final String TAG = "ShaderSourceReader";

    /** The whole file as bytes (an asset for TYPE_ASSET), or an empty array when it can't be read. */
    public static byte[] readBytes(AssetLocator locator) {
        // Only assets are read. Any other type gives the same empty array as a failed read.
        if (locator.type != AssetLocator.TYPE_ASSET) {
            Logger.error(TAG, "readBytes: unknown location type " + locator.type);
            return new byte[0];
        }
        try (InputStream in = locator.context.getAssets().open(locator.path)) {
            return readAll(in);
        } catch (Exception e) {
            Logger.error(TAG, "readBytes " + locator.path, e);
            // An empty result cannot be told apart from an empty file.
            return new byte[0];
        }
    }

    /**
     * Reads to the end of the stream in 4096-byte chunks. The caller opens and closes the stream.
     */
    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read gives -1 at the end. It gives 0 only for an empty buffer, which this one never is.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The whole resource as UTF-8 text, or "" when it can't be read. */
    public static String readRawText(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            // Decoding as UTF-8 replaces malformed bytes rather than throwing.
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error(TAG, "readRawText " + rawId, e);
            // Failure gives "", the same as an empty resource.
            return "";
        }
    }
}
