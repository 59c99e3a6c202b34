/*
 * Computes the 20-byte SHA-1 digest of a byte array with MessageDigest and rethrows a
 * missing-algorithm error as an unchecked RuntimeException.
 */
package app.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Sha1 {
   //信息摘要，指紋
   public static byte[] sha1(final byte[] data) {
      byte[] result;
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-1");
         result = digest.digest(data);
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(e);
      }
      return result;
   }

}
