/*
 * Small stream helpers that close without throwing and read a whole file into memory.
 */
package calrevia;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;

public abstract class IoUtil {

  public static void closeQuietly(Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (Exception e) {
        // ignored
      }
    }
  }

  /**
   * Reads the entire file through a 1024-byte buffer into a growing in-memory array; any failure
   * is logged and returns null, so callers must check for null.
   */
  public static byte[] readFileBytes(File file) {
    try {
      FileInputStream fis = new FileInputStream(file);
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);

      byte[] buffer = new byte[1024];
      int len;

      while ((len = fis.read(buffer)) != -1) {
        byteArrayOutputStream.write(buffer, 0, len);
      }

      fis.close();
      byte[] data = byteArrayOutputStream.toByteArray();
      byteArrayOutputStream.close();
      return data;
    } catch (Exception e) {
      H5TurboLog.logException("IoUtils", e);
      return null;
    }
  }
}
