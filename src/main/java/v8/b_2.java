package v8;

import okhttp3.Response;

/**
 * Listener with four abstract callbacks; each receives the a_2 source that raised it.
 */
public abstract class b_2 {
   public b_2() {
   }

   public abstract void onOpen(a_2 source, Response response);

   public abstract void onEvent(a_2 source, String socketClass, String socketName, String message);

   public abstract void onClosed(a_2 source);

   public abstract void onFailure(a_2 source, Throwable t, Response response);
}
