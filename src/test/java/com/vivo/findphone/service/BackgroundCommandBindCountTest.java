package com.vivo.findphone.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.findphone.NoHealthApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/**
 * Commands keep the app's BackgroundCommandService bound while they run: the bind count follows
 * the running commands, the binding ends with the last one, or after 30 minutes at the latest.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundCommandBindCountTest {

    @Before
    public void phoneWithoutHealthApp() {
        NoHealthApp.apply();
        // The app's start may already run background work of its own: let it end first.
        while (BackgroundCommandService.getBindCount() > 0) {
            BackgroundCommandService.stopBackgroundService();
        }
    }

    /** The bindings of BackgroundCommandService's own connection (the app binds other services too). */
    private static long serviceBindings(ShadowApplication app) {
        return app.getBoundServiceConnections().stream()
                .filter(c -> c.getClass().getName().startsWith(BackgroundCommandService.class.getName()))
                .count();
    }

    @Test
    public void bindingLastsWhileCommandsRunAndEndsWithTheLastOrTheTimeout() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        BackgroundCommandService.startBackgroundService();
        BackgroundCommandService.startBackgroundService();
        assertEquals(2, BackgroundCommandService.getBindCount());
        assertEquals(1, serviceBindings(app));
        BackgroundCommandService.stopBackgroundService();
        assertEquals(1, BackgroundCommandService.getBindCount());
        assertEquals(1, serviceBindings(app));
        BackgroundCommandService.stopBackgroundService();
        assertEquals(0, BackgroundCommandService.getBindCount());
        assertEquals(0, serviceBindings(app));

        BackgroundCommandService.startBackgroundService();
        assertEquals(1, serviceBindings(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals(0, BackgroundCommandService.getBindCount());
        assertEquals(0, serviceBindings(app));
    }

    @Test
    public void aCommandStartedAfterAnEarlierOneEndedKeepsItsBindingForFullThirtyMinutes() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        BackgroundCommandService.startBackgroundService();
        BackgroundCommandService.stopBackgroundService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        BackgroundCommandService.startBackgroundService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        assertEquals(1, BackgroundCommandService.getBindCount());
        assertEquals(1, serviceBindings(app));
    }
}
