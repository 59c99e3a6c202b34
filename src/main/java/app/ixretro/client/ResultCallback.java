/*
 * Receives the Response, or error Response, of one asynchronous call.
 */
package app.ixretro.client;

import app.message.Response;

public interface ResultCallback {
  void onResult(Response response);
}
