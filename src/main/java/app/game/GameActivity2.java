/*
 * Base activity for a game room. It plays the machine's live video over WebRTC, enters the room
 * through the view model and keeps polling the room state. onCreate reads the game item from the
 * intent, builds the stream from its live url, sets up sounds and music, observes the enter-room
 * and start-game results, and posts the enter-room order. Each enter-room result either re-enters
 * the room or starts the timed refresh loop that RefreshTask runs on the shared handler. onDestroy
 * leaves the game and the room, asks the server to stop the stream and releases the media.
 */
package app.game;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import app.room.RoomAction;
import app.base.BaseMvpActivity;
import app.frame.base.BaseView;
import app.net.HttpPostTask;
import app.game.order.GameApp;
import app.recharge.dialog.BackConfirmDialog;
import app.lifecycle.ActivityLifecycleListener;
import app.lifecycle.ActivityLifecycleManager;
import app.audio.AudioPlayer;
import lib.shared.app.core.UserManager;
import app.viewmodel.ViewModelLocator;
import common.util.AppUtils;

import com.bean.GameItem;
import com.game.bean.GameStartReturn;
import com.huwang.live.qisheng.R;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCParameters;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCTextureView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameActivity2<T extends BaseView> extends BaseMvpActivity<T> implements ActivityLifecycleListener {
    public String pullUrl = "https://overseas-webrtc.liveplay.myqcloud.com/webrtc/v1/pullstream";
    public String stopUrl = "https://overseas-webrtc.liveplay.myqcloud.com/webrtc/v1/stopstream";
    /**
     * Derived by initStream from the machine's live url; it keeps its previous value when that url
     * is null or has no scheme separator.
     */
    public String streamUrl;
    /**
     * Sent as svrsig with the stop-stream request in onDestroy.
     */
    public String serverSig;
    public LEBWebRTCParameters rtcParams;
    public LEBWebRTCTextureView surfaceView;

    /**
     * Static so the tasks below can reach them; onCreate creates both and onDestroy clears both
     * while they are still this room's.
     */
    public static Handler handler;
    public static AudioPlayer player;
    /**
     * This instance's own handler and player, kept so onDestroy can release them and clear the
     * static fields only when those still refer to these, leaving a newer room's instances in
     * place.
     */
    private Handler ownHandler;
    private AudioPlayer ownPlayer;

    /**
     * Inner class, so it reads the activity's viewModel, gameItem and delay at run time. Each run
     * posts a timed-refresh order and re-posts itself, repeating every refreshDelayMs (2000 ms by
     * default) until the view model is null or onDestroy removes the task.
     */
    public class RefreshTask implements Runnable {
        public WeakReference<Activity> activityRef;

        public RefreshTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Ends the loop once the activity has been garbage collected.
            if (activityRef.get() == null) {
                return;
            }

            if (viewModel != null) {
                viewModel.postRoomOrder(RoomAction.TIMED_REFRESH.code, gameItem);
                handler.postDelayed(refreshTask, refreshDelayMs);
            }
        }
    }

    /**
     * Static, so it holds the activity only weakly and reads the static player when it runs rather
     * than capturing one; onCreate runs it on its own thread.
     */
    public static class MusicTask implements Runnable {
        public String mp3Path;

        public WeakReference<Activity> activityRef;

        public MusicTask(Activity activity, String mp3Path) {
            this.mp3Path = mp3Path;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Reads the static field once into a local, so that onDestroy clearing it cannot null
            // it between the check and the play call.
            AudioPlayer current = player;
            if (current == null || TextUtils.isEmpty(mp3Path)) {
                return;
            }

            if (activityRef.get() == null) {
                return;
            }

            current.play(mp3Path);
        }
    }

    public GameViewModel viewModel;

    /**
     * Duration to wait before query for room status once again.
     */
    public int refreshDelayMs = 2000;
    public RefreshTask refreshTask;
    public MusicTask musicTask;

    /**
     * True from onCreate until the first onResume, so that first resume does not start playback a
     * second time.
     */
    public boolean justCreated = false;

    public boolean musicOn = false;

    // sound effects
    public SoundPool soundPool;
    // sound effect for coin push
    public int draleLorSoundId;
    public int addCoinSoundId;

    /**
     * Parsed in onCreate from the GAME_ITEM_DATA intent extra; every room order is sent with it.
     */
    public GameItem gameItem;

    /**
     * Latest start-game result from the view model; onDestroy reads it to decide whether to send
     * the leave-game order.
     */
    public GameStartReturn gameStartReturn;

    public final void initStream() {
        String liveUrl = gameItem.data.getMachine_live_url1();
        if (liveUrl != null && liveUrl.contains("://")) {
            String split = liveUrl.split("://")[0] + "://";
            streamUrl = liveUrl.replace(split, "webrtc://");
            // Falls back to a fixed stream url when the rewrite did not yield the webrtc scheme.
            if (!streamUrl.startsWith("webrtc://")) {
                streamUrl = "webrtc://play.stream.example/live/P002";
            }
        }
        Log.d("GameActivity", "set stream url: " + streamUrl);

        rtcParams = new LEBWebRTCParameters();
        rtcParams.setStreamUrl(streamUrl);
        rtcParams.setLoggingSeverity(4);
        rtcParams.enableHwDecode(true);
        int connectTimeout = 5000;
        rtcParams.setConnectionTimeOutInMs(connectTimeout);
        rtcParams.setStatsReportPeriodInMs(1000);
        rtcParams.setLoggingSeverity(0);

        surfaceView.initilize(rtcParams, new StreamInitCallback(this));
    }

    public final void sendEnterRoom() {
        if (gameItem != null) {
            viewModel.postRoomOrder(RoomAction.ENTERING_THE_ROOM.code, gameItem);
        }
    }

    /**
     * Wraps the checked JSONException in a RuntimeException, so callers such as onDestroy need no
     * try block.
     */
    public final void putJson(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Observer for enter-room results: a result carrying the enter-room code sends the enter order
     * again, while any other result, or null, starts the refresh loop.
     */
    public void refreshRoom(GameStartReturn gameStartReturn) {
        Log.e("GameActivity", "RefreshRoom gameStartReturn");
        if (gameStartReturn != null && RoomAction.ENTERING_THE_ROOM.code == gameStartReturn.getResultCode()) {
            // Re-enter, to retrieve the latest room status
            sendEnterRoom();
        } else {
            // Start the refresh cycle
            scheduleRefresh();
        }
    }

    /**
     * Exit, with optional confirm dialog shown
     *
     * @param needConfirm If confirmation is needed
     */
    public void exitWithConfirm(boolean needConfirm) {
        if (needConfirm) {
            // Show leave game dialog
            BackConfirmDialog backConfirmDialog = new BackConfirmDialog();
            // Only confirming finishes the activity; cancelling leaves the room open.
            backConfirmDialog.callback = new BackConfirmDialog.BackConfirmCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void cancel() {

                }
            };
            backConfirmDialog.show(getSupportFragmentManager(), backConfirmDialog.toString());
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        justCreated = true;

        AppUtils.setStatusBar(this, false, true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The raw JSON is both parsed into gameItem and stored unchanged in the shared game info
        // store.
        String content = getIntent().getStringExtra("GAME_ITEM_DATA");
        gameItem = AppUtils.fromJson(content, GameItem.class);

        GameApp.INSTANCE.gameInfoStore.setGameInfo(content);

        // The view must be found before initStream and setMusicEnabled, because both use it.
        this.surfaceView = this.findViewById(R.id.game_sv);

        initStream();

        //默认启动播放SurfaceView
        surfaceView.startPlay();

        // Created before the observers are registered, because an enter-room result leads to
        // scheduleRefresh, which posts only while the static handler is set.
        ownHandler = new Handler();
        handler = ownHandler;

        // A user setting of 1 unmutes the stream audio; any other value mutes it.
        boolean globalMusicSettingOn = "1".equals(UserManager.getInstance().getUserInfo().getUser_game_music());
        if (globalMusicSettingOn) {
            setMusicEnabled(true);
        } else {
            setMusicEnabled(false);
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float max = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float currentVolumeIndex = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        int maxStreams2 = 10;
        // Up to 10 sound effects can play at once on the music stream; load returns the sound IDs
        // that are used to play them later.
        soundPool = new SoundPool(maxStreams2, AudioManager.STREAM_MUSIC, 0);
        draleLorSoundId = soundPool.load(this, R.raw.push_coin_btn, 1);
        addCoinSoundId = soundPool.load(this, R.raw.ic_add_coin, 1);

        ownPlayer = new AudioPlayer();
        player = ownPlayer;

        viewModel = ViewModelLocator.getProvider(this).get(GameViewModel.class);
        refreshTask = new RefreshTask(this);
        Log.e("GameActivity", "initResultLiveData1");
        // Background music starts only when the user's setting is 1 and the machine has an mp3;
        // the task is built once and run on a new thread.
        if ("1".equals(UserManager.getInstance().getUserInfo().getUser_game_music())
                && !TextUtils.isEmpty(gameItem.data.getMachine_mp3())) {
            String mp3 = gameItem.data.getMachine_mp3();
            if (!TextUtils.isEmpty(mp3)) {
                if (musicTask == null) {
                    musicTask = new MusicTask(this, mp3);
                }
                Thread musicThread = new Thread(musicTask);
                musicThread.start();
            }
        }
        // Both observers are tied to this activity's lifecycle, so their results stop arriving
        // once it is destroyed.
        viewModel.getEnterRoomLiveData().observe(this, this::refreshRoom);
        viewModel.getStartGameLiveData().observe(this, (data) -> gameStartReturn = data);

        // First enter order; its result reaches refreshRoom and starts the polling loop.
        if (gameItem != null) {
            viewModel.postRoomOrder(RoomAction.ENTERING_THE_ROOM.code, gameItem);
        }

        ActivityLifecycleManager.get(this).listeners.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the leave-game order only when the start result has is_game 1 and is_my_game 0.
        if ((gameStartReturn != null) && "1".equals(gameStartReturn.getIs_game()) && "0".equals(gameStartReturn.getIs_my_game())) {
            viewModel.postRoomOrder(RoomAction.OUT_GAME.code, gameItem);
        }

        ActivityLifecycleManager.get(this).listeners.remove(this);

        surfaceView.stopPlay();
        surfaceView.release();

        // 请求关闭
        JSONObject json = new JSONObject();
        // Asks the stream server to stop this stream; the request runs on its own thread and
        // StopStreamCallback logs the reply.
        putJson(json, "streamurl", rtcParams.getStreamUrl());
        putJson(json, "svrsig", serverSig);

        HttpPostTask socketThread = new HttpPostTask("POST", stopUrl, json.toString(),
                "origin url", "application/json", new StopStreamCallback(GameActivity2.this));
        new Thread(socketThread::send).start();

        // Releases this room's player, and clears the static player only if it is still this
        // room's.
        if (ownPlayer != null) {
            ownPlayer.player.pause();
            ownPlayer.release();
            if (player == ownPlayer) {
                player = null;
            }
        }

        if (soundPool != null) {
            soundPool.release();
        }

        // The task is removed from both handlers because the static one may by now belong to a
        // newer room; the static field is cleared only when it is this room's.
        ownHandler.removeCallbacks(refreshTask);
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
        if (handler == ownHandler) {
            handler = null;
        }

        // The leave-room order goes last, after playback, sounds and polling have been stopped.
        if (gameItem != null) {
            viewModel.postRoomOrder(RoomAction.OUT_ROOM.code, gameItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the video and lets the screen turn off while the room is in the background.
        surfaceView.pausePlay();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreate already started playback, so only later resumes restart it.
        if (!justCreated) {
            // resume播放
            String brand = Build.MANUFACTURER;
            surfaceView.startPlay();
        }
        justCreated = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    public void scheduleRefresh() {
        // The handler is null once the last room is destroyed, so a late enter-room result then
        // schedules nothing.
        if (handler != null) {
            handler.postDelayed(refreshTask, refreshDelayMs);
        }
    }

    /**
     * Turning music off mutes the video stream's audio; turning it on unmutes it.
     */
    public void setMusicEnabled(boolean enabled) {
        musicOn = enabled;
        surfaceView.mutePlay(!enabled);
    }

    /**
     * Looks up the video view and starts its stream anew (the refresh button of the room).
     */
    public void initSurfaceView() {
        surfaceView = findViewById(R.id.game_sv);
        initStream();
    }

}
