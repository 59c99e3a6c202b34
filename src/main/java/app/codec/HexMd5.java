/*
 * Formats bytes as two-digit hex text and produces an MD5 digest as hex. md5Hex hashes with
 * MessageDigest and passes the 16-byte digest to toHex with an empty delimiter.
 */
package app.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//hex 編碼 & MD5
public abstract class HexMd5 {
   public HexMd5() {
   }

   public static String toHex(byte[] data, String delimit, boolean isUpper) {
      StringBuilder builder = new StringBuilder();
      byte[] bytes = data;
      int count = data.length;

      for (int index = 0; index < count; ++index) {
         byte b = bytes[index];
         // Masking with 255 turns negative bytes into 0..255, e.g. -1 becomes "ff" rather than a
         // sign-extended value.
         String u = Integer.toHexString(b & 255);
         if (isUpper) {
            u = u.toUpperCase();
         }
         //單一位數前補 0
         if (u.length() == 1) {
            builder.append("0");
         }
         // The delimiter follows every byte, including the last, e.g. {1, -1} with ":" gives
         // "01:ff:".
         builder.append(u).append(delimit);
      }

      return builder.toString();
   }

   public static String md5Hex(byte[] data, boolean isUpper) {
      try {
         String algorithm = "MD5";
         MessageDigest digest = MessageDigest.getInstance(algorithm);
         digest.reset();
         digest.update(data);
         return toHex(digest.digest(), "", isUpper);
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(e);
      }
   }
}
