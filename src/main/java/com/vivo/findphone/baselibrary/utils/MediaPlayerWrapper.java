package com.vivo.findphone.baselibrary.utils;

import android.media.MediaPlayer;

/**
 * The alarm's media player: prepare(listener) prepares the source off the calling thread and
 * hands the ready player to the listener.
 */
public class MediaPlayerWrapper extends MediaPlayer {

    public void prepare(OnPreparedListener listener) {
        // The listener is set before prepareAsync, so a prepare that finishes quickly cannot
        // complete before anyone is listening.
        setOnPreparedListener(listener);
        prepareAsync();
    }
}
