/*
 * Wraps one object as a Glide Key. The disk cache digest receives the bytes of the object's
 * toString in Key.CHARSET, while equals and hashCode delegate to the wrapped object.
 */
package app.signature;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

public final class ObjectKey implements Key {
   public final Object object;

   public ObjectKey(Object o) {
      // Keeps whatever Preconditions.checkNotNull returns for o.
      this.object = Preconditions.checkNotNull(o);
   }

   @Override
   public void updateDiskCacheKey(MessageDigest digest) {
      // Objects with the same toString text feed identical digest input even when their equals
      // results differ.
      digest.update(this.object.toString().getBytes(Key.CHARSET));
   }

   @Override
   public boolean equals(Object o) {
      if (o instanceof ObjectKey) {
         ObjectKey other = (ObjectKey)o;
         return this.object.equals(other.object);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.object.hashCode();
   }

   @Override
   public String toString() {
      return "ObjectKey{object=" + this.object + "}";
   }
}
