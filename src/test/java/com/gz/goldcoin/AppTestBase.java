package com.gz.goldcoin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.gz.goldcoin.ui.activity.TBGSGameMachineActivity;
import com.gz.goldcoin.ui.fragment.GameMachineFragment;
import com.gz.goldcoin.ui.fragment.TBGSPageMachineFragment;
import com.gz.goldcoin.wechat.login.WXShareOrLogin;

import app.room.RoomAction;
import lib.common.app.base.adapter.PageAdapter;
import standin.GameServer;

/**
 * Starts the stand-in server, points the app at it and starts the app as the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        System.setProperty("goldcoin.server", server.start());
        // a new process: no WeChat wrapper kept from an earlier test's splash
        java.lang.reflect.Field wx = WXShareOrLogin.class.getDeclaredField("instance");
        wx.setAccessible(true);
        wx.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("goldcoin.server");
    }

    /** Unregisters every EventBus subscriber: a test's activities stay registered otherwise. */
    protected static void unregisterAll() throws Exception {
        java.lang.reflect.Field f = EventBus.class.getDeclaredField("typesBySubscriber");
        f.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) f.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** The manifest's launcher activity, created, started and resumed. */
    protected Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        return c.get();
    }

    /** Logs the user in by phone on the launcher (code "1234", set on the server): the start screen, once it started the lobby. */
    protected Activity phoneLogin(GameServer.User user) throws Exception {
        server.setPhoneCode(user.phone, "1234");
        Activity splash = launch();
        splash.findViewById(R.id.iv_select).performClick();
        splash.findViewById(R.id.tv_phone_login).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_phone)).setText(user.phone);
        ((EditText) form.findViewById(R.id.et_code)).setText("1234");
        form.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /** The controller of the activity follow started last, to turn it (re-create it from its saved state). */
    protected ActivityController<? extends Activity> followed;

    /** Starts the activity the given one started last, as the system would. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return (followed = Robolectric.buildActivity(cls, next).setup()).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Turns the activity follow started last (re-creates it from its saved state): the new one, settled. */
    protected androidx.fragment.app.FragmentActivity turn() {
        followed.recreate();
        settle();
        return (androidx.fragment.app.FragmentActivity) followed.get();
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the answers already asked for arrive (the server answers at once). */
    protected void settle() {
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

    /** Moves the main looper's clock on by ms (the rooms' timers), then settles. */
    protected void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    protected static void touch(View v, int action) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0);
        v.dispatchTouchEvent(event);
    }

    /** A press and release. */
    protected static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        touch(v, MotionEvent.ACTION_UP);
    }

    /** The mapStr JSON of every form call (the rooms' doll_*.do) of that name, in order. */
    protected List<String> forms(String call) {
        List<String> out = new ArrayList<>();
        synchronized (server.requests) {
            for (String r : server.requests) {
                if (r.contains(call) && r.contains("mapStr=")) {
                    String raw = r.substring(r.indexOf("mapStr=") + 7).split("[ &]")[0];
                    try {
                        out.add(URLDecoder.decode(raw, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        return out;
    }

    /** Form calls of that name whose JSON holds part. */
    protected int count(String call, String part) {
        int n = 0;
        for (String f : forms(call)) {
            if (f.contains(part)) {
                n++;
            }
        }
        return n;
    }

    /** The room orders (doll_updateDollData.do) of that action sent. */
    protected int rooms(RoomAction action) {
        return count("doll_updateDollData.do", "\"state\":\"" + action.code + "\"");
    }

    /**
     * Opens the lobby's first machine group and taps that seat of the named machine: the machine
     * list, once it started the room.
     */
    protected TBGSGameMachineActivity tapGroupSeat(TTLMainActivity lobby, String machineName, String seat) {
        int position = lobby.mIndexAdapter.getHeaderCount() + 2;
        lobby.recyclerView.scrollToPosition(position);
        settle();
        lobby.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        TBGSGameMachineActivity list = (TBGSGameMachineActivity) follow(lobby);
        settle();
        TBGSPageMachineFragment pages = (TBGSPageMachineFragment) list.mFragment;
        GameMachineFragment page = (GameMachineFragment) ((PageAdapter) pages.mViewPager.getAdapter()).getItem(pages.mViewPager.getCurrentItem());
        tapSeat(page.mRecyclerView, machineName, seat);
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return list;
    }

    /** Taps a seat ("1号"...) of the named machine in a machine list. */
    protected void tapSeat(RecyclerView list, String machineName, String seat) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView name = item.findViewById(R.id.tv_machine_name);
            if (name != null && machineName.equals(name.getText().toString())) {
                android.view.ViewGroup seats = item.findViewById(R.id.ll_seats);
                for (int s = 0; s < seats.getChildCount(); s++) {
                    if (seat.equals(((TextView) seats.getChildAt(s)).getText().toString())) {
                        seats.getChildAt(s).performClick();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no " + machineName + " " + seat + " in " + texts(list));
    }

    /** The texts of the visible TextViews under a view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
