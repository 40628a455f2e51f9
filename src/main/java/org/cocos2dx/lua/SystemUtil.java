/*
 * Device identifiers read from the system. SdkBridge.getMacAddress returns getAndroidID in place
 * of a MAC address.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.provider.Settings;

public class SystemUtil {
    /**
     * Returns the device's Settings.Secure.ANDROID_ID.
     */
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
