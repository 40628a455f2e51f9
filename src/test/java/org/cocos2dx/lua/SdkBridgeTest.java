/*
 * Checks SdkBridge, SdkManager and AppActivity together against the stub SDKs, with Robolectric in
 * place of Android. Results are read back from Robolectric's captured log: the stubs write each
 * call under their own tags, and what is meant for the game shows under tags starting with
 * cocos2dx. Work posted to the main looper, such as the stub's login answer, only runs when a test
 * idles the looper, so where a test calls idle decides what it sees. setUp clears static SDK state
 * and starts a fresh activity before each test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerLib;
import com.hhybb.pp.R;
import com.ironsource.mediationsdk.IronSource;
import com.quickgame.android.sdk.QuickGameManager;
import com.quickgame.android.sdk.bean.QGUserData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts AppActivity as Android does and calls SdkBridge or SdkManager as the game's Lua
 * does, then reads what reached the game, the SDKs and the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
    /**
     * org.json accepts this lenient form, with unquoted names and single quotes. Its enter-server
     * event is the case that the submit test expects to reach QuickGame but not AppsFlyer.
     */
    private static final String ROLE = "{event:'040-enter_server',serverId:'s1',serverName:'S1',roleName:'Ann',"
            + "roleId:'7',roleLevel:3,diamond:50,guildName:'G',guildId:'g1',vip:2}";

    /**
     * Kept so a test can drive the activity through pause and resume after setUp.
     */
    private ActivityController<AppActivity> m_controller;
    private AppActivity m_activity;

    @Before
    public void setUp() {
        // The SDKs keep their state in statics, which outlive a test in Robolectric's sandbox.
        ReflectionHelpers.setStaticField(QuickGameManager.class, "s_instance", null);
        // A previous test's sdkInit would leave a video ready, and rewardedVideoFailsBeforeInit
        // needs none ready.
        ReflectionHelpers.setStaticField(IronSource.class, "s_rewardedVideoAvailable", false);
        // Empty makes sdkInit fall back to the default key, which the init test expects before it
        // sets its own.
        AppActivity.AdAppId = "";
        // setup() takes the activity through create, start and resume, so every test begins with
        // those callbacks already logged.
        m_controller = Robolectric.buildActivity(AppActivity.class).setup();
        m_activity = m_controller.get();
    }

    private static void idle() {
        // Runs the tasks already posted to the main looper, including the stub login's answer, on
        // the test's thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the message of every captured item whose tag starts with the prefix, each followed by
     * a newline, so one assertion can match a run of calls in order. It returns an empty string
     * when nothing matches.
     */
    private static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith(tag)) {
                text.append(item.msg).append('\n');
            }
        }
        return text.toString();
    }

    private static void signIn() {
        SdkBridge.sdkInit();
        SdkBridge.sdkLogin();
        // Without this idle the login answer is still queued and no user is signed in.
        idle();
    }

    @Test
    public void resumeSignsInAgainAfterInitUntilLoginSucceeds() {
        // Before sdkInit, the resume from setup reaches IronSource but not QuickGame.
        assertTrue(log("QuickGameManager").startsWith("onCreate\nonStart\n"));
        assertTrue(log("IronSource").contains("onResume"));
        assertFalse(log("QuickGameManager").contains("onResume"));

        SdkBridge.sdkInit();
        // After sdkInit, a resume both forwards the lifecycle and starts a login, because no login
        // has succeeded yet.
        m_controller.pause().resume();
        assertTrue(log("QuickGameManager").contains("onPause\nonResume\nlogin\n"));

        idle();
        ShadowLog.clear();
        m_controller.pause().resume();
        // Once the queued login has been delivered, a resume forwards only pause and resume and
        // starts no new login.
        assertEquals("onPause\nonResume\n", log("QuickGameManager"));
    }

    @Test
    public void initReportsSuccessAndStartsAdsWithTheGivenKey() {
        SdkBridge.sdkInit();
        // Success is code 0 with an empty payload.
        assertTrue(log("cocos2dx").contains("nativeSdkInitResult(0, )"));
        assertTrue(log("QuickGameManager").contains("setUserBindCallback"));
        assertTrue(log("IronSource").contains("init YOUR_IRONSOURCE_APP_KEY"));
        // The stub's availability callback during init is expected to reach the game as
        // "loaded#true".
        assertTrue(log("cocos2dx").contains("loaded#true)"));
        assertTrue(SdkManager.isRewardedVideoAvailable());

        // A non-empty AdAppId replaces the default key on the next sdkInit.
        AppActivity.AdAppId = "app-key";
        SdkBridge.sdkInit();
        assertTrue(log("IronSource").contains("init app-key"));
    }

    @Test
    public void loginSendsSignedInUserAndHidesOverlay() {
        SdkBridge.sdkInit();
        SdkBridge.sdkLogin();
        // One child on the root view means the loading overlay is up while the login answer is
        // still queued.
        assertEquals(1, m_activity.getRootView().getChildCount());

        idle();
        QGUserData user = QuickGameManager.getInstance().getUser();
        // The payload carries the stub user's uid as sdkuid and the user's token.
        assertTrue(log("cocos2dx").contains("nativeSdkLoginResult(0, {\"sdkuid\":\"" + user.getUid()
                + "\",\"token\":\"" + user.getToken() + "\"})"));
        assertEquals(0, m_activity.getRootView().getChildCount());
        assertTrue(log("QuickGameManager").contains("showFloatView"));
    }

    @Test
    public void logoutClosesFloatViewAndReports() {
        signIn();
        SdkBridge.sdkLogout();
        assertTrue(log("cocos2dx").contains("nativeSdkLogoutResult(0, )"));
        assertTrue(log("QuickGameManager").contains("closeFloatView"));
        assertNull(QuickGameManager.getInstance().getUser());
    }

    /**
     * A price of 499 reaches QuickGame as amount 4.99, which is the price divided by 100. The
     * order also carries an empty callback URL, the USD currency and the inapp sku type.
     */
    @Test
    public void rechargePaysPriceInHundredthsAndMissingKeyStopsBeforePay() throws Exception {
        JSONObject order = new JSONObject("{serverId:'s1',serverName:'S1',roleName:'Ann',roleId:'7',roleLevel:3,"
                + "price:499,extra:'x',productName:'Gems',orderId:'o1',productId:'p1',vip:2}");
        SdkBridge.sdkRecharge(order.toString());
        assertTrue(log("QuickGameManager").contains("pay order{subject=Gems, productOrderId=o1, extras=x, goodsId=p1, "
                + "amount=4.99, callbackURL=, currency=USD, skuType=inapp} role{id=7, name=Ann, level=3, serverId=s1, "
                + "serverName=S1, vip=2"));
        // The stub refuses every payment, so the failure is expected to reach the game with the
        // order id.
        assertTrue(log("cocos2dx").contains("pay failed, orderId = o1"));

        ShadowLog.clear();
        // With vip missing, recharge is expected to stop before pay, so neither a pay call nor a
        // failure report appears.
        order.remove("vip");
        SdkBridge.sdkRecharge(order.toString());
        assertFalse(log("QuickGameManager").contains("pay"));
        assertFalse(log("cocos2dx").contains("pay failed"));
    }

    @Test
    public void submitRoleDataNeedsUserAndRoutesEachEvent() throws Exception {
        JSONObject role = new JSONObject(ROLE);
        // No user is signed in yet, so no role data may reach QuickGame.
        SdkBridge.sdkSubmitRoleData(role.toString());
        assertFalse(log("QuickGameManager").contains("RoleInfo"));

        // AppsFlyer says so in the log each time an event reaches it without a dev key.
        AppsFlyerLib.getInstance().setDebugLog(true);
        signIn();
        String uid = QuickGameManager.getInstance().getUser().getUid();
        ShadowLog.clear();
        SdkBridge.sdkSubmitRoleData(role.toString());
        // roleLevel 3 becomes the string level 3, diamond becomes balance and guildName becomes
        // party.
        String roleInfo = "role{id=7, name=Ann, level=3, serverId=s1, serverName=S1, vip=2, balance=50, party=G}";
        // The enter-server event updates the role as not newly created and submits it with the
        // signed-in uid, in that order. It sends nothing to AppsFlyer.
        assertEquals("updateRoleInfo(false, " + roleInfo + ")\nsubmitRoleInfo(" + uid + ", " + roleInfo + ")\n",
                log("QuickGameManager"));
        assertEquals("", log("AppsFlyer"));

        ShadowLog.clear();
        // The create-role event marks the role as created and also reaches AppsFlyer.
        role.put("event", "0401-create_role");
        SdkBridge.sdkSubmitRoleData(role.toString());
        assertTrue(log("QuickGameManager").contains("updateRoleInfo(true, " + roleInfo));
        assertTrue(log("QuickGameManager").contains("submitRoleInfo(" + uid));
        assertTrue(log("AppsFlyer").contains("cannot send any event without providing DevKey"));

        ShadowLog.clear();
        // The third-party pay event, with its order details as a nested JSON string in extra, goes
        // only to AppsFlyer.
        role.put("event", "500-third-sdk-pay");
        role.put("extra", "{orderId:'o1',price:499,productName:'Gems',productId:'p1'}");
        SdkBridge.sdkSubmitRoleData(role.toString());
        assertFalse(log("QuickGameManager").contains("RoleInfo"));
        assertTrue(log("AppsFlyer").contains("cannot send any event without providing DevKey"));
    }

    @Test
    public void productItemsAnswerEmptyList() {
        SdkBridge.sdkGetProductItems();
        // The product list answers code 0 with an empty JSON object.
        assertTrue(log("cocos2dx").contains("nativeSdkGetProductResult(0, {})"));
    }

    @Test
    public void switchAccountExitAndLoadRoleDataSendNothing() {
        SdkBridge.sdkSwitchAccount();
        SdkBridge.sdkExit();
        SdkBridge.sdkLoadRoleData(ROLE);
        // Exit only logs its marker, and none of the three calls sends a native result.
        assertTrue(log("cocos2dx").contains("-------------exit-------------"));
        assertFalse(log("cocos2dx").contains("native"));
    }

    @Test
    public void rewardedVideoRewardsAndClosesThePlacement() {
        SdkBridge.sdkInit();
        // The second argument comes back as the first argument of each callLuaFunctionWithString,
        // and the placement name follows the event name after '#'.
        SdkManager.showRewardedVideo("2", 7);
        // The stub plays the video at once, so reward and close arrive one right after the other.
        assertTrue(log("cocos2dx").contains("callLuaFunctionWithString(7, reward#2)\ncallLuaFunctionWithString(7, close#2)"));
        assertFalse(SdkManager.isRewardedVideoPlacementCapped("2"));
    }

    @Test
    public void rewardedVideoFailsBeforeInitAndMinusOneOnlyRegisters() {
        assertFalse(SdkManager.isRewardedVideoAvailable());
        // Before sdkInit no video is ready, so the show fails at once for that placement.
        SdkManager.showRewardedVideo("3", 8);
        assertTrue(log("cocos2dx").contains("callLuaFunctionWithString(8, failed#3)"));

        // Placement "-1" shows nothing but keeps 9 as the callback, which then receives the
        // availability change from the later init.
        SdkManager.showRewardedVideo("-1", 9);
        assertFalse(log("IronSource").contains("showRewardedVideo -1"));
        SdkBridge.sdkInit();
        assertTrue(log("cocos2dx").contains("callLuaFunctionWithString(9, loaded#true)"));
    }

    @Test
    public void deviceInfoHasImeiOnlyWithPhoneStatePermission() throws Exception {
        shadowOf(m_activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        JSONObject info = new JSONObject(SdkBridge.getDeviceInfo());
        assertEquals(android.os.Build.BRAND, info.getString("brand"));
        // The device id is set, but without READ_PHONE_STATE the info holds no imei at all.
        assertFalse(info.has("imei"));

        shadowOf(m_activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("356938035643809", new JSONObject(SdkBridge.getDeviceInfo()).getString("imei"));
        // From API 29 a device refuses the id to apps without privileged phone state, even with the permission.
        shadowOf(m_activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertFalse(new JSONObject(SdkBridge.getDeviceInfo()).has("imei"));

        // getMacAddress is expected to answer the ANDROID_ID setting, not a hardware address.
        Settings.Secure.putString(m_activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", SdkBridge.getMacAddress());
    }

    @Test
    public void configurationReadsSettingsByName() {
        assertEquals("USD", SdkBridge.getCurrency());
        assertFalse(SdkBridge.isTest());
        assertTrue(SdkBridge.isHaveSdk());
        // A setting name with no entry throws Resources.NotFoundException instead of giving null.
        assertThrows(Resources.NotFoundException.class, () -> SdkBridge.getMetaDataString("missing"));
        // sdkCall answers null for any name in this build.
        assertNull(SdkBridge.sdkCall("any", null));
    }

    @Test
    public void fatalDialogCannotBeCancelled() {
        SdkBridge.showDialogBox("Error", "Update failed");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertEquals("Update failed", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be dismissed by back or by touching outside it.
        assertFalse(shadowOf(dialog).isCancelable());
        // The positive button carries a fixed label.
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void expansionFilePathsUseVersionCode() {
        // Both paths are built from the external storage root, the Android/obb folder and the
        // package name.
        String obb = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/com.hhybb.pp/";
        // The 1 in each file name is the version code of the test build, e.g.
        // main.<versionCode>.<package>.obb.
        assertEquals(obb + "main.1.com.hhybb.pp.obb", SdkBridge.getSubMainPkgPath());
        assertEquals(obb + "patch.1.com.hhybb.pp.obb", SdkBridge.getSubPatchPkgPath());
    }

    /**
     * Runs the main looper's tasks one at a time, waiting for the overlay's timer to post more,
     * until the logo's frame changes from the previous one, and returns the new frame.
     */
    private static int frameAfter(ImageView logo, int previous) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 400 rounds, which with 5 ms sleeps while idle is about two seconds of waiting.
        // After that it returns previous, and the caller's assertion fails.
        for (int i = 0; i < 400; i++) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
            // A logo with no drawable counts as frame 0.
            int frame = logo.getDrawable() == null ? 0 : shadowOf(logo.getDrawable()).getCreatedFromResId();
            if (frame != previous) {
                return frame;
            }
        }
        return previous;
    }

    @Test
    public void loadingOverlayShowsOnceCyclesFramesAndHides() throws Exception {
        ViewGroup root = m_activity.getRootView();
        idle();
        m_activity.showLoading();
        m_activity.showLoading();
        // A second showLoading while the overlay is up adds no second copy.
        assertEquals(1, root.getChildCount());
        ImageView logo = root.findViewById(R.id.logo);
        // The first frame change seen is to yidong_2 and the next is to yidong_3, so the timer is
        // cycling frames.
        assertEquals(R.drawable.yidong_2, frameAfter(logo, 0));
        assertEquals(R.drawable.yidong_3, frameAfter(logo, R.drawable.yidong_2));

        SdkBridge.gameEngineInitComplete();
        m_activity.hideLoading();
        // Hiding removes the overlay from the root view.
        assertEquals(0, root.getChildCount());
        idle();
        int frame = shadowOf(logo.getDrawable()).getCreatedFromResId();
        Thread.sleep(200);
        idle();
        // 200 ms later, after any posted tasks have run, the frame has not moved, so hiding also
        // stopped the timer.
        assertEquals(frame, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }
}
