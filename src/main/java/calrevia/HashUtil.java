/*
 * Produces lowercase hexadecimal SHA-256 digests of a byte array or of a file's contents;
 * sha256OfFile streams the file and formats the digest through bytesToHex. Failures yield an empty
 * string instead of an exception.
 */
package calrevia;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashUtil {
  public static String sha256Hex(byte[] input) {
    // Null input yields an empty string, as does a missing SHA-256 provider.
    if (null == input) {
      return "";
    }
    MessageDigest messageDigest = null;
    try {
      messageDigest = MessageDigest.getInstance("SHA-256");
      messageDigest.reset();
      messageDigest.update(input);
    } catch (NoSuchAlgorithmException e) {
      return "";
    }

    byte[] resultByteArray = messageDigest.digest();
    StringBuilder sb = new StringBuilder();
    for (byte b : resultByteArray) {
      // Each byte is masked to 0–255 and left-padded to two digits, e.g. 0x0A gives "a" and is
      // written as "0a", so the digest always becomes 64 characters.
      if (Integer.toHexString(0x000000FF & b).length() == 1) {
        sb.append("0").append(Integer.toHexString(0x000000FF & b));
      } else {
        sb.append(Integer.toHexString(0x000000FF & b));
      }
    }

    return sb.toString();
  }

  public static String bytesToHex(byte[] data) {
    StringBuilder sb = new StringBuilder("");
    for (int i = 0; i < data.length; i++) {
      // Adding 256 forces a three-digit hex value whose leading 1 is dropped, e.g. 0x0A becomes
      // 266 = "10a" and then "0a"; data must be non-null.
      int num = 256 + (data[i] & 255);
      sb.append(Integer.toString(num, 16).substring(1));
    }

    return sb.toString().toLowerCase();
  }

  public static String sha256OfFile(String filePath) {
    String retorno = "";
    InputStream is = null;

    try {
      is = new FileInputStream(filePath);
      byte[] buffer = new byte[1024];
      MessageDigest complete = MessageDigest.getInstance("SHA-256");

      int numRead;
      do {
        numRead = is.read(buffer);
        if (numRead > 0) {
          complete.update(buffer, 0, numRead);
        }
      }
      while (numRead != -1);

      retorno = bytesToHex(complete.digest());
      return retorno;
    } catch (Exception e) {
      return retorno;
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          H5TurboLog.logException("SHA256Utils", e);
        }
      }
    }

  }
}
