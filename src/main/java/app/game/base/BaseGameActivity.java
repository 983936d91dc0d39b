/*
 * Base screen for a game room. onCreate parses the machine JSON from the intent into the static
 * currentGame, shows the title fragment, loads sounds and preferences, and starts the video. The
 * video uses TRTC when the machine has a live signature and RTMP otherwise. Player success
 * callbacks mark the stream ready and apply audio, flip or scaling. Event-bus messages and
 * lifecycle callbacks share state through GameState and OpenFireGameActivity.titleFragment, and
 * every EventBus.register in onCreate is matched by unregister in onDestroy.
 */
package app.game.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bean.GameItem;
import com.example.bean.UserInfo;
import com.example.event.HttpEvent;
import com.example.http.retrofit.ApiUtil;
import com.game.activity.OpenFireGameActivity;
import com.game.bean.GameStartReturn;
import com.hbstream.RtmpPlayerSdk;
import com.huwang.live.qisheng.R;
import com.prilaVo.BakeriaActivity;
import com.prilaVo.BouncingBallActivity;
import com.prilaVo.CircusActivity;
import com.prilaVo.DieDieLeActivity;
import com.prilaVo.GoldLegendActivity;
import com.prilaVo.PrilaVoActivity;
import com.prilaVo.SkyPowerActivity;
import com.prilaVo.WaWaJiActivity;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import common.util.AppUtils;

import java.io.File;

import app.analytics.AnalyticsLogger;
import app.live.RtmpPlayer;
import app.live.TrtcPlayer;
import app.room.RoomAction;
import lib.shared.app.core.UserManager;
import app.dialog.MachineTiXingDialog;
import app.audio.AudioPlayer;
import app.listener.GameCallback;
import app.activity.EventType;
import app.activity.GameState;
import app.game.openfire.OpenFireFragment;
import app.game.order.GameApp;
import app.module.feature.listener.GameEventListener;
import app.listener.GameOverModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseGameActivity extends BaseActivity implements GameEventListener, GameOverModule {

    /**
     * Set in onCreate and read by startRtmpStream, usesTrtc, refreshVideo and onResume, so these
     * fail if called before onCreate has parsed the intent.
     */
    public static GameItem currentGame = null;
    /**
     * The no-argument Handler binds to the looper of whichever thread first initializes this
     * class. Because it is static, anything still posted to it outlives the activity.
     */
    public static final Handler mainHandler = new Handler();
    public String streamUrl = "";

    /**
     * Screenshots tagged "start" are saved to sitScreenshotPath and all other tags to
     * screenshotPath; both paths live under the cache dir.
     */
    public String screenshotPath;
    public String sitScreenshotPath;

    /**
     * Parsed from the machine flip field and passed to the TRTC player as its rotation;
     * refreshVideo parses it again.
     */
    public int rotateDegrees = 0;

    /**
     * 0 until either player's onSuccess sets it to 1.
     */
    public int streamReady;

    public boolean effectEnabled = false;
    public boolean musicEnabled = false;

    public AudioPlayer musicPlayer;
    public RtmpPlayer rtmpPlayer = null;
    public TrtcPlayer trtcPlayer = null;

    public SoundPool soundPool;
    public int openFireSoundId;
    public int addCoinSoundId;
    public int draleLorSoundId;
    public int lastTimeSoundId;

    public boolean resumed;

    public int maxVolume, currentVolume;

    /**
     * xiaJiStopped is set while a reward is in progress (onPause) or by StopXiaJiTime, and cleared
     * in onResume or by OpenXiaJiTime; each change is followed by a titleFragment refresh.
     */
    public boolean xiaJiStopped = false;
    public int xiaJiCounter = 0;
    public int xiaJiTimeLimit = 300;

    public MachineTiXingDialog reminderDialog = null;
    // The idle-machine fragment last added to game_machine, removed before the next one is added.
    public Fragment remainFragment;

    /**
     * Both players' onSaveImage callbacks call this without a null check, so it must be assigned
     * before any capture arrives.
     */
    public GameCallback screenshotSaver;

    // Requests a timed refresh every two seconds
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            GameApp.INSTANCE.machineOrder.updateMachineOrder(RoomAction.TIMED_REFRESH);
            mainHandler.postDelayed(this, 2000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout is set and currentGame assigned before super.onCreate runs.
        setContentView(R.layout.base_game_act);
        String json_data = getIntent().getStringExtra("json_data");
        currentGame = AppUtils.fromJson(json_data, GameItem.class);
        // The same JSON is parsed a second time for the analytics log.
        GameItem gameItem = AppUtils.fromJson(json_data, GameItem.class);
        AnalyticsLogger.log(gameItem);
        // sessionTag and counter are the values onGetMessage checks when a jump-machine event
        // picks which activity to cast to.
        GameState.sessionTag = currentGame.data.getMachine_type();
        GameState.counter = currentGame.data.getMachine_types();

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A non-numeric flip value makes parseInt throw NumberFormatException here, which aborts
        // onCreate.
        rotateDegrees = Integer.parseInt(currentGame.getData().getMachine_flip());
        GameApp.INSTANCE.gameInfoStore.setGameInfo(getIntent().getStringExtra("json_data"));

        OpenFireGameActivity.titleFragment = new OpenFireFragment();
        // The static titleFragment ends up holding the second instance, the one actually shown.
        // onResume, onPause and onGetMessage call it without a null check in several places.
        OpenFireFragment fragment = OpenFireGameActivity.titleFragment = new OpenFireFragment();
        showFragment(fragment, R.id.base_game_title_frt);


        GameApp.INSTANCE.machineOrder.updateMachineOrder(RoomAction.ENTERING_THE_ROOM);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // At most 10 simultaneous streams. SoundPool loads asynchronously, so a play call before
        // loading finishes may be silent; the returned ids are the ones the play methods use.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        openFireSoundId = soundPool.load(this, R.raw.open_fire_btn, 1);
        addCoinSoundId = soundPool.load(this, R.raw.ic_add_coin, 1);
        draleLorSoundId = soundPool.load(this, R.raw.push_coin_btn, 1);
        lastTimeSoundId = soundPool.load(this, R.raw.lasttime, 1);

        File cacheDir = getCacheDir();
        screenshotPath = cacheDir.getPath() + "/screenshot";
        sitScreenshotPath = cacheDir.getPath() + "/sitscreenshot";

        // Both toggles default to true when the preference has never been stored.
        musicEnabled = getSharedPreferences("CoinTTL", MODE_PRIVATE).getBoolean("tbj_music_choose", true);
        effectEnabled = getSharedPreferences("CoinTTL", MODE_PRIVATE).getBoolean("tbj_effect_choose", true);

        startRtmpStream();

        GameState.foregroundActivity = this;
        EventBus.getDefault().register(this);

        GameState.isInitialized = true;
    }

    @Override
    public void onGameUser(String str, RoomAction roomAction, boolean z, String str2, GameStartReturn gameStartReturn, String str3, String str4) {
    }

    public final void startRtmpStream() {
        String rtmp_url = BaseGameActivity.currentGame.data.getMachine_live_url1();
        Log.d("BaseGameActivity", "set stream url: " + rtmp_url);
        if (usesTrtc()) {
            startTrtcStream();
        } else {
            streamUrl = rtmp_url;
            int index = streamUrl.split("://")[0].length();
            streamUrl = streamUrl.replace(streamUrl.substring(0, index) + "://", "rtmp://");
            // If the URL has no "://", the replace finds nothing and the URL stays as it is, so
            // this check swaps it for a fixed default stream.
            if (!streamUrl.startsWith("rtmp://")) streamUrl = "rtmp://play.video-host.example/live/P002";
            Log.d("BaseGameActivity", "set stream url: " + streamUrl);

            // Parsed once and captured by the callback below, so the flip applied on success is
            // the value at stream start.
            int flip = Integer.parseInt((BaseGameActivity.currentGame).data.getMachine_flip());
            this.rtmpPlayer = new RtmpPlayer(this);
            this.rtmpPlayer.play(BaseGameActivity.this.streamUrl, (TextureView) findViewById(R.id.base_game_video));
            this.rtmpPlayer.callback = new RtmpPlayer.RtmpPlayerCallback() {
                @Override
                public void onSaveImage(String str, Bitmap bitmap) {
                    Log.d("onSaveImg = ", "onSaveImg=" + str);
                    if (str.equals("start")) {
                        screenshotSaver.saveScreenshot(sitScreenshotPath, bitmap, str);
                    } else {
                        screenshotSaver.saveScreenshot(screenshotPath, bitmap, str);
                    }
                }

                @Override
                public void onError() {
                }

                @Override
                public void onSuccess() {
                    // The success handler re-applies the stored music toggle to the new stream's
                    // audio.
                    streamReady = 1;
                    setAudioEnabled(BaseGameActivity.this.musicEnabled);
                    // A non-zero flip value means the stream is shown upside down
                    if (flip != 0) {
                        // Re-read from the field because refreshVideo may have released or
                        // replaced the player before success arrives.
                        RtmpPlayer rtmpPlayer = BaseGameActivity.this.rtmpPlayer;
                        if (rtmpPlayer != null) {
                            RtmpPlayerSdk rtmpPlayerSdk = rtmpPlayer.sdk;
                            if (rtmpPlayerSdk != null) {
                                rtmpPlayerSdk.SetVFlip(true);
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Replaces the trtcPlayer field, then installs callbacks that mark the stream ready, apply the
     * music toggle and fix the aspect ratio once video is showing.
     */
    public void startTrtcStream() {
        TrtcPlayer trtcPlayer = new TrtcPlayer(this);
        this.trtcPlayer = trtcPlayer;
        trtcPlayer.play(BaseGameActivity.currentGame.data, (TXCloudVideoView) findViewById(R.id.trtc_base_game_video));
        this.trtcPlayer.callback = new TrtcPlayer.TrtcPlayerCallback() {
            @Override
            public void onSaveImage(String str, Bitmap bitmap) {
                Log.d("onSaveImg = ", "onSaveImg=" + str);
                if (str.equals("start")) {
                    screenshotSaver.saveScreenshot(sitScreenshotPath, bitmap, str);
                } else {
                    screenshotSaver.saveScreenshot(screenshotPath, bitmap, str);
                }
            }

            @Override
            public void onSuccess() {
                Log.d("onSuccess = ", "rotate_degrees=" + rotateDegrees);
                streamReady = 1;
                setAudioEnabled(BaseGameActivity.this.musicEnabled);
                updateTrtcAspectRatio();
            }
        };
    }

    /**
     * Runs only once the player knows a positive video size, which keeps AspectRatioRunnable from
     * dividing by zero. The rotation is set first, then the screen pixel size is passed along.
     * runOnUiThread runs the scaling at once on the UI thread and posts it otherwise.
     */
    private void updateTrtcAspectRatio() {
        Log.e("updateAspectRatio", "updateTrtcAspectRatioA");
        if (trtcPlayer != null && trtcPlayer.videoWidth > 0 && trtcPlayer.videoHeight > 0) {
            Log.e("updateAspectRatio", "updateTrtcAspectRatioB");
            trtcPlayer.setRotation(rotateDegrees);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            Log.e("updateAspectRatio", trtcPlayer.videoWidth + "-" + trtcPlayer.videoHeight + "-" + widthPixels + "-" + heightPixels);
            runOnUiThread(new AspectRatioRunnable(this, displayMetrics, widthPixels, heightPixels));
        }
    }

    /**
     * A null or empty live signature selects RTMP; any other value selects TRTC.
     */
    public boolean usesTrtc() {
        String sig = currentGame.data.getMachine_live_sig1();
        return sig != null && !sig.isEmpty();
    }

    /**
     * Plays at full left and right volume, priority 0, no loop and normal rate, and only when
     * sound effects are enabled.
     */
    public void playOpenFireSound() {
        if (effectEnabled) {
            soundPool.play(openFireSoundId, 1, 1, 0, 0, 1);
        }
    }

    public void playAddCoinSound() {
        if (effectEnabled) {
            soundPool.play(addCoinSoundId, 1, 1, 0, 0, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting refresh loop; since mainHandler is static, a leftover post
        // would keep running against this destroyed activity.
        mainHandler.removeCallbacks(refreshRunnable);
        if (rtmpPlayer != null) {
            this.rtmpPlayer.stop();
            this.rtmpPlayer.release();
        }
        if (soundPool != null) {
            soundPool.release();
        }

        // 取消订阅
        EventBus.getDefault().unregister(this);
        // Clears the global reference only if it still points here, so a newer activity that has
        // already registered is not wiped.
        if (GameState.foregroundActivity == this) {
            GameState.foregroundActivity = null;
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
        // Music starts only if enabled, not already playing and the machine has an mp3; the decode
        // runs on its own thread. onPause nulls musicPlayer, so each resume starts it again.
        if (musicEnabled && musicPlayer == null && !TextUtils.isEmpty(currentGame.data.getMachine_mp3())) {
            musicPlayer = new AudioPlayer();
            new Thread(new PlayMp3Task(this)).start();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Outside a reward, a timer that was stopped during pause is reset to 0 and redrawn, and
        // any open pay dialog is told to close.
        if (!GameState.isRewarding) {
            if (xiaJiStopped) {
                xiaJiCounter = 0;
                OpenFireGameActivity.titleFragment.refreshXiaJiTime();
            }
            xiaJiStopped = false;
            // 通知充值框关闭
            EventBus.getDefault().post(new HttpEvent(EventType.ClosePayDialog.code));
        }

        GameState.isInitialized = true;


    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer = null;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Players are released only when the activity is really finishing, not on a temporary
        // pause; when both exist, RTMP is the one handled.
        if (isFinishing()) {
            if (rtmpPlayer != null) {
                this.rtmpPlayer.stop();
                this.rtmpPlayer.release();
            } else if (trtcPlayer != null) {
                trtcPlayer.stop();
            }
        }
        Log.d("BaseGameActivity", "onPause");
        // Pausing mid-reward stops the timer so onResume can reset it.
        if (GameState.isRewarding) {
            xiaJiStopped = true;
            OpenFireGameActivity.titleFragment.refreshXiaJiTime();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        GameState.isInitialized = false;
    }

    /**
     * 刷新视频
     */
    public void refreshVideo() {
        Log.d("refreshVideo", "refreshVideo0");

        if (trtcPlayer != null) {
            trtcPlayer.stop();
        }
        if (rtmpPlayer != null) {
            rtmpPlayer.stop();
            rtmpPlayer.release();
        }
        if (usesTrtc()) {
            if (findViewById(R.id.base_game_video) != null) {
                findViewById(R.id.base_game_video).setVisibility(View.INVISIBLE);
            }
            if (findViewById(R.id.trtc_base_game_video) != null) {
                findViewById(R.id.trtc_base_game_video).setVisibility(View.VISIBLE);
            }
            rotateDegrees = Integer.parseInt(currentGame.getData().getMachine_flip());
            if (trtcPlayer == null) {
                startTrtcStream();
            } else {
                trtcPlayer.restart(currentGame.getData().getMachine_live_url1(), currentGame.getData());
            }
            rtmpPlayer = null;
        } else {
            trtcPlayer = null;
            if (findViewById(R.id.base_game_video) != null) {
                findViewById(R.id.base_game_video).setVisibility(View.VISIBLE);
            }
            if (findViewById(R.id.trtc_base_game_video) != null) {
                findViewById(R.id.trtc_base_game_video).setVisibility(View.INVISIBLE);
            }
            startRtmpStream();
        }

    }

    /**
     * Sends on a new thread. The fields are copied into locals first, so a concurrent refreshVideo
     * setting them to null cannot cause a crash between the check and the call. RTMP takes
     * precedence.
     */
    public void sendCommand(final String command) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RtmpPlayer rtmp = rtmpPlayer;
                TrtcPlayer trtc = trtcPlayer;
                if (rtmp != null) {
                    rtmp.sendCommand(command);
                } else if (trtc != null) {
                    trtc.sendCommand(command);
                }
            }
        }).start();
    }

    /**
     * Stores the toggle and applies it to the active player. TRTC mutes by remote user id, so the
     * flag is inverted: enabled=false becomes mute=true.
     */
    public void setAudioEnabled(boolean enabled) {
        musicEnabled = enabled;
        if (rtmpPlayer != null) {
            RtmpPlayerSdk rtmpPlayerSdk = rtmpPlayer.sdk;
            if (rtmpPlayerSdk != null) {
                rtmpPlayerSdk.EnableAudio(enabled);
            }
        } else if (trtcPlayer != null) {
            TRTCCloud trtcCloud = trtcPlayer.trtcCloud;
            if (trtcCloud != null) {
                trtcCloud.muteRemoteAudio(trtcPlayer.remoteUserId, !enabled);
            }
        }
    }


    /**
     * Handles the status events posted on the event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(HttpEvent message) {

        if (message.getStatus() == 9999) {
            // Copies the current header token, its expiry and its refresh time from ApiUtil into
            // the stored user info and saves it.
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            userInfo.setRefreshTime(ApiUtil.getHeaderTokenRefreshtime());
            userInfo.setExpireTime(ApiUtil.getHeaderTokenExpiretime());
            userInfo.setToken(ApiUtil.getHeaderToken());
            UserManager.getInstance().saveUserInfo(userInfo);
        } else if (message.getStatus() == EventType.Activity.code) {
            if (OpenFireGameActivity.titleFragment != null) {
                OpenFireGameActivity.titleFragment.refreshLuckyLayout();
            }
        } else if (message.getStatus() == EventType.RefreshLuckyTree.code) {
            if (OpenFireGameActivity.titleFragment != null) {
                OpenFireGameActivity.titleFragment.refreshRedPoint();
            }
        } else if (message.getStatus() == EventType.RewardLuckyTree.code) {
            if (OpenFireGameActivity.titleFragment != null) {
                OpenFireGameActivity.titleFragment.refreshRedPoint();
            }
        } else if (message.getStatus() == EventType.StopXiaJiTime.code) {
            xiaJiStopped = true;
            xiaJiCounter = 0;
            OpenFireGameActivity.titleFragment.refreshXiaJiTime();
            Log.d("onGetMessage", "StopXiaJiTime");
            // Removing before posting keeps a single refresh loop running even if this event
            // arrives repeatedly.
            mainHandler.removeCallbacks(refreshRunnable);
            mainHandler.post(refreshRunnable);
        } else if (message.getStatus() == EventType.OpenXiaJiTime.code) {
            xiaJiStopped = false;
            xiaJiCounter = 0;
            OpenFireGameActivity.titleFragment.refreshXiaJiTime();
            Log.d("onGetMessage", "OpenXiaJiTime");
        } else if (message.getStatus() == EventType.MqttService_TiXing.code) {
            // Any dialog already showing is dismissed first, so repeated events never stack
            // dialogs.
            if (reminderDialog != null) {
                reminderDialog.dismiss();
                reminderDialog = null;
            }
            reminderDialog = new MachineTiXingDialog(this);
            reminderDialog.show();
        } else if (message.getStatus() == EventType.MqttService_OpenKongXianMachine.code) {
            try {
                // The previous fragment is removed only if it is attached to this activity's
                // manager; the container is then emptied before the new one is added.
                if (remainFragment != null && remainFragment.getFragmentManager() == getSupportFragmentManager()) {
                    getSupportFragmentManager().beginTransaction().remove(remainFragment).commit();
                }
                ((FrameLayout) findViewById(R.id.game_machine)).removeAllViews();
                // Loaded by name through reflection; a missing or non-instantiable class is only
                // logged, leaving game_machine empty.
                Class<?> clz2 = Class.forName("com.gz.goldcoin.ui.fragment.RemainGamePageMachineFragment");
                Fragment remainGamePageMachineFragment = (Fragment) clz2.newInstance();
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.add(R.id.game_machine, (Fragment) remainGamePageMachineFragment);
                transaction.commit();
                remainFragment = remainGamePageMachineFragment;
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            }
        } else if (message.getStatus() == EventType.MqttService_JumpMachine.code) {
            // The counter value selects the activity class, falling back to sessionTag "1", "2" or
            // "3". Each cast assumes GameState.foregroundActivity is of that type; a mismatch
            // throws ClassCastException, and a tag outside these three does nothing.
            if (GameState.counter == 9003) {
                GoldLegendActivity goldMachine = (GoldLegendActivity) GameState.foregroundActivity;
                goldMachine.onJumpMachine(GameState.searchKeyword);
            } else if (GameState.counter == 9004) {
                SkyPowerActivity goldMachine = (SkyPowerActivity) GameState.foregroundActivity;
                goldMachine.onJumpMachine(GameState.searchKeyword);
            } else if (GameState.counter == 9005) {
                CircusActivity goldMachine = (CircusActivity) GameState.foregroundActivity;
                goldMachine.onJumpMachine(GameState.searchKeyword);
            } else if (GameState.counter == 9006) {
                BakeriaActivity goldMachine = (BakeriaActivity) GameState.foregroundActivity;
                goldMachine.onJumpMachine(GameState.searchKeyword);
            } else if (GameState.counter == 9007) {
                BouncingBallActivity goldMachine = (BouncingBallActivity) GameState.foregroundActivity;
                goldMachine.onJumpMachine(GameState.searchKeyword);
            } else if (GameState.counter == 9010) {
                DieDieLeActivity goldMachine = (DieDieLeActivity) GameState.foregroundActivity;
                goldMachine.onJumpMachine(GameState.searchKeyword);
            } else {
                if (GameState.sessionTag.equals("1")) {
                    WaWaJiActivity goldMachine = (WaWaJiActivity) GameState.foregroundActivity;
                    goldMachine.onJumpMachine(GameState.searchKeyword);
                } else if (GameState.sessionTag.equals("2")) {
                    PrilaVoActivity goldMachine = (PrilaVoActivity) GameState.foregroundActivity;
                    goldMachine.onJumpMachine(GameState.searchKeyword);
                } else if (GameState.sessionTag.equals("3")) {
                    OpenFireGameActivity goldMachine = (OpenFireGameActivity) GameState.foregroundActivity;
                    goldMachine.onJumpMachine(GameState.searchKeyword);

                }
            }
        }
    }

    @Override
    public void onGameStatus(String topic, String content, String type) {
        // Topic "-2" always closes the room; the content is shown as a toast first only when type
        // is "0".
        if (TextUtils.equals(topic, "-2")) {
            if (type.equals("0")) {
                AppUtils.showToast(BaseGameActivity.this, content);
            }
            finish();
        }
    }
}
