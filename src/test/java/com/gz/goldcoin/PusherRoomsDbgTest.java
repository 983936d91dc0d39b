package com.gz.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.http.retrofit.ApiUtil;
import com.gz.goldcoin.config.AppUtil;
import com.huwang.live.qisheng.R;
import com.prilaVo.BakeriaActivity;
import com.prilaVo.NewVerticalGameActivity;
import com.prilaVo.PrilaVoActivity;
import com.prilaVo.SkyPowerActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import app.activity.ActivityStack;
import app.activity.GameState;
import app.dralelor.ui.DraleLorFragment;
import app.dralelor.ui.DraleLorFragment2;
import app.dralelor.ui.DraleLorMachineFragment;
import app.dralelor.ui.PushCoinsFragment;
import app.game.GameActivity;
import app.model.OrderType;
import app.module.core.ModuleRegistry;
import app.recharge.dialog.AutoPushSettingDialog;
import app.recharge.dialog.ProgressPickerDialog;
import app.room.RoomAction;
import standin.GameServer;

/**
 * The coin-pusher rooms (issue 9): PrilaVo (machine_type "2"), NewVerticalGame (9020), SkyPower
 * (9004) and Bakeria (9006), each entered through AppUtil.enterRoom with a cabinet of its type.
 */
public class PusherRoomsDbgTest extends AppTestBase {

    private static final String WSY = "doll_WanShengYe.do";
    private static final String TBJ = "doll_TuiBiJi.do";

    private GameServer.User user;

    @Before
    public void freshProcess() {
        PrilaVoActivity.currentFragment = null;
        NewVerticalGameActivity.gameFragment = null;
        SkyPowerActivity.currentFragment = null;
        BakeriaActivity.currentFragment = null;
        GameActivity.machineFragment = null;
        GameState.channelId = "";
        user = server.addPhoneUser("13900000009");
        user.coins = 100;
        user.token = "token9";
        user.expireTime = Long.MAX_VALUE;
        server.tokens.put(user.token, user);
        ApiUtil.setHeaderToken(user.token);
    }

    @After
    public void closeActivities() throws Exception {
        java.lang.reflect.Field f = EventBus.class.getDeclaredField("typesBySubscriber");
        f.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) f.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
        ActivityStack.activityStack.clear();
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
        GameServer.Cabinet cabinet = server.addCabinet(server.addGroup("9", name, "2"), "901", name, types, 10, 0, "M901");
        cabinet.type = type;
        cabinet.countDown = countDown;
        server.setPhoneCode(user.phone, "1234");
        Activity splash = launch();
        splash.findViewById(R.id.iv_select).performClick();
        splash.findViewById(R.id.tv_phone_login).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_phone)).setText(user.phone);
        ((EditText) form.findViewById(R.id.et_code)).setText("1234");
        form.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity from = follow(splash);
        settle();
        String json = post("/CoinGame_Web/findMachineById", "{\"machine_id\":\"M901\",\"user_code\":\"" + user.code + "\"}");
        if (types == 9020) NewVerticalGameActivity.startGameActivity(from, json); else if (types == 9004) SkyPowerActivity.launchWithGameItem(from, json); else if (types == 9006) BakeriaActivity.launch(from, json); else PrilaVoActivity.start2(from, json); // TEMP
        Activity room = follow(from);
        waitUntil(() -> rooms(RoomAction.ENTERING_THE_ROOM) > 0);
        settle();
        return room;
    }

    /** Enters and starts the game. */
    private Activity play(int types, String type, String name, int countDown) throws Exception {
        Activity room = enter(types, type, name, countDown);
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        waitUntil(() -> "M901".equals(user.gameMachineId));
        settle();
        return room;
    }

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
        GameServer.User other = server.addPhoneUser("13900000019");
        other.coins = 100;
        String map = "{\"user_id\":\"" + other.id + "\",\"user_code\":\"" + other.code
                + "\",\"machine_id\":\"M901\",\"state\":" + RoomAction.START_GAME.code + "}";
        HttpURLConnection c = (HttpURLConnection) new URL(
                System.getProperty("goldcoin.server") + "/JinBiTuiTuiLe_Web/doll_updateDollData.do").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("mapStr=" + URLEncoder.encode(map, "UTF-8")).getBytes("UTF-8"));
        c.getInputStream().close();
    }

    /** The mapStr JSON of every form call of that name, in order. */
    private List<String> forms(String call) {
        List<String> out = new ArrayList<>();
        synchronized (server.requests) {
            for (String r : server.requests) {
                if (r.contains(call) && r.contains("mapStr=")) {
                    String raw = r.substring(r.indexOf("mapStr=") + 7).split("[ &]")[0];
                    try {
                        out.add(URLDecoder.decode(raw, "UTF-8"));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        return out;
    }

    private int rooms(RoomAction action) {
        return count("doll_updateDollData.do", "\"state\":\"" + action.code + "\"");
    }

    /** Orders of that code sent to the form call (as a number, a string, or code + "1"). */
    private int orders(String call, OrderType order) {
        return count(call, "\"message\":" + order.code + ",") + count(call, "\"message\":" + order.code + "}")
                + count(call, "\"message\":\"" + order.code + "\"") + count(call, "\"message\":\"" + order.code + "1\"");
    }

    private int count(String call, String part) {
        int n = 0;
        for (String f : forms(call)) {
            if (f.contains(part)) {
                n++;
            }
        }
        return n;
    }

    private void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static <T extends Fragment> T dialog(List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @Test
    public void prilaVoPushesAndPollsTheCoinsEverySecond() throws Exception {
        Activity room = play(0, "2", "推币机", 30);
        assertTrue(PrilaVoActivity.currentFragment instanceof PushCoinsFragment);
        tap(room.findViewById(R.id.push_coin_machine_coin_btn));
        try { waitUntil(() -> user.coins == 90); } finally { synchronized (server.requests) { for (String r : server.requests) { String d; try { d = URLDecoder.decode(r, "UTF-8"); } catch (Exception x) { d = r; } if (!d.contains("\"message\":\"3\"")) System.out.println("DBG " + (d.length() > 250 ? d.substring(0, 250) : d)); } } }
        waitUntil(() -> user.coins == 90);
        int polls = orders(TBJ, OrderType.SEARCH_COIN);
        later(2000);
        waitUntil(() -> orders(TBJ, OrderType.SEARCH_COIN) >= polls + 2);
    }

}
