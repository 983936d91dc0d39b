/*
 * Walks the personal centre and the screens reached from it or from the lobby; most tests log in
 * as a new phone user through lobby() and then act through clicks, dialogs, activity results and
 * WebView callbacks. Results are checked on both sides: GameServer's user fields show what a
 * request changed, its recorded request list counts calls, and texts, toasts and image resources
 * show what the screen made of the answer. clickAndWait keeps the order by waiting for the named
 * call to be recorded, then idling the main looper for 300 ms more so the answer can be shown.
 * closeActivities takes activities off the default EventBus and empties ActivityStack, so the next
 * test starts with none.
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
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gz.goldcoin.ui.activity.AboutUsActivity;
import com.gz.goldcoin.ui.activity.ExperienceLevelActivity;
import com.gz.goldcoin.ui.activity.FriendRecommendCodeActivity;
import com.gz.goldcoin.ui.activity.GameRecordActivity;
import com.gz.goldcoin.ui.activity.HelpQuestionDetailsActivity;
import com.gz.goldcoin.ui.activity.HomeHelpActivity;
import com.gz.goldcoin.ui.activity.IntegralRankActivity;
import com.gz.goldcoin.ui.activity.LogoutActivity;
import com.gz.goldcoin.ui.activity.MyInvationCodeActivity;
import com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity;
import com.gz.goldcoin.ui.activity.PGameActivity;
import com.gz.goldcoin.ui.activity.PicPreviewActivity;
import com.gz.goldcoin.ui.activity.PersonalActivity;
import com.gz.goldcoin.ui.activity.SettingActivity;
import com.gz.goldcoin.ui.activity.SettingPushActivity;
import com.gz.goldcoin.ui.activity.SplashActivity;
import com.gz.goldcoin.ui.activity.UserEditActivity;
import com.gz.goldcoin.ui.activity.YinSiSettingActivity;
import com.gz.goldcoin.ui.dialog.H5GameDialog;
import com.gz.goldcoin.ui.dialog.TipsDialog;
import com.gz.goldcoin.ui.adapter.person.PersonalIconAdapter;
import com.gz.goldcoin.ui.dialog.UpdateApkDialog;
import com.gz.goldcoin.ui.dialog.UserNameEditDialog;
import com.gz.goldcoin.ui.fragment.GameRecordChildFragment;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import com.gz.goldcoin.config.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.activity.ActivityStack;
import lib.shared.app.core.UserManager;
import lib.shared.app.core.dialog.PayDialog;
import standin.GameServer;
import standin.ScreensPart;

/**
 * The personal centre and the screens it and the lobby open, against the stand-in server.
 */
public class PersonalScreensTest extends AppTestBase {
    /**
     * Set by lobby(), so it stays null until a test logs in; tests read and change the server's
     * record through it.
     */
    private GameServer.User user;

    @After
    public void closeActivities() {
        // Activities left registered would go on receiving events posted in later tests.
        for (Activity activity : ActivityStack.activityStack) {
            if (EventBus.getDefault().isRegistered(activity)) EventBus.getDefault().unregister(activity);
        }
        ActivityStack.activityStack.clear();
    }

    /** Logs in by phone from the start screen; returns the lobby. */
    private TTLMainActivity lobby() throws Exception {
        // Each lobby() call adds a new user; 35 is the points value that the centre and the
        // ranking assert.
        user = server.addPhoneUser("13900000001");
        user.integral = 35;
        Activity splash = phoneLogin(user);
        TTLMainActivity lobby = (TTLMainActivity) follow(splash);
        // Only the lobby stays subscribed; otherwise the splash would remain registered for the
        // rest of the test.
        EventBus.getDefault().unregister(splash);
        waitUntil(() -> lobby.mHeaderView != null);
        return lobby;
    }

    /** The lobby's "我的" tab, the personal centre with the server's answer shown. */
    private PersonalActivity personal() throws Exception {
        TTLMainActivity lobby = lobby();
        lobby.findViewById(R.id.ll_wode).performClick();
        PersonalActivity personal = (PersonalActivity) follow(lobby);
        // The icons come from the server's answer, so a non-empty adapter means that answer has
        // been shown.
        waitUntil(() -> icons(personal).getAdapter().getItemCount() > 0);
        return personal;
    }

    private static RecyclerView icons(Activity personal) {
        return personal.findViewById(R.id.rv_icon);
    }

    /** Taps the icon named name and starts what it opened. */
    private Activity openIcon(PersonalActivity personal, String name) {
        clickIcon(personal, name);
        return follow(personal);
    }

    /**
     * Searches the adapter by icon name, scrolls the item into place and idles the main looper so
     * its view holder is bound before the click; fails the test when no icon has that name.
     */
    private void clickIcon(PersonalActivity personal, String name) {
        RecyclerView rv = icons(personal);
        PersonalIconAdapter adapter = (PersonalIconAdapter) rv.getAdapter();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            if (adapter.getItem(i).getIcon_name().equals(name)) {
                rv.scrollToPosition(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                rv.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no icon " + name);
    }

    /**
     * Counts recorded requests that name call, with or without GameServer.PATH in front; the
     * trailing space stops a call from matching a longer name that starts with it. server.requests
     * is locked while it is streamed over.
     */
    private int count(String call) {
        synchronized (server.requests) {
            return (int) server.requests.stream().filter(r -> r.startsWith(call + " ") || r.startsWith(GameServer.PATH + call + " ")).count();
        }
    }

    /** Clicks v and waits until the call it makes was answered and the answer shown. */
    private void clickAndWait(View v, String call) {
        // before is read first, so only a call made by this click ends the wait.
        int before = count(call);
        v.performClick();
        waitUntil(() -> count(call) > before);
        // The request can be recorded before its answer reaches the screen, so the main looper is
        // idled for 300 ms of wall time to let the answer's callbacks run.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /**
     * The resource id the drawable was made from, which tells the open and closed switch images
     * apart.
     */
    private static int shownRes(ImageView iv) {
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    /**
     * Takes the next started activity intent, so each call sees a new one; returns null when
     * nothing was started.
     */
    private String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    // ---- personal centre ----

    @Test
    public void personalCentreShowsTheServersUserAndItsIconsOpenTheirScreens() throws Exception {
        PersonalActivity personal = personal();
        List<String> shown = texts(personal.getWindow().getDecorView());
        assertTrue(shown.contains(user.nickname));
        // 100 is the new user's coin balance, the same base the level and code tests add to.
        assertTrue(shown.contains("金币：100"));
        assertTrue(shown.contains("积分：35"));
        assertTrue(shown.contains("青铜"));
        // no VIP level: no frame
        assertEquals(View.INVISIBLE, personal.findViewById(R.id.iv_headframe).getVisibility());
        // 12 icons served, 实名认证 (4) and 签到 (10) left out
        assertEquals(10, icons(personal).getAdapter().getItemCount());
        assertFalse(texts(icons(personal)).contains("实名认证"));

        assertTrue(openIcon(personal, "设置") instanceof SettingActivity);
        assertTrue(openIcon(personal, "上机记录") instanceof GameRecordActivity);
        assertTrue(openIcon(personal, "经验等级") instanceof ExperienceLevelActivity);
        assertTrue(openIcon(personal, "邀请码") instanceof MyInvationCodeActivity);
        // These five screens are checked only by the class name in the intent; they are not
        // started.
        String[][] others = {{"会员中心", "MemberCenterActivity"}, {"卡券", "CardVoucherActivity"}, {"我的地址", "MyAddressActivity"},
                {"积分订单", "IntegralOrderActivity"}, {"每周奖池", "EveryDayJackpotActivity"}};
        for (String[] other : others) {
            clickIcon(personal, other[0]);
            assertEquals("com.gz.goldcoin.ui.activity." + other[1], started(personal));
        }
        // 活动公告 opens the help details page with the icon's name as its name extra.
        Activity page = openIcon(personal, "活动公告");
        assertTrue(page instanceof HelpQuestionDetailsActivity);
        assertEquals("活动公告", page.getIntent().getStringExtra("name"));

        personal.findViewById(R.id.iv_avatar).performClick();
        assertEquals(UserEditActivity.class.getName(), started(personal));
        // The H5 game row is hidden for this user.
        assertEquals(View.GONE, personal.findViewById(R.id.ll_h5game).getVisibility());
        personal.findViewById(R.id.ll_rank).performClick();
        assertEquals(IntegralRankActivity.class.getName(), started(personal));
        // Opening the ranking from the centre also finishes the centre.
        assertTrue(personal.isFinishing());
    }

    // ---- profile ----

    @Test
    public void nicknameAndAvatarAreChangedOnTheServerAndShown() throws Exception {
        PersonalActivity personal = personal();
        personal.findViewById(R.id.iv_avatar).performClick();
        UserEditActivity edit = (UserEditActivity) follow(personal);

        edit.findViewById(R.id.rl_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserNameEditDialog);
        ((EditText) dialog.findViewById(R.id.et_name)).setText("bob");
        // The new nickname is checked in three places: the server's record, the edit screen and
        // the cached user info in UserManager.
        clickAndWait(dialog.findViewById(R.id.tv_submit), "updateUserPersonalInfo");
        assertEquals("bob", user.nickname);
        assertEquals("bob", ((TextView) edit.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("bob", UserManager.getInstance().getUserInfo().getUser_nickname());

        // the picture comes back from PictureSelector as its result intent carries it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.rl_avatar).performClick();
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertTrue(picker.getComponent().getClassName().startsWith("com.luck.picture.lib."));
        // A real five-byte file is written so that the upload has content whose size can be
        // compared.
        File picked = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3, 4, 5});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        // The cut path and the Android Q path point at the same file, so whichever path the result
        // handling reads finds it.
        media.setCut(true);
        media.setCutPath(picked.getPath());
        media.setAndroidQToPath(picked.getPath());
        List<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // The picker is never run; its result is built with putIntentResult and handed to the edit
        // screen as the answer to the request it started.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(result));
        // The server stores the image under the user's id and the file's name, and uploads maps
        // that address to the 5 bytes received.
        waitUntil(() -> user.img.startsWith("https://img.game.example/avatar/" + user.id + "/"));
        assertTrue(user.img.endsWith(picked.getName()));
        assertEquals(Integer.valueOf(5), ScreensPart.of(server).uploads.get(user.img));
        // UserManager's cached image catches up separately, so it is waited on.
        waitUntil(() -> user.img.equals(UserManager.getInstance().getUserInfo().getUser_img()));
    }

    // ---- settings ----

    @Test
    public void settingSwitchesRoundTripThroughTheServer() throws Exception {
        Activity settings = openIcon(personal(), "设置");
        ImageView music = settings.findViewById(R.id.iv_switch_bgmusic);
        // The music switch starts open; one click saves music 0 while sound stays 1.
        assertEquals(R.mipmap.ttl_switch_open, shownRes(music));
        clickAndWait(music, "updateUserSetUp");
        assertEquals("0", user.gameMusic);
        assertEquals("1", user.gameSound);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The switch is usable again once the save has been answered.
        assertTrue(music.isEnabled());
        clickAndWait(settings.findViewById(R.id.iv_switch_vibrate), "updateUserSetUp");
        assertEquals("0", user.shake);

        // the next login brings the server's values back
        UserManager.getInstance().logout();
        Activity again = openIcon(personal(), "设置");
        assertEquals(R.mipmap.ttl_switch_close, shownRes(again.findViewById(R.id.iv_switch_bgmusic)));
        assertEquals(R.mipmap.ttl_switch_open, shownRes(again.findViewById(R.id.iv_switch_voice)));
    }

    @Test
    public void logoutGoesBackToTheStartLoggedOut() throws Exception {
        Activity settings = openIcon(personal(), "设置");
        settings.findViewById(R.id.iv_logout_exit).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof TipsDialog);
        tips.findViewById(R.id.tv_submit).performClick();
        assertEquals(SplashActivity.class.getName(), started(settings));
        assertFalse(UserManager.getInstance().isLogin());
        // Confirming ends the login and leaves an empty saved login code; the default x makes a
        // missing key fail the check.
        assertEquals("", settings.getSharedPreferences("CoinTTL", Context.MODE_PRIVATE).getString("user_login_code", "x"));
    }

    @Test
    public void versionRowShowsOnlyOnSpecialChannelsAndOffersTheUpdate() throws Exception {
        Activity plain = openIcon(personal(), "设置");
        assertEquals(View.GONE, plain.findViewById(R.id.cl_veresion).getVisibility());

        // The channel is set in the package's metadata under app_channel; the server gives channel
        // 13 version 1.0 while the latest is 2.0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("app_channel", "13");
        server.latestVersion = "2.0";
        server.versionByChannel.put("13", "1.0");
        // Logging out and in again makes the new channel take effect through a fresh login.
        UserManager.getInstance().logout();
        PersonalActivity me = personal();
        // Settings is opened only after the version model holds a new version string.
        waitUntil(() -> AppUtil.getVersionModel() != null && !AppUtil.getVersionModel().getNewVersionStr().isEmpty());
        Activity settings = openIcon(me, "设置");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.cl_veresion).getVisibility());
        assertEquals("v1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        // An installed 1.0 against a latest 2.0 shows the red point, and tapping the row offers
        // the update dialog.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.redPoint).getVisibility());
        settings.findViewById(R.id.cl_veresion).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateApkDialog);
    }

    @Test
    public void privacySwitchesKeepWhatWasSaved() throws Exception {
        Activity settings = openIcon(personal(), "设置");
        settings.findViewById(R.id.cl_logyinsi).performClick();
        Activity privacy = follow(settings);
        assertTrue(privacy instanceof YinSiSettingActivity);
        clickAndWait(privacy.findViewById(R.id.iv_switch_bgmusic), "updateUserSetUp");
        // hideVip becomes 2 on both the server and the cached user info.
        assertEquals("2", user.hideVip);
        assertEquals("2", UserManager.getInstance().getUserInfo().getUser_is_hide_vip());
        // the name switch must not undo the VIP one
        clickAndWait(privacy.findViewById(R.id.iv_switch_voice), "updateUserSetUp");
        assertEquals("2", user.hide);
        assertEquals("2", user.hideVip);
        // The VIP switch still shows open after the name switch has saved.
        assertEquals(R.mipmap.ttl_switch_open, shownRes(privacy.findViewById(R.id.iv_switch_bgmusic)));
    }

    @Test
    public void pushSwitchesAreSaved() throws Exception {
        Activity settings = openIcon(personal(), "设置");
        settings.findViewById(R.id.cl_push).performClick();
        Activity push = follow(settings);
        assertTrue(push instanceof SettingPushActivity);
        clickAndWait(push.findViewById(R.id.iv_switch_activity), "updateUserSetUp");
        // Only the activity-message switch changes to 0; the system notices stay at 1.
        assertEquals("0", user.activityMessage);
        assertEquals("1", user.systemInform);
        assertEquals(R.mipmap.ttl_switch_close, shownRes(push.findViewById(R.id.iv_switch_activity)));
    }

    @Test
    public void cancellingTheAccountRemovesItAndLogsOut() throws Exception {
        Activity settings = openIcon(personal(), "设置");
        settings.findViewById(R.id.cl_logout).performClick();
        Activity logout = follow(settings);
        assertTrue(logout instanceof LogoutActivity);
        logout.findViewById(R.id.tv_logout).performClick();
        clickAndWait(ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit), "cancelAccount");
        // Cancelling removes the user from the server, ends the login and returns to the splash.
        assertNull(server.userByPhone("13900000001"));
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(SplashActivity.class.getName(), started(logout));
    }

    // ---- experience level ----

    @Test
    public void levelRewardsAreTakenOnceAndOnlyWhenReached() throws Exception {
        PersonalActivity personal = personal();
        // Experience is set before the level screen opens, so its request sees 150: the level
        // shown is 白银 with 150 of 300 needed.
        user.experience = 150;
        Activity level = openIcon(personal, "经验等级");
        RecyclerView rv = level.findViewById(R.id.rv);
        // The screen shows five level rows.
        waitUntil(() -> rv.getAdapter() != null && rv.getChildCount() == 5);
        assertEquals("白银", ((TextView) level.findViewById(R.id.tv_level)).getText().toString());
        assertEquals("所需经验：150/300", ((TextView) level.findViewById(R.id.tv_level_tips)).getText().toString());

        // Waiting on getExperienceLevel rather than the claim call means the list has been
        // reloaded after the claim, so the row shows it as taken.
        clickAndWait(rv.getChildAt(1).findViewById(R.id.tv_status), "getExperienceLevel");
        assertEquals("领取成功，获得10金币", ShadowToast.getTextOfLatestToast());
        // The reward adds 10 to the starting 100.
        assertEquals(110, user.coins);
        assertTrue(texts(rv.getChildAt(1)).contains("已领取"));

        // A second claim on the same row and a claim on row 2, which is not yet reached, are both
        // refused, and the balance stays 110.
        clickAndWait(rv.getChildAt(1).findViewById(R.id.tv_status), "receiveExperienceRewards");
        assertEquals("奖励已领取", ShadowToast.getTextOfLatestToast());
        clickAndWait(rv.getChildAt(2).findViewById(R.id.tv_status), "receiveExperienceRewards");
        assertEquals("未达到该等级", ShadowToast.getTextOfLatestToast());
        assertEquals(110, user.coins);
    }

    // ---- play records ----

    @Test
    public void playRecordsHaveATabPerGroupAndLoadPageByPage() throws Exception {
        PersonalActivity personal = personal();
        long now = System.currentTimeMillis();
        // Twelve logs alternate between two machines of group 1, each a minute older than the one
        // before; with one log for M2001 this gives two tabs.
        for (int i = 0; i < 12; i++) {
            ScreensPart.of(server).addGameLog(server, user, i % 2 == 0 ? "M1001" : "M1003", 10, i, now - i * 60000L);
        }
        ScreensPart.of(server).addGameLog(server, user, "M2001", 5, 7, now);
        Activity records = openIcon(personal, "上机记录");
        waitUntil(() -> records.findViewById(R.id.rlv_title) != null
                && ((RecyclerView) records.findViewById(R.id.rlv_title)).getChildCount() == 2);
        assertEquals("推币机", texts(((RecyclerView) records.findViewById(R.id.rlv_title)).getChildAt(0)).get(0));
        // the first page of 10, then the rest once the list's end shows
        GameRecordChildFragment coins = page(records, "1");
        // The first request brings 10 of the 12 logs.
        waitUntil(() -> coins.mAdapter.getDataCount() == 10);
        // i is passed as the gain, so the newest log (i = 0 on M1001) heads the list with 获得0.
        assertTrue(texts(coins.mRecyclerView.getChildAt(0)).contains("金币传奇1号"));
        assertTrue(texts(coins.mRecyclerView.getChildAt(0)).contains("获得0"));
        // Scrolling to the last item loads the remaining two; the wait also requires four
        // getGameRecord calls in all.
        coins.mRecyclerView.scrollToPosition(coins.mAdapter.getItemCount() - 1);
        waitUntil(() -> coins.mAdapter.getDataCount() == 12 && count("getGameRecord") == 4);
        assertEquals(12, coins.mAdapter.getDataCount());

        ((RecyclerView) records.findViewById(R.id.rlv_title)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) records.findViewById(R.id.vp_rank)).getCurrentItem());
        // Group 2 holds the single log added for M2001.
        assertEquals(1, page(records, "2").mAdapter.getDataCount());
    }

    /** The records page of a group. */
    private static GameRecordChildFragment page(Activity records, String groupId) {
        // Looks one level down, in each top fragment's child manager, for the records page whose
        // mType equals the group id; fails the test when none matches.
        for (Fragment f : ((FragmentActivity) records).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof GameRecordChildFragment && ((GameRecordChildFragment) child).mType.equals(groupId)) {
                    return (GameRecordChildFragment) child;
                }
            }
        }
        throw new AssertionError("no page " + groupId);
    }

    // ---- ranking and H5 games ----

    @Test
    public void rankingListsPlayersByPointsAndHidesTheBarWhenAsked() throws Exception {
        TTLMainActivity lobby = lobby();
        // A second user with 90 points ranks above the logged-in user's 35.
        GameServer.User other = server.addPhoneUser("13900000002");
        other.nickname = "高手";
        other.integral = 90;
        lobby.findViewById(R.id.ll_rank).performClick();
        Activity rank = follow(lobby);
        waitUntil(() -> texts(rank.getWindow().getDecorView()).contains("高手"));
        List<String> shown = texts(rank.getWindow().getDecorView());
        // first is the rank number just before the top name, so the six texts are rank, name and
        // points for two rows.
        int first = shown.indexOf("高手") - 1;
        assertEquals(java.util.Arrays.asList("1", "高手", "90积分", "2", user.nickname, "35积分"), shown.subList(first, first + 6));
        assertEquals(View.VISIBLE, rank.findViewById(R.id.fl_main).getVisibility());

        // Started with 1, the ranking hides its fl_main bar.
        IntegralRankActivity.startActivity(lobby, 1);
        assertEquals(View.GONE, follow(lobby).findViewById(R.id.fl_main).getVisibility());
    }

    @Test
    public void h5GameOpensInLandscapeWithTheServersPage() throws Exception {
        TTLMainActivity lobby = lobby();
        PGameActivity.startActivity(lobby, "");
        Intent intent = shadowOf(lobby).getNextStartedActivity();
        // The activity is built with a controller from the lobby's intent, so that a configuration
        // change can be fed to it.
        ActivityController<PGameActivity> c = Robolectric.buildActivity(PGameActivity.class, intent).setup();
        PGameActivity games = c.get();
        android.widget.ListView lv = games.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter() != null);
        int before = count("h5GameXXlLogin");
        shadowOf(lv).performItemClick(0);
        // Tapping the first game logs in to it and sets isOpenH5Game, and the activity then asks
        // for landscape.
        waitUntil(() -> count("h5GameXXlLogin") > before && games.isOpenH5Game);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, games.getRequestedOrientation());
        android.content.res.Configuration landscape = new android.content.res.Configuration(games.getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // The game dialog is shown only after the landscape configuration arrives.
        c.configurationChange(landscape);
        assertTrue(ShadowDialog.getLatestDialog() instanceof H5GameDialog);
    }

    // ---- codes and invites ----

    @Test
    public void friendAndGiftCodesAreRedeemedOnce() throws Exception {
        TTLMainActivity lobby = lobby();
        GameServer.User friend = server.addPhoneUser("13900000003");
        // A gift code worth 30 coins.
        server.giftCodes.put("GIFT30", 30);

        lobby.mHeaderView.findViewById(R.id.l_freegold).performClick();
        Activity invite = follow(lobby);
        assertTrue(texts(invite.getWindow().getDecorView()).contains(user.code));
        invite.findViewById(R.id.tv_share).performClick();
        // Sharing only gives a toast here, because the app it needs is not installed.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.tv_fill).performClick();
        Activity friendCode = follow(invite);
        assertEquals("好友推荐码", ((TextView) friendCode.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) friendCode.findViewById(R.id.tv_code)).setText(friend.code);
        clickAndWait(friendCode.findViewById(R.id.tv_receive), "receivedReward");
        // The friend's code pays 50, taking the balance from 100 to 150, and clears the field.
        assertEquals(150, user.coins);
        assertEquals("", ((EditText) friendCode.findViewById(R.id.tv_code)).getText().toString());

        FriendRecommendCodeActivity.startActivity(lobby, FriendRecommendCodeActivity.TYPE_GIFT_EXCHANGE);
        Activity gift = follow(lobby);
        gift.findViewById(R.id.tv_receive).performClick();
        // An empty code is refused before any request is made.
        assertEquals("请输入兑奖码", ShadowToast.getTextOfLatestToast());
        ((EditText) gift.findViewById(R.id.tv_code)).setText("GIFT30");
        clickAndWait(gift.findViewById(R.id.tv_receive), "receivedGoldCoins");
        // The gift code adds 30 (150 to 180); the same code a second time is refused.
        assertEquals(180, user.coins);
        ((EditText) gift.findViewById(R.id.tv_code)).setText("GIFT30");
        clickAndWait(gift.findViewById(R.id.tv_receive), "receivedGoldCoins");
        assertEquals("兑奖码无效或已使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myInviteCodeShowsTheOwnCode() throws Exception {
        Activity mine = openIcon(personal(), "邀请码");
        assertTrue(texts(mine.getWindow().getDecorView()).contains(user.code));
        // This screen hides its share button.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_share).getVisibility());
    }

    // ---- FAQ ----

    @Test
    public void faqQuestionsOpenTheirAnswersAndPagesTalkBack() throws Exception {
        TTLMainActivity lobby = lobby();
        HomeHelpActivity.startActivity(lobby);
        Activity help = follow(lobby);
        // The list has three question rows.
        waitUntil(() -> help.findViewById(R.id.rv) != null && ((RecyclerView) help.findViewById(R.id.rv)).getChildCount() == 3);
        RecyclerView list = help.findViewById(R.id.rv);
        assertEquals("充值问题", texts(list.getChildAt(0)).get(0));
        // The third row's title becomes the answer page's name extra.
        list.getChildAt(2).performClick();
        Activity answer = follow(help);
        assertEquals("如何获得积分？", answer.getIntent().getStringExtra("name"));

        WebView wv = answer.findViewById(R.id.wv);
        assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("https://help.game.example/integral.html?token="));
        String pay = "{\"cmd\":\"pray_pay\",\"params\":{\"list_id\":2,\"type\":1,\"prod_name\":\"金币\",\"price\":30}}";
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "xhqf://" + URLEncoder.encode(pay, "UTF-8"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "xhqf://" + URLEncoder.encode("{\"cmd\":\"go_back\"}", "UTF-8"));
        assertTrue(answer.isFinishing());
    }

    @Test
    public void onlyTheAppsOwnHttpsPagesGetTheTokenAndAnyQueryOpens() throws Exception {
        TTLMainActivity lobby = lobby();
        // Neither page gets a token added, one being plain http and the other on another host;
        // both load exactly as given, query and all.
        for (String page : new String[]{"http://help.game.example/a.html?", "https://other.example/a.html?x&y=1"}) {
            HelpQuestionDetailsActivity.startActivity(lobby, "页", page);
            Activity shown = follow(lobby);
            assertEquals(page, shadowOf((WebView) shown.findViewById(R.id.wv)).getLastLoadedUrl());
        }
    }

    // ---- a turn of the screen ----

    @Test
    public void screensMadeFromTheirOpeningDataOpenAgainWhenTurned() throws Exception {
        TTLMainActivity lobby = lobby();
        FriendRecommendCodeActivity.startActivity(lobby, FriendRecommendCodeActivity.TYPE_GIFT_EXCHANGE);
        follow(lobby);
        // turn() recreates the current screen, and the recreated gift screen still knows its type,
        // as the empty-code toast shows.
        turn().findViewById(R.id.tv_receive).performClick();
        assertEquals("请输入兑奖码", ShadowToast.getTextOfLatestToast());

        HomeHelpActivity.startActivity(lobby);
        follow(lobby);
        waitUntil(() -> followed.get().findViewById(R.id.rv) != null);
        Activity help = turn();
        // The recreated help screen requests its three questions again.
        waitUntil(() -> help.findViewById(R.id.rv) != null && ((RecyclerView) help.findViewById(R.id.rv)).getChildCount() == 3);

        PicPreviewActivity.startActivity(lobby, Arrays.asList("https://img.game.example/p1.png", "https://img.game.example/p2.png"));
        follow(lobby);
        // After the turn, the preview still starts at the first of its two pictures.
        assertEquals("1/2", ((TextView) turn().findViewById(R.id.tv_index)).getText().toString());
    }

    // ---- about us and customer service ----

    @Test
    public void aboutUsOpensTheAgreementsAndServiceShowsItsPage() throws Exception {
        TTLMainActivity lobby = lobby();
        AboutUsActivity.startActivity(lobby);
        Activity about = follow(lobby);
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().endsWith(" v1.0"));
        // The privacy link first fetches getUtilInitData, then opens the agreement in the help
        // details page titled 隐私政策.
        clickAndWait(about.findViewById(R.id.tv_privacy), "getUtilInitData");
        Intent doc = shadowOf(about).getNextStartedActivity();
        assertEquals(HelpQuestionDetailsActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("隐私政策", doc.getStringExtra("name"));

        OnlineCustomerServiceActivity.startActivity(lobby);
        Activity service = follow(lobby);
        waitUntil(() -> service.findViewById(R.id.wv) != null);
        // The service page is loaded as data with a base URL, and its text includes the service
        // hours.
        assertTrue(shadowOf((WebView) service.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data.contains("客服在线时间"));
    }
}
