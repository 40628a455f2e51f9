/*
 * The activity that Android starts. onCreate publishes it as s_appActiviy, through which SdkBridge
 * and SdkManager reach the app, and creates the SdkManager when the haveSdk setting is "1". Each
 * Activity callback is passed on to that SdkManager after the base class has run. The loading
 * overlay is one GameLoading, shown and hidden on the content frame of Cocos2dxActivity.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    public static AppActivity s_appActiviy = null;
    /**
     * IronSource app key. While it is empty, SdkManager.initAd uses its own key.
     */
    public static String AdAppId = "";

    /**
     * Stays null when the app has no SDK, and SdkBridge then does nothing.
     */
    private SdkManager m_sdkManager = null;
    private GameLoading m_gameLoading = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_appActiviy = this;
        if (SdkBridge.isHaveSdk()) {
            m_sdkManager = new SdkManager(this, savedInstanceState);
        }
        m_gameLoading = new GameLoading(this, "");
    }

    public SdkManager getSdk() {
        return m_sdkManager;
    }

    public ViewGroup getRootView() {
        return mFrameLayout;
    }

    public void showLoading() {
        m_gameLoading.show();
    }

    public void hideLoading() {
        m_gameLoading.hide();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (m_sdkManager != null) {
            m_sdkManager.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (m_sdkManager != null) {
            m_sdkManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (m_sdkManager != null) {
            m_sdkManager.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (m_sdkManager != null) {
            m_sdkManager.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_sdkManager != null) {
            m_sdkManager.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (m_sdkManager != null) {
            m_sdkManager.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (m_sdkManager != null) {
            m_sdkManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (m_sdkManager != null) {
            m_sdkManager.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (m_sdkManager != null) {
            m_sdkManager.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyDown(keyCode, event);
        if (m_sdkManager != null && m_sdkManager.onKeyDown(keyCode, event)) {
            return true;
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (m_sdkManager != null) {
            m_sdkManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (m_sdkManager != null) {
            m_sdkManager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (m_sdkManager != null) {
            m_sdkManager.onSaveInstanceState(outState);
        }
    }
}
