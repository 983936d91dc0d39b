/*
 * Tests the room base shared by the game rooms and the claw room WaWaJiActivity against a
 * GameServer reached over HTTP. Covered are entry routing by machine kind, the two-second refresh,
 * leaving, switching machines, claw rounds, reservations, charters, camera switching and resuming
 * after the app dies. freshProcess resets static room state and creates a 100-coin user and claw
 * cabinet M3001. Most tests start with enterClawRoom, which logs in, taps seat 1 in the lobby's
 * group list, follows into the room and saves the list's intent for resumeFromTheList. The
 * client's requests are checked through forms, rooms and count. appDies followed by
 * resumeFromTheList imitates a process death and a return through the unfinished-game prompt.
 */
package com.gz.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.event.HttpEvent;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.TBGSGameMachineActivity;
import com.gz.goldcoin.ui.dialog.TipsDialog;
import com.gz.goldcoin.ui.fragment.InGamePageMachineFragment;
import com.huwang.live.qisheng.R;
import com.prilaVo.BakeriaActivity;
import com.prilaVo.BouncingBallActivity;
import com.prilaVo.CircusActivity;
import com.prilaVo.DieDieLeActivity;
import com.prilaVo.GoldLegendActivity;
import com.prilaVo.NewVerticalGameActivity;
import com.prilaVo.PrilaVoActivity;
import com.prilaVo.SkyPowerActivity;
import com.prilaVo.WaWaJiActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.activity.ActivityStack;
import app.activity.EventType;
import app.activity.GameState;
import app.dialog.BaojiEndDialog;
import app.dialog.FirstBaojiDialog;
import app.dralelor.ui.WaWaJiFragment;
import app.game.GameActivity;
import app.room.RoomAction;
import standin.GameServer;
import standin.ShopPart;

/**
 * The room base and the claw machine: a claw cabinet of the stand-in server entered from
 * the lobby's machine list through AppUtil.enterRoom.
 */
public class RoomBaseTest extends AppTestBase {

    /**
     * Recreated by every test with 100 coins; a start at the claw's cost of 10 leaves 90.
     */
    private GameServer.User user;
    /**
     * The claw cabinet every test enters: code "301", machine id M3001, cost 10, in group "3" with
     * type "1".
     */
    private GameServer.Cabinet claw;
    /** how the lobby opened the claw group's machine list */
    private Intent listIntent;

    @Before
    public void freshProcess() {
        // Static room references outlive a test in one JVM, so they are cleared to start each test
        // from an empty room state.
        WaWaJiActivity.contentFragment = null;
        GameActivity.machineFragment = null;
        GameState.channelId = "";
        user = server.addPhoneUser("13900000008");
        user.coins = 100;
        // Cost 10 is what startRound expects when it waits for the balance to drop from 100 to 90.
        claw = server.addCabinet(server.addGroup("3", "娃娃机", "3"), "301", "萌宠娃娃", 9001, 10, 0, "M3001");
        claw.type = "1";
    }

    @After
    public void closeActivities() throws Exception {
        unregisterAll();
        ActivityStack.activityStack.clear();
    }

    // ---- reaching the room ----

    /** Logs in by phone, opens the claw group and taps seat 1: the room AppUtil.enterRoom opens. */
    private WaWaJiActivity enterClawRoom() throws Exception {
        Activity splash = phoneLogin(user);
        TTLMainActivity lobby = (TTLMainActivity) follow(splash);
        // The lobby's adapter must exist before tapGroupSeat can find the group's machine.
        waitUntil(() -> lobby.mIndexAdapter != null);
        settle();
        TBGSGameMachineActivity list = tapGroupSeat(lobby, "萌宠娃娃", "1号");
        listIntent = list.getIntent();
        WaWaJiActivity room = (WaWaJiActivity) follow(list);
        // Both conditions are needed: the server has recorded the entry and the fragment has its
        // view delegate, which the button checks below rely on.
        waitUntil(() -> rooms(RoomAction.ENTERING_THE_ROOM) > 0 && fragment().viewDelegate != null);
        settle();
        // animations off (as in the developer settings): the round's ring would otherwise carry the
        // test clock through its 30 s at the first frame
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        return room;
    }

    /**
     * Returns null after appDies until the resumed room sets a new fragment, so callers wait for
     * it rather than assume it.
     */
    private static WaWaJiFragment fragment() {
        return (WaWaJiFragment) WaWaJiActivity.contentFragment;
    }

    /** A second client's START_GAME on the claw, as the form API receives it. */
    private void otherPlayerStarts(GameServer.User other) throws Exception {
        // The same START_GAME form call as a second client makes, sent on M3001 for the given
        // user.
        String map = "{\"user_id\":\"" + other.id + "\",\"user_code\":\"" + other.code
                + "\",\"machine_id\":\"M3001\",\"state\":" + RoomAction.START_GAME.code + "}";
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("goldcoin.server") + "/JinBiTuiTuiLe_Web/doll_updateDollData.do").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("mapStr=" + java.net.URLEncoder.encode(map, "UTF-8")).getBytes("UTF-8"));
        // getInputStream sends the request and waits for its reply, so the seat is taken when this
        // method returns.
        c.getInputStream().close();
    }

    /** The last of a list read once (a request may land between two reads). */
    private static String last(List<String> calls) {
        // The list is read once into this call, so the size and the get see the same list; an
        // empty list gives "", and contains checks on it simply fail.
        return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
    }

    private int claws() {
        // The number of claw-machine calls the client has sent so far.
        return forms("doll_ZhuaWaWa.do").size();
    }

    /** The app dies mid-round: the room's timers stop, no OUT_ROOM goes out, the next room starts afresh. */
    private void appDies() {
        // The countdown and the fragment's delayed steps are stopped, so nothing of the dead room
        // runs on.
        fragment().countDownTimer.cancel();
        fragment().delayHandler.removeCallbacksAndMessages(null);
        // refreshHandler is static, so without this the dead room's two-second refresh would keep
        // polling beside the new room's. A null token removes every callback and message.
        GameActivity.refreshHandler.removeCallbacksAndMessages(null);
        // fragment() returns null from here until the resumed room sets its own.
        WaWaJiActivity.contentFragment = null;
    }

    /** Opens the claw group's list again and accepts its "unfinished game" prompt: the room it opens. */
    private WaWaJiActivity resumeFromTheList() {
        // The current latest dialog is remembered, so the wait below needs a newly shown
        // TipsDialog.
        Dialog before = ShadowDialog.getLatestDialog();
        int entries = rooms(RoomAction.ENTERING_THE_ROOM);
        // The list is built anew from the saved intent, as a fresh launch would open it, instead
        // of being resumed.
        Activity list = Robolectric.buildActivity(TBGSGameMachineActivity.class, listIntent).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof TipsDialog);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(texts(tips.getWindow().getDecorView()).contains("您有未完成的游戏，请立即前往。"));
        tips.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        WaWaJiActivity room = (WaWaJiActivity) follow(list);
        // The resume must add an entry and create a fragment with its view delegate before the
        // room's controls are checked.
        waitUntil(() -> rooms(RoomAction.ENTERING_THE_ROOM) > entries && fragment() != null && fragment().viewDelegate != null);
        settle();
        return room;
    }

    /** Starts a claw round and waits until the machine's START reply has enabled the grab. */
    private void startRound(WaWaJiActivity room) {
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // A started round shows as the 10 coins taken and the grab button enabled by the machine's
        // START reply.
        waitUntil(() -> user.coins == 90 && room.findViewById(R.id.push_coin_machine_coin_btn).isEnabled());
    }

    /** Grabs; the app dies once the machine has the LOWER (its INSPECT never goes out). */
    private void grabThenDie(WaWaJiActivity room) {
        touch(room.findViewById(R.id.push_coin_machine_coin_btn), MotionEvent.ACTION_DOWN);
        touch(room.findViewById(R.id.push_coin_machine_coin_btn), MotionEvent.ACTION_UP);
        // The app dies only once LOWER is the last call sent, so the INSPECT that would follow two
        // seconds later never goes out.
        waitUntil(() -> last(forms("doll_ZhuaWaWa.do")).contains("\"message\":\"" + app.constant.MachineAction.LOWER.code + "\""));
        settle();
        appDies();
    }

    /** How long the stand-in machine keeps the claw down before it lifts it on its own. */
    private void clawDownMillis(long ms) throws Exception {
        // The server's parts are scanned while holding its monitor.
        synchronized (server) {
            for (GameServer.Part part : server.parts) {
                // The part is matched by simple class name, and getField finds only a public field
                // named clawDownMillis.
                if (part.getClass().getSimpleName().equals("RoomPart")) {
                    java.lang.reflect.Field f = part.getClass().getField("clawDownMillis");
                    f.setAccessible(true);
                    f.setLong(part, ms);
                }
            }
        }
    }

    // ---- entering a room ----

    @Test
    public void enterRoomOpensTheRoomOfEachMachineKind() {
        // A plain Activity serves as the caller, so each started intent can be read without any
        // room running.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Object[][] table = {
                {9003, "2", GoldLegendActivity.class}, {9004, "2", SkyPowerActivity.class},
                {9005, "2", CircusActivity.class}, {9006, "2", BakeriaActivity.class},
                {9007, "2", BouncingBallActivity.class}, {9010, "2", DieDieLeActivity.class},
                {9020, "2", NewVerticalGameActivity.class}, {9001, "1", WaWaJiActivity.class},
                {9002, "2", PrilaVoActivity.class}};
        for (Object[] row : table) {
            // Each row gives machine_types, machine_type and the room activity expected for that
            // pair.
            String json = "{\"code\":\"200\",\"data\":{\"machine_id\":\"M1\",\"machine_types\":" + row[0]
                    + ",\"machine_type\":\"" + row[1] + "\"}}";
            AppUtil.enterRoom(from, json);
            // getNextStartedActivity removes the intent it returns, so each row reads only its
            // own.
            Intent started = shadowOf(from).getNextStartedActivity();
            assertEquals(((Class<?>) row[2]).getName(), started.getComponent().getClassName());
            // The JSON reaches the room unchanged in the GAME_ITEM_DATA extra.
            assertEquals(json, started.getStringExtra("GAME_ITEM_DATA"));
        }
    }

    @Test
    public void clawRoomEntersRefreshesEveryTwoSecondsAndLeaves() throws Exception {
        WaWaJiActivity room = enterClawRoom();
        // The label joins the machine name, seat number and cost.
        assertEquals("萌宠娃娃1号 10币机", ((TextView) room.findViewById(R.id.tv_machine_name)).getText().toString());
        assertEquals("100", ((TextView) room.findViewById(R.id.tv_user_cost)).getText().toString());
        // the machine is free: the start panel is offered, the claw keys are not
        assertEquals(View.VISIBLE, room.findViewById(R.id.push_coin_machine_start_game_btn_ly).getVisibility());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.control_ly).getVisibility());
        assertTrue(texts(room.findViewById(R.id.more)).contains("1人围观"));

        // Exactly one TIMED_REFRESH per two seconds: one after the first two seconds and one more
        // after the next two.
        int refreshes = rooms(RoomAction.TIMED_REFRESH);
        later(2000);
        assertEquals(refreshes + 1, rooms(RoomAction.TIMED_REFRESH));
        later(2000);
        assertEquals(refreshes + 2, rooms(RoomAction.TIMED_REFRESH));

        // back leaves the room: OUT_ROOM, and the room closes
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from a free room sends OUT_ROOM and finishes the activity.
        waitUntil(() -> rooms(RoomAction.OUT_ROOM) > 0);
        assertTrue(room.isFinishing());
    }

    @Test
    public void inRoomListSwitchesToTheTappedMachineOfTheGroup() throws Exception {
        GameServer.Group group = server.groups.stream().filter(g -> g.id.equals("3")).findFirst().get();
        // A second claw cabinet, M3101, in the same group before entering, so the in-room list
        // shows two machines.
        server.addCabinet(group, "302", "星星娃娃", 9001, 10, 0, "M3101").type = "1";
        WaWaJiActivity room = enterClawRoom();
        room.findViewById(R.id.btn_chuansong).performClick();
        settle();
        InGamePageMachineFragment list = (InGamePageMachineFragment) GameActivity.machineFragment;
        waitUntil(() -> list.mRecyclerView != null && list.mRecyclerView.getChildCount() == 2);
        settle();
        tapSeat(list.mRecyclerView, "星星娃娃", "1号");
        settle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("是否传送?"));
        ask.findViewById(R.id.tv_submit).performClick();
        // the room switches in place: the new machine is entered
        waitUntil(() -> rooms(RoomAction.ENTERING_THE_ROOM) == 2);
        assertEquals("M3101", GameActivity.gameItem.getData().getMachine_id());
    }

    @Test
    public void clawRoundTakesCoinsMovesGrabsAndShowsTheResult() throws Exception {
        WaWaJiActivity room = enterClawRoom();
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // Both the server's seat and the fragment's in-game flag must show the round, since they
        // change at different moments.
        waitUntil(() -> "M3001".equals(user.gameMachineId) && fragment().inGameRoom);
        // the seat is taken, the claw round started and paid
        waitUntil(() -> user.coins == 90);
        waitUntil(() -> room.findViewById(R.id.control_ly).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, room.findViewById(R.id.push_coin_machine_start_game_btn_ly).getVisibility());

        // no leaving in the middle of a grab
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key is refused during a round with this toast, and the room stays open.
        assertEquals("抓取过程中，请勿退出！", ShadowToast.getTextOfLatestToast());
        assertFalse(room.isFinishing());

        // Counted before the move, so pressing and releasing left must add exactly two calls.
        int sent = claws();
        touch(room.findViewById(R.id.doll_machine_left_btn), MotionEvent.ACTION_DOWN);
        touch(room.findViewById(R.id.doll_machine_left_btn), MotionEvent.ACTION_UP);
        waitUntil(() -> claws() == sent + 2);
        // press sends the direction, release STOP (two calls in flight: either may land first)
        String moves = forms("doll_ZhuaWaWa.do").subList(sent, sent + 2).toString();
        assertTrue(moves, moves.contains("\"message\":\"" + app.constant.MachineAction.LEFT.code + "\""));
        assertTrue(moves, moves.contains("\"message\":\"" + app.constant.MachineAction.STOP.code + "\""));

        // grab: LOWER at once, INSPECT two seconds later; the first grab of the cabinet misses
        touch(room.findViewById(R.id.push_coin_machine_coin_btn), MotionEvent.ACTION_DOWN);
        touch(room.findViewById(R.id.push_coin_machine_coin_btn), MotionEvent.ACTION_UP);
        waitUntil(() -> last(forms("doll_ZhuaWaWa.do")).contains("\"message\":\"" + app.constant.MachineAction.LOWER.code + "\""));
        settle();
        // Right after LOWER no result is shown yet; the result waits for INSPECT.
        assertFalse(fragment().failDialog != null && fragment().failDialog.isAdded());
        // Running the main looper for two seconds fires the delayed INSPECT, after which the fail
        // dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitUntil(() -> fragment().failDialog != null && fragment().failDialog.isAdded());
        assertTrue(last(forms("doll_ZhuaWaWa.do")).contains("\"message\":\"" + app.constant.MachineAction.INSPECT.code + "\""));
        waitUntil(() -> forms("doll_updateUserMachineGameLog.do").size() > 0);

        // the frame taken at the start went up and into the game's log
        assertTrue(forms("doll_updateUserMachineGameLog.do").toString().contains("log_img_in"));

        // play again: a new round is paid; then leave: OUT_GAME frees the seat
        fragment().failDialog.listener.onDownChanged(true);
        waitUntil(() -> user.coins == 80);
        fragment().failDialog.listener.onDownChanged(false);
        waitUntil(() -> user.gameMachineId == null);
        assertEquals(80, user.coins);
    }

    @Test
    public void startIsRefusedWhileTheSeatIsTakenAndTheInfoShown() throws Exception {
        // A second phone user with its own coins, used only to take the seat first.
        GameServer.User other = server.addPhoneUser("13900000009");
        other.coins = 100;
        WaWaJiActivity room = enterClawRoom();
        // another player takes the seat first
        otherPlayerStarts(other);
        assertEquals("M3001", other.gameMachineId);
        int starts = rooms(RoomAction.START_GAME);
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        waitUntil(() -> rooms(RoomAction.START_GAME) > starts);
        settle();
        assertEquals("机器正在游戏中，请预约排队", ShadowToast.getTextOfLatestToast());
        // A refused start takes no coins and leaves the fragment out of the game.
        assertEquals(100, user.coins);
        assertFalse(fragment().inGameRoom);

        // a reservation puts the player in the queue; the next refresh shows the place
        touch(room.findViewById(R.id.push_coin_machine_yuyue_game_btn), MotionEvent.ACTION_DOWN);
        touch(room.findViewById(R.id.push_coin_machine_yuyue_game_btn), MotionEvent.ACTION_UP);
        waitUntil(() -> rooms(RoomAction.YUYUE_GAME) > 0);
        // The queue place arrives with the next two-second refresh, not with the YUYUE_GAME reply.
        later(2000);
        assertEquals(View.VISIBLE, room.findViewById(R.id.push_coin_machine_quxiaoyuyue_game_ly).getVisibility());
        assertEquals("当前排队人数：1", ((TextView) room.findViewById(R.id.tv_queue_num)).getText().toString());
    }

    @Test
    public void idleCountdownLeavesTheRoomAfterFiveMinutes() throws Exception {
        WaWaJiActivity room = enterClawRoom();
        // the server's push that starts the leave countdown (停止下机时间)
        EventBus.getDefault().post(new HttpEvent(EventType.StopXiaJiTime.code));
        // 298 seconds show no OUT_ROOM; two more make 300 s, five minutes, and the room leaves.
        later(298_000);
        assertEquals(0, rooms(RoomAction.OUT_ROOM));
        later(2000);
        waitUntil(() -> rooms(RoomAction.OUT_ROOM) == 1);
    }

    @Test
    public void machineGoneInARefreshClosesTheRoom() throws Exception {
        WaWaJiActivity room = enterClawRoom();
        // The machine's status on the server is set to "2"; the next refresh closes the room with
        // the maintenance toast.
        server.machine("M3001").status = "2";
        later(2000);
        waitUntil(room::isFinishing);
        assertEquals("机器维护中，请选择其他机器", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lowBalanceOpensRecharge() throws Exception {
        // Five coins are below the cost of 10, so start opens RechargeActivity and sends no
        // START_GAME.
        user.coins = 5;
        WaWaJiActivity room = enterClawRoom();
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals("com.gz.goldcoin.ui.activity.RechargeActivity", next.getComponent().getClassName());
        assertEquals(0, rooms(RoomAction.START_GAME));
    }

    @Test
    public void faultReportGoesOutWithTheVideoFrame() throws Exception {
        WaWaJiActivity room = enterClawRoom();
        room.findViewById(R.id.push_coin_machine_fix_btn).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.et_msg)).setText("爪子抓不紧");
        report.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> forms("doll_addMachineService.do").size() == 1);
        String sent = forms("doll_addMachineService.do").get(0);
        // The report must carry the typed text, the machine id and an http address for the video
        // frame.
        assertTrue(sent, sent.contains("爪子抓不紧") && sent.contains("M3001") && sent.contains("http"));
        settle();
        assertEquals("上报成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roomButtonsToggleSoundAndFavouriteAndOpenService() throws Exception {
        WaWaJiActivity room = enterClawRoom();
        // The sound button flips musicEnable whatever its starting value.
        boolean music = room.musicEnable;
        room.findViewById(R.id.push_coin_sound).performClick();
        assertEquals(!music, room.musicEnable);

        room.findViewById(R.id.showmore).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.morely).getVisibility());
        room.findViewById(R.id.btn_shoucang).performClick();
        // Favouriting adds the cabinet's code "301" to the user's collects on the server, and a
        // second tap removes it.
        waitUntil(() -> user.collects.contains("301"));
        settle();
        assertTrue(GameActivity.gameItem.data.getCollect_status());
        room.findViewById(R.id.btn_shoucang).performClick();
        waitUntil(() -> !user.collects.contains("301"));

        room.findViewById(R.id.btn_kefu).performClick();
        assertEquals("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity",
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatLinesComeBackInTheRoom() throws Exception {
        WaWaJiActivity room = enterClawRoom();
        ((EditText) room.findViewById(R.id.test_chat_edt)).setText("大家好");
        room.findViewById(R.id.test_chat_send).performClick();
        waitUntil(() -> forms("doll_addMsgFix.do").size() == 1);
        // The sent line only shows after the next refresh brings the chat back; the input field is
        // cleared after sending.
        later(2000);
        assertEquals("大家好", fragment().chatList.get(fragment().chatList.size() - 1).info_text);
        assertEquals("", ((EditText) room.findViewById(R.id.test_chat_edt)).getText().toString());
        // a second line comes back too
        ((EditText) room.findViewById(R.id.test_chat_edt)).setText("再见");
        room.findViewById(R.id.test_chat_send).performClick();
        waitUntil(() -> forms("doll_addMsgFix.do").size() == 2);
        later(2000);
        // After the second refresh the new line is read at index 0 of chatList.
        assertEquals("再见", fragment().chatList.get(0).info_text);
    }

    // ---- charter, stream switch, reconnect ----

    @Test
    public void charterBoughtInTheRoomIsToldAndItsEndSeatsThePlayerAgain() throws Exception {
        WaWaJiActivity room = enterClawRoom();
        startRound(room);
        // 包机 opens the shop on the charter packages: "任玩包机" ordered, and paid (the channel's notice)
        room.findViewById(R.id.push_coin_machine_baoji_btn).performClick();
        Activity shop = follow(room);
        assertEquals("com.gz.goldcoin.ui.activity.RechargeActivity", shop.getClass().getName());
        // The shop opened from the room is flagged with is_baoji, so it lists the charter
        // packages.
        assertTrue(shop.getIntent().getBooleanExtra("is_baoji", false));
        ListView lv = shop.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter() != null);
        assertEquals("任玩包机  ¥398 得 4000金币", lv.getAdapter().getItem(0));
        lv.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ali_pay).performClick();
        ShopPart shopPart = ShopPart.of(server);
        waitUntil(() -> shopPart.lastOrder() != null);
        // Marking the order paid on the server is what the next room refresh reports as the
        // charter's start.
        shopPart.paid(shopPart.lastOrder());

        // back in the room: the next refresh tells the start and shows the time left
        later(2000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FirstBaojiDialog);
        String left = ((TextView) room.findViewById(R.id.tv_baoji)).getText().toString();
        // The package just started with about sixty minutes, so 59:5x shows after the refresh.
        assertTrue(left, left.matches("包机中59:5\\d"));
        // The charter button is hidden while a charter runs.
        assertEquals(View.GONE, room.findViewById(R.id.push_coin_machine_baoji_btn).getVisibility());

        // time up: the end dialog; the seat is left (OUT_GAME) and taken again (START_GAME)
        int starts = rooms(RoomAction.START_GAME);
        int coins = user.coins;
        // An end time of now makes the next refresh report the charter as over.
        user.charterEnd = System.currentTimeMillis();
        later(2000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BaojiEndDialog);
        waitUntil(() -> rooms(RoomAction.OUT_GAME) == 1 && rooms(RoomAction.START_GAME) == starts + 1);
        // seated again without the charter, and the new round is paid
        waitUntil(() -> "M3001".equals(user.gameMachineId) && user.charterMachineId == null && user.coins == coins - 10);
    }

    @Test
    public void trtcMachinePlaysItsRoomAndTheStartFrameGoesUp() throws Exception {
        // A trtc cabinet plays its stream in the trtc video view with trtcPlayer rather than the
        // live stream player.
        claw.trtc = true;
        WaWaJiActivity room = enterClawRoom();
        assertEquals(View.VISIBLE, room.findViewById(R.id.trtc_base_game_video).getVisibility());
        assertTrue(room.trtcPlayer.playing);
        assertEquals("rtmp://live.game.example/live/M3001", room.trtcPlayer.url);
        startRound(room);
        // The start frame still goes into the game log when the trtc player is used.
        waitUntil(() -> forms("doll_updateUserMachineGameLog.do").toString().contains("log_img_in"));
    }

    @Test
    public void switchButtonTurnsToTheSecondCameraAndBackAtMostOnceASecond() throws Exception {
        WaWaJiActivity room = enterClawRoom();
        // Sound is turned off first, so the test can check that switching cameras keeps it off.
        room.findViewById(R.id.push_coin_sound).performClick();
        assertFalse(room.musicEnable);
        startRound(room);
        // The switch button is shown only after the round has started and a refresh has run.
        later(2000);
        assertEquals(View.VISIBLE, room.findViewById(R.id.switch_btn_ly).getVisibility());
        assertEquals("rtmp://live.game.example/live/M3001", room.liveStreamPlayer.url);

        View button = room.findViewById(R.id.switch_btn);
        button.performClick();
        // a second tap within the second does nothing
        button.performClick();
        settle();
        // The second camera's stream is the first stream's address with "_2" appended.
        assertEquals("rtmp://live.game.example/live/M3001_2", room.streamUrl);
        assertEquals(room.streamUrl, room.liveStreamPlayer.url);
        assertTrue(room.liveStreamPlayer.playing);
        // the other camera keeps the sound off
        assertFalse(room.musicEnable);

        // A real one-second sleep, not later, passes before the third tap, which switches back to
        // the first stream.
        Thread.sleep(1000);
        button.performClick();
        settle();
        assertEquals("rtmp://live.game.example/live/M3001", room.liveStreamPlayer.url);
    }

    @Test
    public void clawRoundResumesFromTheListAfterTheAppDied() throws Exception {
        WaWaJiActivity room = enterClawRoom();
        startRound(room);

        // died with the round started (STATUE5): the controls come back
        appDies();
        room = resumeFromTheList();
        assertTrue(fragment().inGameRoom);
        assertEquals(View.VISIBLE, room.findViewById(R.id.control_ly).getVisibility());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.push_coin_machine_start_game_btn_ly).getVisibility());
        assertTrue(room.findViewById(R.id.doll_machine_left_btn).isEnabled());

        // died with the claw down (STATUE7): moves frozen, the result comes with a later refresh
        clawDownMillis(60_000);
        grabThenDie(room);
        room = resumeFromTheList();
        assertFalse(room.findViewById(R.id.doll_machine_left_btn).isEnabled());
        assertFalse(fragment().failDialog != null && fragment().failDialog.isAdded());
        // Letting the claw lift at once means the next refresh brings the result, which then opens
        // the fail dialog.
        clawDownMillis(0);
        later(2000);
        waitUntil(() -> fragment().failDialog != null && fragment().failDialog.isAdded());
    }

    @Test
    public void clawResultKnownBeforeTheAppCameBackShowsAtEntry() throws Exception {
        WaWaJiActivity room = enterClawRoom();
        startRound(room);
        // the machine lifts the claw while the app is gone (STATUE80)
        clawDownMillis(0);
        grabThenDie(room);
        resumeFromTheList();
        waitUntil(() -> fragment().failDialog != null && fragment().failDialog.isAdded());
    }

    @Test
    public void activityIconsAndGiftLinksOpenTheirPages() throws Exception {
        // Activities 1, 12 and 15 are opened for machine_types 9001, the claw's kind, so the room
        // shows their three icons.
        for (int id : new int[]{1, 12, 15}) {
            server.activity(id).open = true;
            server.activity(id).machineTypes = "9001";
        }
        // Two gift icons with codes 109 and 13, then three more with code 13.
        server.gameIcons.add(new GameServer.Icon("https://img.game.example/gift/109.png", "109", ""));
        server.gameIcons.add(new GameServer.Icon("", "13", ""));
        // more icons than the room's four gift places: the rest are not shown
        for (int i = 0; i < 3; i++) {
            server.gameIcons.add(new GameServer.Icon("", "13", ""));
        }
        WaWaJiActivity room = enterClawRoom();
        // the activities open for this machine kind show their icons; each opens its own dialog
        for (int icon : new int[]{R.id.luckyTreeFl, R.id.jpWheelLy, R.id.happyTimeFl}) {
            assertEquals(View.VISIBLE, room.findViewById(icon).getVisibility());
        }
        room.findViewById(R.id.luckyTreeFl).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.common.base.core.dialog.LuckyTreeDialog);
        room.findViewById(R.id.jpWheelLy).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof app.ui.dialog.JpWheelDialog);
        room.findViewById(R.id.happyTimeFl).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof app.view.popup.game.dialog.HappyTimeDialog);
        // the lobby's gift icons: 109 offers the recharge screen, 13 opens the tasks
        touch(room.findViewById(R.id.iv_gift_0), MotionEvent.ACTION_UP);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        assertEquals("com.gz.goldcoin.ui.activity.RechargeActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        touch(room.findViewById(R.id.iv_gift_1), MotionEvent.ACTION_UP);
        assertEquals("com.gz.goldcoin.ui.activity.HomeTaskActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }
}
