/*
 * Abstract listener for an OkHttp server-sent event stream, with callbacks for open, each event,
 * close and failure, each given its EventSource.
 */
package v8;

import okhttp3.Response;

public abstract class b_2 {
   public b_2() {
   }

   public abstract void onOpen(okhttp3.sse.EventSource source, Response response);

   public abstract void onEvent(okhttp3.sse.EventSource source, String socketClass, String socketName, String message);

   public abstract void onClosed(okhttp3.sse.EventSource source);

   public abstract void onFailure(okhttp3.sse.EventSource source, Throwable t, Response response);
}
