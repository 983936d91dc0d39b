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

import com.prilaVo.GrayService;
import com.prilaVo.MyWork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * The keep-alive service and the worker: GrayService goes to the foreground with its notification
 * (and starts its stub service); MyWork broadcasts its result every second until cancelled.
 */
public class BackgroundTest extends AppTestBase {

    @Test
    public void grayServiceStartPostsForegroundNotification() {
        GrayService service = Robolectric.buildService(GrayService.class).create().startCommand(0, 1).get();

        ShadowService shadow = shadowOf(service);
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals(1001, shadow.getLastForegroundNotificationId());
        assertEquals("正在运行中", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(service.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(GrayService.StubService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void myWorkBroadcastsEverySecondUntilCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> results = new ArrayList<>();
        ContextCompat.registerReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("result"));
            }
        }, new IntentFilter("com.example.MY_WORKER_CALLBACK"), ContextCompat.RECEIVER_NOT_EXPORTED);
        Executor direct = Runnable::run;
        MyWork work = new MyWork(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, direct, new WorkManagerTaskExecutor(direct),
                WorkerFactory.getDefaultWorkerFactory(), null, null));

        assertTrue(work.doWork() instanceof ListenableWorker.Result.Success);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(2, results.size());
        assertEquals("Task completed successfully", results.get(0));

        app.sendBroadcast(new Intent("com.example.ACTION_CANCEL_WORKER"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, results.size());
    }
}
