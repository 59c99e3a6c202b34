// Stands in for the watch RPC SDK's (com.vivo.health) listener of its client channel; the channel
// core is the one implementation and is reached by cast.
package app.callback2;

public interface ChannelListener {
}
