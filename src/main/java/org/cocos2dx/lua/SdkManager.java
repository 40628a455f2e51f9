/*
 * Connects a Cocos2d-x Lua game to three SDKs: the QuickGameManager account and payment SDK, the
 * AppsFlyerLib event tracker and the IronSource ad mediation SDK. The constructor passes the
 * creation step to the account SDK. init then starts that SDK, registers its callbacks and finally
 * starts ads through initAd, and the lifecycle methods pass each Activity event on to the SDKs.
 * Account results go back to Lua through SdkBridge, and ad results go through
 * Cocos2dxLuaJavaBridge to a single Lua function handle. Requests from Lua, such as recharge and
 * submitRoleData, arrive as JSON strings. The ad callback handle and placement index are static,
 * so the static show method and the listener callbacks share the same values.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.appsflyer.AppsFlyerLib;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.quickgame.android.sdk.QuickGameManager;
import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {
    public static String TAG = "cocos2dx";

    /**
     * Set only when the account SDK reports a successful init. onResume reads it and skips the SDK
     * resume and the automatic login until then.
     */
    private boolean m_isInit = false;
    private boolean m_isLoging = false;
    /**
     * Set once a successful login has been sent to Lua and cleared on logout. While it is false,
     * every onResume after init calls login() again, so the login flow reopens until the player
     * signs in.
     */
    private boolean m_isLogined = false;

    /**
     * Used only to get the application context for AppsFlyerLib events. All other SDK calls use
     * the static AppActivity.s_appActiviy instead.
     */
    private AppActivity m_appActivity = null;
    private Bundle m_savedInstanceState = null;

    private long m_startTime = 0;

    /**
     * Passes the creation step to QuickGameManager at once, so the SDK has seen the activity
     * before init() runs later.
     */
    public SdkManager(AppActivity appActivity, Bundle savedInstanceState) {
        m_appActivity = appActivity;
        m_savedInstanceState = savedInstanceState;
        QuickGameManager.getInstance().onCreate(appActivity);
    }

    public void init() {
        Log.i(TAG, "sdk init");
        // The init result and all later login and logout events come back through this one
        // callback object. Lua must therefore wait for sdkInitResult before it can expect login to
        // work.
        QuickGameManager.getInstance().init(AppActivity.s_appActiviy, "YOUR_QUICKGAME_PRODUCT_CODE",
                new QuickGameManager.SDKCallback() {
                    @Override
                    public void onInitFinished(boolean result) {
                        // On success m_isInit is set before the bridge is told, so a resume that
                        // happens afterwards can already log in automatically. On failure the flag
                        // stays false and kInitFailed is sent with empty data.
                        if(result) {
                            m_isInit = true;
                            SdkBridge.sdkInitResult(SdkCode.kNone, "");
                        } else {
                            SdkBridge.sdkInitResult(SdkCode.kInitFailed, "");
                        }
                    }

                    @Override
                    public void onLoginFinished(QGUserData user, QGUserHolder userHolder) {
                        // Only state code 1 produces a result. For any other code nothing is sent
                        // to Lua and m_isLogined stays false, so the next onResume calls login
                        // again.
                        if (userHolder.getStateCode() == 1) { //登录成功
                            String userUID = user.getUid();
                            String token = user.getToken();

                            // Lua receives a JSON object with just two keys, for example
                            // {"sdkuid":"123","token":"abc"}.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("sdkuid", String.valueOf(userUID));
                                jsonObject.put("token", token);

                                String data = jsonObject.toString();
                                SdkBridge.sdkLoginResult(SdkCode.kNone, data);
                                // Set only after the bridge call. If building the JSON throws, the
                                // flag stays false and the next onResume prompts for login again.
                                m_isLogined = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLogout() {
                        // Logout is always reported as kNone with empty data.
                        m_isLogined = false;
                        SdkBridge.sdkLogoutResult(SdkCode.kNone, "");
                    }

                    @Override
                    public void onGooglePlaySub(String orderId, String subId, boolean isSandBox, boolean isSubscribe) {

                    }
                });

        // The bind callback only writes to the log. Only the Facebook flag is checked, and the
        // other bind flags are ignored.
        QuickGameManager.getInstance().setUserBindCallback(new QuickGameManager.QGUserBindCallback() {
            @Override
            public void onexitUserCenter() {
                Log.d("mainActivity","退出用户中心");
            }

            @Override
            public void onBindInfoChanged(String uid,boolean isBindFacebook,boolean isBindGoogle,boolean isBindEmail,
                                          boolean isBindNaver,boolean isBindTwitter, boolean isBindLine) {
                if (isBindFacebook){
                    Log.d("mainActivity","绑定facebook");
                }else {
                    Log.d("mainActivity","解绑facebook");
                }
            }


        });
        // Ads start straight after the account callbacks are registered. They do not wait for the
        // account init result.
        initAd();
    }

    public void login() {
        Log.i(TAG, "-----------------------------sdk login-------------------------------------");
        QuickGameManager.getInstance().login(AppActivity.s_appActiviy);
    }

    public void logout() {
        QuickGameManager.getInstance().logout(AppActivity.s_appActiviy);
    }

    public void exit() {
        Log.i(TAG, "-------------exit-------------");
    }

    /**
     * Parses the order JSON from Lua and opens the SDK payment flow. Every key read below must be
     * present with the right type. Otherwise getString or getInt throws JSONException to the
     * caller before pay is reached, so no partial order is sent.
     */
    public void recharge(String rechargeData) throws JSONException {
        Log.i(TAG, rechargeData);
        JSONObject jsonObject = new JSONObject(rechargeData);
        String serverId = jsonObject.getString("serverId");
        String serverName = jsonObject.getString("serverName");
        String roleName = jsonObject.getString("roleName");
        String roleId = jsonObject.getString("roleId");
        int roleLevel = jsonObject.getInt("roleLevel");

        // price is an integer in hundredths of the currency unit and is divided by 100 below.
        int price = jsonObject.getInt("price");
        String extra = jsonObject.getString("extra");
        String productName = jsonObject.getString("productName");
        String orderId = jsonObject.getString("orderId");
        String productId = jsonObject.getString("productId");
        int vipLV = jsonObject.getInt("vip");


        QGOrderInfo orderInfo = new QGOrderInfo();
        orderInfo.setOrderSubject(productName); //商品名
        orderInfo.setProductOrderId(orderId); //订单号
        orderInfo.setExtrasParams(extra); //额外参数
        orderInfo.setGoodsId(productId);//商品id
        // For example, a price of 499 becomes 4.99f and is sent with USD as the suggested
        // currency.
        orderInfo.setAmount(price / 100.0f);//商品价格，单位为美元
        orderInfo.setCallbackURL("");
        orderInfo.setSuggestCurrency("USD");//建议的币种
        orderInfo.setSkuType("inapp");//商品类型为一次性商品

        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId(roleId);//角色ID
        roleInfo.setRoleName(roleName);//角色名
        roleInfo.setRoleLevel(String.valueOf(roleLevel));//角色等级
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);//角色所在服务器
        roleInfo.setVipLevel(String.valueOf(vipLV));//角色Vip等级

        // Each payment outcome is only logged. None of these callbacks passes anything back to
        // Lua.
        QuickGameManager.getInstance().pay(AppActivity.s_appActiviy, orderInfo, roleInfo, new QuickGameManager.QGPaymentCallback() {
            @Override
            public void onPaySuccess(String gameOrderId, String orderNo, String orderStatus, String sign) {
                Log.i(TAG, "pay success, orderId = " + gameOrderId + ", orderNo = " + orderNo + ",extra = " + orderStatus);
            }

            @Override
            public void onPayFailed(String gameOrderId, String orderNo, String errorMsg) {
                Log.i(TAG, "pay failed, orderId = " + gameOrderId + ", orderNo = " + orderNo + ",error = " + errorMsg);
            }

            @Override
            public void onPayCancel(String gameOrderId, String orderNo, String errorMsg) {
                Log.i(TAG, "pay cancel, orderId = " + gameOrderId + ", orderNo = " + orderNo + ",error = " + errorMsg);
            }
        });
    }

    /**
     * Always answers Lua with code 0 and an empty JSON object, without asking any store.
     */
    public void getProductItems() {
        SdkBridge.nativeSdkGetProductResult(SdkCode.kNone.ordinal(), "{}");
    }

    public void submitRoleData(String data) throws JSONException {
        Log.i(TAG, data);

        // With no logged-in user nothing is reported. This check also means getUser() is non-null
        // for the getUid() call at the end.
        if(QuickGameManager.getInstance().getUser() == null){
            return;
        }

        JSONObject jsonObject = new JSONObject(data);

        // Every field below is read for every event, so each event JSON must carry all of them, or
        // JSONException is thrown before anything is sent.
        String eventName = jsonObject.getString("event");

        String serverId = jsonObject.getString("serverId");
        String serverName = jsonObject.getString("serverName");
        String roleName = jsonObject.getString("roleName");
        String roleId = jsonObject.getString("roleId");
        int roleLevel = jsonObject.getInt("roleLevel");
        int diamond = jsonObject.getInt("diamond");
        String guildName = jsonObject.getString("guildName");
        String guildId = jsonObject.getString("guildId");
        int vipLV = jsonObject.getInt("vip");


        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleLevel(String.valueOf(roleLevel));
        roleInfo.setRoleName(roleName);
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setVipLevel(String.valueOf(vipLV));
        roleInfo.setRoleBalance(String.valueOf(diamond));
        roleInfo.setRolePartyName(guildName);

        // Purchase events go only to AppsFlyerLib as af_purchase and skip submitRoleInfo. extra is
        // itself a JSON string and is parsed a second time to get the order fields.
        if(eventName.equals("500-third-sdk-pay")){
            String extra = jsonObject.getString("extra");
            JSONObject jsonExtra = new JSONObject(extra);
            String orderId = jsonExtra.getString("orderId");
            int price = jsonExtra.getInt("price");
            String productName = jsonExtra.getString("productName");
            String productId = jsonExtra.getString("productId");

            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_order_id", orderId);
            // Revenue uses the same scale as recharge: a price of 499 gives 4.99f in USD.
            eventValue.put("af_revenue", price / 100.0f);
            eventValue.put("af_content_type", productName);
            eventValue.put("af_content_id", productId);
            eventValue.put("af_currency", "USD");
            AppsFlyerLib.getInstance().logEvent(m_appActivity.getApplicationContext(), "af_purchase", eventValue);

        } else {
            // The first argument of updateRoleInfo is true only for role creation below. Entering
            // a server, entering the game and levelling up all pass false.
            if (eventName.equals("040-enter_server")) {
                QuickGameManager.getInstance().updateRoleInfo(false, roleInfo);
            } else if (eventName.equals("041-enter_game")) {
                QuickGameManager.getInstance().updateRoleInfo(false, roleInfo);
            } else if (eventName.equals("0401-create_role")) {
                QuickGameManager.getInstance().updateRoleInfo(true, roleInfo);

                //role create event
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_role_id", roleId);
                AppsFlyerLib.getInstance().logEvent(m_appActivity.getApplicationContext(), "af_create_role", eventValue);
            } else if (eventName.equals("042-player_level_up")) {
                QuickGameManager.getInstance().updateRoleInfo(false, roleInfo);
            } else if (eventName.equals("051-finished-new-player")) {
                // tutorial event
                AppsFlyerLib.getInstance().logEvent(m_appActivity.getApplicationContext(), "af_tutorial_completion", null);
            }
            // Runs for every event that is not a purchase, including tutorial completion and event
            // names not listed above, which trigger nothing else.
            QuickGameManager.getInstance().submitRoleInfo(QuickGameManager.getInstance().getUser().getUid(), roleInfo);
        }
    }

    public void loadRoleData(String data) throws JSONException {

    }

    public void switchAccount() {
    }

    /**
     * The lifecycle methods below are meant to be called from the matching Activity callbacks, so
     * the SDKs see the same lifecycle as the activity.
     */
    public void onStart() {
        QuickGameManager.getInstance().onStart(AppActivity.s_appActiviy);
    }

    public void onResume() {
        // The account SDK is resumed only after a successful init, and login is retried on every
        // resume until it succeeds. IronSource is resumed either way.
        if(m_isInit){
            QuickGameManager.getInstance().onResume(AppActivity.s_appActiviy);
            if(!m_isLogined) {
                login();
            }
        }
        IronSource.onResume(AppActivity.s_appActiviy);
    }

    public void onPause() {
        // Unlike onResume, the pause is passed to the account SDK even before init has finished.
        QuickGameManager.getInstance().onPause(AppActivity.s_appActiviy);
        IronSource.onPause(AppActivity.s_appActiviy);
    }

    public void onStop() {
        QuickGameManager.getInstance().onStop(AppActivity.s_appActiviy);
    }

    public void onDestroy() {
        QuickGameManager.getInstance().onDestroy(AppActivity.s_appActiviy);
    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to the account SDK so it can finish its login and payment
        // screens.
        QuickGameManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    public void onBackPressed() {

    }

    public boolean onKeyDown(final int keyCode, KeyEvent keyEvent) {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed on so the account SDK can act on requests it made itself.
        QuickGameManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration configuration) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Status codes passed as the first argument of the SdkBridge result calls, where kNone means
     * success.
     */
    enum SdkCode {
        kNone,
        kInitFailed,
        kLoginFailed,
        kLogoutFailed,
        kRechargeFailed,
        kGetProduct,
    }

    public void showFloatView() {
        QuickGameManager.getInstance().showFloatView(AppActivity.s_appActiviy);
    }

    public void closeFloatView() {
        QuickGameManager.getInstance().closeFloatView(AppActivity.s_appActiviy);
    }

    /**
     * Lua function handle that every rewarded video callback calls. It stays 0 until
     * showRewardedVideo stores one, and each call to that method replaces it.
     */
    static int luaFuncCallback;
    //初始化广告sdk
    public void initAd() {
        // The listeners are set before IronSource.init below, so they are already in place when
        // the SDK starts. Rewarded video results go to Lua as strings of the form event#index.
        IronSource.setRewardedVideoListener (new RewardedVideoListener () {

            //Invoked when the RewardedVideo ad view has opened.
            @Override
            public void onRewardedVideoAdOpened () {

            }
            //Invoked when the RewardedVideo ad view is about to be closed.
            @Override
            public void onRewardedVideoAdClosed () {
                Log.d("ad debug", "播放激励视频关闭");

                // The Lua call is posted to the GL thread, where the Cocos2d-x Lua state is
                // driven, rather than made from the thread that delivers the ad callback.
                AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("ad debug", "播放激励视频成功 调用lua runOnGLThread " + luaFuncCallback + " " + "close#" + AdIdx);
                        // For example, after showRewardedVideo("2", h), closing the video sends
                        // "close#2" to handle h.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncCallback, "close#" + AdIdx);
                    }
                });
            }

            //Invoked when there is a change in the ad availability status.
            //@param - available - value will change to true when rewarded videos are available.
            //You can then show the video by calling showRewardedVideo().
            //Value will change to false when no videos are available.
            @Override
            public void onRewardedVideoAvailabilityChanged (final boolean available) {
                AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("ad debug", "激励视频加载成功 调用lua runOnGLThread" + available);
                        // Availability is sent as loaded#true or loaded#false and does not include
                        // AdIdx.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncCallback, "loaded#" + (available?"true":"false"));
                    }
                });
            }

            //Invoked when the video ad starts playing.
            @Override
            public void onRewardedVideoAdStarted () {
            }

            //Invoked when the video ad finishes playing.
            @Override
            public void onRewardedVideoAdEnded () {
            }

            //Invoked when the user completed the video and should be rewarded.
            //@param - placement - the Placement the user completed a video from.
            @Override
            public void onRewardedVideoAdRewarded (final Placement placement) {
                // placement is final so the posted Runnable can read it later on the GL thread.
                Log.d("ad debug", "播放激励视频成功，获得奖励: " + placement.getPlacementName());

                AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("ad debug", "播放激励视频成功 调用lua runOnGLThread" + luaFuncCallback + " " + placement.getRewardName());
                        // The message carries the stored AdIdx, not the placement or reward name,
                        // for example reward#2.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncCallback, "reward#" + AdIdx);
                    }
                });
            }

            //Invoked when RewardedVideo call to show a rewarded video has failed
            //IronSourceError contains the reason for the failure.
            @Override
            public void onRewardedVideoAdShowFailed (final IronSourceError ironSourceError) {
                Log.d("ad debug", "播放激励视频失败: " + ironSourceError.toString());

                AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed show is reported as failed# followed by the same stored index.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncCallback, "failed#" + AdIdx);
                    }
                });
            }

            //Invoked when the end user clicked on the RewardedVideo ad
            @Override
            public void onRewardedVideoAdClicked (Placement placement){
            }
        });

        // Interstitial events are only logged, and none of them reach Lua.
        IronSource.setInterstitialListener (new InterstitialListener() {


            //Invoked when Interstitial Ad is ready to be shown after load function was called
            @Override
            public void onInterstitialAdReady() {
                Log.d("ad debug", "onInterstitialAdReady: ");
            }

            //Invoked when Interstitial Ad failed to load after load function was called
            //@param error - reason why Interstitial ad did not load
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                Log.d("ad debug", "onInterstitialAdLoadFailed: ");
            }





            //Invoked when the Interstitial Ad Unit has opened, and user left the application screen.
            @Override
            public void onInterstitialAdOpened() {
                Log.d("ad debug", "onInterstitialAdOpened: ");
            }

            //Invoked when Interstitial ad failed to show after loading an ad
            //@param error - reason why Interstitial ad failed to show
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
            }

            //Invoked when the ad was opened and is shown on the screen.
            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdClicked() {
            }

            //Invoked when the Interstitial ad closed and the user went back to the application screen.
            @Override
            public void onInterstitialAdClosed() {
            }
        });

        // Offerwall events are accepted but do nothing.
        IronSource.setOfferwallListener (new OfferwallListener() {


            //Invoked when there is a change in the Offerwall availability status.
            @Override
            public void onOfferwallAvailable (boolean available) {}

            //Invoked when the Offerwall successfully loads for the user, after calling the 'showOfferwall'
            //method
            @Override
            public void onOfferwallOpened () {}

            //Invoked when the method 'showOfferwall' is called and the OfferWall fails to load.
            //@param error - A IronSourceError object which represents the reason of 'showOfferwall' failure.
            @Override
            public void onOfferwallShowFailed (IronSourceError error) {}

            //Invoked each time the user completes an Offerwall engagement.
            //@param credits - The number of credits the user has earned.
            //@param totalCredits - The total number of credits ever earned by the user.
            //@param totalCreditsFlag - set when 'credits' equals 'totalCredits'.
            @Override
            public boolean onOfferwallAdCredited (int credits, int totalCredits, boolean totalCreditsFlag) {
                return false;
            }

            //Invoked when the method 'getOfferwallCredits' fails to retrieve
            //the user's credit balance info.
            //@param error - A IronSourceError object which represents the reason of 'getOfferwallCredits' failure.
            @Override
            public void onGetOfferwallCreditsFailed (IronSourceError error) {}

            //Invoked when the user is about to return to the application after closing the Offerwall.
            @Override
            public void onOfferwallClosed () {}
        });


        // AdAppId must be non-null, because equals is called on it. When it is empty, the key
        // written here is used instead.
        String adid= !AppActivity.AdAppId.equals("")?AppActivity.AdAppId:"YOUR_IRONSOURCE_APP_KEY";
        Log.d("adId",adid);
        // All four ad units are requested in this single init call.
        IronSource.init (AppActivity.s_appActiviy, adid, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);

        // Checks the ad SDK setup on the device and writes the result to the log.
        IntegrationHelper.validateIntegration (AppActivity.s_appActiviy);
    }

    //检测激励视频是否可以播放

    public static boolean isRewardedVideoAvailable() {
        Log.d("ad debug", "isRewardedVideoAvailable");
        // Static so Lua can call it through the bridge without an SdkManager instance. It answers
        // directly from IronSource.
        return IronSource.isRewardedVideoAvailable ();
    }

    /**
     * Takes the same string that showRewardedVideo uses as the placement name.
     */
    public static boolean isRewardedVideoPlacementCapped(String id) {
        return IronSource.isRewardedVideoPlacementCapped (id);
    }
    /**
     * Placement name of the last requested video, sent back in the close, reward and failed
     * messages. It starts as "-1".
     */
    static String AdIdx = "-1";

    //播放激励视频
    public static void showRewardedVideo(final String placementName, final int luaFunc){
        Log.d("ad debug", "播放激励视频 IronSource.showRewardedVideo" + placementName);
        // The handle and index are stored before the "-1" check. Lua can therefore call with "-1"
        // to register its callback, for example to receive loaded# messages, without showing a
        // video.
        luaFuncCallback = luaFunc;
        AdIdx = placementName;

        if(placementName.equals("-1")){
            return ;
        }


        IronSource.showRewardedVideo(placementName);
    }
}
