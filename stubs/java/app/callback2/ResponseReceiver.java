// Stands in for the watch RPC SDK's (com.vivo.health) receiver of responses; the RPC client is the
// one implementation and is reached by cast.
package app.callback2;

public interface ResponseReceiver {
}
