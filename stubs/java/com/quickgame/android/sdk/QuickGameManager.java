/*
 * Stand-in for the QuickGame account and payment SDK, a sign-in and billing service that is not
 * rebuilt here. It writes each call to the log, signs in a guest with a generated uid and token,
 * and answers every payment unpaid, as billing is not available.
 */
package com.quickgame.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;

import java.util.Arrays;
import java.util.UUID;

public class QuickGameManager {
    private static final String TAG = "QuickGameManager";
    private static QuickGameManager s_instance = null;

    private SDKCallback m_callback = null;
    private QGUserData m_user = null;

    public interface SDKCallback {
        void onInitFinished(boolean result);
        void onLoginFinished(QGUserData user, QGUserHolder userHolder);
        void onLogout();
        void onGooglePlaySub(String orderId, String subId, boolean isSandBox, boolean isSubscribe);
    }

    public interface QGUserBindCallback {
        void onexitUserCenter();
        void onBindInfoChanged(String uid, boolean isBindFacebook, boolean isBindGoogle, boolean isBindEmail,
                               boolean isBindNaver, boolean isBindTwitter, boolean isBindLine);
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String gameOrderId, String orderNo, String orderStatus, String sign);
        void onPayFailed(String gameOrderId, String orderNo, String errorMsg);
        void onPayCancel(String gameOrderId, String orderNo, String errorMsg);
    }

    public static QuickGameManager getInstance() {
        if (s_instance == null) {
            s_instance = new QuickGameManager();
        }
        return s_instance;
    }

    public void init(Activity activity, String productCode, SDKCallback callback) {
        Log.i(TAG, "init " + productCode);
        m_callback = callback;
        callback.onInitFinished(true);
    }

    /**
     * Signs in a guest. The answer comes after login has returned, as a login screen's would.
     */
    public void login(Activity activity) {
        Log.i(TAG, "login");
        // No sign-in screen is shown: the uid is a random number below 1,000,000,000 and the token
        // is a random UUID. The real SDK signs the player in through its own screens.
        final String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
        final QGUserData user = new QGUserData(uid, UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                m_user = user;
                m_callback.onLoginFinished(user, new QGUserHolder(1));
            }
        });
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout");
        m_user = null;
        m_callback.onLogout();
    }

    public QGUserData getUser() {
        return m_user;
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        Log.i(TAG, "pay " + orderInfo + " " + roleInfo);
        // Every order fails at once on the caller's thread, so the game only ever sees
        // onPayFailed. The real SDK opens a store purchase and reports its outcome later.
        callback.onPayFailed(orderInfo.getProductOrderId(), "", "billing is not available");
    }

    public void updateRoleInfo(boolean isCreate, QGRoleInfo roleInfo) {
        Log.i(TAG, "updateRoleInfo(" + isCreate + ", " + roleInfo + ")");
    }

    public void submitRoleInfo(String uid, QGRoleInfo roleInfo) {
        Log.i(TAG, "submitRoleInfo(" + uid + ", " + roleInfo + ")");
    }

    public void setUserBindCallback(QGUserBindCallback callback) {
        Log.i(TAG, "setUserBindCallback");
    }

    public void showFloatView(Activity activity) {
        Log.i(TAG, "showFloatView");
    }

    public void closeFloatView(Activity activity) {
        Log.i(TAG, "closeFloatView");
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }
}
