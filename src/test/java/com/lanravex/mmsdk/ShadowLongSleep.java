package com.lanravex.mmsdk;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's SystemClock.sleep only moves the clock, so the menu loop MMCallbackManage starts on
 * login (sleep 5 minutes) would spin, flooding the SDK's thread pool with 123 requests. Here a sleep
 * of a minute or more holds its thread until the SDK it ran under exits, then ends that thread's task
 * quietly, as the game's process ending would; shorter sleeps stay Robolectric's.
 */
@Implements(SystemClock.class)
public class ShadowLongSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (millis < 60000) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        MMSDK sdk = MMSDK.getInstance();
        while (!sdk.isExit) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> { });
        throw new IllegalStateException("the SDK has exited");
    }
}
