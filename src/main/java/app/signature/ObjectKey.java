package app.signature;

import java.security.MessageDigest;

import x0.i_2;

public final class ObjectKey implements f0.b_2 {
   public final Object object;

   public ObjectKey(Object o) {
      // Keeps whatever i_2.d returns for o.
      this.object = i_2.d(o);
   }

   @Override
   public void a(MessageDigest digest) {
      // Digest bytes come from toString, so equal objects whose strings differ digest differently.
      digest.update(this.object.toString().getBytes(f0.b_2.a));
   }

   @Override
   public boolean equals(Object o) {
      if (o instanceof ObjectKey) {
         ObjectKey other = (ObjectKey)o;
         // equals and hashCode both delegate to the wrapped object, which keeps them consistent.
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
