/*
 * Checks two background parts. Starting a game in a room must start GrayService, which shows
 * foreground notification 1001 and starts StubService, and destroying the room must stop it.
 * MyWork must broadcast a result once a second until a cancel broadcast. The first test goes
 * through the real login, lobby and machine list to reach the room.
 */
package com.gz.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.gz.goldcoin.ui.activity.TBGSGameMachineActivity;
import com.prilaVo.GrayService;
import com.prilaVo.MyWork;
import com.prilaVo.WaWaJiActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

import app.activity.ActivityStack;
import app.activity.GameState;
import app.game.GameActivity;
import app.room.RoomAction;
import standin.GameServer;

/**
 * The keep-alive service and the worker: playing in a room starts GrayService, which goes to the
 * foreground with its notification (and starts its stub service), and closing the room stops it;
 * MyWork broadcasts its result every second until cancelled.
 */
public class BackgroundTest extends AppTestBase {

    @After
    public void closeActivities() throws Exception {
        // Activities stay registered on EventBus and in ActivityStack otherwise, and would get the
        // next test's events.
        unregisterAll();
        if (ActivityStack.activityStack != null) {
            ActivityStack.activityStack.clear();
        }
    }

    @Test
    public void playingStartsGrayServiceWithItsNotificationAndClosingTheRoomStopsIt() throws Exception {
        // These statics survive between tests in one JVM, so they are reset before the room is
        // built.
        WaWaJiActivity.contentFragment = null;
        GameActivity.machineFragment = null;
        GameState.channelId = "";
        GameServer.User user = server.addPhoneUser("13900000011");
        user.coins = 100;
        server.addCabinet(server.addGroup("3", "娃娃机", "3"), "301", "萌宠娃娃", 9001, 10, 0, "M3001").type = "1";
        TTLMainActivity lobby = (TTLMainActivity) follow(phoneLogin(user));
        waitUntil(() -> lobby.mIndexAdapter != null);
        settle();
        TBGSGameMachineActivity list = tapGroupSeat(lobby, "萌宠娃娃", "1号");
        // The room is built by hand rather than with follow, so that its controller can be paused,
        // stopped and destroyed later.
        ActivityController<WaWaJiActivity> room = Robolectric.buildActivity(WaWaJiActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        waitUntil(() -> rooms(RoomAction.ENTERING_THE_ROOM) > 0);
        settle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Earlier starts are cleared so that the next started service is the one the start button
        // caused.
        app.clearStartedServices();

        // 开始游戏: the seat is taken and the keep-alive service started
        room.get().findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // Waits until the server records this user on the machine, meaning the seat was taken.
        waitUntil(() -> "M3001".equals(user.gameMachineId));
        settle();
        Intent started = app.getNextStartedService();
        assertEquals(GrayService.class.getName(), started == null ? null : started.getComponent().getClassName());
        // Robolectric records started services without running them, so GrayService is created and
        // given one start command here.
        GrayService service = Robolectric.buildService(GrayService.class, started).create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(service);
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals(1001, shadow.getLastForegroundNotificationId());
        assertEquals("正在运行中", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(service.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // StubService is started by GrayService itself, after its own start was recorded.
        assertEquals(GrayService.StubService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // the room closes: the service stops with it
        room.pause().stop().destroy();
        // Destroying the room is enough to stop the service.
        assertEquals(GrayService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void myWorkBroadcastsEverySecondUntilCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> results = new ArrayList<>();
        // The receiver is not exported, which still lets it get broadcasts sent by the app itself.
        ContextCompat.registerReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("result"));
            }
        }, new IntentFilter("com.example.MY_WORKER_CALLBACK"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Runs worker tasks on the calling thread so that doWork needs no background threads.
        Executor direct = Runnable::run;
        MyWork work = new MyWork(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, direct, new WorkManagerTaskExecutor(direct),
                WorkerFactory.getDefaultWorkerFactory(), null, null));

        assertTrue(work.doWork() instanceof ListenableWorker.Result.Success);
        // The broadcasts run on the main looper's clock, and 2.5 s of it must give exactly two
        // results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(2, results.size());
        assertEquals("Task completed successfully", results.get(0));

        app.sendBroadcast(new Intent("com.example.ACTION_CANCEL_WORKER"));
        // Three more seconds after the cancel must add nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, results.size());
    }
}
