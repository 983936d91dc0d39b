/*
 * Hosts the live-streamed machine game screen, as an abstract base whose empty hooks
 * (onStreamStarted, onOtherUserPlaying, onJumpMachine and others) are left to subclasses. Launch
 * data arrives as GameItem JSON, either from the intent in onCreate or from startGame, and is kept
 * in static fields. That way the view model, the RTMP or TRTC video player and the timed refresh
 * loop all read the same machine. Each enter-room result from the view model reaches
 * onRoomRefresh, which either asks again or schedules TimedRefreshTask on the shared refresh
 * handler. An IdleCheckTask counts idle seconds and leaves the machine through downMachine once
 * the limit is reached. EventBus messages switch the idle timer, dialogs and machine jumps, and
 * onDestroy tears down the players, handlers and subscriptions in a fixed order.
 */
package app.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bean.GameItem;
import com.example.bean.EmptyBean;
import com.example.bean.IndexBean;
import com.example.bean.JpWheelBean;
import com.example.bean.UserInfo;
import com.example.event.HttpEvent;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.game.activity.OpenFireGameActivity;
import com.game.bean.GameStartReturn;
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
import com.tencent.rtmp.ui.TXCloudVideoView;


import java.io.File;
import java.lang.ref.WeakReference;

import app.activity.ActivityType;
import app.activity.EventType;
import app.activity.GameState;
import app.audio.AudioPlayer;
import app.base.BaseMvpActivity;
import app.frame.base.BaseView;
import app.listener.GameCallback;
import app.game.order.GameApp;
import core.ext.app.helper.HttpClient;
import app.lifecycle.ActivityLifecycleListener;
import app.lifecycle.ActivityLifecycleManager;
import app.model.MachineType;
import app.room.RoomAction;
import app.net.GameLogger;
import app.image.glide.loader.ImageLoader;
import app.live.RtmpPlayer;
import app.live.TrtcPlayer;
import app.recharge.dialog.BackConfirmDialog;
import app.ui.dialog.ActionDialog;
import app.ui.dialog.JpWheelDialog;
import app.common.base.core.dialog.LuckyTreeDialog;
import app.dialog.MachineTiXingDialog;
import app.dialog.MessageDialog;
import app.support.lib.common.dialog.RechargeDialog;
import app.ui.dialog.SimpleDialog;
import app.ui.dialog.TagDialog;
import app.ui.dialog.TitleDialog;
import app.ui.game.panel.SubmitListener;
import lib.shared.app.core.UserManager;
import common.util.AppUtils;
import app.ui.util.ToastUtils;
import app.viewmodel.ViewModelLocator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract activity for one machine session; T is the view type handed to BaseMvpActivity, and the
 * activity adds itself as an ActivityLifecycleListener in onCreate and removes itself in
 * onDestroy.
 */
public abstract class GameActivity<T extends BaseView> extends BaseMvpActivity<T> implements ActivityLifecycleListener {
    /**
     * These static fields are shared by all instances. The latest onCreate overwrites gameItem,
     * gameViewModel and the handlers, and the latest instance's onDestroy clears the handlers.
     */
    public static Fragment machineFragment;
    /**
     * Rotation of the machine video in degrees, parsed from machine_flip in onCreate and again in
     * refreshVideo; updateAspectRatio passes it straight to setRotation, while the TRTC path maps
     * a negative value into 0..359 by adding 360.
     */
    public int machineFlip = 0;
    /**
     * Set to 1 by either player's onSuccess callback; nothing in this class sets it back.
     */
    public int liveState;
    public static GameItem gameItem;
    /**
     * Last RTMP address built by startRtmpPlayer or switchStreamUrl, after its scheme has been
     * rewritten to rtmp.
     */
    public String streamUrl;
    /**
     * Both screenshot paths sit in the app cache directory and are set in onCreate; the player
     * callbacks use sitScreenshotPath for the "start" action and screenshotPath for every other
     * action.
     */
    public String screenshotPath;
    public String sitScreenshotPath;
    /**
     * Receives player screenshots; while it is null the onSaveImg callbacks drop the bitmap.
     */
    public GameCallback screenshotSaver;
    public static Handler refreshHandler; //定时刷新
    /**
     * Latest start-game result whose is_game is "0"; while it is null, downMachine only resets
     * idle state.
     */
    public GameStartReturn gameStartReturn;

    /**
     * Both loops repost themselves at these delays, so each tick runs about every two seconds;
     * idleCheckIntervalMs is also turned into idle seconds by integer division, e.g. 2000 ms adds
     * 2.
     */
    public int refreshIntervalMs = 2000;
    public int idleCheckIntervalMs = 2000;

    /**
     * Overwritten in onCreate from the CoinTTL preferences, where a missing key counts as true, so
     * this false holds only until then.
     */
    public boolean musicEnable = false;     // 音乐开启的状态索引
    public boolean effectEnabled = true;    // 音效开启的状态索引
    public static AudioPlayer mediaPlayer;    // 游戏音乐播放器
    /**
     * The player this instance created; onDestroy releases it and clears the static mediaPlayer
     * only while that still points here, so a newer activity's player is left alone.
     */
    private AudioPlayer ownMediaPlayer;
    /**
     * Stored under tbj_pos_choose with 2 as the default, and read back through getPosChoose.
     */
    public int posChoose = 2;
    public boolean isPlaying = false;
    public int coinPosA = 1;
    public boolean unusedFlag = false;
    public int posB = 1;

    /**
     * Shared view model through which every room action (enter, timed refresh, out game, out room,
     * cancel) is sent; the latest onCreate replaces it, and it must be assigned before
     * requestEnterRoom runs with a non-null gameItem.
     */
    public static GameViewModel2 gameViewModel;

    // 音效管理
    public SoundPool soundPool;
    /**
     * Stream IDs returned by SoundPool.load; each play helper passes one back to soundPool.play.
     * Loading is asynchronous, so a play issued before its sample has loaded can stay silent.
     */
    public int draleLorSoundId;
    public int coinAddSoundId;
    public int coinDownSoundId;
    public int lastTimeSoundId;
    public int longZhuSoundId;

    /**
     * refreshVideo keeps only one of these: it nulls the RTMP player on the TRTC path and the TRTC
     * player on the RTMP path; setAudioEnabled and onPause try the RTMP one first.
     */
    public RtmpPlayer liveStreamPlayer = null;
    public TrtcPlayer trtcPlayer = null;

    //游戏入口入参 存入缓存
    public static void startGame(String view, Activity activity) {
        // Switches an already open GameActivity to a new machine: parses the JSON into the static
        // gameItem, stores it in GameApp, asks the view model to enter the room, rebuilds the
        // video player and updates the title. The activity argument must be a GameActivity, or the
        // cast below throws ClassCastException.
        GameLogger.enabled = false;
        gameItem = AppUtils.fromJson(view, GameItem.class);
        
        // 初始化游戏基本参数
        GameApp gameApp = GameApp.INSTANCE;

        gameApp.gameInfoStore.setGameInfo(view);

        GameLogger.log(gameItem);

        // Sends the enter-room action for the new gameItem through the static view model, which
        // must already exist from an earlier onCreate.
        requestEnterRoom();

        GameActivity gameActivity = (GameActivity) activity;

        // Stops whichever player is running and starts the one that fits the new machine's stream
        // fields.
        gameActivity.refreshVideo();

        TextView tv_machine_name = (TextView) gameActivity.findViewById(R.id.tv_machine_name);
        if (tv_machine_name != null) {
            // Title is the machine name, a space, its price and the suffix 币机, e.g. name A and
            // price 10 give "A 10币机".
            tv_machine_name.setText(gameItem.getData().getMachine_name() + " " + gameItem.getData().getMachine_price() + "币机");
        }

        // 游戏入口状态
        GameState.sessionTag = gameItem.data.getMachine_type();
        // sessionTag holds machine_type and counter holds machine_types; onGetMessage later checks
        // counter first and sessionTag second to pick the screen that handles a machine jump.
        GameState.counter = gameItem.data.getMachine_types();
    }

    /**
     * Both tasks are created once per instance in onCreate and then reused, so removeCallbacks on
     * the shared handlers can find the exact Runnable to cancel.
     */
    public TimedRefreshTask refreshTask;
    public IdleCheckTask idleTask;
    /**
     * Created lazily by startIdleTimer and set to null by cancelIdleTimer; IdleCheckTask stops
     * reposting as soon as this is null.
     */
    public static Handler idleHandler; //空闲超时

    /**
     * True while idle counting was turned on, by a StopXiaJiTime event or by onPause during a
     * reward; resetIdleState calls onIdleReset only when this is true.
     */
    public boolean idleStopped = false; //空闲超时
    public int idleElapsed = 0; // 记录空闲时间（秒）
    /**
     * 300 seconds; with the default 2-second step that is 150 idle ticks before downMachine is
     * called.
     */
    public int idleLimit = 5 * 60; // 空闲上限时间（秒）
    public FrameLayout luckyTreeLayout;
    public FrameLayout jpWheelLayout;
    public FrameLayout happyTimeLayout;
    public FrameLayout longZhuLayout;
    /**
     * Only one reminder dialog is kept: each new MqttService_TiXing event dismisses the old one
     * before showing another.
     */
    public MachineTiXingDialog tipDialog = null;
    /**
     * Created on the first showLeaveDialog call and only refreshed afterwards, until onDestroy
     * dismisses and clears it.
     */
    public RechargeDialog rechargeDialog = null;

    /**
     * Static so the gift-icon touch handler can call it with the outer activity; the listener is
     * attached after show and receives that activity through LuckyTreeListener.
     */
    public static void showLuckyTreeDialog(GameActivity activity) {
        LuckyTreeDialog dialog = new LuckyTreeDialog(activity);
        dialog.show();
        dialog.listener = new LuckyTreeListener(activity);
    }

    // 初始化
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup order matters: gameItem must be parsed before startRtmpPlayer reads its stream
        // fields, and gameViewModel must exist before requestEnterRoom sends the first room
        // action.
        super.onCreate(savedInstanceState);
        
        AppUtils.setStatusBar(this,false,true);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置屏幕常亮

        // The launch JSON under GAME_ITEM_DATA is parsed here and also saved raw into GameApp
        // below; machine_flip must hold integer text or parseInt throws NumberFormatException.
        String gameItemJson = getIntent().getStringExtra("GAME_ITEM_DATA");
        gameItem = AppUtils.fromJson(gameItemJson, GameItem.class);

        GameLogger.log(gameItem);

        // 游戏入口状态
        GameState.sessionTag = gameItem.data.getMachine_type();
        GameState.counter = gameItem.data.getMachine_types();

        // 记录状态变量
        machineFlip = Integer.parseInt(gameItem.getData().getMachine_flip());

        GameApp gameApp = GameApp.INSTANCE;
        gameApp.gameInfoStore.setGameInfo(gameItemJson);

        File file = getCacheDir();

        screenshotPath = (file.getPath() + "/screenshot");
        sitScreenshotPath = (file.getPath() + "/sitscreenshot");

        // Picks RTMP or TRTC through isTrtcStream inside startRtmpPlayer.
        startRtmpPlayer();

        // Bound to the main looper because onCreate runs on the main thread; TimedRefreshTask
        // posts to it and creates a new one if the shared field was set to null.
        refreshHandler = new Handler();

        // 返回值未使用
        "1".equals(UserManager.getInstance().getUserInfo().getUser_game_music());

        AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);

        //音效管理
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // Up to 10 streams can play at once on the music stream, and every sample is loaded with
        // priority 1.
        draleLorSoundId = soundPool.load(this, R.raw.push_coin_btn, 1);
        coinAddSoundId = soundPool.load(this, R.raw.ic_add_coin, 1);
        coinDownSoundId = soundPool.load(this, R.raw.coindown, 1);
        lastTimeSoundId = soundPool.load(this, R.raw.lasttime, 1);
        longZhuSoundId = soundPool.load(this, R.raw.longzhufei, 1);
        // The static mediaPlayer points at this instance's player until a newer onCreate replaces
        // it.
        ownMediaPlayer = new AudioPlayer();
        mediaPlayer = ownMediaPlayer;

        gameViewModel = ViewModelLocator.getProvider(this).get(GameViewModel2.class);

        refreshTask = new TimedRefreshTask(this);
        idleTask = new IdleCheckTask(this);


        Log.e("GameActivity", "initResultLiveData1");
        // Each enter-room result decides the next step in onRoomRefresh: ask again or schedule a
        // timed refresh.
        gameViewModel.getEnterRoomLiveData().observe(this, this::onRoomRefresh);

        // Only results with is_game "0" are kept for downMachine; null and other values leave the
        // previous gameStartReturn in place.
        gameViewModel.getStartGameLiveData().observe(this, r -> {
            if (r == null) {
                return;
            }
            if ("0".equals(r.getIs_game())) {
                this.gameStartReturn = r;
            }
        });

        requestEnterRoom();

        // Paired with the remove in onDestroy; until that runs, the manager's listener list holds
        // this activity.
        ActivityLifecycleManager.get(this).listeners.add(this);

        // All three settings come from the CoinTTL preferences: music and effects default to true,
        // the position to 2.
        musicEnable = getSharedPreferences("CoinTTL", 0).getBoolean("tbj_music_choose", true);
        effectEnabled = getSharedPreferences("CoinTTL", 0).getBoolean("tbj_effect_choose", true);

        posChoose = getSharedPreferences("CoinTTL", 0).getInt("tbj_pos_choose", 2);

        // Must be matched by the unregister in onDestroy; onGetMessage then runs on the main
        // thread for every HttpEvent posted.
        EventBus.getDefault().register(this);

        // Marks this instance as the current game screen; onDestroy checks foregroundActivity to
        // decide whether the shared handlers may be dropped.
        GameState.isInitialized = true;
        GameState.foregroundActivity = this;

    }

    /**
     * Static so startGame can call it; does nothing while gameItem is null, and otherwise sends
     * ENTERING_THE_ROOM through the shared view model.
     */
    public static void requestEnterRoom() {
        if (gameItem != null) {
            gameViewModel.updateDollState(RoomAction.ENTERING_THE_ROOM.code, gameItem);
        }
    }

    /**
     * Adds a temporary ImageView at the bottom centre of the content view, scales it by ranZoom
     * (an int, so only whole factors), slides it toward coinInMotionLayout in 500 ms, then plays
     * the long-zhu sound and removes it.
     */
    public void flyCoinAnimation(final int imageResId, final FrameLayout coinInMotionLayout, int ranZoom) {
        // 创建一个新的ImageView用于显示coin图片
        final ImageView coinImageView = new ImageView(this);
        coinImageView.setImageResource(imageResId); // 设置图片资源
        coinImageView.setScaleX(ranZoom); // 设置缩放比例
        coinImageView.setScaleY(ranZoom); // 设置缩放比例
        // 设置布局参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        coinImageView.setLayoutParams(layoutParams);

        // 将coinImageView添加到当前Activity的根视图中
        ViewGroup rootView = findViewById(android.R.id.content);
        // The coin goes into android.R.id.content, so it draws above the activity layout and has
        // to be removed again in onAnimationEnd.
        rootView.addView(coinImageView);

        // 获取屏幕的宽度和高度
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        float screenHeight = getResources().getDisplayMetrics().heightPixels;
        // 获取目标View的位置和大小
        int locationOnScreen1[] = new int[2];
        coinInMotionLayout.getLocationOnScreen(locationOnScreen1);

        // 计算目标View相对于屏幕底部中央的位置
        float endX = -screenWidth / 2 + coinImageView.getWidth() / 2.0F;
        // Translation is measured from the bottom-centre start: on a 1080-pixel-wide screen endX
        // begins at -540, which brings the coin's centre to the left edge; adding half its width
        // aligns its left edge there, and 47 dp then moves it right.
        endX += GameState.dpToPx(this, 47.0F);
        // Vertical target is the layout's top on screen minus the screen height, e.g. top 1500 on
        // a 2340-pixel screen gives -840, less half the coin's height plus 47 dp; a negative value
        // moves the coin up.
        float endY = locationOnScreen1[1] - screenHeight - coinImageView.getHeight() / 2.0F + GameState.dpToPx(this, 47.0F);

        // 创建动画
        final ObjectAnimator animatorX = ObjectAnimator.ofFloat(coinImageView, "translationX", endX);
        final ObjectAnimator animatorY = ObjectAnimator.ofFloat(coinImageView, "translationY", endY);

        AnimatorSet animatorSet = new AnimatorSet();
        // X and Y run together, so the coin travels in a straight line for 500 ms.
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(500);
        animatorSet.start();

        // 设置动画结束后隐藏源View
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is added after start but still runs, because the set ends on a
                // later frame; removing the view here keeps each call from leaving an ImageView
                // behind.
                soundPool.play(longZhuSoundId, 1, 1, 0, 0, 1);
                coinImageView.setVisibility(View.GONE);
                rootView.removeView(coinImageView);
            }
        });
    }

    /**
     * With isExit true the user is asked first: the package-mode dialog when isBaojiMode returns
     * true, otherwise a BackConfirmDialog whose confirm leaves the machine without finishing the
     * activity. With isExit false the activity leaves at once, clears isInitialized and finishes.
     */
    public void onExitRequest(boolean isExit) {
        if (isExit) {
            if (isBaojiMode()) {
                showDownConfirmDialog();
            } else {
                BackConfirmDialog backConfirmDialog = new BackConfirmDialog();
                backConfirmDialog.callback = new BackConfirmDialog.BackConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        downMachine();
                    }

                    @Override
                    public void cancel() {
                    }
                };
                // The dialog's own toString serves as the fragment tag, so every dialog shown gets
                // a distinct tag.
                backConfirmDialog.show(getSupportFragmentManager(), backConfirmDialog.toString());
            }
        } else {
            GameState.isInitialized = false;
            downMachine();
            finish();
        }
    }

    /**
     * Same flow as onExitRequest, except that the confirm dialog receives msg under the "text"
     * argument.
     */
    public void exitWithMessage(boolean isExit, String msg) {
        if (isExit) {
            if (isBaojiMode()) {
                showDownConfirmDialog();
            } else {
                BackConfirmDialog backConfirmDialog = new BackConfirmDialog();
                Bundle bundle = new Bundle();
                bundle.putString("text", msg);
                backConfirmDialog.setArguments(bundle);
                backConfirmDialog.callback = new BackConfirmDialog.BackConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        downMachine();
                    }

                    @Override
                    public void cancel() {
                    }
                };
                backConfirmDialog.show(getSupportFragmentManager(), backConfirmDialog.toString());
            }
        } else {
            GameState.isInitialized = false;
            downMachine();
            finish();
        }
    }

    /**
     * Always resets idle state first, which also asks the pay dialog to close. With a known start
     * result, it calls onOtherUserPlaying when is_gameUser is "1" and is_my_game is "0"; any other
     * pair, e.g. "1" and "1", sends OUT_ROOM.
     */
    public void downMachine() {
        resetIdleState();
        if (gameStartReturn == null) {
            return;
        }

        Log.i("onDownMachine", "gameStartReturn.getIs_game()=" + gameStartReturn.getIs_game());
        Log.i("onDownMachine", "gameStartReturn.getIs_my_game()=" + gameStartReturn.getIs_my_game());

        if ("1".equals(gameStartReturn.getIs_gameUser()) && "0".equals(gameStartReturn.getIs_my_game())) {
            onOtherUserPlaying();
        } else {
            outRoom();
        }
    }

    /**
     * Empty hook for the case where another user holds the machine; the base class sends no room
     * action then.
     */
    public void onOtherUserPlaying() {
    }

    /**
     * Fetches wheel data for the current user; a non-null result opens JpWheelDialog, and a
     * failure shows the server message as a toast.
     */
    public void loadJpWheelInfo() {
        HttpBody body = HttpBody.getBody();
        HttpClient.createApi(body, "user_id").getJpWheelInfo(body.toJson()).enqueue(new MyRetrofitCallback() {
            @Override
            public void onFailure(String msg, String code) {
                AppUtils.showToast(GameActivity.this, msg);
            }

            @Override
            public void onSuccess(Object result, String msg) {
                JpWheelBean jpWheelBean = (JpWheelBean) result;
                if (jpWheelBean != null) {
                    JpWheelDialog dialog = new JpWheelDialog(GameActivity.this, jpWheelBean);
                    dialog.show();
                    dialog.callback = new NoOpTask(GameActivity.this);
                }
            }
        });
    }

    /**
     * A second call while rechargeDialog exists only refreshes it, so canRecharge from later calls
     * is not applied.
     */
    public void showLeaveDialog(boolean canRecharge) {

        if (rechargeDialog != null) {
            rechargeDialog.refresh();
            return;
        }

        rechargeDialog = new RechargeDialog(this, gameItem.data.getMachine_id(), gameItem.data.getMachine_price(), canRecharge);
        rechargeDialog.show();
        // The listener overrides nothing, so every action gets whatever
        // RechargeDialog.OnActionListener itself defines.
        rechargeDialog.listener = new RechargeDialog.OnActionListener() {
        };
    }

    /**
     * Each play helper uses left and right volume 1, priority 0, no loop and rate 1; soundPool
     * must still exist, since onDestroy releases it.
     */
    public void playDraleLorSound() {
        soundPool.play(draleLorSoundId, 1, 1, 0, 0, 1);
    }

    public void playCoinDownSound() {
        soundPool.play(coinDownSoundId, 1, 1, 0, 0, 1);
    }

    public void playCoinAddSound() {
        soundPool.play(coinAddSoundId, 1, 1, 0, 0, 1);
    }

    public void playLastTimeSound() {
        soundPool.play(lastTimeSoundId, 1, 1, 0, 0, 1);
    }

    /**
     * Removing first keeps at most one refreshTask queued, even when TimedRefreshTask has already
     * reposted itself; with a null handler nothing is scheduled.
     */
    public void scheduleRefresh() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshTask);
            refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
        }
    }

    /**
     * Stops both players, then picks one through isTrtcStream and swaps which video view is
     * visible; startGame calls it when the machine changes.
     */
    public void refreshVideo() {
        Log.d("refreshVideo", "refreshVideo0");
        if (trtcPlayer != null) {
            trtcPlayer.stop();
        }

        if (liveStreamPlayer != null) {
            liveStreamPlayer.stop();
            liveStreamPlayer.release();
        }

        if (isTrtcStream()) {
            if (findViewById(R.id.game_sv) != null) {
                findViewById(R.id.game_sv).setVisibility(View.INVISIBLE);
            }
            if (findViewById(R.id.trtc_base_game_video) != null) {
                findViewById(R.id.trtc_base_game_video).setVisibility(View.VISIBLE);
            }
            // machineFlip is read again because the new gameItem may need a different rotation.
            machineFlip = Integer.parseInt(gameItem.data.getMachine_flip());
            // An existing TRTC player is reused with the new machine's URL; only a missing one is
            // created through startTrtcPlayer.
            if (trtcPlayer == null) {
                startTrtcPlayer();
            } else {
                trtcPlayer.play(gameItem.data.getMachine_live_url1(), gameItem.data);
            }

            // The released RTMP player is dropped, so setAudioEnabled and onPause fall through to
            // the TRTC player.
            liveStreamPlayer = null;
        } else {
            trtcPlayer = null;
            if (findViewById(R.id.game_sv) != null) {
                findViewById(R.id.game_sv).setVisibility(View.VISIBLE);
            }
            if (findViewById(R.id.trtc_base_game_video) != null) {
                findViewById(R.id.trtc_base_game_video).setVisibility(View.INVISIBLE);
            }
            // On this path a fresh RtmpPlayer is built; the old one was released above.
            startRtmpPlayer();
        }
    }

    /**
     * Clears the game_machine container directly; onGetMessage removes the fragment itself through
     * the fragment manager.
     */
    public void removeGameFragment() {
        // 获取要关闭的Fragment所在的容器
        FrameLayout frameLayout = (FrameLayout) ((BaseView) baseView).findView(R.id.game_machine);
        // 直接删除容器的所有子View
        frameLayout.removeAllViews();
    }

    /**
     * Each run sends TIMED_REFRESH for the current gameItem and queues itself again after
     * refreshIntervalMs. The loop stops only when activityRef is cleared, gameViewModel is null,
     * or its callbacks are removed from the handler.
     */
    public class TimedRefreshTask implements Runnable {
        public WeakReference<Activity> activityRef;

        public TimedRefreshTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // 检查Activity是否被销毁
            if (activityRef.get() != null) {
                // 发起刷新请求
                if (gameViewModel != null) {
                    gameViewModel.updateDollState(RoomAction.TIMED_REFRESH.code, gameItem);
                    // 延时后发起下次刷新

                    if (refreshHandler != null) {
                        // Reposts the owning activity's refreshTask; if the shared handler has
                        // been set to null, a new one is created so the loop keeps going.
                        refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
                    } else {
                        refreshHandler = new Handler();
                        refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
                    }
                }
            }
        }
    }

    /**
     * Counts idle seconds in steps of idleCheckIntervalMs / 1000; at idleLimit it leaves the
     * machine, resets the count and cancels the timer.
     */
    public class IdleCheckTask implements Runnable {
        public WeakReference<Activity> activityRef;

        public IdleCheckTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // 检查Activity是否被销毁
            if (activityRef.get() != null) {
                // 累计空闲时间，超时后下机
                if (gameViewModel != null) {
                    // Integer division: 2000 ms adds 2, and 2500 ms also adds 2. With the
                    // defaults, the 150th tick reaches 300 and triggers downMachine.
                    idleElapsed += idleCheckIntervalMs / 1000;
                    if (idleElapsed >= idleLimit) {
                        downMachine();
                        idleElapsed = 0;
                        // cancelIdleTimer sets idleHandler to null, so the repost check below is
                        // skipped and the loop ends.
                        cancelIdleTimer();
                    }

                    if (idleHandler != null) {
                        idleHandler.postDelayed(idleTask, idleCheckIntervalMs);
                    }
                }
            }
        }
    }

    /**
     * Restarts the tick without touching idleElapsed; a caller that wants a fresh count sets it to
     * 0 first, as the StopXiaJiTime handler does.
     */
    public void startIdleTimer() {
        if (idleHandler != null) {
            idleHandler.removeCallbacks(idleTask);
            idleHandler.postDelayed(idleTask, idleCheckIntervalMs);
        } else {
            idleHandler = new Handler();
            idleHandler.postDelayed(idleTask, idleCheckIntervalMs);
        }
    }

    /**
     * Empty hook, called with true after a collect request succeeds and with false after a cancel
     * succeeds.
     */
    public void onCollectChanged(boolean collect) {

    }

    /**
     * Empty hook, called from resetIdleState when counting was on and from the OpenXiaJiTime
     * event.
     */
    public void onIdleReset() {

    }

    /**
     * 关闭游戏
     */
    @Override
    public void finish() {
        // Clearing the flag here covers every finish call; onResume sets it back to true.
        super.finish();
        GameState.isInitialized = false;
    }

    /**
     * Stores the choice and applies it to whichever player exists: RTMP enables or disables audio
     * in its SDK, while TRTC mutes the remote user's audio when enabled is false. With neither
     * player only the flag changes, and both onSuccess callbacks apply it again.
     */
    public void setAudioEnabled(boolean enabled) {
        this.musicEnable = enabled;

        if (liveStreamPlayer != null) {
            if (liveStreamPlayer.sdk != null) {
                liveStreamPlayer.sdk.EnableAudio(enabled);
            }
        } else if (trtcPlayer != null && trtcPlayer.trtcCloud != null) {
            trtcPlayer.trtcCloud.muteRemoteAudio(trtcPlayer.remoteUserId, enabled == false);
        }
    }

    /**
     * Does nothing when setupLayouts found no long-zhu layout.
     */
    public void setLongZhuVisible(boolean b) {
        if (longZhuLayout != null) {
            longZhuLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    // 特殊模式 -- 抱机
    public boolean isBaojiMode() {
        // Returns false in this class, so the exit paths show BackConfirmDialog unless a subclass
        // overrides it.
        return false;
    }

    /**
     * Shown instead of the back-confirm dialog in package mode; confirming leaves the machine but
     * does not finish the activity.
     */
    public void showDownConfirmDialog() {
        MessageDialog dialog = new MessageDialog(this, "提示", "正在包机中，下机后将直接结束包机，确认下机吗？", "确定", false);
        dialog.show();
        dialog.submitListener = new SubmitListener() {
            @Override
            public void onSubmit() {
                downMachine();
            }
        };
    }

    /**
     * Empty hook, used by gift-icon link 12 with the icon's explain text as the room lock.
     */
    public void enterRoom(String roomLock) {

    }

    /**
     * Both this and outRoom skip the request while gameItem is null.
     */
    public void outGame() {

        if (gameItem != null) {
            gameViewModel.updateDollState(RoomAction.OUT_GAME.code, gameItem);
        }
    }

    public void outRoom() {

        if (gameItem != null) {
            gameViewModel.updateDollState(RoomAction.OUT_ROOM.code, gameItem);
        }
    }

    public void switchStreamUrl(String url) {
        if (url != null && url.contains("://")) {
            // String.replace swaps every occurrence of the scheme prefix, not just the first.
            streamUrl = url.replace(url.split("://")[0] + "://", "rtmp://");
            // A result without the rtmp prefix falls back to a fixed address.
            if (!streamUrl.startsWith("rtmp://")) {
                streamUrl = "rtmp://play.videohost.example/live/P002";
            }

            if (liveStreamPlayer != null) {
                liveStreamPlayer.stop();
                Log.d("GameActivity", "set stream url: " + streamUrl);
                // Captured for the callback; only a nonzero flip runs the aspect adjustment once
                // the stream plays.
                int flip = Integer.parseInt(gameItem.data.getMachine_flip());

                RtmpPlayer player = new RtmpPlayer(this);
                liveStreamPlayer = player;
                player.play(streamUrl, (TextureView) findViewById(R.id.game_sv));
                // The callback is set after play has started, as in startRtmpPlayer.
                liveStreamPlayer.callback = new RtmpPlayer.RtmpPlayerCallback() {
                    @Override
                    public void onSaveImg(String action, Bitmap saveImg) {
                        Log.d("onSaveImg = ", "onSaveImg");
                        if (screenshotSaver != null) {
                            Log.d("onSaveImg = ", "onSaveImg1");
                            if (action.equals("start")) {
                                screenshotSaver.saveScreenshot(sitScreenshotPath, saveImg, action);
                            } else {
                                screenshotSaver.saveScreenshot(screenshotPath, saveImg, action);
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        liveState = 1;
                        setAudioEnabled(musicEnable);

                        if (flip != 0) {
                            if (player != null) {
                                updateAspectRatio();
                            } else if (trtcPlayer != null) {
                                updateTrtcAspectRatio();
                            }
                        }

                        if (player != null) {
                            onStreamStarted();
                        } else if (trtcPlayer != null) {
                            onTrtcStarted();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                };
            }
        } else if (isTrtcStream()) {
            if (trtcPlayer != null) {
                trtcPlayer.stop();
                trtcPlayer.play(url, gameItem.data);
            }
        }
    }

    /**
     * Runs only once the RTMP player knows its frame size; it rotates the texture by machineFlip
     * and, for landscape frames, swaps the view size. For example, a 1280x720 stream on a
     * 1080x2340 screen gets a view 2340 wide and 1080 high, which fills the screen after rotation.
     */
    public void updateAspectRatio() {
        if (liveStreamPlayer.getVideoWidth() > 0 && liveStreamPlayer.getVideoHeight() > 0) {
            liveStreamPlayer.textureView.setRotation(machineFlip);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            Log.e("updateAspectRatio", liveStreamPlayer.getVideoWidth() + "-" + liveStreamPlayer.getVideoHeight() + "-" + widthPixels + "-" + heightPixels);

            // 横向视频时交换画面的宽高
            if (liveStreamPlayer.getVideoWidth() > liveStreamPlayer.getVideoHeight()) {
                // runOnUiThread runs the block at once when already on the UI thread and posts it
                // otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = findViewById(R.id.game_sv).getLayoutParams();
                        layoutParams.height = widthPixels;
                        layoutParams.width = heightPixels;
                        findViewById(R.id.game_sv).setLayoutParams(layoutParams);
                    }
                });
            }
        }
    }

    /**
     * Rotates the TRTC view and stretches one axis, so the frame covers the screen height or width
     * plus the status bar.
     */
    public void updateTrtcAspectRatio() {
        Log.e("updateAspectRatio", "updateTrtcAspectRatioA");
        if (trtcPlayer != null && trtcPlayer.videoWidth > 0 && trtcPlayer.videoHeight > 0) {
            Log.e("updateAspectRatio", "updateTrtcAspectRatioB");
            // Negative flips are mapped into 0..359, e.g. -90 becomes 270.
            trtcPlayer.setRotation(machineFlip < 0 ? machineFlip + 360 : machineFlip);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            Log.e("updateAspectRatio", trtcPlayer.videoWidth + "-" + trtcPlayer.videoHeight + "-" + widthPixels + "-" + heightPixels + "---" + machineFlip);

            // 按屏幕尺寸（含状态栏）缩放画面
            if (machineFlip != 0) {
                // Rotated landscape case: with a 1280x720 frame, a 1080x2340 screen and an
                // 80-pixel status bar, the fitted length is 1080 / 720 * 1280 = 1920 and the
                // target is 2420, so scaleY is about 1.26.
                if (trtcPlayer.videoWidth > trtcPlayer.videoHeight) {
                    float target = AppUtils.getStatusBarHeight(this) + heightPixels;
                    trtcPlayer.videoLayout.setScaleY(target / ((float) widthPixels / trtcPlayer.videoHeight * trtcPlayer.videoWidth));
                } else {
                    float target = AppUtils.getStatusBarHeight(this) + widthPixels;
                    trtcPlayer.videoLayout.setScaleX(target / ((float) heightPixels / trtcPlayer.videoWidth * trtcPlayer.videoHeight));
                }
            } else {
                // Unrotated case: Y is scaled when the fitted height falls short of the screen,
                // e.g. 720x1280 on 1080x2340 fits to 1920 < 2340 and scales by 2420 / 1920;
                // otherwise X is scaled against the width.
                if ((float) widthPixels / trtcPlayer.videoWidth * trtcPlayer.videoHeight < heightPixels) {
                    float target = AppUtils.getStatusBarHeight(this) + heightPixels;
                    trtcPlayer.videoLayout.setScaleY(target / ((float) widthPixels / trtcPlayer.videoWidth * trtcPlayer.videoHeight));
                } else {
                    float target = AppUtils.getStatusBarHeight(this) + widthPixels;
                    trtcPlayer.videoLayout.setScaleX(target / ((float) heightPixels / trtcPlayer.videoHeight * trtcPlayer.videoWidth));
                }
            }
        }
    }

    /**
     * Tears down in order: cancel the reservation, unregister the lifecycle listener, release
     * sounds, release this instance's player, take its tasks off the shared handlers, dismiss the
     * recharge dialog, and unregister from EventBus.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (gameItem != null) {
            // Sends the QUXIAO_YUYUE_GAME room action for the machine currently in the static
            // gameItem, which a newer instance may have replaced.
            gameViewModel.updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, gameItem);
        }

        ActivityLifecycleManager.get(this).listeners.remove(this);

        if (soundPool != null) {
            soundPool.release();
        }

        // The player and handlers are static. This instance releases its own player; the shared
        // fields are dropped only while no newer GameActivity has taken them over.
        if (GameState.foregroundActivity == this) {
            GameState.foregroundActivity = null;
        }
        // Destroying an old instance after a newer one set itself foreground leaves isLatest
        // false, so the newer handlers survive; destroying the foreground instance first clears
        // foregroundActivity, so isLatest is true, as it is when the foreground activity is not a
        // GameActivity.
        boolean isLatest = !(GameState.foregroundActivity instanceof GameActivity);
        if (ownMediaPlayer != null) {
            // The player is paused before release, and mediaPlayer is cleared only if no newer
            // instance replaced it.
            ownMediaPlayer.player.pause();
            ownMediaPlayer.release();
            if (mediaPlayer == ownMediaPlayer) {
                mediaPlayer = null;
            }
        }

        // This instance's tasks are taken off the shared handlers before they are dropped.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshTask);
        }

        if (isLatest) {
            refreshHandler = null;
        }

        if (idleHandler != null) {
            idleHandler.removeCallbacks(idleTask);
        }

        if (isLatest) {
            idleHandler = null;
        }

        if (rechargeDialog != null) {
            rechargeDialog.dismiss();
            rechargeDialog = null;
        }

        // Matches the register call in onCreate; EventBus keeps a subscriber until it is
        // unregistered.
        EventBus.getDefault().unregister(this);
    }

    // 订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(HttpEvent event) {

        // Dispatch is by status code; 9999 copies the token, its refresh time and its expiry from
        // the response headers into the saved user info.
        if (event.getStatus() == 9999) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            userInfo.setRefreshTime(ApiUtil.getHeaderTokenRefreshtime());
            userInfo.setExpireTime(ApiUtil.getHeaderTokenExpiretime());
            userInfo.setToken(ApiUtil.getHeaderToken());
            UserManager.getInstance().saveUserInfo(userInfo);
        } else if (event.getStatus() == EventType.Activity.code) {
            refreshActivityList();

        } else if (event.getStatus() == EventType.RefreshLuckyTree.code) {
            // Both lucky-tree events only update the red point.
            refreshLuckyTree();

        } else if (event.getStatus() == EventType.RewardLuckyTree.code) {
            refreshLuckyTree();

        } else if (event.getStatus() == EventType.StopXiaJiTime.code) {
            // StopXiaJiTime starts idle counting from zero, while OpenXiaJiTime below stops it and
            // runs the reset hook.
            idleStopped = true;
            idleElapsed = 0;
            startIdleTimer();
            Log.d("onGetMessage", "StopXiaJiTime");

        } else if (event.getStatus() == EventType.OpenXiaJiTime.code) {
            idleStopped = false;
            idleElapsed = 0;
            onIdleReset();
            cancelIdleTimer();
            Log.d("onGetMessage", "OpenXiaJiTime");

        } else if (event.getStatus() == EventType.MqttService_TiXing.code) {
            if (tipDialog != null) {
                tipDialog.dismiss();
                tipDialog = null;
            }
            tipDialog = new MachineTiXingDialog(this);
            tipDialog.show();

        } else if (event.getStatus() == EventType.MqttService_OpenKongXianMachine.code) { //空闲中机器变化
            // 使用反射创建Fragment对象
            try {
                // The old fragment is removed only through the manager that holds it; then the
                // container is cleared and the static reference dropped before a new fragment is
                // added.
                if (machineFragment != null) {
                    if (machineFragment.getFragmentManager() == getSupportFragmentManager()) {
                        getSupportFragmentManager().beginTransaction().remove(machineFragment).commit();
                    }
                    // 获取要关闭的Fragment所在的容器
                    removeGameFragment();
                    machineFragment = null;
                }

                // The fragment class is loaded by name and built through its no-argument
                // constructor; a missing class or failed construction is only printed, leaving the
                // container empty.
                Class<?> awakeClass = Class.forName("com.gz.goldcoin.ui.fragment.RemainGamePageMachineFragment");

                machineFragment = (Fragment) awakeClass.newInstance();
                FragmentManager supportFragmentManager1 = getSupportFragmentManager();
                supportFragmentManager1.beginTransaction()
                        .add(R.id.game_machine, machineFragment)
                        .commit();

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

        } else if (event.getStatus() == EventType.MqttService_JumpMachine.code) { //跳转机器
            // machine_types codes are checked before machine_type. Each branch casts
            // foregroundActivity to the screen for that code and passes GameState.searchKeyword,
            // so the foreground activity must be of that class or the cast throws
            // ClassCastException. A code with no branch does nothing.
            if (GameState.counter == 9003) {
                GoldLegendActivity foregroundActivity = (GoldLegendActivity) GameState.foregroundActivity;
                foregroundActivity.onJumpMachine(GameState.searchKeyword);
            } else if (GameState.counter == 9004) {
                SkyPowerActivity foregroundActivity = (SkyPowerActivity) GameState.foregroundActivity;
                foregroundActivity.onJumpMachine(GameState.searchKeyword);
            } else if (GameState.counter == 9005) {
                CircusActivity foregroundActivity = (CircusActivity) GameState.foregroundActivity;
                foregroundActivity.onJumpMachine(GameState.searchKeyword);
            } else if (GameState.counter == 9006) {
                BakeriaActivity foregroundActivity = (BakeriaActivity) GameState.foregroundActivity;
                foregroundActivity.onJumpMachine(GameState.searchKeyword);
            } else if (GameState.counter == 9007) {
                BouncingBallActivity foregroundActivity = (BouncingBallActivity) GameState.foregroundActivity;
                foregroundActivity.onJumpMachine(GameState.searchKeyword);
            } else if (GameState.counter == 9010) {
                DieDieLeActivity foregroundActivity = (DieDieLeActivity) GameState.foregroundActivity;
                foregroundActivity.onJumpMachine(GameState.searchKeyword);
            } else if (GameState.counter == 9020) {
                NewVerticalGameActivity foregroundActivity = (NewVerticalGameActivity) GameState.foregroundActivity;
                foregroundActivity.onJumpMachine(GameState.searchKeyword);
            } else if (GameState.sessionTag.equals("1")) {
                WaWaJiActivity foregroundActivity = (WaWaJiActivity) GameState.foregroundActivity;
                foregroundActivity.onJumpMachine(GameState.searchKeyword);
            } else if (GameState.sessionTag.equals("2")) {
                PrilaVoActivity foregroundActivity = (PrilaVoActivity) GameState.foregroundActivity;
                foregroundActivity.onJumpMachine(GameState.searchKeyword);
            } else if (GameState.sessionTag.equals("3")) {
                OpenFireGameActivity foregroundActivity = (OpenFireGameActivity) GameState.foregroundActivity;
                foregroundActivity.onJumpMachine(GameState.searchKeyword);
            }
        }
    }

    /**
     * Removes the pending tick and drops the handler; startIdleTimer builds a new one next time.
     */
    public void cancelIdleTimer() {
        if (idleHandler != null) {
            idleHandler.removeCallbacks(idleTask);
            idleHandler = null;
        }
    }

    /**
     * Runs the reset hook only when counting had been on, always turns counting off, and posts
     * ClosePayDialog on EventBus; it does not cancel the timer itself.
     */
    public void resetIdleState() {

        if (idleStopped) {
            idleElapsed = 0;
            onIdleReset();
        }

        idleStopped = false;

        EventBus.getDefault().post(new HttpEvent(EventType.ClosePayDialog.code));
    }

    @Override
    public void onPause() {
        // Keep-screen-on is released while paused and set again in onResume.
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 清除屏幕常亮
        // Players are stopped only when the activity is finishing, not on a plain pause.
        if (isFinishing()) {
            if (liveStreamPlayer != null) {
                liveStreamPlayer.stop();
                liveStreamPlayer.release();
            } else if (trtcPlayer != null) {
                trtcPlayer.stop();
            }
        }

        // During a reward, the idle countdown keeps running while the activity is in the
        // background.
        if (GameState.isRewarding) {
            idleStopped = true;
            startIdleTimer();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("GameActivity", "onResume");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置屏幕常亮

        // Returning outside a reward turns idle counting off and cancels the timer.
        if (!GameState.isRewarding) {
            resetIdleState();
            cancelIdleTimer();
        }

        GameState.isInitialized = true;
    }

    /**
     * Empty hooks, run after the RTMP or TRTC stream reports success, once liveState, audio and
     * the aspect adjustment are done.
     */
    public void onStreamStarted() {

    }

    public void onTrtcStarted() {

    }

    /**
     * Empty hook that onGetMessage calls on the foreground screen when a machine jump event
     * arrives.
     */
    public void onJumpMachine(String machineId) {

    }

    public int getPosChoose() {
        return posChoose;
    }

    /**
     * Skips the recharge screen when gameItem has no user id; the activity class is loaded by
     * name, and the is_baoji extra carries isBaojiMode().
     */
    public void openRecharge() {
        if (TextUtils.isEmpty(gameItem.data.getUser_id())) {
            return;
        }
        try {
            Class<?> rechargeClass = Class.forName("com.gz.goldcoin.ui.activity.RechargeActivity");
            Intent i2 = new Intent(GameActivity.this, rechargeClass);
            i2.putExtra("is_baoji", isBaojiMode());
            startActivity(i2);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds the optional activity views through baseView, wires their clicks and shows up to four
     * gift icons from GameState.indexIcons; each missing view is skipped.
     */
    public void setupLayouts() {
        // 福袋
        luckyTreeLayout = (FrameLayout) ((BaseView) baseView).findView(R.id.luckyTreeFl);

        if (luckyTreeLayout != null) {
            luckyTreeLayout.setOnClickListener(new ActionClickListener(this));
        }
        refreshActivityList();

        // 龙珠转盘
        longZhuLayout = (FrameLayout) ((BaseView) baseView).findView(R.id.longZhuZhuanPanFl);
        if (longZhuLayout != null) {
            longZhuLayout.setOnClickListener(new CloseClickListener(this));
            // Long-zhu visibility follows GameState only for LongZhuMoFaShi machines; other
            // machines keep the layout's own visibility.
            if (gameItem.data.getMachine_types() == MachineType.LongZhuMoFaShi.code) {
                longZhuLayout.setVisibility(GameState.isLongZhuActive() ? View.VISIBLE : View.GONE);
            }
        }

        // 转盘
        initJpWheel();

        initHappyTime();

        // 礼物图标
        int[] resIds = {R.id.iv_gift_0, R.id.iv_gift_1, R.id.iv_gift_2, R.id.iv_gift_3};

        // First pass tags each gift view with its index and hides it, so slots without data stay
        // hidden.
        for (int i = 0; i < resIds.length; i++) {
            ImageView icon = (ImageView) ((BaseView) baseView).findView(resIds[i]);
            if (icon == null) {
                continue;
            }
            icon.setTag(i);
            icon.setVisibility(View.GONE);
        }

        // Second pass stops at the shorter of the icon list and the view array, e.g. three icons
        // leave the fourth slot hidden.
        for (int i = 0; i < GameState.indexIcons.size() && i < resIds.length; i++) {
            IndexBean.indexIconList indexIconIndexBean = GameState.indexIcons.get(i);
            if (indexIconIndexBean == null) continue;

            // Icons are matched by position to the four gift views, so entries beyond the fourth
            // are not shown.
            ImageView icon = (ImageView) ((BaseView) baseView).findView(resIds[i]);
            if (icon == null) continue;

            icon.setVisibility(View.VISIBLE);
            icon.setClickable(true);

            // 显示图标
            if (!indexIconIndexBean.getIcon_img().isEmpty()) {
                ImageLoader.load(icon, indexIconIndexBean.getIcon_img());
            }

            // 添加点击事件
            icon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // Returning true for other actions keeps the touch stream, so ACTION_UP
                    // arrives; on ACTION_UP the list index is read from the view tag.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        int pos = (Integer) view.getTag();
                        IndexBean.indexIconList index = GameState.indexIcons.get(pos);
                        if (index == null) {
                            return false;
                        }

                        if (index.getLink_fun() == null) {
                            return false;
                        }

                        Intent i = null;

                        // link_fun must be numeric text, or Integer.valueOf throws
                        // NumberFormatException. A code that matches no case opens a help detail
                        // screen when the icon has explain text, and does nothing otherwise.
                        switch (Integer.valueOf(index.getLink_fun())) {
                            case 15: // 福袋
                                showLuckyTreeDialog(GameActivity.this);
                                break;
                            case 110:
                                new TagDialog(GameActivity.this, GameState.getCurrentTag()).show();
                                break;
                            case 109:
                                ActionDialog actionDialog = new ActionDialog(GameActivity.this);
                                actionDialog.show();
                                actionDialog.callback = new ActionDialog.ActionCallback() {
                                    @Override
                                    public void execute() {
                                        try {
                                            Class<?> rechargeClass = Class.forName("com.gz.goldcoin.ui.activity.RechargeActivity");
                                            Intent i2 = new Intent(GameActivity.this, rechargeClass);
                                            i2.putExtra("is_baoji", isBaojiMode());
                                            startActivity(i2);
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                break;
                            case 12:
                                if (index.getIcon_explain() != null) {
                                    if (!index.getIcon_explain().equals("")) {
                                        enterRoom(index.getIcon_explain());
                                    }
                                }
                                break;
                            case 13: // 做任务
                                try {
                                    Class<?> taskClass = Class.forName("com.gz.goldcoin.ui.activity.HomeTaskActivity");
                                    i = new Intent(GameActivity.this, taskClass);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                startActivity(i);
                                break;
                            case 14:
                                try {
                                    Class<?> rankClass = Class.forName("com.gz.goldcoin.ui.activity.IntegralRankActivity");
                                    i = new Intent(GameActivity.this, rankClass);
                                    i.putExtra("hideBar", 1);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                startActivity(i);
                                break;
                            case 16: // 存钱罐
                                HttpBody body = HttpBody.getBody();
                                // Piggy-bank data is requested here and handled by
                                // CunQianGuanCallback.
                                HttpClient.createApi(body, "user_id").cunQianGuan(body.toJson()).enqueue(new CunQianGuanCallback(GameActivity.this));
                                break;
                            case 101:
                                try {
                                    Class<?> friendRecommendCodeActivity = Class.forName("com.gz.goldcoin.ui.activity.FriendRecommendCodeActivity");
                                    i = new Intent(GameActivity.this, friendRecommendCodeActivity);
                                    i.putExtra("type", 1);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                startActivity(i);
                                break;
                            case 102:
                                try {
                                    Class<?> rechargeActivity = Class.forName("com.gz.goldcoin.ui.activity.RechargeActivity");
                                    i = new Intent(GameActivity.this, rechargeActivity);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                startActivity(i);
                                break;
                            case 103:
                                new SimpleDialog(GameActivity.this, true).show();
                                break;
                            case 104:
                                new TitleDialog(GameActivity.this, "实名认证", "确定").show();
                                break;
                            case 105:
                                try {
                                    Class<?> aboutUsActivity = Class.forName("com.gz.goldcoin.ui.activity.AboutUsActivity");
                                    i = new Intent(GameActivity.this, aboutUsActivity);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                startActivity(i);
                                break;
                            case 106:
                                try {
                                    Class<?> activity = Class.forName("com.gz.goldcoin.ui.activity.InvationViewActivity");
                                    i = new Intent(GameActivity.this, activity);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                startActivity(i);
                                break;
                            case 107:
                                try {
                                    Class<?> helpCenterActivity = Class.forName("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity");
                                    i = new Intent(GameActivity.this, helpCenterActivity);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                startActivity(i);
                                break;
                            case 108:
                                // The daily gift request carries the current user id;
                                // EveryDayGiftCallback handles the answer.
                                ApiUtil.getTtlApi()
                                        .getEveryDayGift(HttpBody.getBody()
                                        .add("user_id", UserManager.getInstance().getUserId()).toJson())
                                        .enqueue(new EveryDayGiftCallback(GameActivity.this));
                                break;
                            default:
                                if (index.getIcon_explain() != null && index.getIcon_explain().length() > 0) {
                                    try {
                                        Class<?> helpQuestionDetailsActivity = Class.forName("com.gz.goldcoin.ui.activity.HelpQuestionDetailsActivity");
                                        i = new Intent(GameActivity.this, helpQuestionDetailsActivity);
                                        i.putExtra("data", index.getIcon_explain());
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(i);
                                }
                                break;
                        }
                        return false;
                    }
                    return true;
                }
            });
        }
    }

    public void refreshActivityList() {
        if (luckyTreeLayout != null) {
            // INVISIBLE rather than GONE keeps the lucky-tree slot's space in the layout.
            int visibility = GameState.isLuckyTreeActive() ? View.VISIBLE : View.INVISIBLE;
            luckyTreeLayout.setVisibility(visibility);
            refreshLuckyTree();
        }
    }

    public void refreshLuckyTree() {
        if (findViewById(R.id.luckyTreeRedPoint) != null) {
            // The red point shows while GameState.hasSpinTimes() is true.
            findViewById(R.id.luckyTreeRedPoint).setVisibility(GameState.hasSpinTimes() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the wheel icon only where GameState allows it for this machine type. If a dialog is
     * also needed and none has been opened yet, the wheel data is loaded at once, and the static
     * GameState.isOverlayShown then blocks further automatic opens.
     */
    public void initJpWheel() {
        ActivityType type = ActivityType.JPWheel;
        jpWheelLayout = (FrameLayout) ((BaseView) baseView).findView(R.id.jpWheelLy);
        if (jpWheelLayout == null) {
            return;
        }

        if (!GameState.isIconVisibleInGame(type.id, gameItem.data.getMachine_types())) {
            jpWheelLayout.setVisibility(View.GONE);
            return;
        }

        jpWheelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadJpWheelInfo();
            }
        });
        jpWheelLayout.setVisibility(View.VISIBLE);

        if (!GameState.needsDialog(type.id)) {
            return;
        }

        if (GameState.isOverlayShown) {
            return;
        }

        loadJpWheelInfo();
        GameState.isOverlayShown = true;
    }

    /**
     * Same visibility rules as initJpWheel; a click requests happy-time data for
     * HappyTimeCallback. When a dialog is needed, this method only sets GameState.happyTimeShown
     * and opens nothing itself.
     */
    public void initHappyTime() {
        ActivityType type = ActivityType.HappyTime;
        happyTimeLayout = (FrameLayout) ((BaseView) baseView).findView(R.id.happyTimeFl);
        if (happyTimeLayout == null) {
            return;
        }

        if (!GameState.isIconVisibleInGame(type.id, gameItem.data.getMachine_types())) {
            happyTimeLayout.setVisibility(View.GONE);
            return;
        }

        happyTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpBody body = HttpBody.getBody();
                HttpClient.createApi(body, "user_id").happyTime(body.toJson()).enqueue(new HappyTimeCallback(GameActivity.this));
            }
        });
        happyTimeLayout.setVisibility(View.VISIBLE);

        if (!GameState.needsDialog(type.id)) {
            return;
        }

        if (GameState.happyTimeShown) {
            return;
        }

        GameState.happyTimeShown = true;
    }

    public void startRtmpPlayer() {
        String rtmpUrl = gameItem.data.getMachine_live_url1();

        if (isTrtcStream()) {
            startTrtcPlayer();
            return;
        }

        streamUrl = rtmpUrl.replace(rtmpUrl.split("://")[0] + "://", "rtmp://");
        if (!streamUrl.startsWith("rtmp://")) {
            streamUrl = "rtmp://play.videohost.example/live/P002";
        }

        Log.d("GameActivity", "set stream url: " + streamUrl);
        // machine_flip must parse as an integer; only a nonzero value runs updateAspectRatio after
        // the stream starts.
        int flip = Integer.parseInt(gameItem.data.getMachine_flip());

        liveStreamPlayer = new RtmpPlayer(this);
        liveStreamPlayer.play(streamUrl, (TextureView) findViewById(R.id.game_sv));
        liveStreamPlayer.callback = new RtmpPlayer.RtmpPlayerCallback() {
            @Override
            public void onSuccess() {
                liveState = 1;
                setAudioEnabled(musicEnable);

                if (flip != 0) {
                    updateAspectRatio();
                }

                onStreamStarted();
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSaveImg(String action, Bitmap saveImg) {
                Log.d("onSaveImg = ", "onSaveImg");
                if (screenshotSaver != null) {
                    Log.d("onSaveImg = ", "onSaveImg1");
                    if (action.equals("start")) {
                        screenshotSaver.saveScreenshot(sitScreenshotPath, saveImg, action);
                    } else {
                        screenshotSaver.saveScreenshot(screenshotPath, saveImg, action);
                    }
                }
            }
        };
    }

    /**
     * Always creates a new TRTC player on the trtc_base_game_video view; unlike the RTMP path, its
     * onSuccess runs updateTrtcAspectRatio for every flip value.
     */
    public void startTrtcPlayer() {
        trtcPlayer = new TrtcPlayer(this);
        trtcPlayer.start(gameItem.data, (TXCloudVideoView) findViewById(R.id.trtc_base_game_video));
        trtcPlayer.callback = new TrtcPlayer.TrtcPlayerCallback() {
            @Override
            public void onSaveImg(String action, Bitmap saveImg) {
                Log.d("onSaveImg = ", "onSaveImg=" + action);
                if (screenshotSaver == null) {
                    return;
                }
                if (action.equals("start")) {
                    screenshotSaver.saveScreenshot(sitScreenshotPath, saveImg, action);
                } else {
                    screenshotSaver.saveScreenshot(screenshotPath, saveImg, action);
                }
            }

            @Override
            public void onSuccess() {
                Log.d("initTrtcPlayer", "onSuccess" + machineFlip);
                liveState = 1;
                setAudioEnabled(musicEnable);

                updateTrtcAspectRatio();

                onTrtcStarted();
            }
        };
    }

    /**
     * Any non-empty machine_live_sig1 selects TRTC; null or empty selects RTMP.
     */
    public boolean isTrtcStream() {
        String trtcSign = gameItem.data.getMachine_live_sig1();
        return trtcSign != null && !trtcSign.isEmpty();
    }

    /**
     * While the server answers with the ENTERING_THE_ROOM code, the enter request is repeated; any
     * other answer, or null, schedules the next timed refresh instead.
     */
    public void onRoomRefresh(GameStartReturn gameStartReturn) {
        Log.e("GameActivity", "RefreshRoom gameStartReturn");
        if (gameStartReturn != null && RoomAction.ENTERING_THE_ROOM.code == gameStartReturn.getResultCode()) {
            requestEnterRoom();
        } else {
            scheduleRefresh();
        }
    }

    /**
     * Runs three stages on the long-zhu image: a 200 ms drop from 0 to 300, a 200 ms move from 100
     * back to 0, then a 500 ms flight to longZhuLayout while fading out; longZhuLayout must
     * already be set by setupLayouts.
     */
    public void playLongZhuAnimation() {
        // 创建一个新的ImageView用于显示coin图片
        final ImageView coinImageView = new ImageView(this);
        coinImageView.setImageResource(R.drawable.longzhu); // 设置图片资源
        // 设置布局参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        coinImageView.setLayoutParams(layoutParams);

        // 将coinImageView添加到当前Activity的根视图中
        ViewGroup rootView = findViewById(android.R.id.content);
        rootView.addView(coinImageView);

        // 获取屏幕的宽度和高度
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        float screenHeight = getResources().getDisplayMetrics().heightPixels;

        // 创建动画
        final ObjectAnimator animatorA = ObjectAnimator.ofFloat(coinImageView, "translationY", 0, 300);
        animatorA.setDuration(200);
        // B starts at 100, so the image jumps from 300 up to 100 when B begins.
        final ObjectAnimator animatorB = ObjectAnimator.ofFloat(coinImageView, "translationY", 100, 0);
        animatorB.setDuration(200);

        // 获取目标View的位置和大小
        int locationOnScreen1[] = new int[2];
        longZhuLayout.getLocationOnScreen(locationOnScreen1);

        // 计算目标View相对于屏幕底部中央的位置
        float endX = locationOnScreen1[0] - coinImageView.getWidth() / 2 - screenWidth / 2;
        // Targets are offsets from the bottom-centre start: the layout's screen position minus
        // half the image size, minus half the screen width or the full screen height, and then 100
        // pixels lower.
        float endY = locationOnScreen1[1] - coinImageView.getHeight() / 2 - screenHeight + 100;

        // 创建动画
        final ObjectAnimator animatorX = ObjectAnimator.ofFloat(coinImageView, "translationX", endX);
        final ObjectAnimator animatorY = ObjectAnimator.ofFloat(coinImageView, "translationY", endY);
        // The fade gets no duration of its own, so it keeps ObjectAnimator's default of 300 ms and
        // ends before the 500 ms move.
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        final ObjectAnimator animatorAlpha = ObjectAnimator.ofPropertyValuesHolder(coinImageView, alphaHolder);

        animatorX.setDuration(500);
        animatorY.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();


        // before and after chain the stages: A, then B, then X, Y and alpha together.
        animatorSet.play(animatorA).before(animatorB);

        animatorSet.play(animatorX).with(animatorY).with(animatorAlpha).after(animatorB);
        animatorSet.start();

        // 设置动画结束后隐藏源View
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Same cleanup as flyCoinAnimation: play the sound, hide the image and remove it
                // from the content view.
                soundPool.play(longZhuSoundId, 1, 1, 0, 0, 1);
                coinImageView.setVisibility(View.GONE);

                rootView.removeView(coinImageView);
            }
        });
    }

    /**
     * Adds the machine group to the user's collection; success calls onCollectChanged(true), and
     * both outcomes show the server message as a toast.
     */
    public void collectMachine2(String machineGroupNum) {

        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserInfo().getUser_id());
        body.add("machine_group_num", machineGroupNum);
        ApiUtil.getTtlApi().collectMachine(body.toJson()).enqueue(new MyRetrofitCallback() {
            @Override
            public void onFailure(String msg, String code) {
                ToastUtils.show(GameActivity.this, msg);
            }

            @Override
            public void onSuccess(Object result, String msg) {
                EmptyBean emptyBean = (EmptyBean) result;

                onCollectChanged(true);

                ToastUtils.show(GameActivity.this, msg);
            }
        });
    }

    /**
     * Mirror of collectMachine2 that removes the machine group and reports false to
     * onCollectChanged.
     */
    public void cancelCollectMachine2(String machineGroupNum) {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserInfo().getUser_id());
        body.add("machine_group_num", machineGroupNum);
        ApiUtil.getTtlApi().cancelCollectMachine(body.toJson()).enqueue(new MyRetrofitCallback() {
            @Override
            public void onFailure(String msg, String code) {
                ToastUtils.show(GameActivity.this, msg);
            }

            @Override
            public void onSuccess(Object result, String msg) {
                EmptyBean emptyBean = (EmptyBean) result;
                onCollectChanged(false);
                ToastUtils.show(GameActivity.this, msg);
            }
        });
    }

}
