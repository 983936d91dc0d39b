/*
 * Drives two game rooms end to end against GameServer: the 魔界 cabinet reached from the lobby, and
 * JumpBallActivity built straight from a machine's JSON. Before each test, freshProcess resets
 * static fields on OpenFireGameActivity, OpenFireFragment and GameState and seeds one user with
 * 100 coins plus a group holding two cabinets. Afterwards, closeActivities empties
 * ModuleRegistry's member list and the activity stack. Room tests climb the ladder lobby,
 * enterOpenFireRoom, seated, and judge outcomes by the server's user fields (coins, gameMachineId)
 * and by counting recorded forms and room actions, since the screen updates arrive asynchronously.
 */
package com.gz.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.activity.OpenFireGameActivity;
import com.gz.goldcoin.ui.activity.TBGSGameMachineActivity;
import com.gz.goldcoin.ui.fragment.GameMachineFragment;
import com.huwang.live.qisheng.R;
import com.prilaVo.GrayService;
import com.prilaVo.JumpBallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.activity.ActivityStack;
import app.dialog.BaojiEndDialog;
import app.dialog.FirstBaojiDialog;
import app.game.openfire.OpenFireFragment;
import app.model.OrderType;
import app.module.core.ModuleRegistry;
import app.module.feature.listener.CommandResultListener;
import app.recharge.dialog.DraleLorSettingDialog;
import app.recharge.dialog.OutMoneyFailDialog;
import app.room.RoomAction;
import lib.shared.app.core.UserManager;
import standin.GameServer;
import standin.WebRtcPart;

/**
 * The open-fire (魔界) room and the jump-ball room, against the stand-in server: the
 * open-fire cabinet is entered from the lobby's machine list through AppUtil.enterRoom; the
 * jump-ball room is started with a machine's JSON, as the other rooms are.
 */
public class OpenFireJumpBallTest extends AppTestBase {

    /**
     * The user logged in by every room test; tests read and change its coins and seat on the
     * server side.
     */
    private GameServer.User user;
    /**
     * Kept so that single tests can change the cabinet's countDown before entering.
     */
    private GameServer.Cabinet mojie;

    @Before
    public void freshProcess() {
        // Static fields outlive an activity within one JVM, so each is put back to its starting
        // value before any room is entered.
        OpenFireGameActivity.titleFragment = null;
        OpenFireFragment.inGameFragment = null;
        OpenFireFragment.lastRefreshTime = 0;
        app.activity.GameState.channelId = "";
        // 100 coins is the balance the entry test expects shown, and one coin tap takes it to 90.
        user = server.addPhoneUser("13900000011");
        user.coins = 100;
        GameServer.Group group = server.addGroup("3", "魔界", "3");
        // The four seats M4001 to M4004 become the four seat heads the entry test counts.
        mojie = server.addCabinet(group, "401", "魔界捕鱼", 9030, 10, 0, "M4001", "M4002", "M4003", "M4004");
        mojie.type = "3";
        // The jump-ball cabinet has a single seat, M4101, which jumpBallRoom opens.
        server.addCabinet(group, "402", "跳跳球", 9031, 10, 0, "M4101");
    }

    @After
    public void closeActivities() throws Exception {
        unregisterAll();
        // members is a private field, so reflection is needed to clear it; modules registered by
        // this test's activities are then no longer found by later tests.
        java.lang.reflect.Field members = ModuleRegistry.class.getDeclaredField("members");
        members.setAccessible(true);
        ((List<?>) members.get(ModuleRegistry.INSTANCE)).clear();
        // Emptying the stack keeps activities of this test from being seen by the next one.
        ActivityStack.activityStack.clear();
    }

    // ---- reaching the rooms ----

    private TTLMainActivity lobby() throws Exception {
        Activity splash = phoneLogin(user);
        TTLMainActivity lobby = (TTLMainActivity) follow(splash);
        // The lobby is used only after its index adapter exists.
        waitUntil(() -> lobby.mIndexAdapter != null);
        settle();
        return lobby;
    }

    /** Logs in, opens the 魔界 group and taps seat 1 of 魔界捕鱼: the room AppUtil.enterRoom opens. */
    private OpenFireGameActivity enterOpenFireRoom() throws Exception {
        TTLMainActivity lobby = lobby();
        TBGSGameMachineActivity list = tapGroupSeat(lobby, "魔界捕鱼", "1号");
        OpenFireGameActivity room = (OpenFireGameActivity) follow(list);
        // Waiting for a non-empty viewer count ties the return to the room having shown its enter
        // answer.
        waitUntil(() -> fragment() != null && fragment().viewerCountText != null
                && fragment().viewerCountText.getText().length() > 0);
        settle();
        return room;
    }

    /** The room entered, its first timed refresh answered, and the seat taken with the start button. */
    private OpenFireGameActivity seated() throws Exception {
        OpenFireGameActivity room = enterOpenFireRoom();
        // Start is pressed only after the first timed refresh, due two seconds on, has been
        // answered; startNeedsMoreThanThePrice keeps the same order.
        later(2000);
        waitUntil(() -> fragment().isTimedRefresh);
        room.findViewById(R.id.frt_mojie_btn_start_game).performClick();
        // Both sides must agree: the server has the user on seat M4001 and the fragment has marked
        // itself seated.
        waitUntil(() -> "M4001".equals(user.gameMachineId) && fragment().isSeated);
        settle();
        return room;
    }

    /**
     * Read from the static titleFragment, which freshProcess nulls, so this returns null until a
     * room has been entered.
     */
    private static OpenFireFragment fragment() {
        return OpenFireGameActivity.titleFragment;
    }

    /** The 魔界 commands (doll_WanShengYe.do) whose message is the given one. */
    private int commands(String message) {
        // Counts by a regex over each form's text: the quotes around the value are optional, so
        // "message":"x1" and "message":x1 both match, and the following comma or brace stops x1
        // from matching x10.
        int n = 0;
        for (String f : forms("doll_WanShengYe.do")) {
            if (f.matches(".*\"message\":\"?" + message + "\"?[,}].*")) {
                n++;
            }
        }
        return n;
    }

    /** A tap (under one second) or a long press (one second or more) on a coin/fire/upgrade key. */
    private void press(View v, boolean longPress) {
        // A long press is made by moving the recorded touchDownTime 1.5 s back between DOWN and
        // UP, so the held time measured at UP is at least one second without any real waiting.
        touch(v, MotionEvent.ACTION_DOWN);
        if (longPress) {
            fragment().touchDownTime -= 1500;
        }
        touch(v, MotionEvent.ACTION_UP);
        settle();
    }

    /**
     * Returns the first child fragment of host with the given type that is still added, or null
     * when there is none; a fragment that is not added is skipped.
     */
    private static <T extends Fragment> T shown(Fragment host, Class<T> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    // ---- open-fire room ----

    @Test
    public void openFireRoomEntersWithViewersSeatHeadsAndBalance() throws Exception {
        OpenFireGameActivity room = enterOpenFireRoom();
        // One entry is expected to send exactly one ENTERING_THE_ROOM.
        assertEquals(1, rooms(RoomAction.ENTERING_THE_ROOM));
        assertEquals("1人在围观", fragment().viewerCountText.getText().toString());
        assertEquals("在房间", fragment().roomNameText.getText().toString());
        // four seats of the cabinet as seat heads, the start button offered, no game keys
        assertEquals(4, fragment().posHeadsAdapter.dataList.size());
        assertEquals(View.VISIBLE, room.findViewById(R.id.frt_mojie_btn_start_game).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.operate_layout).getVisibility());
        // the enter answer starts the two-second refresh, whose answer shows the balance
        later(2000);
        // The balance shown, 100, is the user's coins as the refresh answer reports them.
        waitUntil(() -> rooms(RoomAction.TIMED_REFRESH) > 0 && fragment().isTimedRefresh);
        assertEquals("100", ((TextView) room.findViewById(R.id.frt_mojie_coin_tv)).getText().toString());
    }

    @Test
    public void startTakesTheSeatShowsTheKeysAndCountsDown() throws Exception {
        OpenFireGameActivity room = seated();
        assertEquals(1, rooms(RoomAction.START_GAME));
        assertEquals(View.VISIBLE, room.findViewById(R.id.operate_layout).getVisibility());
        // Only the format, digits followed by s, is fixed, because the value depends on how much
        // time has passed.
        assertTrue(((TextView) room.findViewById(R.id.frt_mojie_countdown_tv)).getText().toString().matches("\\d+s"));
        // the seat's "start" frame is uploaded and recorded with the game's log
        waitUntil(() -> !forms("doll_updateUserMachineGameLog.do").isEmpty());
        assertTrue(forms("doll_updateUserMachineGameLog.do").get(0).contains("log_img_in"));
    }

    @Test
    public void startNeedsMoreThanThePrice() throws Exception {
        // With coins equal to the price of 10, start is refused, so the balance has to be strictly
        // greater than the price.
        user.coins = 10;
        OpenFireGameActivity room = enterOpenFireRoom();
        later(2000);
        waitUntil(() -> fragment().isTimedRefresh);
        room.findViewById(R.id.frt_mojie_btn_start_game).performClick();
        settle();
        assertEquals("余额不足！", ShadowToast.getTextOfLatestToast());
        // The refusal happens in the app: no START_GAME reaches the server and no seat is held.
        assertEquals(0, rooms(RoomAction.START_GAME));
        assertNull(user.gameMachineId);
    }

    @Test
    public void coinAndFireTapsSendOneOrderEach() throws Exception {
        OpenFireGameActivity room = seated();
        // A tap is a press shorter than one second; each key sends one order whose message is the
        // key's OrderType code followed by 1.
        press(room.findViewById(R.id.frt_mojie_right_bottom_ibt_coin), false);
        waitUntil(() -> user.coins == 90);
        assertEquals(1, commands(OrderType.MJ_PUSH_COIN.code + "1"));
        press(room.findViewById(R.id.frt_mojie_right_bottom__ibtn_open_cannon), false);
        waitUntil(() -> commands(OrderType.MJ_OPEN_FIRE.code + "1") == 1);
        press(room.findViewById(R.id.frt_mojie_right_bottom__ibt_strengthen_cannon), false);
        waitUntil(() -> commands(OrderType.MJ_UPGRADE_CANNON.code + "1") == 1);
        // Only the coin key costs anything: the balance drops from 100 to 90 and stays there after
        // the fire and upgrade keys.
        assertEquals(90, user.coins);
    }

    @Test
    public void longPressOnCoinStartsAutoModeAndPressingAgainCancelsIt() throws Exception {
        OpenFireGameActivity room = seated();
        View coin = room.findViewById(R.id.frt_mojie_right_bottom_ibt_coin);
        press(coin, true);
        // The long press opens the auto setting dialog instead of sending a single coin, and its
        // OK starts auto mode.
        DraleLorSettingDialog setting = shown(fragment(), DraleLorSettingDialog.class);
        assertNotNull(setting);
        setting.getView().findViewById(R.id.dialog_normal_ok).performClick();
        settle();
        assertTrue(fragment().autoCoinRunning);
        // A form carrying is_repeat 1 marks the auto orders; after the cancel, a form with 0 is
        // expected.
        waitUntil(() -> forms("doll_WanShengYe.do").stream().anyMatch(f -> f.contains("\"is_repeat\":1")));
        // pressing the key again cancels the auto mode
        touch(coin, MotionEvent.ACTION_DOWN);
        settle();
        assertEquals("取消自动投币", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment().autoCoinRunning);
        waitUntil(() -> forms("doll_WanShengYe.do").stream().anyMatch(f -> f.contains("\"is_repeat\":0")));
    }

    @Test
    public void lastTenSecondsShowTheDialogAndTheEndFrameSettles() throws Exception {
        // A short round of 12 seconds keeps the wait for the last ten seconds small.
        mojie.countDown = 12;
        OpenFireGameActivity room = seated();
        later(1000);
        assertNotNull(fragment().fireDialog);
        assertTrue(fragment().fireDialog.isAdded());
        // nobody answers: the dialog's ten seconds run out and the round ends with the "end" frame
        for (int i = 0; i < 11; i++) {
            later(1000);
        }
        waitUntil(() -> user.gameMachineId == null);
        // Exactly one out-money order is sent, and a form carrying game_url shows that the end
        // frame went with the settlement.
        assertEquals(1, commands(String.valueOf(OrderType.MJ_OUT_MONEY.code)));
        assertTrue(forms("doll_WanShengYe.do").stream().anyMatch(f -> f.contains("game_url")));
        // Only the seat is given up; the room itself stays open.
        assertFalse(room.isFinishing());
    }

    @Test
    public void turnedInTheLastTenSecondsTheRoomHasOnePage() throws Exception {
        mojie.countDown = 12;
        seated();
        later(1000);
        assertTrue(fragment().fireDialog.isAdded());
        // Recreated while the dialog is up, the new activity holds one fragment, so the dialog
        // does not come back as a second page.
        assertEquals(1, turn().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void keepingOnInTheLastTenSecondsRestartsTheCountdown() throws Exception {
        mojie.countDown = 12;
        seated();
        later(1000);
        fragment().fireDialog.getView().findViewById(R.id.dialog_normal_ok).performClick();
        settle();
        assertNull(fragment().fireDialog);
        // Keeping on restarts the countdown at about 12, within one second, and the seat stays
        // M4001.
        assertEquals(12, fragment().countdownSeconds, 1);
        assertEquals("M4001", user.gameMachineId);
    }

    @Test
    public void exitWhileSeatedAsksThenPaysOut() throws Exception {
        OpenFireGameActivity room = seated();
        room.findViewById(R.id.btn_exit).performClick();
        settle();
        DialogFragment ask = shown(fragment(), app.recharge.dialog.BackConfirmDialog.class);
        assertNotNull(ask);
        ask.getView().findViewById(R.id.dialog_normal_ok).performClick();
        settle();
        // While the payout runs, the loading dialog asks the player not to leave; the toast with
        // the round's total follows once the seat is free.
        assertEquals("出票中,请勿离开...", ((TextView) fragment().loadingDialog.findViewById(R.id.tv_loadingmsg)).getText().toString());
        waitUntil(() -> user.gameMachineId == null && !fragment().loadingDialog.isShowing());
        assertEquals("本局共获得0币", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outMoneyFailureShowsItsDialogAndLeavesTheGame() throws Exception {
        OpenFireGameActivity room = seated();
        // the settlement answer "-3", as MachineOrderManager hands it to the room
        ModuleRegistry.INSTANCE.get(CommandResultListener.class).showResult("出票失败", "-3", "0", "90", OrderType.MJ_OUT_MONEY);
        settle();
        OutMoneyFailDialog fail = shown(fragment(), OutMoneyFailDialog.class);
        assertNotNull(fail);
        // The OUT_GAME count is taken before the OK, so the wait looks for a new order rather than
        // one already sent.
        int outs = rooms(RoomAction.OUT_GAME);
        fail.getView().findViewById(R.id.dialog_normal_ok).performClick();
        waitUntil(() -> rooms(RoomAction.OUT_GAME) > outs);
        assertTrue(room.isFinishing());
    }

    @Test
    public void leavingUnseatedSendsOutGameAndOutRoom() throws Exception {
        OpenFireGameActivity room = enterOpenFireRoom();
        room.findViewById(R.id.btn_exit).performClick();
        // both orders are in flight at once: either may land first
        waitUntil(() -> rooms(RoomAction.OUT_ROOM) == 1 && rooms(RoomAction.OUT_GAME) == 1);
        assertTrue(room.isFinishing());
    }

    @Test
    public void chatRefusesEmptyTextAndSendsTheRest() throws Exception {
        OpenFireGameActivity room = enterOpenFireRoom();
        // Empty text is refused before any request is made.
        room.findViewById(R.id.test_chat_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(forms("doll_addMsgFix.do").isEmpty());
        ((EditText) room.findViewById(R.id.test_chat_edt)).setText("  你好  ");
        room.findViewById(R.id.test_chat_send).performClick();
        waitUntil(() -> forms("doll_addMsgFix.do").size() == 1);
        // The text sent has the spaces around it trimmed off.
        assertTrue(forms("doll_addMsgFix.do").get(0).contains("\"info_text\":\"你好\""));
        // the next refresh brings the line into the room's chat
        later(2000);
        waitUntil(() -> fragment().chatList != null && fragment().chatList.size() == 1);
    }

    @Test
    public void reservationQueuesBehindThePlayerAndCancels() throws Exception {
        // A second user, who takes seat 1 through the server's form call, makes the seat busy on
        // this client's next refresh, so the reservation bar appears.
        GameServer.User other = server.addPhoneUser("13900000012");
        other.coins = 100;
        OpenFireGameActivity room = enterOpenFireRoom();
        otherPlayerStarts(other);
        later(2000);
        waitUntil(() -> room.findViewById(R.id.frt_mojie_yuyue_ll).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.btn_yuyue).performClick();
        waitUntil(() -> room.findViewById(R.id.btn_quxiaoyuyue).getVisibility() == View.VISIBLE);
        // The queue count of 1 is this user waiting behind the other player.
        assertEquals("当前排队人数：1", ((TextView) room.findViewById(R.id.tv_people)).getText().toString());
        room.findViewById(R.id.btn_quxiaoyuyue).performClick();
        waitUntil(() -> room.findViewById(R.id.btn_yuyue).getVisibility() == View.VISIBLE);
        assertEquals(1, rooms(RoomAction.QUXIAO_YUYUE_GAME));
    }

    @Test
    public void switchingSeatOpensTheChosenMachine() throws Exception {
        OpenFireGameActivity room = enterOpenFireRoom();
        // The fragment's seat-change hook is called directly with the machine id and seat name;
        // its confirm dialog names the seat.
        fragment().onGameStatusChanged("M4002", "2号");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("您将切换到位置2号"));
        ask.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> shadowOf(room).peekNextStartedActivity() != null);
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(OpenFireGameActivity.class.getName(), next.getComponent().getClassName());
        // A new OpenFireGameActivity is started, and its json_data names the chosen machine.
        assertTrue(next.getStringExtra("json_data").contains("\"machine_id\":\"M4002\""));
    }

    @Test
    public void listJumpWhileSeatedPaysOutThenOpensTheMachine() throws Exception {
        OpenFireGameActivity room = seated();
        room.findViewById(R.id.btn_chuansong).performClick();
        settle();
        // The machine list opens as a fragment kept in the static inGameFragment.
        GameMachineFragment list = (GameMachineFragment) OpenFireFragment.inGameFragment;
        // The two children are the two cabinets that freshProcess added to the group.
        waitUntil(() -> list.mRecyclerView != null && list.mRecyclerView.getChildCount() == 2);
        settle();
        tapSeat(list.mRecyclerView, "魔界捕鱼", "2号");
        settle();
        // as 退出: asked, paid out, the seat left; then the chosen machine opens
        shown(fragment(), app.recharge.dialog.BackConfirmDialog.class).getView().findViewById(R.id.dialog_normal_ok).performClick();
        waitUntil(() -> "本局共获得0币".equals(ShadowToast.getTextOfLatestToast()) && shadowOf(room).peekNextStartedActivity() != null);
        assertTrue(shadowOf(room).getNextStartedActivity().getStringExtra("json_data").contains("\"machine_id\":\"M4002\""));
    }

    @Test
    public void charterButtonOpensTheServersCharterPackages() throws Exception {
        OpenFireGameActivity room = enterOpenFireRoom();
        room.findViewById(R.id.btn_baoji).performClick();
        waitUntil(() -> shadowOf(room).peekNextStartedActivity() != null);
        Activity shop = follow(room);
        android.widget.ListView lv = shop.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter() != null);
        // The row text is built from the charter package the server returns, and exactly one
        // package is expected.
        assertEquals("任玩包机  ¥398 得 4000金币", lv.getAdapter().getItem(0));
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void charterIsToldStopsTheCountdownAndItsEndRestartsItThenPaysOut() throws Exception {
        OpenFireGameActivity room = seated();
        View countdown = room.findViewById(R.id.frt_mojie_countdown_tv);
        // as a paid charter order starts it: told, and the round's countdown stops and hides
        user.charterMachineId = "M4001";
        user.charterEnd = System.currentTimeMillis() + 5 * 60_000L;
        user.charterTold = false;
        later(2000);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FirstBaojiDialog);
        assertTrue(fragment().isCharterTicket);
        // frozen holds the countdown at the moment the charter is seen; two seconds later it must
        // be unchanged.
        int frozen = fragment().countdownSeconds;
        later(2000);
        assertEquals(frozen, fragment().countdownSeconds);
        assertEquals(View.GONE, countdown.getVisibility());
        // time is up: the end dialog, and the countdown runs again from the full time
        user.charterEnd = System.currentTimeMillis();
        later(2000);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BaojiEndDialog);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // A value above frozen shows that the countdown started again from the full time rather
        // than resuming.
        assertTrue(fragment().isCounting && fragment().countdownSeconds > frozen);
        // its 确定 pays the game out and leaves the seat
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> user.gameMachineId == null);
        assertEquals(1, commands(String.valueOf(OrderType.MJ_OUT_MONEY.code)));
    }

    @Test
    public void menuButtonsOpenSettingsRulesCommentServiceAndRefresh() throws Exception {
        OpenFireGameActivity room = enterOpenFireRoom();
        // This button opens the menu layout that holds the buttons used below.
        room.findViewById(R.id.test_btn_back).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.test_layout).getVisibility());
        // settings: music off reaches the stream's audio
        room.findViewById(R.id.btn_set).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) settings.findViewById(R.id.cb_music)).setChecked(false);
        settings.findViewById(R.id.tv_submit).performClick();
        // The activity's musicEnabled follows the checkbox once the settings are submitted.
        assertFalse(room.musicEnabled);
        // game rules, and the comment on the machine
        room.findViewById(R.id.btn_rule).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.game.dialog.GameRuleDialog);
        room.findViewById(R.id.push_coin_machine_comment_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.game.dialog.CommentDialog);
        // customer service
        room.findViewById(R.id.btn_kefu).performClick();
        assertEquals("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity",
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        // refresh: a room refresh at once, and only one in three seconds
        int refreshes = rooms(RoomAction.TIMED_REFRESH);
        room.findViewById(R.id.btn_refresh).performClick();
        room.findViewById(R.id.btn_refresh).performClick();
        // Two clicks in a row are expected to add exactly one TIMED_REFRESH.
        waitUntil(() -> rooms(RoomAction.TIMED_REFRESH) == refreshes + 1);
    }

    /** A second client's START_GAME on seat 1, as the form API receives it. */
    private void otherPlayerStarts(GameServer.User other) throws Exception {
        // The mapStr JSON is built by hand with the other user's id and code and the START_GAME
        // code, then posted URL-encoded as a form to the address in the goldcoin.server system
        // property.
        String map = "{\"user_id\":\"" + other.id + "\",\"user_code\":\"" + other.code
                + "\",\"machine_id\":\"M4001\",\"state\":" + RoomAction.START_GAME.code + "}";
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("goldcoin.server") + "/JinBiTuiTuiLe_Web/doll_updateDollData.do").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("mapStr=" + java.net.URLEncoder.encode(map, "UTF-8")).getBytes("UTF-8"));
        // getInputStream sends the request and waits for the answer; closing it releases the
        // connection's stream.
        c.getInputStream().close();
    }

    // ---- jump-ball room ----

    private org.robolectric.android.controller.ActivityController<JumpBallActivity> jumpBall;

    /**
     * Finds the WebRtcPart among the server's parts and fails the test when none is installed.
     */
    private WebRtcPart webRtc() {
        for (GameServer.Part part : server.parts) {
            if (part instanceof WebRtcPart) {
                return (WebRtcPart) part;
            }
        }
        throw new AssertionError("no WebRtcPart");
    }

    /** Logs in and starts the jump-ball room with the machine's JSON from findMachineById. */
    private JumpBallActivity jumpBallRoom() throws Exception {
        // lobby() is used only to log in; findMachineById runs synchronously through Retrofit's
        // execute, and its raw body string becomes GAME_ITEM_DATA.
        lobby();
        String json = ApiUtil.getTtlApi().findMachineById(HttpBody.getBody().add("machine_id", "M4101")
                .add("user_code", UserManager.getInstance().getUserInfo().getUser_code()).toJson(),
                ApiUtil.getHeaderToken(), "android").execute().body().string();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpBallActivity.class);
        intent.putExtra("GAME_ITEM_DATA", json);
        // setup takes the activity through create, start and resume; the controller is kept so
        // that a test can pause, stop and destroy it.
        jumpBall = Robolectric.buildActivity(JumpBallActivity.class, intent).setup();
        JumpBallActivity room = jumpBall.get();
        // serverSig is the key of the room's session in WebRtcPart.sessions, so its being set
        // means the pull has been made.
        waitUntil(() -> rooms(RoomAction.ENTERING_THE_ROOM) == 1 && room.serverSig != null);
        settle();
        return room;
    }

    /**
     * Unlike commands, this matches only a quoted value: "message":"3" counts, but "message":3
     * does not.
     */
    private int jumpOrders(int message) {
        int n = 0;
        for (String f : forms("doll_TiaoTiaoQiu.do")) {
            if (f.contains("\"message\":\"" + message + "\"")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void jumpBallEntersPullsTheStreamAndPolls() throws Exception {
        JumpBallActivity room = jumpBallRoom();
        // the WebRTC pull: one session for the room's webrtc:// stream, its signature kept
        assertEquals(1, webRtc().sessions.size());
        WebRtcPart.Session session = webRtc().sessions.get(room.serverSig);
        assertEquals("webrtc://live.game.example/live/M4101", session.streamUrl);
        // the refresh poll every two seconds
        later(2000);
        waitUntil(() -> rooms(RoomAction.TIMED_REFRESH) >= 1);
        // start: START_GAME seats the player, the first push is paid, then the coins are polled
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // Seated on M4101 and charged: the balance falls below the starting 100.
        waitUntil(() -> "M4101".equals(user.gameMachineId) && user.coins < 100);
        assertTrue(jumpOrders(OrderType.PUSH_COIN.code) >= 1);
        // the coin and 出票 keys in place of 开始
        settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.control_ly).getVisibility());
        later(1000);
        later(1000);
        // After two more seconds, at least two SEARCH_COIN orders are expected.
        waitUntil(() -> jumpOrders(OrderType.SEARCH_COIN.code) >= 2);
    }

    @Test
    public void jumpBallGetCoinsStopsAndTheVideoRefreshPullsAgain() throws Exception {
        JumpBallActivity room = jumpBallRoom();
        room.findViewById(R.id.push_coin_machine_get_coin_btn).performClick();
        // Exactly one STOP is sent, and the key is waited on until it is enabled again before the
        // video refresh is clicked.
        waitUntil(() -> jumpOrders(OrderType.STOP.code) == 1);
        waitUntil(() -> room.findViewById(R.id.push_coin_machine_get_coin_btn).isEnabled());
        room.findViewById(R.id.push_coin_machine_refresh_video).performClick();
        // A second session shows that the refresh opened a new pull rather than reusing the first
        // one.
        waitUntil(() -> webRtc().sessions.size() == 2);
    }

    @Test
    public void jumpBallSoundButtonMutesTheStream() throws Exception {
        JumpBallActivity room = jumpBallRoom();
        boolean before = room.musicOn;
        room.findViewById(R.id.push_coin_sound).performClick();
        // musicOn flips on each click, whatever its starting value is.
        assertEquals(!before, room.musicOn);
        room.findViewById(R.id.push_coin_sound).performClick();
        assertEquals(before, room.musicOn);
    }

    @Test
    public void jumpBallLeavingStopsTheStreamAndLeavesTheRoom() throws Exception {
        JumpBallActivity room = jumpBallRoom();
        String sig = room.serverSig;
        // Driving the lifecycle through to destroy has to stop the session under the kept
        // signature and send one OUT_ROOM.
        jumpBall.pause().stop().destroy();
        waitUntil(() -> webRtc().sessions.get(sig).stopped && rooms(RoomAction.OUT_ROOM) == 1);
    }

    @Test
    public void jumpBallStartsAndStopsGrayServiceOnRequest() throws Exception {
        JumpBallActivity room = jumpBallRoom();
        room.startGrayService();
        // The started service intent is read from the application's shadow, then the stopped one
        // after stopGrayService.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GrayService.class.getName(), started.getComponent().getClassName());
        room.stopGrayService();
        assertEquals(GrayService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
