// Stands in for the cowork SDK's (com.vivo.cowork) app listener of the distributed audio server.
package com.vivo.cowork.callback;

import android.os.Bundle;

public interface IAudioStateListener {
    void onAudioDataRttUpdate(long rtt);

    void onAudioStateChanged(Bundle bundle);

    void onReceiveAudioData(byte[] data);
}
