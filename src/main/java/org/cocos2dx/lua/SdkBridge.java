/*
 * Static bridge between the native game side and the Java SDK layer. Request methods such as
 * sdkLogin or sdkRecharge hop onto the UI thread and call the activity's SdkManager, and do
 * nothing when getSdk returns null. The matching *Result methods hop onto the GL thread and pass
 * the outcome to native code. The code reaches native as the SdkCode ordinal. The class also reads
 * configuration strings from app resources by name and builds a device-info JSON string. It builds
 * expansion-file paths and drives the loading overlay around login and engine start-up. All state
 * is reached through the static AppActivity.s_appActiviy, which must be set before any method
 * runs.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkBridge {
    /**
     * Ignores both arguments and always returns null.
     */
    public static Object sdkCall(String functionName, Object params) {
        return null;
    }

    /**
     * Native callbacks get the code as an enum ordinal, so reordering SdkCode constants changes
     * the numbers native code sees.
     */
    public static native void nativeSdkInitResult(int code, String msg);
    public static native void nativeSdkLoginResult(int code, String msg);
    public static native void nativeSdkLogoutResult(int code, String msg);
    public static native void nativeSdkSwitchAccountResutl(int code, String msg);
    public static native void nativeSdkExitResult(int code, String msg);
    public static native void nativeSdkRechargeResult(int code, String msg);
    public static native void nativeSdkGetProductResult(int code, String msg);

    /**
     * Returns the fallback string when the context or WifiManager is missing. It returns null when
     * getConnectionInfo throws or yields nothing. Locale.ENGLISH keeps the upper-casing from being
     * changed by locale rules such as Turkish dotted i.
     */
    private static String getMacDefault(Context context) {
        if (context == null)
            return "02:00:00:00:00:00";
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi == null)
            return "02:00:00:00:00:00";
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }
        if (info == null)
            return null;

        String mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac))
            mac = mac.toUpperCase(Locale.ENGLISH);
        return mac;
    }
    private static String getMacFromFile() {
        String mac = "02:00:00:00:00:00";
        try {
            // Only the first line of the file is taken. If the read throws, the fallback string
            // set above is returned.
            mac = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address"))).readLine();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mac;
    }
    /**
     * Only an interface named wlan0 is considered. Each byte is formatted as two upper-case hex
     * digits plus a colon, and the last colon is removed, so bytes {0x0A, 0xFF} give "0A:FF". It
     * returns "" when wlan0 has no hardware address, and the fallback string when wlan0 is absent
     * or enumeration throws.
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("%02X:", b));
                }
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * The returned value comes from SystemUtil.getAndroidID, not from any of the MAC helpers
     * above.
     */
    public static String getMacAddress() {
        return SystemUtil.getAndroidID(AppActivity.s_appActiviy);
    }

    /**
     * Returns a JSON object string with locale language and Build fields. A JSONException from put
     * propagates to the caller.
     */
    public static String getDeviceInfo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("lang", Locale.getDefault().getLanguage());
        jsonObject.put("systemver", android.os.Build.VERSION.RELEASE);
        jsonObject.put("device", android.os.Build.DEVICE);
        jsonObject.put("brand", android.os.Build.BRAND);
        jsonObject.put("manufacturer", android.os.Build.MANUFACTURER);

        TelephonyManager manager = (TelephonyManager) AppActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            // "imei" is added only on API 23+ with READ_PHONE_STATE granted. Below API 23 the key
            // is left out entirely, not set to null. From API 29 the device id is for privileged
            // apps alone, and others get a SecurityException: the key is left out then too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PackageManager.PERMISSION_GRANTED == AppActivity.getContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
                    try {
                        jsonObject.put("imei", manager.getDeviceId());
                    } catch (SecurityException e) {
                    }
                }
            }
        }

        return jsonObject.toString();
    }

    public static String getPfId() {
        return getMetaDataString("pfId");
    }

    public static String getPfName() {
        return getMetaDataString("pfName");
    }

    public static String getGameId() {
        return getMetaDataString("gameId");
    }

    public static String getGameName() {
        return getMetaDataString("gameName");
    }

    public static String getLang() {
        return getMetaDataString("lang");
    }

    public static String getCurrency() {
        return getMetaDataString("currency");
    }

    /**
     * Always true, independent of the "test" resource that isTest reads.
     */
    public static boolean getTest() {
        return true;
    }

    public static boolean isTest() {
        // Only the exact string "1" counts as true.
        return getMetaDataString("test").equals("1");
    }

    public static boolean isHaveSdk() {
        return getMetaDataString("haveSdk").equals("1");
    }

    /**
     * Looks up a string resource by name in the app package. getIdentifier returns 0 for an
     * unknown name and getString(0) then throws Resources.NotFoundException, so every key used
     * here must exist as a string resource.
     */
    public static String getMetaDataString(String key) {
        Resources resources = AppActivity.s_appActiviy.getResources();
        int id = resources.getIdentifier(key, "string", AppActivity.s_appActiviy.getPackageName());
        return resources.getString(id);
    }

    /**
     * Builds the dialog on the UI thread. It cannot be cancelled, so its only button is the way
     * out, and that button finishes the activity and ends the process.
     */
    public static void showDialogBox(final String title, final String msg) {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.s_appActiviy);
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppActivity.s_appActiviy.finish();
                        System.exit(0);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    public static void sdkInit() {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager manager = AppActivity.s_appActiviy.getSdk();
                if (manager != null) {
                    manager.init();
                }
            }
        });
    }

    public static void sdkInitResult(final SdkManager.SdkCode code, final String msg) {
        // Native callbacks must run on the GL thread, so every *Result method posts there,
        // whatever thread the SDK reports on.
        AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSdkInitResult(code.ordinal(), msg);
            }
        });
    }

    public static void sdkLogin() {
        Log.i("cocos2dx", "--------------java sdkbridge:login-----------------");
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager manager = AppActivity.s_appActiviy.getSdk();
                if (manager != null) {
                    manager.login();
                }
                // The loading overlay is shown even when there is no SdkManager. It is hidden
                // again by sdkLoginResult or gameEngineInitComplete.
                AppActivity.s_appActiviy.showLoading();
            }
        });
    }

    public static void sdkLoginResult(final SdkManager.SdkCode code, final String msg) {
        // Runs on the caller's thread, before the GL post. The float view below is shown for every
        // result code, not only on success.
        AppActivity.s_appActiviy.hideLoading();
        AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSdkLoginResult(code.ordinal(), msg);
            }
        });
        SdkManager manager = AppActivity.s_appActiviy.getSdk();
        if (manager != null) {
            manager.showFloatView();
        }
    }

    public static void sdkLogout() {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager manager = AppActivity.s_appActiviy.getSdk();
                if (manager != null) {
                    manager.logout();
                    // The float view is closed right after logout is requested, without waiting
                    // for sdkLogoutResult.
                    manager.closeFloatView();
                }
            }
        });
    }

    public static void sdkLogoutResult(final SdkManager.SdkCode code, final String msg) {
        AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSdkLogoutResult(code.ordinal(), msg);
            }
        });
    }

    public static void sdkSwitchAccount() {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager manager = AppActivity.s_appActiviy.getSdk();
                if (manager != null) {
                    manager.switchAccount();
                }
            }
        });
    }

    public static void sdkSwitchAccountResult(final SdkManager.SdkCode code, final String msg) {
        AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSdkSwitchAccountResutl(code.ordinal(), msg);
            }
        });
    }

    public static void sdkExit() {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager manager = AppActivity.s_appActiviy.getSdk();
                if (manager != null) {
                    manager.exit();
                }
            }
        });
    }

    public static void sdkExitResult(final SdkManager.SdkCode code, final String msg) {
        AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSdkExitResult(code.ordinal(), msg);
            }
        });
    }

    public static void sdkRecharge(final String json) {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager manager = AppActivity.s_appActiviy.getSdk();
                if (manager != null) {
                    try {
                        // A JSONException from the manager is logged and swallowed here. No result
                        // is sent to native from this path.
                        manager.recharge(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void sdkRechargeResult(final SdkManager.SdkCode code, final String msg) {
        AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSdkRechargeResult(code.ordinal(), msg);
            }
        });
    }

    /**
     * Same pattern as sdkRecharge: UI thread, null manager ignored, JSON errors only logged.
     */
    public static void sdkLoadRoleData(final String json) {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager manager = AppActivity.s_appActiviy.getSdk();
                if (manager != null) {
                    try {
                        manager.loadRoleData(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void sdkSubmitRoleData(final String json) {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager manager = AppActivity.s_appActiviy.getSdk();
                if (manager != null) {
                    try {
                        manager.submitRoleData(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void sdkGetProductItems() {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager manager = AppActivity.s_appActiviy.getSdk();
                if (manager != null) {
                    manager.getProductItems();
                }
            }
        });
    }

    /**
     * The product JSON travels in the msg parameter of the native callback.
     */
    public static void sdkGetProductResult(final SdkManager.SdkCode code, final String json) {
        AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSdkGetProductResult(code.ordinal(), json);
            }
        });
    }

    public static String getSubMainPkgPath() {
        try {
            String pkgName = AppActivity.s_appActiviy.getPackageName();
            // Builds <external storage>/Android/obb/<pkg>/main.<versionCode>.<pkg>.obb. For
            // example, package com.example.game at versionCode 12 gives
            // .../Android/obb/com.example.game/main.12.com.example.game.obb. The file's existence
            // is not checked.
            String obbPkgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" +
                    pkgName + File.separator + "main." +
                    AppActivity.s_appActiviy.getPackageManager().getPackageInfo(pkgName, 0).versionCode + "." + pkgName + ".obb";
            Log.i("cocos2dx", "main subpkg:" + obbPkgPath);
            return obbPkgPath;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package's own info cannot be found.
        return "";
    }

    public static String getSubPatchPkgPath() {
        try {
            String pkgName = AppActivity.s_appActiviy.getPackageName();
            // Same layout as getSubMainPkgPath with the "patch." prefix, so the main and patch
            // files differ only in that prefix.
            String obbPkgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" +
                    pkgName + File.separator + "patch." +
                    AppActivity.s_appActiviy.getPackageManager().getPackageInfo(pkgName, 0).versionCode + "." + pkgName + ".obb";
            Log.i("cocos2dx", "patch subpkg:" + obbPkgPath);
            return obbPkgPath;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void gameEngineInitComplete() {
        // Makes the same hideLoading call as sdkLoginResult, so whichever event comes first
        // removes the overlay shown in sdkLogin.
        AppActivity.s_appActiviy.hideLoading();
    }
}
