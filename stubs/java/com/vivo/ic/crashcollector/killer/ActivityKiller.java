// Stands in for the crash collector's ActivityKiller: finishes the activity whose launch, resume,
// pause or stop message threw, so the app carries on without it (one class per platform level).
package com.vivo.ic.crashcollector.killer;

import android.os.Message;

public interface ActivityKiller {
    void finishLaunchActivity(Message message);

    void finishResumeActivity(Message message);

    void finishPauseActivity(Message message);

    void finishStopActivity(Message message);
}
