/*
 * Starts the app as its host would, with Robolectric in place of Android, then makes the calls
 * that the game's Lua makes at start-up. android.util.Log goes to stdout, so the run shows what
 * reached the game. Not a test: run it with mvn -B test -Dtest=StartApp (see the README).
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).create().start().resume();
        SdkBridge.sdkInit();
        shadowOf(Looper.getMainLooper()).idle();
        SdkBridge.sdkLogin();
        shadowOf(Looper.getMainLooper()).idle();
        SdkBridge.gameEngineInitComplete();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
