package calrevia;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text file shipped in the app's assets.
 */
public abstract class AssetUtils {

  public static String readAsset(Context context, String name) throws IOException {
    InputStream in = context.getAssets().open(name);
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      // read returns -1 at end of stream and 0 only for an empty buffer, so > 0 ends the loop.
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
      // Always decoded as UTF-8, whatever the platform default.
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    } finally {
      // Runs even when reading throws; a failing open throws before the try and leaves nothing to
      // close.
      IoUtil.closeQuietly(in);
    }
  }
}
