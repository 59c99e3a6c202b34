/*
 * Two entry points for a component to receive incoming requests and status-change notifications.
 */
package app.callback2;

import app.message.Request;
import app.message.Notification2;

public interface CommandCallback {
    void onReceive(Request request);

    void onStatusChange(Notification2 notification2);
}
