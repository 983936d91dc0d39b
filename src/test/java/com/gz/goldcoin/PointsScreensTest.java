/*
 * Drives the points, mail, task, member, voucher, address, jackpot and picture-preview screens end
 * to end under Robolectric against an in-process game server. Each test seeds the server's user
 * and `PointsPart` data, logs in by phone, then walks from the lobby or the personal centre to a
 * screen via the intents each activity started. The tests wait for the rows the screens render,
 * assert on toasts and text, and check the server's recorded requests and user fields. Static app
 * state and the process-wide EventBus are reset around each test, because they outlive individual
 * activities.
 */
package com.gz.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.CardVoucherActivity;
import com.gz.goldcoin.ui.activity.EditAddressActivity;
import com.gz.goldcoin.ui.activity.EveryDayJackpotActivity;
import com.gz.goldcoin.ui.activity.HomeEmailActivity;
import com.gz.goldcoin.ui.activity.HomeTaskActivity;
import com.gz.goldcoin.ui.activity.IntegralDetailsActivity;
import com.gz.goldcoin.ui.activity.IntegralExchangeActivity;
import com.gz.goldcoin.ui.activity.IntegralOrderActivity;
import com.gz.goldcoin.ui.activity.MemberCenterActivity;
import com.gz.goldcoin.ui.activity.MyAddressActivity;
import com.gz.goldcoin.ui.activity.PicPreviewActivity;
import com.gz.goldcoin.ui.activity.RechargeActivity;
import com.gz.goldcoin.ui.adapter.person.PersonalIconAdapter;
import com.gz.goldcoin.ui.dialog.EmailDetailDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.activity.ActivityStack;
import app.activity.GameState;
import lib.shared.app.core.UserManager;
import standin.GameServer;
import standin.PointsPart;

/**
 * Mail, tasks, points shop, member centre, vouchers, addresses, jackpot and picture preview
 * (issue 6), reached from the lobby (or its personal centre) after a phone login, against the
 * stand-in server. The picture preview has no caller; it is opened as its own starter does.
 */
public class PointsScreensTest extends AppTestBase {

    /**
     * Phone account created fresh for each test; tests set its coins, integral or level before
     * login and read them back afterwards to check what the server applied.
     */
    private GameServer.User user;
    /**
     * Server-side store for addresses, orders and the jackpot, bound to the same server as the
     * user.
     */
    private PointsPart points;

    @Before
    public void freshProcess() {
        // AppUtil and GameState hold static fields that survive from test to test in one process,
        // so they are put back to a known start before anything launches.
        AppUtil.setPopupDia(false);
        AppUtil.setCardVoucherBean(null);
        GameState.tickCount = 0;
        GameState.currentTag = "";
        user = server.addPhoneUser("13800000001");
        points = PointsPart.of(server);
    }

    @After
    public void closeActivities() {
        // The default EventBus is a process-wide singleton, so any activity still registered would
        // receive the next test's events; each stacked activity is unregistered and the stack is
        // emptied.
        for (Activity activity : ActivityStack.activityStack) {
            if (EventBus.getDefault().isRegistered(activity)) EventBus.getDefault().unregister(activity);
        }
        ActivityStack.activityStack.clear();
    }

    /** Logs in by phone from the start screen and returns the lobby, its mails loaded. */
    private TTLMainActivity login() throws Exception {
        Activity splash = phoneLogin(user);
        TTLMainActivity lobby = (TTLMainActivity) follow(splash);
        // The splash screen is never destroyed here, so its bus registration is dropped by hand
        // once the lobby is up.
        EventBus.getDefault().unregister(splash);
        // Waiting for the mail-list request means the lobby's unread state has been asked for
        // before a test checks the mail red dot.
        waitUntil(() -> requested("getEmailList"));
        return lobby;
    }

    /** Starts the activity the given one started last and keeps its controller. */
    private ActivityController<? extends Activity> open(Activity from, Class<? extends Activity> expected) {
        // Each call consumes one queued intent from the source activity, so two opens from one
        // activity see two different starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails at once when a tap started a different screen than expected, rather than later on
        // a missing view.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building from the captured intent keeps its extras; setup drives the activity through
        // create, start and resume.
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** The lobby's "我的" tab, then the personal centre's icon of that name. */
    private ActivityController<? extends Activity> fromPersonalCentre(TTLMainActivity lobby, String icon,
                                                                     Class<? extends Activity> expected) {
        lobby.findViewById(R.id.ll_wode).performClick();
        Activity personal = follow(lobby);
        RecyclerView rv = personal.findViewById(R.id.rv_icon);
        // The icon grid fills asynchronously, so the loop below would see no items without this
        // wait.
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        PersonalIconAdapter adapter = (PersonalIconAdapter) rv.getAdapter();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            if (adapter.getItem(i).getIcon_name().equals(icon)) {
                // A row is only bound once it is laid out; scrolling and idling the looper first
                // keeps findViewHolderForAdapterPosition from returning null for icons beyond the
                // first screen.
                rv.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                rv.findViewHolderForAdapterPosition(i).itemView.performClick();
                return open(personal, expected);
            }
        }
        // Reached only when no icon name matches exactly.
        throw new AssertionError("no icon " + icon);
    }

    private boolean requested(String call) {
        // Requests are appended from server threads, so the list is read under its own lock.
        synchronized (server.requests) {
            // Matches either with or without the server path prefix, and the trailing space keeps
            // one call name from matching a longer one that starts with it.
            return server.requests.stream().anyMatch(r -> r.startsWith(GameServer.PATH + call + " ") || r.startsWith(call + " "));
        }
    }

    private static List<String> rows(Activity activity) {
        // Rows are compared through each item's String.valueOf, so every list assertion depends on
        // the item types' text form. A missing adapter gives an empty list rather than an
        // exception.
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lv)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(String.valueOf(adapter.getItem(i)));
        }
        return out;
    }

    private static void tapRow(Activity activity, int position) {
        ListView lv = activity.findViewById(R.id.lv);
        // No row view is passed, and the id is simply the position.
        lv.performItemClick(null, position, position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void idle() {
        // Idles the main looper for 300 ms of wall time so that replies arriving late from other
        // threads are handled; the tests use it before asserting that something did not happen.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // ---- jobs ----

    @Test
    public void mailboxReadingAMailClearsTheLobbysRedDot() throws Exception {
        // a new account holds one unread mail
        TTLMainActivity lobby = login();
        // The welcome mail starts unread, so the dot must show before the mailbox opens.
        waitUntil(() -> lobby.findViewById(R.id.emailredPoint).getVisibility() == View.VISIBLE);
        lobby.findViewById(R.id.tv_top_email).performClick();
        Activity mailbox = open(lobby, HomeEmailActivity.class).get();
        waitUntil(() -> rows(mailbox).equals(Arrays.asList("欢迎（未读）")));

        tapRow(mailbox, 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof EmailDetailDialog);
        Dialog mail = ShadowDialog.getLatestDialog();
        assertTrue(texts(mail.getWindow().getDecorView()).contains("欢迎来到游戏大厅，祝您游戏愉快！"));
        // Confirming the dialog must update both the row label and the lobby's dot, so the wait
        // checks both together.
        mail.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> rows(mailbox).equals(Arrays.asList("欢迎"))
                && lobby.findViewById(R.id.emailredPoint).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void readyTaskIsClaimedAndTheCoinsFollow() throws Exception {
        // a new account's daily login task is done by logging in
        user.coins = 100;
        // This task is registered but not done, so its row has nothing to claim.
        server.addTask(user, "2", "游戏一局", 5);
        TTLMainActivity lobby = login();
        lobby.mHeaderView.findViewById(R.id.l_temai).performClick();
        HomeTaskActivity tasks = (HomeTaskActivity) open(lobby, HomeTaskActivity.class).get();
        waitUntil(() -> rows(tasks).equals(Arrays.asList("每日登录（可领取）", "游戏一局")));

        // a task under way offers nothing to claim
        tapRow(tasks, 1);
        // Waiting here gives any claim request time to reach the server before its absence is
        // asserted.
        idle();
        assertFalse(requested("receiveTaskReward"));

        tapRow(tasks, 0);
        waitUntil(() -> rows(tasks).equals(Arrays.asList("每日登录", "游戏一局")));
        // The claim adds 10 to the starting 100, and 110 must then agree in the server, the task
        // screen's header and the cached user info.
        assertEquals("领取成功，获得10金币", ShadowToast.getTextOfLatestToast());
        assertEquals(110, user.coins);
        assertEquals("110", tasks.coinTv.getText().toString());
        assertEquals("110", UserManager.getInstance().getUserInfo().getUser_cost());
    }

    @Test
    public void pointsExchangeMakesAnOrderAndARecord() throws Exception {
        user.integral = 800;
        points.addAddress(user, "张三", "13900000000", "广州市天河区1号");
        TTLMainActivity lobby = login();
        lobby.findViewById(R.id.cl_integral).performClick();
        Activity shop = open(lobby, IntegralExchangeActivity.class).get();
        waitUntil(() -> rows(shop).size() == 2);
        assertEquals("我的积分：800", text(shop, R.id.tv_header));
        assertEquals("金币抱枕  500积分（剩余10）", rows(shop).get(0));

        tapRow(shop, 0);
        // The first item costs 500, so 800 − 500 leaves 300 in the header; its stock drops from 10
        // to 9.
        waitUntil(() -> text(shop, R.id.tv_header).equals("我的积分：300"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("金币抱枕  500积分（剩余9）", rows(shop).get(0));
        assertEquals(300, user.integral);
        assertEquals("300", UserManager.getInstance().getUserInfo().getUser_integral());

        // the toolbar icon opens the points records
        shop.findViewById(R.id.iv_toolbar_right).performClick();
        Activity records = open(shop, IntegralDetailsActivity.class).get();
        assertEquals("当前积分：300", text(records, R.id.tv_header));
        waitUntil(() -> rows(records).size() == 1);
        // Only the first line of the record is fixed; the text after the newline is not checked.
        assertTrue(rows(records).get(0).startsWith("兑换金币抱枕  -500\n"));

        // The orders list is reached through the lobby's personal centre rather than from the
        // shop.
        Activity orders = fromPersonalCentre(lobby, "积分订单", IntegralOrderActivity.class).get();
        waitUntil(() -> rows(orders).size() == 1);
        assertTrue(rows(orders).get(0).startsWith("金币抱枕  500积分  待发货\n"));
        assertTrue(rows(orders).get(0).endsWith("\n张三 13900000000 广州市天河区1号"));
        // the next, empty page ends the list before the server stops
        waitUntil(() -> {
            synchronized (server.requests) {
                return server.requests.stream().filter(r -> r.contains("getIntegralOrderList ")).count() == 2;
            }
        });
        settle();
    }

    @Test
    public void memberCentreShowsTheLevelAndEachLevelsPrivileges() throws Exception {
        user.memberLevel = 2;
        for (GameServer.MemberLevel level : server.memberLevels) {
            // Including the level id in each privilege makes every row distinct, so the order of
            // the rows is checked too.
            level.privilege = "充值加赠" + level.id + "%";
        }
        TTLMainActivity lobby = login();
        Activity centre = fromPersonalCentre(lobby, "会员中心", MemberCenterActivity.class).get();
        waitUntil(() -> rows(centre).size() == 3);
        assertEquals("当前等级：VIP2", text(centre, R.id.tv_level_name));
        assertEquals(Arrays.asList("VIP1：充值加赠1%", "VIP2：充值加赠2%", "VIP3：充值加赠3%"), rows(centre));
    }

    @Test
    public void cardVouchersListEveryPageByStateAndLeadToTheShop() throws Exception {
        // Twelve unused vouchers are enough to fill more than the first page, and the thirteenth
        // is marked used so it shows only under the used tab.
        for (int i = 1; i <= 12; i++) {
            server.addVoucher(user, "充值券" + i, 10, "3");
        }
        server.addVoucher(user, "旧券", 20, "3").useStatus = "1";
        TTLMainActivity lobby = login();
        Activity vouchers = fromPersonalCentre(lobby, "卡券", CardVoucherActivity.class).get();
        // Requiring the page-2 request as well as twelve rows proves the list paged rather than
        // loading once.
        waitUntil(() -> rows(vouchers).size() == 12 && requested("getCardVoucherList") && pageAsked("2", 2));
        assertEquals("充值券12  充值加赠10%", rows(vouchers).get(11));

        vouchers.findViewById(R.id.tv_used).performClick();
        waitUntil(() -> rows(vouchers).equals(Arrays.asList("旧券  充值加赠20%（已使用）")));
        tapRow(vouchers, 0);
        // A used voucher starts nothing when tapped.
        assertNull(shadowOf(vouchers).getNextStartedActivity());

        vouchers.findViewById(R.id.tv_unused).performClick();
        waitUntil(() -> rows(vouchers).size() == 12);
        tapRow(vouchers, 0);
        // An unused voucher leads to the recharge screen.
        assertEquals(RechargeActivity.class.getName(), shadowOf(vouchers).getNextStartedActivity().getComponent().getClassName());
    }

    /** Whether a voucher page of that state was asked for. */
    private boolean pageAsked(String useStatus, int page) {
        synchronized (server.requests) {
            // Matches on fragments of the JSON body, so the field names and the quoted string
            // values must match exactly.
            return server.requests.stream().anyMatch(r -> r.startsWith("getCardVoucherList ")
                    && r.contains("\"use_status\":\"" + useStatus + "\"") && r.contains("\"page\":\"" + page + "\""));
        }
    }

    @Test
    public void addressesAreAddedAndEdited() throws Exception {
        TTLMainActivity lobby = login();
        ActivityController<? extends Activity> list = fromPersonalCentre(lobby, "我的地址", MyAddressActivity.class);
        // The request check tells an empty list that has loaded apart from one that has not loaded
        // yet.
        waitUntil(() -> rows(list.get()).isEmpty() && requested("getAddressList"));

        // add: a wrong phone is refused and the form stays
        list.get().findViewById(R.id.tv_add).performClick();
        Activity form = open(list.get(), EditAddressActivity.class).get();
        ((EditText) form.findViewById(R.id.et_name)).setText("李四");
        ((EditText) form.findViewById(R.id.et_phone)).setText("12345");
        ((EditText) form.findViewById(R.id.et_address)).setText("深圳市南山区2号");
        form.findViewById(R.id.tv_save).performClick();
        // A five-digit phone number is rejected with a toast and the form stays open.
        waitUntil(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13700000000");
        form.findViewById(R.id.tv_save).performClick();
        // The form finishes only after a save succeeds.
        waitUntil(form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // back on the list, it shows what was saved; a tap edits it
        list.pause().resume();
        waitUntil(() -> rows(list.get()).equals(Arrays.asList("李四  13700000000  默认\n深圳市南山区2号")));
        tapRow(list.get(), 0);
        Activity edit = open(list.get(), EditAddressActivity.class).get();
        assertEquals("深圳市南山区2号", text(edit, R.id.et_address));
        // The only address saved is shown as the default.
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_default)).isChecked());
        ((EditText) edit.findViewById(R.id.et_address)).setText("深圳市南山区3号");
        edit.findViewById(R.id.tv_save).performClick();
        waitUntil(edit::isFinishing);
        // Editing replaces the stored address rather than adding a second one.
        assertEquals(1, points.userAddresses(user).size());
        assertEquals("深圳市南山区3号", points.userAddresses(user).get(0).address);
    }

    @Test
    public void weeklyJackpotShowsThePoolAndLastWinners() throws Exception {
        points.jackpotPool = 8888;
        points.jackpotWinners.add(new PointsPart.Winner("幸运星", 3000));
        TTLMainActivity lobby = login();
        Activity jackpot = fromPersonalCentre(lobby, "每周奖池", EveryDayJackpotActivity.class).get();
        waitUntil(() -> rows(jackpot).equals(Arrays.asList("幸运星  获得3000金币")));
        assertEquals("本周奖池：8888金币", text(jackpot, R.id.tv_jackpot));
        // Only the shape of the period is checked, as two yyyy-MM-dd dates joined by 至, not the
        // dates themselves.
        assertTrue(text(jackpot, R.id.tv_time).matches("活动时间：\\d{4}-\\d{2}-\\d{2} 至 \\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void picturePreviewPagesThroughTheListAndATapCloses() throws Exception {
        TTLMainActivity lobby = login();
        // Opened through its own static starter with three image URLs, so open() finds that intent
        // on the lobby.
        PicPreviewActivity.startActivity(lobby, Arrays.asList("https://img.game.example/p1.png",
                "https://img.game.example/p2.png", "https://img.game.example/p3.png"));
        Activity preview = open(lobby, PicPreviewActivity.class).get();
        ViewPager vp = preview.findViewById(R.id.vp);
        assertEquals(3, vp.getAdapter().getCount());
        // The index is one-based, shown as position/total, and updates when the pager moves.
        assertEquals("1/3", text(preview, R.id.tv_index));
        vp.setCurrentItem(2);
        assertEquals("3/3", text(preview, R.id.tv_index));
        // Idling lets the pager create its page views. The loop keeps the last image child found,
        // so any shown page's image is tapped.
        idle();
        View page = null;
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (vp.getChildAt(i) instanceof NetWorkImageView) page = vp.getChildAt(i);
        }
        page.performClick();
        // Tapping an image finishes the preview.
        assertTrue(preview.isFinishing());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void exchangeIsRefusedForTooFewPointsOrNoAddress() throws Exception {
        user.integral = 800;
        TTLMainActivity lobby = login();
        lobby.findViewById(R.id.cl_integral).performClick();
        Activity shop = open(lobby, IntegralExchangeActivity.class).get();
        waitUntil(() -> rows(shop).size() == 2);

        // The second item costs more than the 800 points held, so tapping it is refused as too few
        // points.
        tapRow(shop, 1);
        waitUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        tapRow(shop, 0);
        // The first item is affordable, but no address was added, so that exchange is refused too.
        waitUntil(() -> "请先添加收货地址".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal changes the points, the header or the server's orders.
        assertEquals(800, user.integral);
        assertEquals("我的积分：800", text(shop, R.id.tv_header));
        assertTrue(points.orders.isEmpty());
    }
}
