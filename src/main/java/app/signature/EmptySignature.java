/*
 * A Glide Key that adds nothing to the disk cache digest; c() returns the shared instance b, and
 * the public constructor can still create others.
 */
package app.signature;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

//空簽名，不更新摘要
public final class EmptySignature implements Key {
   public static final EmptySignature b = new EmptySignature();

   public EmptySignature() {
   }

   public static EmptySignature c() {
      return b;
   }

   @Override
   public void updateDiskCacheKey(MessageDigest messageDigest) {
   }

   @Override
   public String toString() {
      return "EmptySignature";
   }
}
