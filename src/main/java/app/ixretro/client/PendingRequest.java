/*
 * Holds one waiting call's sequence id, reply slot and wait monitor.
 */
package app.ixretro.client;

import app.message.Response;

public class PendingRequest {

  public long seqId;
  public Response response;
  public Object lock;

  public PendingRequest() {
    lock = new Object();
  }
}
