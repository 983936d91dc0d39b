/*
 * Drives the lobby screen (TTLMainActivity) under Robolectric and checks each result against the
 * request log and records kept by `server`. Every test reaches the lobby through `login`: it taps
 * through the start screen, fills the phone form, follows the activity the start screen starts,
 * and waits until both the mail-list and version requests have been recorded. Assertions then read
 * that log through `count`, `requested` and `last`, and check the latest shadow dialog, the next
 * started intent and the latest toast. Static fields in AppUtil and GameState are reset before
 * each test. Every activity left on ActivityStack is unregistered from the default EventBus
 * afterwards, because the bus and these statics live as long as the class loader, not the test.
 */
package com.gz.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.event.HttpEvent;
import com.gz.goldcoin.config.ApkDownloader;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.AboutUsActivity;
import com.gz.goldcoin.ui.activity.FriendRecommendCodeActivity;
import com.gz.goldcoin.ui.activity.HelpQuestionDetailsActivity;
import com.gz.goldcoin.ui.activity.HomeEmailActivity;
import com.gz.goldcoin.ui.activity.HomeTaskActivity;
import com.gz.goldcoin.ui.activity.IntegralExchangeActivity;
import com.gz.goldcoin.ui.activity.IntegralRankActivity;
import com.gz.goldcoin.ui.activity.InvationViewActivity;
import com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity;
import com.gz.goldcoin.ui.activity.PersonalActivity;
import com.gz.goldcoin.ui.activity.RechargeActivity;
import com.gz.goldcoin.ui.activity.SplashActivity;
import com.gz.goldcoin.ui.activity.TBGSGameMachineActivity;
import com.gz.goldcoin.ui.dialog.CommonToastWithTitleDialog;
import com.gz.goldcoin.ui.dialog.DiscountDialog;
import com.gz.goldcoin.ui.dialog.EmailDetailDialog;
import com.gz.goldcoin.ui.dialog.NewPlayerDialog;
import com.gz.goldcoin.ui.dialog.PopupTaskDialog;
import com.gz.goldcoin.ui.dialog.TipsDialog;
import com.gz.goldcoin.ui.dialog.UpdateApkDialog;
import com.umeng.umlink.MobclickLink;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.activity.ActivityStack;
import app.activity.EventType;
import app.activity.GameState;
import app.common.base.core.dialog.EveryDayGiftDialog;
import app.common.base.core.dialog.GiftDialog;
import app.common.base.core.dialog.LuckyTreeDialog;
import app.common.base.core.dialog.PhoneLoginDialog;
import app.common.base.core.dialog.RealNameDialog;
import app.common.base.core.dialog.TagPopupDialog;
import app.dialog.CunQianGuanDialog;
import app.dialog.HaoYunJiaBeiDialog;
import app.dialog.MachineTiXingDialog;
import app.dialog.ReLoginDialog;
import app.dialog.RemainMachineDialog;
import app.dialog.XuHangHaoLiDialog;
import app.ui.dialog.JpWheelDialog;
import app.view.popup.game.dialog.HappyTimeDialog;
import cn.bingoogolapple.bgabanner.BGABanner;
import lib.shared.app.core.UserManager;
import standin.GameServer;
import standin.LobbyPart;

/**
 * The lobby: reached by a phone login from the start screen, against the stand-in server.
 */
public class LobbyTest extends AppTestBase {

    /**
     * Runs before every test, so each one starts with no popup flag, voucher, invite codes,
     * activity data, lucky-tree info, tag or downloader left over from an earlier test.
     */
    @Before
    public void freshProcess() {
        // what a new process starts with (static state outlives a test in the same class loader)
        AppUtil.setPopupDia(false);
        AppUtil.setCardVoucherBean(null);
        AppUtil.setInviteCode("");
        AppUtil.setOpeninstallInviteCode("");
        // Both the activity info and the activity map must be emptied. The shortcut tests expect
        // only the activities opened on the server in that test to show.
        GameState.activityInfo = null;
        GameState.activityMap.clear();
        GameState.luckyTreeInfo = null;
        GameState.tickCount = 0;
        GameState.currentTag = "";
        GameState.isInitialized = false;
        // Without this, the downloader from the forced-update test would still be set when a later
        // test starts.
        GameState.apkDownloader = null;
        l.p.a.c.setInstallData(null, null);
        // An empty parameter map and Uri.EMPTY mean the login finds no invite link. This holds for
        // every test except inviteCodesAreClaimedOnce, which sets its own parameters after this
        // has run.
        MobclickLink.setInstallParams(new HashMap<>(), Uri.EMPTY);
    }

    /**
     * The default EventBus is process-wide. An activity still registered from an earlier test
     * would also receive pushed HttpEvents, such as the 401 in pushedMessagesActAsTheCodeSays, and
     * open dialogs the next test does not expect.
     */
    @After
    public void closeActivities() {
        for (Activity activity : ActivityStack.activityStack) {
            if (EventBus.getDefault().isRegistered(activity)) EventBus.getDefault().unregister(activity);
        }
        // The stack is cleared only after the loop, so the loop never sees the list change while
        // it iterates over it.
        ActivityStack.activityStack.clear();
    }

    /** Logs in by phone from the start screen and returns the lobby it opens, its mails loaded. */
    private TTLMainActivity login(GameServer.User user) throws Exception {
        // The two-argument form with `false` skips the WeChat tap; only
        // newVersionShowsRedPointAndForcedUpdateDownloads passes `true`.
        return login(user, false);
    }

    private TTLMainActivity login(GameServer.User user, boolean tapWechatFirst) throws Exception {
        // The code registered here must match the "1234" typed into the form below, or the phone
        // login would not start the lobby.
        server.setPhoneCode(user.phone, "1234");
        Activity splash = launch();
        // This view is clicked before either login button on every path through this method.
        splash.findViewById(R.id.iv_select).performClick();
        if (tapWechatFirst) {
            // Only requests recorded after this index are searched, so an appUpgradeCheck made
            // earlier cannot end the wait.
            int before = server.requests.size();
            splash.findViewById(R.id.tv_wx_login).performClick();
            waitUntil(() -> server.requests.subList(before, server.requests.size()).stream().anyMatch(r -> r.startsWith("appUpgradeCheck")));
            // Idling the main looper runs whatever the WeChat tap's answer posted before the phone
            // button is pressed.
            shadowOf(Looper.getMainLooper()).idle();
        }
        splash.findViewById(R.id.tv_phone_login).performClick();
        // The phone button shows the form as a Dialog, so the newest shown dialog is the form.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_phone)).setText(user.phone);
        ((EditText) form.findViewById(R.id.et_code)).setText("1234");
        form.findViewById(R.id.tv_submit).performClick();
        // The start screen starts the lobby only once the phone login has been answered, so this
        // wait covers the whole login round trip.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The cast fails with ClassCastException if the start screen opens anything other than the
        // lobby.
        TTLMainActivity lobby = (TTLMainActivity) follow(splash);
        // the start screen finished itself: gone, as the system destroys it
        EventBus.getDefault().unregister(splash);
        // The lobby counts as loaded only when both requests are in the log. Tests that inspect
        // mails, the popup chain or the version check rely on this.
        waitUntil(() -> requested("getEmailList") && requested("loginUpdateVersion"));
        settle();
        return lobby;
    }

    /**
     * Every test's first user gets this number. Tests that need another phone use 13800000002 to
     * 13800000004 so the numbers never collide.
     */
    private GameServer.User phoneUser() {
        return server.addPhoneUser("13800000001");
    }

    /**
     * This is true as soon as any matching request has been recorded, including ones made before
     * the current step.
     */
    private boolean requested(String call) {
        return count(call) > 0;
    }

    /**
     * The list is read while holding its monitor, so iteration never overlaps another holder of
     * that lock adding to it. A request matches if it starts with the bare call name or with
     * GameServer.PATH plus the name. Because this is a prefix match, a call whose name merely
     * begins with `call` is counted too.
     */
    private int count(String call) {
        synchronized (server.requests) {
            return (int) server.requests.stream().filter(r -> r.startsWith(call) || r.startsWith(GameServer.PATH + call)).count();
        }
    }

    /**
     * Unlike `count`, this needs a space after the name, so one call cannot match another that
     * only shares its start. It returns the most recent matching request, or null when none
     * exists. Callers chain `.contains` onto the result, which would throw if nothing matched.
     */
    private String last(String call) {
        synchronized (server.requests) {
            String found = null;
            for (String r : server.requests) {
                if (r.startsWith(call + " ") || r.startsWith(GameServer.PATH + call + " ")) found = r;
            }
            return found;
        }
    }

    /** Clicks v and waits for the answer to the call it makes. */
    private void clickAndWait(View v, String call) {
        // The count is taken before the click, so a request already made earlier does not satisfy
        // the wait.
        int before = count(call);
        v.performClick();
        waitUntil(() -> count(call) > before);
        settle();
    }

    private Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private String started(Activity from) {
        // getNextStartedActivity consumes the intent. Consecutive calls therefore each report only
        // the activity started since the previous call, and return null when nothing was started
        // in between.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static List<String> dialogTexts(Dialog dialog) {
        // Reading from the window's decor view collects the text of every view the dialog shows,
        // including its title and buttons.
        return texts(dialog.getWindow().getDecorView());
    }

    /** Clicks the banner's item at position as a user would (it shows first, then is tapped). */
    private void clickBanner(TTLMainActivity lobby, int position) {
        // The item is first made current and given time to settle, so its page view exists before
        // the search.
        BGABanner banner = lobby.mBanner;
        banner.setCurrentItem(position);
        settle();
        // The first child is the fallback when no child is the view the banner reports for
        // `position`. The pager may hold several pages as children at once.
        View item = banner.getViewPager().getChildAt(0);
        for (int i = 0; i < banner.getViewPager().getChildCount(); i++) {
            View child = banner.getViewPager().getChildAt(i);
            if (child == banner.getItemView(position)) item = child;
        }
        item.performClick();
    }

    // ---- index load ----

    @Test
    public void indexLoadFillsHeaderGroupsBannerAndMarquee() throws Exception {
        // The coins, integral and prize text set here must all appear somewhere in the lobby's
        // view tree after login, along with the user's nickname and the fixed group, shortcut and
        // marquee labels.
        GameServer.User user = phoneUser();
        user.coins = 1000;
        user.integral = 35;
        user.memberLevel = 2;
        server.prizes.add(new GameServer.Prize("M1001", "玩家A在金币传奇赢得500金币"));
        TTLMainActivity lobby = login(user);
        List<String> shown = texts(lobby.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(user.nickname, "1000", "35", "推币机", "弹珠机",
                "每日礼包", "每日任务", "邀请好友", "在线客服", "玩家A在金币传奇赢得500金币")));
        assertEquals(View.VISIBLE, lobby.headFrameIv.getVisibility());
        // The banner must hold exactly one item per banner the server returned.
        assertEquals(server.banners.size(), lobby.mBanner.getItemCount());

        // a group row opens that group's machines
        groupRow(lobby, "弹珠机").performClick();
        // For the group named "弹珠机" the test expects group_id "2" and that name as extras on the
        // machine-list intent.
        Intent next = shadowOf(lobby).getNextStartedActivity();
        assertEquals(TBGSGameMachineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("group_id"));
        assertEquals("弹珠机", next.getStringExtra("name"));
    }

    /**
     * A row matches only if its sole text is exactly `name`. Only rows currently attached to the
     * RecyclerView are searched; if none match, an AssertionError names the missing row.
     */
    private View groupRow(TTLMainActivity lobby, String name) {
        for (int i = 0; i < lobby.recyclerView.getChildCount(); i++) {
            View row = lobby.recyclerView.getChildAt(i);
            if (texts(row).equals(Collections.singletonList(name))) return row;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void phoneBindingDueShowsTheFormInsteadOfMailsAndBlocksGroups() throws Exception {
        // The user first logs in normally. Phone binding becomes due only on the next index load,
        // which the refresh button triggers.
        GameServer.User user = phoneUser();
        TTLMainActivity lobby = login(user);
        int mailLoads = count("getEmailList");
        // the account lost its phone; the server asks for one to be bound
        user.phone = null;
        // With the phone cleared and binding required, the load must stop at the form. The
        // unchanged getEmailList count proves the mails were never requested, and the hidden
        // cancel button means the form cannot be closed.
        server.requirePhoneBinding = true;
        clickAndWait(lobby.findViewById(R.id.refresh), "loginUpdateVersion");
        Dialog form = latest();
        assertTrue(form instanceof PhoneLoginDialog);
        assertEquals(View.GONE, form.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(mailLoads, count("getEmailList"));
        groupRow(lobby, "推币机").performClick();
        assertNull(started(lobby));
    }

    @Test
    public void refreshButtonAndPullReloadIndexAndRedDotsFollowServer() throws Exception {
        // The free-gold red dot follows two server states. It shows when today is not signed, or
        // when a task has state "1"; it hides once the user has signed today and the task is at
        // "2".
        GameServer.User user = phoneUser();
        TTLMainActivity lobby = login(user);
        // not signed in today: the dot shows
        assertEquals(View.VISIBLE, lobby.mHeaderView.findViewById(R.id.freegoldredPoint).getVisibility());

        // The sign day uses the server's yyyyMMdd form of today, for example 20240105, so the
        // lobby treats today as already signed.
        user.signDay = new SimpleDateFormat("yyyyMMdd").format(new Date());
        user.tasks.get(0).zt = "2";
        user.coins = 777;
        clickAndWait(lobby.findViewById(R.id.refresh), "getTaskList");
        assertEquals("777", lobby.coinTv.getText().toString());
        assertEquals(View.GONE, lobby.mHeaderView.findViewById(R.id.freegoldredPoint).getVisibility());

        // a task done and not claimed brings the dot back; pull-to-refresh reloads
        server.addTask(user, "2", "游戏一局", 5).zt = "1";
        // After a new task is set to state "1" the dot must show again. Pull-to-refresh also
        // reloads the coins, as the change from 777 to 888 shows.
        user.coins = 888;
        int loads = count("getTaskList");
        lobby.mRefreshLayout.autoRefresh();
        // Idling for one second lets the refresh layout's animation reach its refresh callback
        // before the test waits for the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> count("getTaskList") > loads);
        settle();
        assertEquals("888", lobby.coinTv.getText().toString());
        assertEquals(View.VISIBLE, lobby.mHeaderView.findViewById(R.id.freegoldredPoint).getVisibility());
    }

    // ---- banner taps and shortcuts ----

    @Test
    public void bannerTapsFollowLinkFun() throws Exception {
        // Only the banners added below exist, one per link_fun. Each sits at the same index in
        // `funs` and in `expected`.
        GameServer.User user = phoneUser();
        server.banners.clear();
        // Fun "12" carries the machine id M1001 and fun "20" a notice page address; every other
        // fun carries an empty string.
        String[] funs = {"101", "102", "103", "104", "105", "106", "107", "108", "109", "12", "13", "14", "15", "16", "20"};
        for (String fun : funs) {
            server.banners.add(new GameServer.Icon("https://img.game.example/b" + fun + ".png", fun,
                    fun.equals("12") ? "M1001" : fun.equals("20") ? "https://www.game.example/notice.html" : ""));
        }
        // Activity 2 is opened on the server before login; the fun "16" entry expects a
        // CunQianGuanDialog after a cunQianGuan request.
        server.activity(2).open = true;
        TTLMainActivity lobby = login(user);
        // Each entry holds either an activity class or a dialog class, optionally followed by the
        // call that must be answered first. The null class for fun "12" means the banner enters a
        // machine: only a findMachineById request for M1001 is checked, and no screen is checked.
        Object[][] expected = {
                {FriendRecommendCodeActivity.class}, {RechargeActivity.class}, {PhoneLoginDialog.class},
                {RealNameDialog.class}, {AboutUsActivity.class}, {InvationViewActivity.class},
                {OnlineCustomerServiceActivity.class}, {EveryDayGiftDialog.class, "getEveryDayGift"},
                {GiftDialog.class}, {null, "findMachineById"}, {HomeTaskActivity.class}, {IntegralRankActivity.class},
                {LuckyTreeDialog.class}, {CunQianGuanDialog.class, "cunQianGuan"}, {HelpQuestionDetailsActivity.class}};
        for (int i = 0; i < funs.length; i++) {
            Dialog before = latest();
            // The count is taken before the tap, and only for entries that name a call, so the
            // wait below needs a new request.
            int calls = expected[i].length > 1 ? count((String) expected[i][1]) : 0;
            clickBanner(lobby, i);
            if (expected[i].length > 1) {
                final int n = calls;
                final String call = (String) expected[i][1];
                waitUntil(() -> count(call) > n);
                settle();
            }
            Class<?> want = (Class<?>) expected[i][0];
            if (want == null) {
                assertTrue(last("findMachineById").contains("\"machine_id\":\"M1001\""));
            } else if (Dialog.class.isAssignableFrom(want)) {
                assertTrue("link_fun " + funs[i], latest() != before && want.isInstance(latest()));
                latest().dismiss();
            } else {
                Intent next = shadowOf(lobby).getNextStartedActivity();
                assertEquals("link_fun " + funs[i], want.getName(), next.getComponent().getClassName());
                // For fun "20", the notice address must travel as an intent extra to
                // HelpQuestionDetailsActivity.
                if (funs[i].equals("20")) {
                    assertTrue(next.getExtras().toString().contains("https://www.game.example/notice.html"));
                }
            }
        }
    }

    @Test
    public void headerAndBottomShortcutsOpenTheirScreens() throws Exception {
        // Each header or bottom shortcut is checked right after its own click. This works because
        // `started` consumes the intent each time.
        TTLMainActivity lobby = login(phoneUser());
        lobby.mHeaderView.findViewById(R.id.l_temai).performClick();
        assertEquals(HomeTaskActivity.class.getName(), started(lobby));
        lobby.mHeaderView.findViewById(R.id.l_freegold).performClick();
        assertEquals(InvationViewActivity.class.getName(), started(lobby));
        lobby.mHeaderView.findViewById(R.id.l_zhuanpan).performClick();
        assertEquals(OnlineCustomerServiceActivity.class.getName(), started(lobby));
        lobby.findViewById(R.id.tv_top_email).performClick();
        assertEquals(HomeEmailActivity.class.getName(), started(lobby));
        lobby.findViewById(R.id.cl_integral).performClick();
        assertEquals(IntegralExchangeActivity.class.getName(), started(lobby));
        lobby.findViewById(R.id.ll_shop).performClick();
        assertEquals(RechargeActivity.class.getName(), started(lobby));
        lobby.findViewById(R.id.tv_coin).performClick();
        assertEquals(RechargeActivity.class.getName(), started(lobby));
        lobby.findViewById(R.id.iv_avatar).performClick();
        assertEquals(PersonalActivity.class.getName(), started(lobby));
        // The lobby's own tab starts nothing.
        lobby.findViewById(R.id.ll_main).performClick();
        assertNull(started(lobby));

        // the gift centre's "去充值" opens the shop
        lobby.findViewById(R.id.tv_top_lw).performClick();
        assertTrue(latest() instanceof GiftDialog);
        latest().findViewById(R.id.tv_submit).performClick();
        assertEquals(RechargeActivity.class.getName(), started(lobby));

        // the rank and "我的" tabs replace the lobby
        lobby.findViewById(R.id.ll_rank).performClick();
        // The rank and "我的" tabs also finish the lobby. A second phone user therefore logs in
        // again to get a fresh lobby for the second tab.
        assertEquals(IntegralRankActivity.class.getName(), started(lobby));
        assertTrue(lobby.isFinishing());
        TTLMainActivity again = login(server.addPhoneUser("13800000002"));
        again.findViewById(R.id.ll_wode).performClick();
        assertEquals(PersonalActivity.class.getName(), started(again));
        assertTrue(again.isFinishing());
    }

    // ---- unfinished game, and the room's refusals ----

    @Test
    public void unfinishedGameOffersToGoBack() throws Exception {
        // The server reports an unfinished game on machine M1002 for this user, so the lobby shows
        // the go-back tips right after login.
        GameServer.User user = phoneUser();
        server.leaveGameRunning(user, "M1002");
        TTLMainActivity lobby = login(user);
        Dialog tips = latest();
        assertTrue(tips instanceof TipsDialog);
        assertTrue(dialogTexts(tips).contains("您有未完成的游戏，请立即前往。"));
        clickAndWait(tips.findViewById(R.id.tv_submit), "findMachineById");
        assertTrue(last("findMachineById").contains("\"machine_id\":\"M1002\""));
        // Entering the machine stores the server's game log id in GameState.channelId. No refusal
        // dialog must follow.
        assertEquals(user.gameLogId, GameState.channelId);
        assertFalse(latest() instanceof CommonToastWithTitleDialog);
    }

    @Test
    public void refusedRoomShowsTheReasonAndOffersRealName() throws Exception {
        // Three banners all enter machines. Only the first two are tapped: M1001 is set to status
        // "2", which the server refuses as under maintenance, and M2001 is refused because real
        // names are required to play.
        GameServer.User user = phoneUser();
        server.banners.clear();
        server.banners.add(new GameServer.Icon("https://img.game.example/b1.png", "12", "M1001"));
        server.banners.add(new GameServer.Icon("https://img.game.example/b2.png", "12", "M2001"));
        server.banners.add(new GameServer.Icon("https://img.game.example/b3.png", "12", "M1003"));
        server.machine("M1001").status = "2";
        server.requireRealNameToPlay = true;
        TTLMainActivity lobby = login(user);

        clickBanner(lobby, 0);
        waitUntil(() -> latest() instanceof CommonToastWithTitleDialog);
        assertTrue(dialogTexts(latest()).contains("机器维护中，请选择其他机器"));
        latest().findViewById(R.id.tv_submit).performClick();
        // The refusal's submit button only closes the dialog.
        assertFalse(latest().isShowing());

        clickBanner(lobby, 1);
        // The maintenance dialog from the first tap is of the same class. The check for
        // `isShowing` waits for the new refusal rather than matching the dismissed one.
        waitUntil(() -> latest() instanceof CommonToastWithTitleDialog && latest().isShowing());
        assertTrue(dialogTexts(latest()).contains("根据国家规定，游戏前请先完成实名认证"));
        latest().findViewById(R.id.tv_submit).performClick();
        assertTrue(latest() instanceof RealNameDialog);
    }

    // ---- version and ban check ----

    @Test
    public void bannedAccountGetsTipsThatCloseTheLobby() throws Exception {
        // With `banned` set, the version check answers with the server's ban notice. The lobby
        // stays open until the tips' "退出" is pressed.
        GameServer.User user = phoneUser();
        user.banned = true;
        TTLMainActivity lobby = login(user);
        Dialog tips = latest();
        assertTrue(tips instanceof TipsDialog);
        assertTrue(dialogTexts(tips).containsAll(Arrays.asList(server.banNotice, "退出")));
        assertFalse(lobby.isFinishing());
        tips.findViewById(R.id.tv_submit).performClick();
        assertTrue(lobby.isFinishing());
    }

    @Test
    public void newVersionShowsRedPointAndForcedUpdateDownloads() throws Exception {
        // A newer latest version alone only lights the red point; no update dialog appears.
        server.latestVersion = "1.1";
        // `true` makes the start screen send its own appUpgradeCheck from the WeChat button before
        // the phone login.
        TTLMainActivity lobby = login(phoneUser(), true);
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.redPoint).getVisibility());
        assertFalse(latest() instanceof UpdateApkDialog);

        // Raising the minimum version to 1.1 turns the next check into a forced UpdateApkDialog.
        server.minVersion = "1.1";
        clickAndWait(lobby.findViewById(R.id.refresh), "loginUpdateVersion");
        Dialog update = latest();
        assertTrue(update instanceof UpdateApkDialog);
        assertTrue(dialogTexts(update).contains("发现新版本 1.1"));
        update.findViewById(R.id.tv_submit).performClick();
        // Pressing update asks for storage permission under ApkDownloader.REQUEST_CODE.
        // Robolectric does not answer that request, so the grant is delivered by hand on the next
        // line.
        assertEquals(ApkDownloader.REQUEST_CODE, shadowOf(lobby).getLastRequestedPermission().requestCode);
        // After the grant, exactly one DownloadManager request must be queued, and it must point
        // at the server's version address.
        lobby.onRequestPermissionsResult(ApkDownloader.REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        DownloadManager dm = (DownloadManager) lobby.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(server.versionUrl, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        // the old client is told again on the next load; an up-to-date one is not
        server.latestVersion = "1.0";
        // Latest "1.0" with minimum "0" makes the client current. The point must then be
        // INVISIBLE, not GONE.
        server.minVersion = "0";
        clickAndWait(lobby.findViewById(R.id.refresh), "loginUpdateVersion");
        assertEquals(View.INVISIBLE, lobby.findViewById(R.id.redPoint).getVisibility());
    }

    // ---- popup chain ----

    @Test
    public void popupChainShowsOneAfterAnotherThenTag() throws Exception {
        // The setup produces the whole chain. The teen-mode lock text feeds the tag popup, the
        // voucher feeds the discount dialog, the two unread mails are read one after another, and
        // the two popup icons become task popups.
        GameServer.User user = phoneUser();
        user.qsnLock = "您已开启青少年模式";
        server.addVoucher(user, "充值加赠券", 10, "3");
        GameServer.Mail first = server.addMail(user, "活动通知", "周末充值加赠10%", true);
        GameServer.Mail second = server.addMail(user, "维护公告", "周三凌晨维护两小时", true);
        server.popupIcons.add(new GameServer.Icon("https://img.game.example/pop1.png", "13", ""));
        server.popupIcons.add(new GameServer.Icon("https://img.game.example/pop2.png", "14", ""));
        TTLMainActivity lobby = login(user);

        // The shown dialogs are copied here, because more dialogs are added as the chain advances.
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        // the new player's welcome comes with the index, the chain's first and the tag with the mails
        assertTrue(shown.stream().anyMatch(d -> d instanceof NewPlayerDialog));
        Dialog tag = shown.stream().filter(d -> d instanceof TagPopupDialog).findFirst().get();
        assertTrue(dialogTexts(tag).contains("您已开启青少年模式"));
        // The tag and the discount both appear with the mail load, and the test accepts either as
        // the newest. Their order is not fixed.
        assertTrue(latest() instanceof TagPopupDialog || latest() instanceof DiscountDialog);
        Dialog discount = shown.stream().filter(d -> d instanceof DiscountDialog).findFirst().get();
        assertTrue(dialogTexts(discount).contains("您有1张优惠券待使用"));
        // No mail detail is fetched while the discount dialog is open. Each mail is requested only
        // when the previous step is closed.
        assertFalse(requested("getEmailDetails"));

        // Cancelling the discount requests the first mail exactly once, and its title and body are
        // shown in an EmailDetailDialog.
        clickAndWait(discount.findViewById(R.id.tv_cancel), "getEmailDetails");
        assertTrue(last("getEmailDetails").contains("\"mail_id\":\"" + first.id + "\""));
        assertTrue(latest() instanceof EmailDetailDialog);
        assertTrue(dialogTexts(latest()).containsAll(Arrays.asList("活动通知", "周末充值加赠10%")));
        assertEquals(1, count("getEmailDetails"));

        clickAndWait(latest().findViewById(R.id.tv_submit), "getEmailDetails");
        assertTrue(last("getEmailDetails").contains("\"mail_id\":\"" + second.id + "\""));
        assertTrue(dialogTexts(latest()).contains("维护公告"));

        // Closing the second mail moves the chain on to the first task popup. Cancelling that
        // opens a different PopupTaskDialog for the second icon, and cancelling that ends the
        // chain.
        latest().findViewById(R.id.tv_submit).performClick();
        settle();
        assertTrue(latest() instanceof PopupTaskDialog);
        Dialog pop1 = latest();
        pop1.findViewById(R.id.tv_cancel).performClick();
        settle();
        assertTrue(latest() instanceof PopupTaskDialog && latest() != pop1);
        latest().findViewById(R.id.tv_cancel).performClick();
        settle();
        int dialogs = ShadowDialog.getShownDialogs().size();

        // a later mail load runs no second chain, but the tag again
        clickAndWait(lobby.findViewById(R.id.refresh), "getEmailList");
        // A refresh adds exactly one dialog, the tag. The chain does not run again, and both mails
        // are now marked read on the server.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(latest() instanceof TagPopupDialog);
        assertTrue(first.read && second.read);
    }

    @Test
    public void popupChainGoesOnWhenAMailCannotBeRead() throws Exception {
        // A single mail sits between the discount dialog and one task popup in the chain.
        GameServer.User user = phoneUser();
        server.addVoucher(user, "充值加赠券", 10, "3");
        GameServer.Mail gone = server.addMail(user, "过期邮件", "已删除", true);
        server.popupIcons.add(new GameServer.Icon("https://img.game.example/pop1.png", "13", ""));
        TTLMainActivity lobby = login(user);
        assertTrue(latest() instanceof DiscountDialog);
        // the mail expires while the first popup shows
        user.mails.remove(gone);
        // The mail is removed before its detail is requested, so the request fails. The chain must
        // still go on to the task popup.
        clickAndWait(latest().findViewById(R.id.tv_cancel), "getEmailDetails");
        assertTrue(latest() instanceof PopupTaskDialog);
    }

    // ---- activity shortcuts and their dialogs ----

    @Test
    public void activityShortcutsFollowActivityListAndOpenTheirDialogs() throws Exception {
        // Activities 2, 3, 5, 12 and 15 are opened. The piggy bank holds 300 for this user and the
        // JP pool 5000; both appear in their dialogs.
        GameServer.User user = phoneUser();
        for (int id : new int[]{2, 3, 5, 12, 15}) server.activity(id).open = true;
        LobbyPart.of(server).piggyBank.put(user.id, 300);
        LobbyPart.of(server).jpPool = 5000;
        TTLMainActivity lobby = login(user);
        for (int id : new int[]{R.id.cunQianGuanLy, R.id.xuhanghaoliLy, R.id.haoYunJiaBeiLy, R.id.jpWheelLy, R.id.happyTimeLy}) {
            assertEquals(View.VISIBLE, lobby.findViewById(id).getVisibility());
        }

        clickAndWait(lobby.findViewById(R.id.cunQianGuanBtn), "cunQianGuan");
        assertTrue(latest() instanceof CunQianGuanDialog);
        assertTrue(dialogTexts(latest()).containsAll(Arrays.asList("存钱罐", "已存金币：300")));
        latest().dismiss();
        // These two dialogs open on the click itself, with no request waited for.
        lobby.findViewById(R.id.xuhanghaoliBtn).performClick();
        assertTrue(latest() instanceof XuHangHaoLiDialog);
        lobby.findViewById(R.id.haoYunJiaBeiBtn).performClick();
        assertTrue(latest() instanceof HaoYunJiaBeiDialog);
        clickAndWait(lobby.findViewById(R.id.jpWheelLy), "getJpWheelInfo");
        assertTrue(latest() instanceof JpWheelDialog);
        assertTrue(dialogTexts(latest()).containsAll(Arrays.asList("JP大转盘", "JP奖池：5000金币")));

        // happy time: the machine typed in is entered
        clickAndWait(lobby.findViewById(R.id.happyTimeLy), "happyTime");
        assertTrue(latest() instanceof HappyTimeDialog);
        ((EditText) latest().findViewById(R.id.et_machine)).setText("M2001");
        // The happy-time dialog enters the machine id typed into it, here M2001.
        clickAndWait(latest().findViewById(R.id.tv_submit), "findMachineById");
        assertTrue(last("findMachineById").contains("\"machine_id\":\"M2001\""));

        // an activity closed meanwhile: the entries go on the next list, the server refuses
        server.activity(2).open = false;
        server.activity(15).open = false;
        clickAndWait(lobby.findViewById(R.id.cunQianGuanBtn), "cunQianGuan");
        assertEquals("活动未开启", ShadowToast.getTextOfLatestToast());
        clickAndWait(lobby.findViewById(R.id.happyTimeLy), "happyTime");
        assertEquals("彩金灯牌活动未开启", ShadowToast.getTextOfLatestToast());
        // After the reload, only the piggy-bank and happy-time entries are expected to go; the JP
        // wheel stays visible.
        GameState.loadActivities(lobby);
        waitUntil(() -> lobby.findViewById(R.id.cunQianGuanLy).getVisibility() == View.GONE);
        assertEquals(View.GONE, lobby.findViewById(R.id.happyTimeLy).getVisibility());
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.jpWheelLy).getVisibility());
    }

    @Test
    public void luckyTreeSpinsAndItsRedDot() throws Exception {
        // One spin and 100 coins: the spin adds server.luckyTreeCoins to the user's coins and uses
        // up the only spin.
        GameServer.User user = phoneUser();
        user.spinTimes = 1;
        user.coins = 100;
        TTLMainActivity lobby = login(user);
        // The lucky-tree info arrives with its own request after login, so the test waits for it
        // before checking the shortcut.
        waitUntil(() -> requested("luckyTree"));
        settle();
        assertEquals(View.VISIBLE, lobby.luckyTreeLy.getVisibility());
        assertEquals(View.VISIBLE, lobby.luckyTreeRed.getVisibility());

        lobby.luckyTreeTv.performClick();
        assertTrue(latest() instanceof LuckyTreeDialog);
        assertTrue(dialogTexts(latest()).contains("剩余次数：1"));
        clickAndWait(latest().findViewById(R.id.tv_go), "luckyTree");
        assertEquals(100 + server.luckyTreeCoins, user.coins);
        // With no spins left the dot is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, lobby.luckyTreeRed.getVisibility());

        // no spin left: refused, shown; "去充值" opens the shop
        lobby.luckyTreeTv.performClick();
        // The second spin is refused by the server, with the toast "没有摇奖次数". The dialog's submit
        // button opens the shop instead.
        clickAndWait(latest().findViewById(R.id.tv_go), "luckyTree");
        assertEquals("没有摇奖次数", ShadowToast.getTextOfLatestToast());
        lobby.luckyTreeTv.performClick();
        latest().findViewById(R.id.tv_submit).performClick();
        assertEquals(RechargeActivity.class.getName(), started(lobby));
    }

    @Test
    public void dailyGiftOncePerDay() throws Exception {
        // The gift is 20 coins, so 100 becomes 120. A second claim on the same day is refused and
        // leaves the coins at 120.
        GameServer.User user = phoneUser();
        user.coins = 100;
        TTLMainActivity lobby = login(user);
        clickAndWait(lobby.mHeaderView.findViewById(R.id.l_vip), "getEveryDayGift");
        assertTrue(latest() instanceof EveryDayGiftDialog);
        assertTrue(dialogTexts(latest()).containsAll(Arrays.asList("每日礼包", "获得20金币，当前金币：120")));
        latest().findViewById(R.id.tv_cancel).performClick();
        clickAndWait(lobby.mHeaderView.findViewById(R.id.l_vip), "getEveryDayGift");
        assertEquals("今日礼包已领取，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertEquals(120, user.coins);
    }

    @Test
    public void bindPhoneFormBindsTheAccountOnce() throws Exception {
        // Binding is forced as in phoneBindingDueShowsTheFormInsteadOfMailsAndBlocksGroups, with a
        // reward of 30 coins.
        GameServer.User user = phoneUser();
        TTLMainActivity lobby = login(user);
        user.phone = null;
        server.requirePhoneBinding = true;
        server.phoneBindingReward = 30;
        int coins = user.coins;
        clickAndWait(lobby.findViewById(R.id.refresh), "loginUpdateVersion");
        Dialog form = latest();
        assertTrue(form instanceof PhoneLoginDialog);
        // 13800000003 already belongs to another account, so binding it is refused and the form
        // stays open.
        server.addPhoneUser("13800000003");
        server.setPhoneCode("13800000003", "5678");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000003");
        ((EditText) form.findViewById(R.id.et_code)).setText("5678");
        clickAndWait(form.findViewById(R.id.tv_submit), "bindPhone");
        assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        // 13800000004 belongs to nobody. Binding it sets the user's phone, adds the 30-coin reward
        // and closes the form.
        server.setPhoneCode("13800000004", "2468");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000004");
        ((EditText) form.findViewById(R.id.et_code)).setText("2468");
        clickAndWait(form.findViewById(R.id.tv_submit), "bindPhone");
        assertEquals("绑定成功，获得30金币", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isShowing());
        assertEquals("13800000004", user.phone);
        assertEquals(coins + 30, user.coins);
        // bound: the next load goes on to the mails
        int mailLoads = count("getEmailList");
        // Once the phone is bound, the load that stopped at the form goes on to exactly one more
        // mail-list request.
        clickAndWait(lobby.findViewById(R.id.refresh), "getEmailList");
        assertEquals(mailLoads + 1, count("getEmailList"));
    }

    @Test
    public void realNameFormSubmitsToTheServer() throws Exception {
        // A single banner with fun "104" opens the real-name form.
        GameServer.User user = phoneUser();
        server.banners.clear();
        server.banners.add(new GameServer.Icon("https://img.game.example/b1.png", "104", ""));
        TTLMainActivity lobby = login(user);
        clickBanner(lobby, 0);
        Dialog form = latest();
        assertTrue(form instanceof RealNameDialog);
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_id_card)).setText("11010119900307");
        // The 14-character id number still reaches the server as a realNameAuth request, and the
        // server rejects its format. The form stays open.
        clickAndWait(form.findViewById(R.id.tv_submit), "realNameAuth");
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.et_id_card)).setText("11010119900307123X");
        // An 18-character number ending in X is accepted. The form closes and the user's realName
        // flag is set.
        clickAndWait(form.findViewById(R.id.tv_submit), "realNameAuth");
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isShowing());
        assertTrue(user.realName);
    }

    // ---- invite reward ----

    @Test
    public void inviteCodesAreClaimedOnce() throws Exception {
        // The friend's invite code is passed in two ways before login: as the link's inviteid
        // parameter and as the uid in the install data.
        GameServer.User friend = server.addPhoneUser("13900000009");
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteid", friend.code);
        MobclickLink.setInstallParams(params, Uri.parse("https://link.game.example/i?inviteid=" + friend.code));
        l.p.a.c.setInstallData("ch1", "{\"uid\":\"" + friend.code + "\"}");
        GameServer.User user = phoneUser();
        user.coins = 100;
        TTLMainActivity lobby = login(user);
        // Each source leads to one receivedReward request, so two in all. The first credits
        // server.inviteRewardCoins and sets the inviter; the second is refused with the
        // already-claimed toast.
        waitUntil(() -> count("receivedReward") == 2);
        settle();
        assertEquals(friend.code, user.inviterCode);
        assertEquals(100 + server.inviteRewardCoins, user.coins);
        assertEquals("您已领取过邀请奖励", ShadowToast.getTextOfLatestToast());

        // A later load makes no third claim.
        clickAndWait(lobby.findViewById(R.id.refresh), "getEmailList");
        assertEquals(2, count("receivedReward"));
    }

    // ---- the messages BaseActivity handles ----

    @Test
    public void pushedMessagesActAsTheCodeSays() throws Exception {
        // Each HttpEvent is posted from the test thread, and the matching dialog is checked
        // straight after the post.
        TTLMainActivity lobby = login(phoneUser());
        EventBus.getDefault().post(new HttpEvent(EventType.MqttService_TiXing.getId()));
        assertTrue(latest() instanceof MachineTiXingDialog);
        EventBus.getDefault().post(new HttpEvent(EventType.MqttService_OpenKongXianMachine.getId()));
        assertTrue(latest() instanceof RemainMachineDialog);
        Dialog remain = latest();
        // While GameState.isInitialized is true, the idle-machine message opens nothing new and
        // the newest dialog stays the same. The flag is reset afterwards so later steps see the
        // lobby's usual state.
        GameState.isInitialized = true;
        EventBus.getDefault().post(new HttpEvent(EventType.MqttService_OpenKongXianMachine.getId()));
        assertTrue(latest() == remain);
        GameState.isInitialized = false;

        // jump to a machine: once until the lobby resumes again
        GameState.searchKeyword = "M1003";
        // The jump message is posted twice, but only one findMachineById request is expected. Its
        // machine id is the keyword stored in GameState.searchKeyword.
        EventBus.getDefault().post(new HttpEvent(EventType.MqttService_JumpMachine.getId()));
        EventBus.getDefault().post(new HttpEvent(EventType.MqttService_JumpMachine.getId()));
        waitUntil(() -> requested("findMachineById"));
        settle();
        assertEquals(1, count("findMachineById"));
        assertTrue(last("findMachineById").contains("\"machine_id\":\"M1003\""));

        // a lost session: the re-login prompt logs out and goes back to the start
        EventBus.getDefault().post(new HttpEvent(401));
        Dialog relogin = latest();
        assertTrue(relogin instanceof ReLoginDialog);
        relogin.findViewById(R.id.tv_submit).performClick();
        assertEquals(SplashActivity.class.getName(), started(lobby));
        assertFalse(UserManager.getInstance().isLogin());
    }
}
