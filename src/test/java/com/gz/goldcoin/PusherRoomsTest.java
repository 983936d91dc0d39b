/*
 * Drives four coin-pusher rooms end to end under Robolectric against a GameServer reached over
 * HTTP, from phone login through the lobby into the room AppUtil.enterRoom opens. Each test seats
 * the user on cabinet M901 through enter or play, then taps room controls and checks what the
 * server recorded through orders, rooms and count, with later stepping time forward. freshProcess
 * resets the rooms' static fragment fields and creates a funded user with a token. closeActivities
 * empties the activity stack and the ModuleRegistry member list so each test starts like a new
 * process. charter runs a charter's start and end by setting the user's charter fields on the
 * server.
 */
package com.gz.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.http.retrofit.ApiUtil;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.TBGSGameMachineActivity;
import com.gz.goldcoin.ui.fragment.InGamePageMachineFragment;
import com.huwang.live.qisheng.R;
import com.prilaVo.BakeriaActivity;
import com.prilaVo.NewVerticalGameActivity;
import com.prilaVo.PrilaVoActivity;
import com.prilaVo.SkyPowerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import app.activity.ActivityStack;
import app.activity.GameState;
import app.dialog.BaojiEndDialog;
import app.dialog.FirstBaojiDialog;
import app.dralelor.ui.DraleLorFragment;
import app.dralelor.ui.DraleLorFragment2;
import app.dralelor.ui.DraleLorMachineFragment;
import app.dralelor.ui.PushCoinsFragment;
import app.game.GameActivity;
import app.model.OrderType;
import app.module.core.ModuleRegistry;
import app.recharge.dialog.AutoPushSettingDialog;
import app.recharge.dialog.BackConfirmDialog;
import app.recharge.dialog.ProgressPickerDialog;
import app.room.RoomAction;
import app.support.lib.common.dialog.RechargeDialog;
import app.ui.NoticeDialog;
import standin.GameServer;

/**
 * The coin-pusher rooms: PrilaVo (machine_type "2"), NewVerticalGame (9020), SkyPower
 * (9004) and Bakeria (9006), each entered through AppUtil.enterRoom with a cabinet of its type.
 */
public class PusherRoomsTest extends AppTestBase {

    /**
     * Call names matched by orders and count: WSY holds the NewVerticalGame orders, TBJ those of
     * PrilaVo, SkyPower and Bakeria.
     */
    private static final String WSY = "doll_WanShengYe.do";
    private static final String TBJ = "doll_TuiBiJi.do";

    /**
     * Recreated by every test with 100 coins and a token whose expiry is Long.MAX_VALUE, so it
     * never runs out during a test.
     */
    private GameServer.User user;
    /**
     * Set by enter; the dragon-ball test reopens a machine list from it after imitating a process
     * death.
     */
    private Activity lobby;

    @Before
    public void freshProcess() throws Exception {
        // animations off (as in the developer settings): a countdown ring would otherwise carry the
        // test clock through the room's time at its first frame
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        // These static fragment references and the channel id outlive a test inside one JVM, so
        // they are cleared; otherwise casts and waits on them could see the previous test's room.
        PrilaVoActivity.currentFragment = null;
        NewVerticalGameActivity.gameFragment = null;
        SkyPowerActivity.currentFragment = null;
        BakeriaActivity.currentFragment = null;
        GameActivity.machineFragment = null;
        GameState.channelId = "";
        user = server.addPhoneUser("13900000009");
        // The push tests count down from this balance: one push at the cabinet's cost of 10 gives
        // 90, three give 70.
        user.coins = 100;
        user.token = "token9";
        user.expireTime = Long.MAX_VALUE;
        // Registering the token lets the server resolve requests that carry it: the app's calls
        // through the API header and post through its "token" header.
        server.tokens.put(user.token, user);
        ApiUtil.setHeaderToken(user.token);
    }

    @After
    public void closeActivities() throws Exception {
        unregisterAll();
        ActivityStack.activityStack.clear();
        // The members list is private, so it is reached by reflection (getDeclaredField plus
        // setAccessible) and cleared, so the next test starts with no registered members.
        java.lang.reflect.Field members = ModuleRegistry.class.getDeclaredField("members");
        members.setAccessible(true);
        ((List<?>) members.get(ModuleRegistry.INSTANCE)).clear();
    }

    // ---- reaching a room ----

    /**
     * Logs in by phone, then hands the findMachineById answer of a cabinet of that kind to
     * AppUtil.enterRoom from the lobby.
     */
    private Activity enter(int types, String type, String name, int countDown) throws Exception {
        // Cabinet "901" with machine id M901 and cost 10 in group "9"; type and countDown are set
        // afterwards, so the findMachineById answer below already carries them.
        GameServer.Cabinet cabinet = server.addCabinet(server.addGroup("9", name, "2"), "901", name, types, 10, 0, "M901");
        cabinet.type = type;
        cabinet.countDown = countDown;
        Activity splash = phoneLogin(user);
        Activity from = lobby = follow(splash);
        settle();
        // The JSON handed to AppUtil.enterRoom is the server's own findMachineById answer for
        // M901, so the room is chosen from the same data the app would receive.
        String json = post("/CoinGame_Web/findMachineById", "{\"machine_id\":\"M901\",\"user_code\":\"" + user.code + "\"}");
        // The count is taken before enterRoom, so the wait below needs this room's own
        // ENTERING_THE_ROOM and not one left over from an earlier entry.
        int entered = rooms(RoomAction.ENTERING_THE_ROOM);
        AppUtil.enterRoom(from, json);
        // follow picks up the activity that enterRoom started from the lobby.
        Activity room = follow(from);
        waitUntil(() -> rooms(RoomAction.ENTERING_THE_ROOM) > entered);
        settle();
        return room;
    }

    /** Enters and starts the game. */
    private Activity play(int types, String type, String name, int countDown) throws Exception {
        Activity room = enter(types, type, name, countDown);
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // The seat counts as taken only once the server records M901 as the user's game machine,
        // which happens after START_GAME is handled.
        waitUntil(() -> "M901".equals(user.gameMachineId));
        settle();
        return room;
    }

    /**
     * Sends the JSON with the test user's token and returns the whole body. The "\\A" delimiter
     * makes Scanner.next read the entire stream, and an empty body throws NoSuchElementException.
     */
    private String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("goldcoin.server") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", user.token);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /** A second client's START_GAME on the cabinet, as the form API receives it. */
    private void otherPlayerStarts() throws Exception {
        // A second user with 100 coins, so the server accepts the start and the cabinet becomes
        // busy for the test user.
        GameServer.User other = server.addPhoneUser("13900000019");
        other.coins = 100;
        String map = "{\"user_id\":\"" + other.id + "\",\"user_code\":\"" + other.code
                + "\",\"machine_id\":\"M901\",\"state\":" + RoomAction.START_GAME.code + "}";
        HttpURLConnection c = (HttpURLConnection) new URL(
                System.getProperty("goldcoin.server") + "/JinBiTuiTuiLe_Web/doll_updateDollData.do").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The map is sent as the URL-encoded mapStr form field, the shape doll_updateDollData.do
        // reads.
        c.getOutputStream().write(("mapStr=" + URLEncoder.encode(map, "UTF-8")).getBytes("UTF-8"));
        // getInputStream sends the request and waits for the reply, so the seat is taken before
        // this method returns.
        c.getInputStream().close();
    }

    /** Orders of that code sent to the form call (as a number, a string, or code + "1"). */
    private int orders(String call, OrderType order) {
        // Adds up four spellings of the order in the recorded calls. For a code c it matches
        // "message":c followed by a comma, "message":c followed by a closing brace, "message":"c",
        // and "message":"c1". The comma and brace keep a number such as 5 from also matching 51.
        return count(call, "\"message\":" + order.code + ",") + count(call, "\"message\":" + order.code + "}")
                + count(call, "\"message\":\"" + order.code + "\"") + count(call, "\"message\":\"" + order.code + "1\"");
    }

    /** The last one of that class shown (an earlier picker may still be attached). */
    private static <T extends Fragment> T dialog(List<Fragment> fragments, Class<T> cls) {
        // Every fragment is scanned and the last match is kept, so a dialog added later wins over
        // an earlier one still attached; no match fails the test with an AssertionError.
        T found = null;
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) {
                found = cls.cast(f);
            }
        }
        if (found == null) {
            throw new AssertionError("no " + cls.getSimpleName());
        }
        return found;
    }

    /** Waits until a dialog of that class shows, and closes it by its button. */
    private void close(Class<? extends Dialog> cls) {
        // A one-element array carries the dialog out of the lambda, which cannot assign a local.
        // Each poll rescans, keeping the last showing dialog of the class.
        Dialog[] shown = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (cls.isInstance(d) && d.isShowing()) {
                    shown[0] = d;
                }
            }
            return shown[0] != null;
        });
        shown[0].findViewById(R.id.tv_submit).performClick();
    }

    /**
     * A charter (包机) of the seated machine, started as a paid charter order does: the start is
     * told and the label counts its time; then its time is up: the end is told, the label hides.
     * Returns the charter's game.
     */
    private String charter(Activity room) {
        // The game id is kept before the charter, so callers can use newGame to check that a
        // different game followed it.
        String game = user.gameLogId;
        user.charterMachineId = "M901";
        // A five-minute charter on M901 that has not been told yet; the two seconds below let the
        // next timed refresh bring it to the room.
        user.charterEnd = System.currentTimeMillis() + 5 * 60_000L;
        user.charterTold = false;
        later(2000);
        close(FirstBaojiDialog.class);
        assertTrue(((GameActivity<?>) room).isBaojiMode());
        String time = ((TextView) room.findViewById(R.id.tv_baoji)).getText().toString();
        // The label counts down from five minutes, so either 04 or 05 minutes may show, depending
        // on how long the refresh took.
        assertTrue(time, time.matches("包机中0[45]:\\d\\d"));
        // The end is set to now, so the next refresh reports the charter as over and the end
        // dialog shows.
        user.charterEnd = System.currentTimeMillis();
        later(2000);
        close(BaojiEndDialog.class);
        assertFalse(((GameActivity<?>) room).isBaojiMode());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.tv_baoji).getVisibility());
        return game;
    }

    /** Seated in another game than that one. */
    private boolean newGame(String game) {
        // False when the user holds no game (null id) or still holds the charter's game; true only
        // for a different game.
        return user.gameLogId != null && !user.gameLogId.equals(game);
    }

    /** Confirms the cash-out notice of the room's game fragment. */
    private void cashOut(Fragment game) {
        // The notice is a child fragment of the game fragment, not of the activity, so it is
        // looked up there before its OK button is clicked.
        waitUntil(() -> game.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NoticeDialog));
        dialog(game.getChildFragmentManager().getFragments(), NoticeDialog.class).getView().findViewById(R.id.dialog_normal_ok).performClick();
    }

    // ---- PrilaVo (machine_type "2") with PushCoinsFragment ----

    @Test
    public void prilaVoPushesAndPollsTheCoinsEverySecond() throws Exception {
        // A 30-second countdown, long enough that the game does not end during the test.
        Activity room = play(0, "2", "推币机", 30);
        assertTrue(PrilaVoActivity.currentFragment instanceof PushCoinsFragment);
        tap(room.findViewById(R.id.push_coin_machine_coin_btn));
        waitUntil(() -> user.coins == 90);
        // Counted after the push, so the rise below comes from the timed polls alone: at least two
        // in two seconds, one per second.
        int polls = orders(TBJ, OrderType.SEARCH_COIN);
        later(2000);
        waitUntil(() -> orders(TBJ, OrderType.SEARCH_COIN) >= polls + 2);
    }

    @Test
    public void prilaVoTurnedHasOneRoomPage() throws Exception {
        play(0, "2", "推币机", 30);
        // After turn(), the room's fragment manager holds exactly one fragment.
        assertEquals(1, turn().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void prilaVoReservesAndCancels() throws Exception {
        // Another client starts on M901 before this user enters, so the room is entered with the
        // machine busy.
        otherPlayerStarts();
        Activity room = enter(0, "2", "推币机", 30);
        tap(room.findViewById(R.id.push_coin_machine_yuyue_game_btn));
        // The reservation and its cancellation are each counted once by the server.
        waitUntil(() -> rooms(RoomAction.YUYUE_GAME) == 1);
        tap(room.findViewById(R.id.push_coin_machine_quxiaoyuyue_game_btn));
        waitUntil(() -> rooms(RoomAction.QUXIAO_YUYUE_GAME) == 1);
    }

    @Test
    public void prilaVoCostDialogStartsAutoPushUntilStopped() throws Exception {
        PrilaVoActivity room = (PrilaVoActivity) play(0, "2", "推币机", 30);
        // A long press opens the cost dialog, whose text shows the 100-coin balance.
        room.onLongPress();
        Dialog cost = ShadowDialog.getLatestDialog();
        assertTrue(texts(cost.getWindow().getDecorView()).contains("当前余额：100币\n自动投币将按每次投币扣除，余额不足时自动停止。"));
        ((app.dialog.MessageDialog) cost).submitListener.onSubmit();
        later(3000);
        // counted as pushes: every third push drops coins that the next poll pays back
        waitUntil(() -> orders(TBJ, OrderType.PUSH_COIN) >= 2);
        // a tap while auto push runs only cancels it
        tap(room.findViewById(R.id.push_coin_machine_coin_btn));
        settle();
        // Snapshot taken after the tap has cancelled auto push; three more seconds without a new
        // PUSH_COIN show that it stopped.
        int pushes = orders(TBJ, OrderType.PUSH_COIN);
        later(3000);
        assertEquals(pushes, orders(TBJ, OrderType.PUSH_COIN));
    }

    @Test
    public void prilaVoAsksToContinueThenSettlesByTheEndScreenshot() throws Exception {
        // A 12-second game: after 2.5 s the continue countdown dialog is up, and 11 s later the
        // game time is over, so the room settles.
        play(0, "2", "推币机", 12);
        PushCoinsFragment fragment = (PushCoinsFragment) PrilaVoActivity.currentFragment;
        later(2500);
        waitUntil(() -> fragment.pushView.countdownDialog != null && fragment.pushView.countdownDialog.isAdded());
        later(11000);
        // Settlement is seen as an OUT_GAME plus the freed seat, and the game-log update must
        // carry log_img.
        waitUntil(() -> rooms(RoomAction.OUT_GAME) >= 1 && user.gameMachineId == null);
        assertTrue(count("doll_updateUserMachineGameLog.do", "log_img\"") >= 1);
    }

    @Test
    public void prilaVoDragonBallsWarnOnLeavingAndShowOnReturn() throws Exception {
        server.activity(7).open = true;
        PrilaVoActivity room = (PrilaVoActivity) play(9001, "2", "龙珠魔法师", 30);
        for (int pushed = 1; pushed <= 3; pushed++) {
            // The expected balance after each push: 90, 80, then 70.
            int left = 100 - 10 * pushed;
            tap(room.findViewById(R.id.push_coin_machine_coin_btn));
            waitUntil(() -> user.coins == left);
        }
        // the third push drops coins and a dragon ball; the next refresh brings the count
        later(2000);
        // GameState.pageSize reaching 1 is what the test waits for after the refresh.
        waitUntil(() -> GameState.pageSize == 1);
        room.findViewById(R.id.base_title_ibt_back).performClick();
        // Both ways out, the title's back button and the back key, show their own
        // BackConfirmDialog, so two warnings are counted below.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        int warnings = 0;
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof BackConfirmDialog) {
                assertTrue(texts(f.getView()).contains("当前龙珠数量：1，下机后将清零。"));
                warnings++;
            }
        }
        assertEquals(2, warnings);

        // the app dies with the seat kept (no OUT_ROOM); in the new process the list's prompt
        // returns to the game, whose entry shows the dragon-ball wheel
        PrilaVoActivity.currentFragment = null;
        GameState.pageSize = 0;
        TBGSGameMachineActivity.startActivity(lobby, "龙珠魔法师", "9", "2");
        Activity list = follow(lobby);
        settle();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(texts(tips.getWindow().getDecorView()).contains("您有未完成的游戏，请立即前往。"));
        tips.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Activity again = follow(list);
        // Two entries: the first play and the return through the list's prompt.
        waitUntil(() -> rooms(RoomAction.ENTERING_THE_ROOM) == 2 && GameState.pageSize == 1);
        View wheel = again.findViewById(R.id.longZhuZhuanPanFl);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        wheel.performClick();
        Dialog raffle = ShadowDialog.getLatestDialog();
        assertTrue(raffle instanceof RechargeDialog);
        assertTrue(texts(raffle.getWindow().getDecorView()).contains("当前龙珠数量：1\n每局消耗：10币"));
    }

    // ---- NewVerticalGame (9020) with DraleLorFragment ----

    @Test
    public void newVerticalGameFiresPushesAndUpgradesItsCannon() throws Exception {
        // Every order of this room is counted on WSY.
        Activity room = play(9020, "2", "魔界", 30);
        tap(room.findViewById(R.id.open_fire_btn));
        waitUntil(() -> orders(WSY, OrderType.MJ_OPEN_FIRE) == 1);
        tap(room.findViewById(R.id.push_coin_machine_coin_btn));
        waitUntil(() -> user.coins == 90);
        // the balance shown follows the next timed refresh
        later(2000);
        // The balance label only changes on the timed refresh, not on the push reply itself.
        waitUntil(() -> ((android.widget.TextView) room.findViewById(R.id.push_coin_machine_balance_coin_tv)).getText().toString().equals("90"));
        tap(room.findViewById(R.id.btn_jiabei));
        waitUntil(() -> orders(WSY, OrderType.MJ_UPGRADE_CANNON) == 1);
    }

    @Test
    public void newVerticalGameAutoFireAndAutoPush() throws Exception {
        Activity room = play(9020, "2", "魔界", 30);
        DraleLorFragment fragment = NewVerticalGameActivity.gameFragment;
        // The dialog is opened directly with the runnable and button the auto-fire control uses,
        // at speed 2.
        fragment.showAutoSettingDialog(fragment.autoFireRunnable, room.findViewById(R.id.open_fire_btn), 2);
        settle();
        // speed 2 (a shot a second), one minute
        dialog(fragment.getChildFragmentManager().getFragments(), ProgressPickerDialog.class).onPickListener.onPick(true, 1, 0);
        int shots = orders(WSY, OrderType.MJ_OPEN_FIRE);
        later(3000);
        // Speed 2 fires once a second, so three seconds give at least three more shots.
        assertTrue(orders(WSY, OrderType.MJ_OPEN_FIRE) >= shots + 3);
        // The same dialog started for auto push at speed 1.
        fragment.showAutoSettingDialog(fragment.autoPushRunnable, room.findViewById(R.id.push_coin_machine_coin_btn), 1);
        settle();
        dialog(fragment.getChildFragmentManager().getFragments(), ProgressPickerDialog.class).onPickListener.onPick(true, 1, 0);
        later(3000);
        waitUntil(() -> orders(WSY, OrderType.MJ_PUSH_COIN) >= 2);
    }

    @Test
    public void newVerticalGameListJumpAsksToTransfer() throws Exception {
        Activity room = enter(9020, "2", "魔界", 30);
        // A second cabinet, M902, in the room's group "9", so the in-room list shows two machines.
        server.addCabinet(server.groups.stream().filter(g -> g.id.equals("9")).findFirst().get(), "902", "魔界二号", 9020, 10, 0, "M902").type = "2";
        room.findViewById(R.id.btn_chuansong).performClick();
        settle();
        InGamePageMachineFragment list = (InGamePageMachineFragment) GameActivity.machineFragment;
        waitUntil(() -> list.mRecyclerView != null && list.mRecyclerView.getChildCount() == 2);
        settle();
        tapSeat(list.mRecyclerView, "魔界二号", "1号");
        settle();
        // Tapping another machine's seat asks before transferring; the test stops at this prompt.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否传送?"));
    }

    @Test
    public void newVerticalGameFaultReportGoesOut() throws Exception {
        Activity room = enter(9020, "2", "魔界", 30);
        room.findViewById(R.id.push_coin_machine_fix_btn).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.et_msg)).setText("不出币");
        report.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> count("doll_addMachineService.do", "不出币") == 1);
        settle();
        assertEquals("上报成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newVerticalGameSettlesWithOutMoney() throws Exception {
        // A 5-second game, so seven seconds carry it past its end.
        play(9020, "2", "魔界", 5);
        later(7000);
        waitUntil(() -> orders(WSY, OrderType.MJ_OUT_MONEY) >= 1 && user.gameMachineId == null);
        // The out-money call is sent together with a game_url.
        assertTrue(count(WSY, "game_url") >= 1);
    }

    // ---- SkyPower (9004) with DraleLorFragment2 ----

    @Test
    public void skyPowerAddsAndDropsCoins() throws Exception {
        Activity room = play(9004, "2", "天空之力", 30);
        // In this room the coin button sends ADD_COIN rather than PUSH_COIN, so ADD_COIN is
        // counted before the tap.
        int adds = orders(TBJ, OrderType.ADD_COIN);
        tap(room.findViewById(R.id.push_coin_machine_coin_btn));
        waitUntil(() -> orders(TBJ, OrderType.ADD_COIN) == adds + 1);
        // 落币 is offered with the controls once the game started
        assertEquals(View.VISIBLE, room.findViewById(R.id.push_coin_machine_getcoin_btn).getVisibility());
        // The separate get-coin button sends the PUSH_COIN, once.
        tap(room.findViewById(R.id.push_coin_machine_getcoin_btn));
        waitUntil(() -> orders(TBJ, OrderType.PUSH_COIN) == 1);
    }

    @Test
    public void skyPowerAutoDrop() throws Exception {
        play(9004, "2", "天空之力", 30);
        DraleLorFragment2 fragment = (DraleLorFragment2) SkyPowerActivity.currentFragment;
        // The auto-drop task on the get-coin button, opened at speed 2.
        fragment.showSpeedDialog(fragment.autoDropTask, fragment.getCoinButton, 2, 6);
        settle();
        // The picker's callback is called as a confirmed pick, which starts auto drop.
        dialog(fragment.getChildFragmentManager().getFragments(), ProgressPickerDialog.class).callback.onResult(true, 1, 0);
        later(3000);
        assertTrue(orders(TBJ, OrderType.PUSH_COIN) >= 2);
    }

    @Test
    public void skyPowerSendsNoCoinAfterLowBalance() throws Exception {
        Activity room = play(9004, "2", "天空之力", 30);
        int adds = orders(TBJ, OrderType.ADD_COIN);
        ((DraleLorFragment2) SkyPowerActivity.currentFragment).gameItem.data.setUser_cost(5);
        tap(room.findViewById(R.id.push_coin_machine_coin_btn));
        settle();
        assertEquals("余额不足！", ShadowToast.getTextOfLatestToast());
        assertEquals(adds, orders(TBJ, OrderType.ADD_COIN));
    }

    @Test
    public void skyPowerSettlesWithOutGameAtTheEnd() throws Exception {
        // A 5-second game; its end sends OUT_GAME on TBJ, with a game_url, and frees the seat.
        play(9004, "2", "天空之力", 5);
        later(7000);
        waitUntil(() -> orders(TBJ, OrderType.OUT_GAME) >= 1 && user.gameMachineId == null);
        assertTrue(count(TBJ, "game_url") >= 1);
    }

    // ---- Bakeria (9006) with DraleLorMachineFragment ----

    @Test
    public void bakeriaPushesAndAutoPushes() throws Exception {
        BakeriaActivity room = (BakeriaActivity) play(9006, "2", "百脑汇", 30);
        tap(room.findViewById(R.id.push_coin_machine_coin_btn));
        waitUntil(() -> user.coins == 90);
        // A long press opens AutoPushSettingDialog in the activity's fragment manager, and its
        // callback is confirmed directly.
        room.onLongPress();
        settle();
        dialog(room.getSupportFragmentManager().getFragments(), AutoPushSettingDialog.class).callback.onResult(true, 0);
        later(3000);
        // At least three PUSH_COIN orders, coming from the automatic pushes after the manual one.
        waitUntil(() -> orders(TBJ, OrderType.PUSH_COIN) >= 3);
    }

    @Test
    public void bakeriaSettlesAtTheEnd() throws Exception {
        play(9006, "2", "百脑汇", 5);
        later(7000);
        waitUntil(() -> rooms(RoomAction.OUT_GAME) >= 1 && user.gameMachineId == null);
        assertTrue(count("doll_updateUserMachineGameLog.do", "log_img\"") >= 1);
        // After settlement the fragment is not left queued.
        assertFalse(((DraleLorMachineFragment) BakeriaActivity.currentFragment).isQueued);
    }

    @Test
    public void bakeriaCharterShowsItsTimeThenEndsAndRestartsTheGame() throws Exception {
        String game = charter(play(9006, "2", "百脑汇", 30));
        // the room leaves the machine (OUT_GAME settles the charter game) and starts a new game
        waitUntil(() -> rooms(RoomAction.OUT_GAME) == 1 && newGame(game));
        // Two starts: the one by play and the one after the charter ended.
        assertEquals(2, rooms(RoomAction.START_GAME));
    }

    // ---- the charter (包机) in PrilaVo, SkyPower and NewVerticalGame ----

    @Test
    public void charterInTheOtherPusherRoomsShowsItsTimeThenEndsTheGame() throws Exception {
        // 推币机: the room leaves the machine (OUT_GAME) and starts a new game
        String pushed = charter(play(0, "2", "推币机", 300));
        waitUntil(() -> rooms(RoomAction.OUT_GAME) == 1 && newGame(pushed));
        // the next room: a cabinet of its kind on M901 in place of this one; the seat carries over
        server.groups.clear();
        // 天空之力: the machine pays out; confirming its notice leaves the machine and starts anew
        String sky = charter(play(9004, "2", "天空之力", 300));
        cashOut(SkyPowerActivity.currentFragment);
        waitUntil(() -> rooms(RoomAction.OUT_GAME) == 2 && newGame(sky));
        server.groups.clear();
        // 魔界: the same notice after its out money; this room starts no new game
        charter(play(9020, "2", "魔界", 300));
        cashOut(NewVerticalGameActivity.gameFragment);
        // The third OUT_GAME counts all three rooms; two seconds later the seat is still free, so
        // no new game started.
        waitUntil(() -> rooms(RoomAction.OUT_GAME) == 3 && user.gameMachineId == null);
        later(2000);
        assertTrue(user.gameMachineId == null);
    }
}
