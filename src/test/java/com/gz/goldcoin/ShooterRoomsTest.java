/*
 * Drives four coin-machine room activities end to end under Robolectric, talking over HTTP to a
 * GameServer whose base URL comes from the goldcoin.server system property. Each test logs a phone
 * user in, adds a cabinet of one machine type, asks the server for that machine and hands the
 * reply to AppUtil.enterRoom. It then builds the activity the lobby started and presses start.
 * Assertions count orders sent to the two form calls, read the user's coins and seat on the
 * server, and check views, dialogs and toasts. Fragment fields, the activity stack and the module
 * registry are static, so the before and after hooks reset them between tests.
 */
package com.gz.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gz.goldcoin.config.AppUtil;
import com.huwang.live.qisheng.R;
import com.prilaVo.BouncingBallActivity;
import com.prilaVo.CircusActivity;
import com.prilaVo.DieDieLeActivity;
import com.prilaVo.GoldLegendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import app.activity.ActivityStack;
import app.activity.GameState;
import app.dialog.BaojiEndDialog;
import app.dialog.FirstBaojiDialog;
import app.dralelor.ui.BouncingBallFragment;
import app.dralelor.ui.CircusFragment;
import app.dralelor.ui.DieDieLeFragment;
import app.dralelor.ui.GoldLegendFragment;
import app.game.GameActivity;
import app.model.OrderType;
import app.module.core.ModuleRegistry;
import app.recharge.dialog.AutoPushSettingDialog;
import app.recharge.dialog.ProgressPickerDialog;
import app.room.RoomAction;
import standin.GameServer;

/**
 * The shooter and pusher rooms: GoldLegend (9003), DieDieLe (9010), BouncingBall (9007)
 * and Circus (9005), each entered through AppUtil.enterRoom with a cabinet of its type.
 */
public class ShooterRoomsTest extends AppTestBase {

    /**
     * The phone user each test plays as, made fresh before every test; its fields are read back as
     * the server's view of the balance, the seat (gameMachineId) and the charter.
     */
    private GameServer.User user;
    /**
     * Controller of the room activity last built by play, kept so the after hook can tear it down;
     * null when no room is open.
     */
    private ActivityController<? extends Activity> room;

    /**
     * Runs before every test: makes animators instant and clears every static reference a previous
     * room could leave behind.
     */
    @Before
    public void freshProcess() throws Exception {
        // the rooms' countdown rings are animators; unscaled, the paused looper plays them out
        // at once and moves the clock past the room timers
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        // The tests cast these static fields to reach the fragment of the room just built, so a
        // fragment left from an earlier test must not remain in them.
        GoldLegendActivity.gameFragment = null;
        DieDieLeActivity.gameFragment = null;
        BouncingBallActivity.gameFragment = null;
        CircusActivity.gameFragment = null;
        GameActivity.machineFragment = null;
        GameState.channelId = "";
        // The user must exist on the server before phoneLogin can log it in.
        user = server.addPhoneUser("13900000010");
        // With 100 coins, the tests below see a single push as the balance reaching 90.
        user.coins = 100;
    }

    /**
     * Runs after every test, and is also called inside the looping tests to drop one room before
     * entering the next.
     */
    @After
    public void closeActivities() throws Exception {
        // a closed room observes no later test's answers
        if (room != null) {
            // Drives the room through the same pause, stop, destroy order Android uses, so the
            // room's own teardown code runs.
            room.pause().stop().destroy();
            room = null;
        }
        unregisterAll();
        // The stack is a static field and is checked for null before it is cleared.
        if (ActivityStack.activityStack != null) {
            ActivityStack.activityStack.clear();
        }
        // rooms of this test answer no later test's orders
        java.lang.reflect.Field members = ModuleRegistry.class.getDeclaredField("members");
        members.setAccessible(true);
        ((List<?>) members.get(ModuleRegistry.INSTANCE)).clear();
    }

    // ---- reaching a room ----

    /** Logs in by phone and enters the room of a new cabinet of that kind, seated. */
    private Activity play(int types, String name, int countDown) throws Exception {
        // Enters from a fresh lobby; the looping tests use the overload below to reuse one lobby.
        return play(lobby(), types, name, countDown);
    }

    /**
     * Logs the user in, follows the splash to the activity it starts, and lets pending work run
     * before returning it.
     */
    private Activity lobby() throws Exception {
        Activity splash = phoneLogin(user);
        Activity lobby = follow(splash);
        settle();
        return lobby;
    }

    /**
     * Hands the findMachineById answer of a new cabinet of that kind (machine "M" + types) to
     * AppUtil.enterRoom from the lobby, and starts the game.
     */
    private Activity play(Activity from, int types, String name, int countDown) throws Exception {
        // For types 9003 the machine id is "M9003", and the group also takes the type as its id,
        // so a test enters at most one cabinet of each kind.
        String id = "M" + types;
        // countDown is the room timer of this cabinet; the tests pair it with waits in
        // milliseconds as if it were seconds (5 with 7000, 12 with 2500 plus 11000).
        server.addCabinet(server.addGroup("" + types, name, "2"), "" + types, name, types, 10, 0, id).countDown = countDown;
        // Taken before entering, so the wait below sees this room's entering action and not one
        // from an earlier room in the same test.
        int entered = rooms(RoomAction.ENTERING_THE_ROOM);
        // The raw JSON reply of findMachineById is what enterRoom receives, just as if the lobby
        // had fetched it.
        AppUtil.enterRoom(from, post("/CoinGame_Web/findMachineById", "{\"machine_id\":\"" + id + "\",\"user_code\":\"" + user.code + "\"}"));
        // Robolectric records started activities instead of launching them, so the intent is read
        // back here.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class named in the intent is the room activity for this cabinet kind; setup takes it
        // through create, start and resume with the same intent and its extras.
        room = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        waitUntil(() -> rooms(RoomAction.ENTERING_THE_ROOM) > entered);
        settle();
        // Only after the room reports entering is start pressed; the server marks the seat by
        // setting gameMachineId to this machine's id.
        room.get().findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        waitUntil(() -> id.equals(user.gameMachineId));
        settle();
        return room.get();
    }

    /**
     * Sends the JSON body with the user's token header and returns the whole response body as one
     * string.
     */
    private String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("goldcoin.server") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", user.token);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // The "\A" delimiter makes Scanner return all input as a single token; an empty body makes
        // next() throw, and an HTTP error status makes getInputStream throw.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /** Orders of that code sent to the form call (the code as a number or a string). */
    private int orders(String call, OrderType order) {
        // For an order code of 5, this counts "message":5, and "message":5} and "message":"5"; the
        // trailing comma or brace keeps 5 from also matching 50.
        return count(call, "\"message\":" + order.code + ",") + count(call, "\"message\":" + order.code + "}")
                + count(call, "\"message\":\"" + order.code + "\"");
    }

    /**
     * GoldLegend and DieDieLe orders are counted on this call, BouncingBall and Circus orders on
     * the next.
     */
    private static final String WSY = "doll_WanShengYe.do";
    private static final String TBJ = "doll_TuiBiJi.do";

    // ---- GoldLegend (9003) ----

    @Test
    public void goldLegendFiresPushesLocksAndDoubles() throws Exception {
        // Fire, push, lock and double are each checked by the order they send, or by the balance
        // for the push.
        Activity room = play(9003, "金币传奇", 30);
        GoldLegendFragment fragment = (GoldLegendFragment) GoldLegendActivity.gameFragment;
        assertEquals(View.VISIBLE, room.findViewById(R.id.control_ly).getVisibility());
        tap(room.findViewById(R.id.open_fire_btn));
        waitUntil(() -> orders(WSY, OrderType.GL_OPEN_FIRE) == 1);
        tap(room.findViewById(R.id.push_coin_machine_coin_btn));
        // A push costs 10 of the 100 coins set before the test.
        waitUntil(() -> user.coins == 90);
        // The lock key is clicked rather than tapped, and the fragment's clawLocked flag is read
        // once its order arrives.
        room.findViewById(R.id.btn_suoding).performClick();
        waitUntil(() -> orders(WSY, OrderType.GL_MOVE_BOTTOM) == 1);
        assertTrue(fragment.clawLocked);
        tap(room.findViewById(R.id.btn_jiabei));
        waitUntil(() -> orders(WSY, OrderType.GL_CHANGE_TARGET) == 1);
    }

    @Test
    public void goldLegendHoldOpensAutoFireAndAutoPush() throws Exception {
        Activity room = play(9003, "金币传奇", 30);
        GoldLegendFragment fragment = (GoldLegendFragment) GoldLegendActivity.gameFragment;
        // A long press on the fire key opens the auto settings dialog instead of firing; its
        // callback is then called directly.
        hold(fragment, room.findViewById(R.id.open_fire_btn));
        // speed 2 (one shot a second), one minute
        picker(fragment).settingCallback.onResult(true, 1, 0);
        // Baseline after the setting is accepted, so only shots made during the next three seconds
        // count.
        int shots = orders(WSY, OrderType.GL_OPEN_FIRE);
        later(3000);
        // At one shot a second, three seconds give at least three more shots.
        assertTrue(orders(WSY, OrderType.GL_OPEN_FIRE) >= shots + 3);
        int pushes = orders(WSY, OrderType.GL_PUSH_COIN);
        // The same long press on the coin key opens auto push through the same kind of dialog.
        hold(fragment, room.findViewById(R.id.push_coin_machine_coin_btn));
        picker(fragment).settingCallback.onResult(true, 1, 0);
        later(3000);
        assertTrue(orders(WSY, OrderType.GL_PUSH_COIN) >= pushes + 3);
        // a tap while auto push runs stops it with one push, not two
        int running = orders(WSY, OrderType.GL_PUSH_COIN);
        tap(room.findViewById(R.id.push_coin_machine_coin_btn));
        later(3000);
        // Exactly one more push over three seconds proves the tap stopped the timer as well as
        // pushing.
        assertEquals(running + 1, orders(WSY, OrderType.GL_PUSH_COIN));
    }

    /** A press of over a second, as the hold-to-configure buttons read it. */
    private void hold(GoldLegendFragment fragment, View v) {
        // Down and up share one timestamp; moving the fragment's recorded down time back 1500 ms
        // makes the release read as a long press without advancing the clock.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        fragment.lastTouchDownTime -= 1500;
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    /** The auto settings dialog opened last. */
    private static ProgressPickerDialog picker(androidx.fragment.app.Fragment fragment) {
        // Earlier dialogs can stay in the child fragment list, so the whole list is walked and the
        // last match kept; null if none is open.
        ProgressPickerDialog last = null;
        for (androidx.fragment.app.Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof ProgressPickerDialog) {
                last = (ProgressPickerDialog) f;
            }
        }
        return last;
    }

    @Test
    public void goldLegendStartImageGoesToTheGameLogAndPushesRefillTheCountdown() throws Exception {
        Activity room = play(9003, "金币传奇", 30);
        GoldLegendFragment fragment = (GoldLegendFragment) GoldLegendActivity.gameFragment;
        // The start of a game posts a game log form that carries log_img_in.
        waitUntil(() -> count("doll_updateUserMachineGameLog.do", "log_img_in") == 1);
        later(5000);
        // Five seconds into a 30 second countdown, the fragment's count must be below 30.
        int left = fragment.countdownSeconds;
        assertTrue(left < 30);
        // a drawn frame may move the clock onto the next tick, so the refill is seen as a rise
        tap(room.findViewById(R.id.push_coin_machine_coin_btn));
        waitUntil(() -> fragment.countdownSeconds > left);
    }

    @Test
    public void goldLegendCountdownEndsTheSessionWithOutMoney() throws Exception {
        // A 5 second timer with 7 seconds waited leaves the countdown well expired.
        Activity room = play(9003, "金币传奇", 5);
        later(7000);
        // The session ends when the pay-out order is sent and the server clears the seat.
        waitUntil(() -> orders(WSY, OrderType.MJ_OUT_MONEY) >= 1 && user.gameMachineId == null);
        settle();
        // No coins were won, so the result dialog reports 0.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("本局共获得0币"));
        // out of the game, the next room refresh offers 开始游戏 again
        later(2000);
        assertEquals(View.VISIBLE, room.findViewById(R.id.push_coin_machine_start_game_btn_ly).getVisibility());
    }

    @Test
    public void goldLegendLastTenSecondsShowTheCountdownDialog() throws Exception {
        play(9003, "金币传奇", 30);
        GoldLegendFragment fragment = (GoldLegendFragment) GoldLegendActivity.gameFragment;
        // the fire countdown keeps the session while the room timer runs down to its dialog
        fragment.countdownSeconds = 1000;
        later(20000);
        waitUntil(() -> fragment.viewDelegate.countdownDialog != null && fragment.viewDelegate.countdownDialog.isAdded());
    }

    @Test
    public void goldLegendAndDieDieLeSendAFaultReport() throws Exception {
        Activity lobby = lobby();
        // Both kinds are entered in turn from the one lobby.
        int[] kinds = {9003, 9010};
        for (int i = 0; i < kinds.length; i++) {
            // Forms accumulate over the loop, so the n-th room must bring the count to n.
            int sent = i + 1;
            Activity room = play(lobby, kinds[i], "机" + kinds[i], 30);
            room.findViewById(R.id.push_coin_machine_fix_btn).performClick();
            Dialog report = ShadowDialog.getLatestDialog();
            ((EditText) report.findViewById(R.id.et_msg)).setText("不出币");
            report.findViewById(R.id.tv_submit).performClick();
            waitUntil(() -> forms("doll_addMachineService.do").size() == sent);
            String form = forms("doll_addMachineService.do").get(i);
            // The form must carry both the typed message and this room's machine id.
            assertTrue(form, form.contains("不出币") && form.contains("M" + kinds[i]));
            settle();
            assertEquals("上报成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
            // Drops this room and empties the registry before the next kind is entered.
            closeActivities();
        }
    }

    @Test
    public void goldLegendLowBalanceOnPushShowsTheBalanceTip() throws Exception {
        Activity room = play(9003, "金币传奇", 30);
        // Set below the 10 coin push after entering, so the server refuses the push.
        user.coins = 5;
        tap(room.findViewById(R.id.push_coin_machine_coin_btn));
        waitUntil(() -> orders(WSY, OrderType.GL_PUSH_COIN) == 1);
        settle();
        assertEquals("余额不足！", ShadowToast.getTextOfLatestToast());
        // The refused push leaves the balance untouched.
        assertEquals(5, user.coins);
    }

    // ---- DieDieLe (9010) ----

    @Test
    public void dieDieLeFiresAndItsResultsArrive() throws Exception {
        DieDieLeActivity room = (DieDieLeActivity) play(9010, "叠叠乐", 30);
        DieDieLeFragment fragment = (DieDieLeFragment) DieDieLeActivity.gameFragment;
        // the sound key toggles the sound each time
        boolean music = room.musicEnable;
        room.findViewById(R.id.push_coin_sound).performClick();
        room.findViewById(R.id.push_coin_sound).performClick();
        room.findViewById(R.id.push_coin_sound).performClick();
        assertEquals(!music, room.musicEnable);
        tap(room.findViewById(R.id.open_fire_btn));
        waitUntil(() -> orders(WSY, OrderType.GL_OPEN_FIRE) == 1);
        // a push (the auto-push order); its result reaches the fragment through the registry
        DieDieLeFragment.sendDraleLor(fragment);
        waitUntil(() -> fragment.lastCoinCost == 90);
        assertEquals(90, user.coins);
    }

    @Test
    public void dieDieLeAutoFireAndAutoPush() throws Exception {
        Activity room = play(9010, "叠叠乐", 30);
        DieDieLeFragment fragment = (DieDieLeFragment) DieDieLeActivity.gameFragment;
        // DieDieLe's dialog is opened directly with the runnable it will schedule, and its
        // callback field is called callback, not settingCallback.
        fragment.showAutoSettingDialog(fragment.autoFireRunnable, room.findViewById(R.id.open_fire_btn), 2);
        settle();
        picker(fragment).callback.onResult(true, 1, 0);
        int shots = orders(WSY, OrderType.GL_OPEN_FIRE);
        later(3000);
        assertTrue(orders(WSY, OrderType.GL_OPEN_FIRE) >= shots + 3);
        int pushes = orders(WSY, OrderType.GL_PUSH_COIN);
        fragment.showAutoSettingDialog(fragment.autoPushRunnable, room.findViewById(R.id.push_coin_machine_coin_btn), 1);
        settle();
        picker(fragment).callback.onResult(true, 1, 0);
        later(3000);
        assertTrue(orders(WSY, OrderType.GL_PUSH_COIN) >= pushes + 3);
    }

    @Test
    public void dieDieLeCountdownSettles() throws Exception {
        Activity room = play(9010, "叠叠乐", 5);
        later(7000);
        waitUntil(() -> orders(WSY, OrderType.MJ_OUT_MONEY) >= 1 && user.gameMachineId == null);
        settle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("本局共获得0币"));
        later(2000);
        assertEquals(View.VISIBLE, room.findViewById(R.id.push_coin_machine_start_game_btn_ly).getVisibility());
    }

    // ---- BouncingBall (9007) ----

    @Test
    public void bouncingBallPushesAndGetsTheScore() throws Exception {
        Activity room = play(9007, "蹦蹦乐", 30);
        // playing: the play keys, not the start panel
        assertEquals(View.VISIBLE, room.findViewById(R.id.control_ly).getVisibility());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.push_coin_machine_start_game_btn_ly).getVisibility());
        tap(room.findViewById(R.id.push_coin_machine_coin_btn));
        waitUntil(() -> user.coins == 90);
        tap(room.findViewById(R.id.push_coin_machine_getcoin_btn));
        waitUntil(() -> orders(TBJ, OrderType.TTG_GET_SCORE_GAME) == 1);
        // 更多 opens the extra row, 收起 closes it
        room.findViewById(R.id.showmore).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.morely).getVisibility());
        room.findViewById(R.id.closemore).performClick();
        assertEquals(View.INVISIBLE, room.findViewById(R.id.morely).getVisibility());
    }

    @Test
    public void bouncingBallAutoPushAndTheCoinPoll() throws Exception {
        BouncingBallActivity room = (BouncingBallActivity) play(9007, "蹦蹦乐", 30);
        // The room polls for coins on its own; two seconds must bring at least two more polls.
        int polls = orders(TBJ, OrderType.SEARCH_COIN);
        later(2000);
        assertTrue(orders(TBJ, OrderType.SEARCH_COIN) >= polls + 2);
        // holding the coin button opens the auto-push settings; one coin a second
        int pushes = orders(TBJ, OrderType.PUSH_COIN);
        View coin = room.findViewById(R.id.push_coin_machine_coin_btn);
        touch(coin, MotionEvent.ACTION_DOWN);
        ((BouncingBallFragment) BouncingBallActivity.gameFragment).coinTouchDownTime -= 1500;
        touch(coin, MotionEvent.ACTION_UP);
        // Per the comment above, the arguments ask for one coin a second.
        autoPush(room).callback.onResult(true, 0);
        later(2000);
        waitUntil(() -> orders(TBJ, OrderType.PUSH_COIN) >= pushes + 2);
    }

    @Test
    public void bouncingBallAsksToContinueAndCashesOutAtTheEnd() throws Exception {
        // A 12 second timer: 2.5 s in, the continue dialog must be up; 11 s later the timer has
        // run out.
        Activity room = play(9007, "蹦蹦乐", 12);
        BouncingBallFragment fragment = (BouncingBallFragment) BouncingBallActivity.gameFragment;
        later(2500);
        waitUntil(() -> fragment.viewDelegate.confirmDialog != null && fragment.viewDelegate.confirmDialog.isAdded());
        later(11000);
        // BouncingBall ends with its own out-game order on its form call, counted from zero as it
        // is the only room.
        waitUntil(() -> orders(TBJ, OrderType.TTG_OUT_GAME) == 1 && user.gameMachineId == null);
        later(2000);
        assertEquals(View.VISIBLE, room.findViewById(R.id.push_coin_machine_start_game_btn_ly).getVisibility());
    }

    /**
     * Auto push lives in the activity's support fragment manager, not in a fragment's children;
     * settling first lets the dialog be added before the search, and no match fails the test.
     */
    private AutoPushSettingDialog autoPush(Activity room) {
        settle();
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) room).getSupportFragmentManager().getFragments()) {
            if (f instanceof AutoPushSettingDialog) {
                return (AutoPushSettingDialog) f;
            }
        }
        throw new AssertionError("no auto-push dialog");
    }

    // ---- Circus (9005) ----

    @Test
    public void circusPushesAndAutoPushes() throws Exception {
        CircusActivity room = (CircusActivity) play(9005, "马戏团", 30);
        tap(room.findViewById(R.id.push_coin_machine_coin_btn));
        waitUntil(() -> user.coins == 90);
        int pushes = orders(TBJ, OrderType.PUSH_COIN);
        // The long press is called directly on the activity.
        room.onLongPress();
        autoPush(room).callback.onResult(true, 0);
        later(2100);
        waitUntil(() -> orders(TBJ, OrderType.PUSH_COIN) >= pushes + 2);
        int polls = orders(TBJ, OrderType.SEARCH_COIN);
        assertTrue(polls >= 2);
        room.findViewById(R.id.showmore).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.morely).getVisibility());
        room.findViewById(R.id.closemore).performClick();
        assertEquals(View.INVISIBLE, room.findViewById(R.id.morely).getVisibility());
    }

    @Test
    public void circusPlacesItsButtonsASecondAfterEntering() throws Exception {
        Activity room = play(9005, "马戏团", 30);
        RelativeLayout.LayoutParams before = (RelativeLayout.LayoutParams) room.findViewById(R.id.control_ly).getLayoutParams();
        // A rule value of 0 means the rule is not set, so the buttons start unaligned to the
        // right.
        assertEquals(0, before.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        // The buttons move a second after entering, so 1.1 s is waited.
        later(1100);
        // button position 2: bottom right
        RelativeLayout.LayoutParams after = (RelativeLayout.LayoutParams) room.findViewById(R.id.control_ly).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, after.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        // 设置: the room settings; button position 0 moves the buttons left
        room.findViewById(R.id.push_coin_set).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.rb_pos_0).performClick();
        settings.findViewById(R.id.tv_submit).performClick();
        // Choosing position 0 and submitting updates both the field and the layout at once, with
        // no wait.
        assertEquals(0, ((CircusActivity) room).posChoose);
        RelativeLayout.LayoutParams left = (RelativeLayout.LayoutParams) room.findViewById(R.id.control_ly).getLayoutParams();
        assertEquals(0, left.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
    }

    @Test
    public void circusAsksToContinueAndLeavesWhenTheTimerEnds() throws Exception {
        Activity room = play(9005, "马戏团", 12);
        CircusFragment fragment = (CircusFragment) CircusActivity.gameFragment;
        later(2500);
        waitUntil(() -> fragment.viewDelegate.confirmDialog != null && fragment.viewDelegate.confirmDialog.isAdded());
        later(11000);
        waitUntil(() -> rooms(RoomAction.OUT_GAME) >= 1 && user.gameMachineId == null);
        later(2000);
        assertEquals(View.VISIBLE, room.findViewById(R.id.push_coin_machine_start_game_btn_ly).getVisibility());
    }

    // ---- charter (包机), in every room ----

    @Test
    public void charterStartAndEndAreToldInEveryRoom() throws Exception {
        Activity lobby = lobby();
        // All four kinds in turn from one lobby, each charter shown and ended once.
        int[] kinds = {9003, 9010, 9007, 9005};
        for (int i = 0; i < kinds.length; i++) {
            int types = kinds[i];
            // Shown dialogs accumulate over the loop, so room n must bring each dialog count to n.
            int told = i + 1;
            String id = "M" + types;
            Activity room = play(lobby, types, "机" + types, 30);
            // as a paid charter order starts it: told, the time left shown, the 包机 button hidden
            user.charterMachineId = id;
            // Five minutes from now; by the time the room reads it a few seconds have passed, so
            // the label shows 04 or 05 minutes.
            user.charterEnd = System.currentTimeMillis() + 5 * 60_000L;
            user.charterTold = false;
            later(2000);
            waitUntil(() -> dialogs(FirstBaojiDialog.class) == told);
            String time = ((TextView) room.findViewById(R.id.tv_baoji)).getText().toString();
            assertTrue(time, time.matches("包机中0[45]:\\d\\d"));
            assertEquals(View.GONE, room.findViewById(R.id.push_coin_machine_baoji_btn).getVisibility());
            // time is up: the end dialog, then the game is paid out with its "end" frame
            int starts = rooms(RoomAction.START_GAME);
            int outs = rooms(RoomAction.OUT_GAME);
            int paid = orders(WSY, OrderType.MJ_OUT_MONEY);
            // Ending the charter now lets the next room refresh see it as expired.
            user.charterEnd = System.currentTimeMillis();
            later(2000);
            waitUntil(() -> dialogs(BaojiEndDialog.class) == told);
            // GoldLegend and DieDieLe end the session; the other two pay out and take a new game.
            if (types == 9003 || types == 9010) {
                // GoldLegend and DieDieLe leave the seat with it
                waitUntil(() -> orders(WSY, OrderType.MJ_OUT_MONEY) == paid + 1 && user.gameMachineId == null);
            } else {
                if (types == 9007) {
                    // the pay-out result's 确定 leaves the machine
                    waitUntil(() -> orders(TBJ, OrderType.TTG_OUT_GAME) == 1 && user.gameMachineId == null);
                    settle();
                    // The result dialog's button is pressed only after the seat is cleared.
                    ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
                }
                // BouncingBall and Circus leave the machine and take it again for a new game
                waitUntil(() -> rooms(RoomAction.OUT_GAME) == outs + 1 && rooms(RoomAction.START_GAME) == starts + 1
                        && id.equals(user.gameMachineId));
            }
            later(2000);
            // After the charter ends, the time label is hidden again.
            assertEquals(View.INVISIBLE, room.findViewById(R.id.tv_baoji).getVisibility());
            closeActivities();
        }
    }

    /**
     * Counts every dialog shown so far in the test that is an instance of the class, subclasses
     * included.
     */
    private static int dialogs(Class<? extends Dialog> type) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                n++;
            }
        }
        return n;
    }
}
