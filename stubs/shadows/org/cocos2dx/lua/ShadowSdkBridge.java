/*
 * Stand-in for the game's C++ side of SdkBridge, which is not here: a Robolectric shadow, named in
 * robolectric.properties, that takes SdkBridge's native result calls and writes each one to the
 * log under the tag cocos2dx, as name(code, msg).
 */
package org.cocos2dx.lua;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.cocos2dx.lua.SdkBridge")
public class ShadowSdkBridge {
    private static void received(String name, int code, String msg) {
        Log.i("cocos2dx", name + "(" + code + ", " + msg + ")");
    }

    @Implementation
    protected static void nativeSdkInitResult(int code, String msg) {
        received("nativeSdkInitResult", code, msg);
    }

    @Implementation
    protected static void nativeSdkLoginResult(int code, String msg) {
        received("nativeSdkLoginResult", code, msg);
    }

    @Implementation
    protected static void nativeSdkLogoutResult(int code, String msg) {
        received("nativeSdkLogoutResult", code, msg);
    }

    @Implementation
    protected static void nativeSdkSwitchAccountResutl(int code, String msg) {
        received("nativeSdkSwitchAccountResutl", code, msg);
    }

    @Implementation
    protected static void nativeSdkExitResult(int code, String msg) {
        received("nativeSdkExitResult", code, msg);
    }

    @Implementation
    protected static void nativeSdkRechargeResult(int code, String msg) {
        received("nativeSdkRechargeResult", code, msg);
    }

    @Implementation
    protected static void nativeSdkGetProductResult(int code, String msg) {
        received("nativeSdkGetProductResult", code, msg);
    }
}
