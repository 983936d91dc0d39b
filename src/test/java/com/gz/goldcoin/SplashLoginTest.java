/*
 * Robolectric tests drive the splash screen from first start to the lobby: the tips dialog, the
 * agreement checkbox, the upgrade and maintenance check, phone and WeChat login, token reuse on
 * the next start, re-login after an unauthorised answer, invite ids from install params, and
 * device-id login. The inherited `server` object shapes the answers through its fields and records
 * each request in `requests`, which tests search by prefix. The helpers are built to chain:
 * `agreed()` must come before any login click, `phoneLogin` only submits, and `lobbyAfter` waits
 * for the result.
 */
package com.gz.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.HelpQuestionDetailsActivity;
import com.gz.goldcoin.ui.activity.SplashActivity;
import com.gz.goldcoin.ui.dialog.UpdateApkDialog;
import com.gz.goldcoin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.umeng.umlink.MobclickLink;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.dialog.MessageDialog;
import app.dialog.ReLoginDialog;
import standin.GameServer;

public class SplashLoginTest extends AppTestBase {

    /**
     * Accepts the tips dialog through its submit button, then ticks the agreement checkbox. A
     * login click made before both steps only gets the agreement toast, as
     * `firstStartAgreementAndRefusal` shows.
     */
    private Activity agreed() throws Exception {
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        splash.findViewById(R.id.iv_select).performClick();
        return splash;
    }

    /**
     * Submits the phone dialog without waiting for the answer, so callers wait on a toast or on
     * `lobbyAfter`. It returns the same splash so it can wrap `agreed()`.
     */
    private Activity phoneLogin(Activity splash, String phone, String code) {
        splash.findViewById(R.id.tv_phone_login).performClick();
        // Right after the click, the phone dialog is the latest dialog shown.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) d.findViewById(R.id.et_code)).setText(code);
        d.findViewById(R.id.tv_submit).performClick();
        return splash;
    }

    /**
     * Waiting for `isFinishing` first keeps `follow` from reading the next started activity before
     * the login answer has arrived.
     */
    private Activity lobbyAfter(Activity splash) {
        waitUntil(() -> splash.isFinishing());
        Activity lobby = follow(splash);
        assertTrue(lobby instanceof TTLMainActivity);
        return lobby;
    }

    @Test
    public void firstStartAgreementAndRefusal() throws Exception {
        Activity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_login).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the agreement link opens the document the server names
        TextView protocol = splash.findViewById(R.id.tv_protocol);
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
        // The span click needs a server answer before the document activity starts. Using `peek`
        // leaves the intent in place for `getNextStartedActivity`.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent doc = shadowOf(splash).getNextStartedActivity();
        assertEquals(HelpQuestionDetailsActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("用户协议", doc.getStringExtra("name"));

        // not ticked: refused, nothing asked of the server
        splash.findViewById(R.id.tv_wx_login).performClick();
        waitUntil(() -> "请阅读并同意协议".equals(ShadowToast.getTextOfLatestToast()));

        // ticked: remembered for the next start
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        splash.findViewById(R.id.iv_select).performClick();
        // The read defaults to true, so this assertion fails unless ticking actually wrote false
        // under `user_first_login`.
        assertFalse(splash.getSharedPreferences("CoinTTL", Context.MODE_PRIVATE).getBoolean("user_first_login", true));
    }

    @Test
    public void cancellingTheTipsClosesTheApp() throws Exception {
        Activity splash = launch();
        // Cancel finishes the splash during the click itself, so no wait is needed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void upgradeCheckForcesUpdateOrStopsForMaintenance() throws Exception {
        // A minimum version of 9.9 makes the check demand an update. The later value of 0 lets
        // that check pass, so maintenance is the only thing left to stop the login.
        server.minVersion = "9.9";
        Activity splash = agreed();
        splash.findViewById(R.id.tv_wx_login).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateApkDialog);

        server.minVersion = "0";
        server.maintenance = true;
        splash.findViewById(R.id.tv_wx_login).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(server.maintenanceNotice));
        // Maintenance shows its notice but leaves the splash open, unlike a successful login.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void phoneLoginOpensTheLobbyWithTheUsersCoins() throws Exception {
        // The user exists before login so the lobby can be checked against its nickname and coins.
        // Only 4321 is set for this phone, so the 1111 attempt gets the wrong-code toast.
        GameServer.User user = server.addPhoneUser("13800000001");
        server.setPhoneCode("13800000001", "4321");
        Activity splash = phoneLogin(agreed(), "13800000001", "1111");
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(splash.isFinishing());

        // The same splash, still open after the failure, takes the second attempt.
        phoneLogin(splash, "13800000001", "4321");
        Activity lobby = lobbyAfter(splash);
        // The nickname is awaited because the lobby fills its views from a later answer. The coins
        // are checked only once it shows.
        waitUntil(() -> texts(lobby.getWindow().getDecorView()).contains(user.nickname));
        assertTrue(texts(lobby.getWindow().getDecorView()).contains(String.valueOf(user.coins)));
    }

    @Test
    public void wechatLoginStoresTheTokenAndTheNextStartUsesIt() throws Exception {
        Activity splash = agreed();
        splash.findViewById(R.id.tv_wx_login).performClick();
        // Waiting for `appUpgradeCheck` shows the click got past the agreement step before the
        // WeChat response is delivered.
        waitUntil(() -> server.requests.stream().anyMatch(r -> r.startsWith("appUpgradeCheck")));
        // WeChat's part: the auth code goes back to the app's wxapi entry activity
        SendAuth.Resp resp = new SendAuth.Resp();
        // The code is tied to `openid-1`, so the login resolves to that user and its token can be
        // compared below.
        resp.code = server.wechatCode("openid-1");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new android.os.Bundle();
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        resp.toBundle(args.bundle);
        // The context reports the WeChat package name so the message appears to come from WeChat.
        // The started intent is then read from the application's shadow.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent toEntry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building the entry activity with that intent runs its response handling, which performs
        // the login that finishes the splash.
        Robolectric.buildActivity(WXEntryActivity.class, toEntry).setup();
        lobbyAfter(splash);
        // The read defaults to an empty string, so a missing key fails the comparison with the
        // user's token.
        String token = splash.getSharedPreferences("CoinTTL", Context.MODE_PRIVATE).getString("user_login_code", "");
        assertEquals(server.userByOpenid("openid-1").token, token);

        // next start: logged in by the stored token, no login row
        Activity next = launch();
        // With a stored token, the login row is hidden and the splash logs in by itself, as the
        // `loginByCode` request confirms.
        assertEquals(View.GONE, next.findViewById(R.id.ll_login).getVisibility());
        lobbyAfter(next);
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("loginByCode")));
    }

    @Test
    public void unauthorisedAnswerAsksToLogInAgain() throws Exception {
        server.addPhoneUser("13800000002");
        server.setPhoneCode("13800000002", "1");
        Activity lobby = lobbyAfter(phoneLogin(agreed(), "13800000002", "1"));
        // Clearing the server's tokens makes the lobby's next request unauthorised. The refresh
        // click sends that request.
        server.tokens.clear();
        lobby.findViewById(R.id.refresh).performClick();
        // All shown dialogs are searched because the re-login dialog may not be the latest one.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ReLoginDialog));
        ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ReLoginDialog).findFirst().get()
                .findViewById(R.id.tv_submit).performClick();
        // Confirming the re-login dialog sends the user back to `SplashActivity`.
        assertEquals(SplashActivity.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installLinkStoresTheInviteId() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteid", "U77");
        // The invite id comes directly from the install params. Both tests reset the params
        // afterwards so later tests start empty.
        MobclickLink.setInstallParams(params, Uri.EMPTY);
        agreed();
        waitUntil(() -> "U77".equals(AppUtil.getInviteCode()));
        MobclickLink.setInstallParams(new HashMap<>(), Uri.EMPTY);
    }

    @Test
    public void installParamsWithoutAnInviteLeaveItToTheInstallLink() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", "ad");
        // The params hold no `inviteid`, so the id must come from the install link's `inviteid`
        // query parameter, here U88.
        MobclickLink.setInstallParams(params, Uri.parse("https://link.game.example/i?inviteid=U88"));
        agreed();
        waitUntil(() -> "U88".equals(AppUtil.getInviteCode()));
        MobclickLink.setInstallParams(new HashMap<>(), Uri.EMPTY);
    }

    @Test
    public void channel11LogsInByDeviceId() throws Exception {
        // Setting `app_channel` to 11 in the package metadata hides phone login and makes the
        // WeChat button log in with the device's OAID.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("app_channel", "11");
        MdidSdkHelper.setIds("oaid-9", "", "");
        Activity splash = agreed();
        assertEquals(View.GONE, splash.findViewById(R.id.tv_phone_login).getVisibility());
        // The click waits for the OAID lookup, otherwise the login would run without `oaid-9`.
        waitUntil(() -> ((SplashActivity) splash).isGetOaid);
        splash.findViewById(R.id.tv_wx_login).performClick();
        lobbyAfter(splash);
        // The request log shows the `wechatLogin` call sent the OAID as `user_openid`.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("wechatLogin ") && r.contains("\"user_openid\":\"oaid-9\"")));
    }
}
