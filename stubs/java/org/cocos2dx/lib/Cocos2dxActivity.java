/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here. onCreate gives the
 * activity a FrameLayout as content view in place of the engine's GL view, and runOnGLThread runs
 * the task at once, as there is no GL thread without the engine.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;
    protected FrameLayout mFrameLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("cocos2dx", "Cocos2dxActivity onCreate");
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public static Context getContext() {
        return sContext;
    }

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
