/*
 * Runs the screen for a bouncing-ball coin machine. It keeps one shared fragment and activity in
 * static fields so that static helpers can reach the live instance. onCreate registers view-model
 * observers whose start results flow into updateGameUi, which redraws the balance, the
 * announcement, the watcher list, the current player and the baoji countdown. Stream callbacks
 * resize the video view to the screen width. enterRoom loads another machine and hands it to the
 * fragment, and pendingStartGame links a baoji-end downMachine to the next out-game result.
 */
package com.prilaVo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import app.activity.AutoPushSettingCallback;
import app.activity.BaojiEndListener;
import app.activity.listeners.BouncingBallShowMoreListener;
import app.activity.listeners.BouncingBallStateListener;
import app.activity.CustomerServiceClickListener;
import app.activity.MachineFixListener;
import app.activity.SettingClickListener;
import app.dralelor.ShowMoreClickListener;
import app.dralelor.SoundClickListener;
import app.dralelor.ui.BouncingBallFragment;
import app.activity.dralelor.JumpConfirmListener;
import app.room.RoomAction;
import app.dialog.BaojiEndDialog;
import app.dialog.FirstBaojiDialog;
import app.dialog.MessageDialog;
import app.game.BouncingBallGameActivity;
import app.game.BouncingBallItemDecoration;
import app.game.GameActivity;
import app.game.GameViewModel2;
import app.game.dialog.MachineFixDialog;
import app.image.glide.loader.ImageLoader;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.LowBalanceListener;
import app.analytics.AnalyticsLogger;
import app.recharge.dialog.AutoPushSettingDialog;
import app.ui.game.adapter.RoomAvatarAdapter;
import lib.shared.app.core.UserManager;
import app.ui.dialog.ConfirmDialog;
import app.activity.GameState;
import com.base.app.core.util.DeviceHelper;
import app.util.StatusBarUtil;
import common.util.AppUtils;
import androidx.fragment.app.FragmentTransaction;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

/**
 * Acts as the game activity and as the coin-push, low-balance and dialog callback for its own
 * BouncingBallFragment; baseView is always cast to BouncingBallGameActivity.
 */
public class BouncingBallActivity extends GameActivity<BouncingBallGameActivity> implements CoinPushListener,
        LowBalanceListener, DialogListener {

    /**
     * Set in onCreate and cleared in onDestroy; every use casts it to BouncingBallFragment, and
     * startBouncingBall treats null as "no screen open yet".
     */
    public static Fragment gameFragment;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed, so an older instance cannot clear a newer one.
     */
    public static Activity currentActivity = null;
    // ========================================
    // 变量声明区域
    // ========================================

    public CustomScrollBar announcementBar;

    // 其他用户游戏状态
    public boolean isOtherUsersGame = false;
    /**
     * Holds the last non-empty info_data shown in announcementBar, so the bar is reset only when
     * the text changes; an empty value means no announcement is shown.
     */
    public String lastAnnouncementText = "";
    public boolean hasPendingUpdate = false;
    public boolean isActive = true;

    public Intent serviceIntent;
    public int selectedCoinCount = 2;
    /**
     * Set just before a baoji-end downMachine so that the next out-game result with code -10
     * issues START_GAME; cleared by that result and by every start-game result.
     */
    public boolean pendingStartGame = false;
    public String cachedMachineId = "";

    /**
     * Passes isActive straight to setAudioEnabled and does nothing while the shared mediaPlayer is
     * null.
     */
    public static void updateGameState(BouncingBallActivity BouncingBallActivity, boolean isActive) {
        if (isActive) {
            if (mediaPlayer != null) {
                BouncingBallActivity.setAudioEnabled(true);
            }
        } else {
            if (mediaPlayer != null) {
                BouncingBallActivity.setAudioEnabled(false);
            }
        }
    }

    /**
     * When a fragment exists, the open screen is reused: startGame gets the data and
     * currentActivity, and the sound button icon is reset. Otherwise a new activity starts with
     * the data under GAME_ITEM_DATA, and only that branch uses the intent.
     */
    public static void startBouncingBall(Context context, String extraData) {
        Intent intent = new Intent(context, BouncingBallActivity.class);
        intent.putExtra("GAME_ITEM_DATA", extraData);
        if (gameFragment != null) {
            // 如果Activity已经创建，更新数据
            startGame(extraData, currentActivity);
            BouncingBallFragment fragment = (BouncingBallFragment) gameFragment;

            if (fragment.viewDelegate != null) {
                if (fragment.viewDelegate.findView(R.id.push_coin_sound) != null) {
                    fragment.viewDelegate.findView(R.id.push_coin_sound).
                            setBackgroundResource(R.drawable.push_icon_sound);
                }
            }
        } else {
            // 如果Activity没有创建，启动Activity
            context.startActivity(intent);
        }
    }

    /**
     * Shows a confirmation dialog whose listener is a BouncingBallStateListener bound to the given
     * activity.
     */
    public static void showConfirmDialog(BouncingBallActivity BouncingBallActivity) {
        ConfirmDialog dialog = new ConfirmDialog(BouncingBallActivity);
        dialog.show();
        dialog.listener = new BouncingBallStateListener(BouncingBallActivity);
    }

    /**
     * The target activity is looked up by class name at run time; if that class is not present,
     * the stack trace is printed and nothing opens.
     */
    public static void openCustomerService(BouncingBallActivity BouncingBallActivity) {
        try {
            Class<?> clazz = Class.forName("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity");
            Intent intent = new Intent(BouncingBallActivity, clazz);
            BouncingBallActivity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static GameViewModel2 getGameViewModel() {
        return gameViewModel;
    }

    @Override
    public void downMachine() {
        // Does nothing until a start result has been stored.
        if (gameStartReturn == null) return;

        Log.i("onDownMachine", "gameStartReturn.getIs_game()=" + gameStartReturn.getIs_game());
        Log.i("onDownMachine", "gameStartReturn.getIs_my_game()=" + gameStartReturn.getIs_my_game());

        // A seat held by another user (is_gameUser "1", is_my_game "0") makes the fragment show
        // its out dialog instead of leaving; any other combination calls outRoom directly.
        if ("1".equals(gameStartReturn.getIs_gameUser()) && "0".equals(gameStartReturn.getIs_my_game())) {
            ((BouncingBallFragment) gameFragment).showOutDialog();
        } else {
            outRoom();
        }
    }

    @Override
    public void onOtherUserPlaying() {

        // Sends "end" through the activity the fragment holds, and only when that reference is
        // set.
        BouncingBallFragment fragment = (BouncingBallFragment) gameFragment;
        GameActivity activity = fragment.activity;
        if (activity != null) {

            ((BouncingBallActivity) activity).sendCommand("end");

        }
    }

    @Override
    public void onCollectChanged(boolean isCollected) {
        // Stores the new collect status on gameItem before swapping the icon, so the data and the
        // button stay in step.
        gameItem.getData().setCollect_status(isCollected);
        ImageView btnShoucang = findViewById(R.id.btn_shoucang);
        if (isCollected) {
            btnShoucang.setImageResource(R.drawable.game_icon_collection_yi);
        } else {
            btnShoucang.setImageResource(R.drawable.game_icon_collection);
        }
    }

    /**
     * Each call starts its own thread. liveStreamPlayer is preferred, trtcPlayer is used only when
     * it is null, and with both null the command is dropped.
     */
    public void sendCommand(String command) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BouncingBallActivity activity = BouncingBallActivity.this;
                if (activity.liveStreamPlayer != null) {
                    activity.liveStreamPlayer.sendCommand(command);
                } else if (activity.trtcPlayer != null) {
                    activity.trtcPlayer.sendCommand(command);
                }
            }
        }).start();
    }

    @Override
    public void removeGameFragment() {
        ((FrameLayout) baseView.findView(R.id.game_machine)).removeAllViews();
    }

    @Override
    public void onIdleReset() {
        // Cancelling and then starting the fragment's timer restarts its countdown from the
        // beginning; nothing happens while the timer is null.
        BouncingBallFragment fragment = (BouncingBallFragment) gameFragment;
        if (fragment.countDownTimer != null) {
            fragment.countDownTimer.cancel();
            fragment.countDownTimer.start();
        }
    }

    @Override
    public void onJumpMachine(String dollId) {
        // Asks for confirmation first; JumpConfirmListener receives the fragment and dollId and
        // runs on submit. Without a fragment nothing is shown.
        BouncingBallFragment fragment = (BouncingBallFragment) gameFragment;
        if (fragment != null) {

            MessageDialog mExitDialog = new MessageDialog(fragment.getActivity(), "提示", "是否传送?", "确定", false);
            mExitDialog.show();
            mExitDialog.submitListener = new JumpConfirmListener(fragment, dollId);
        }
    }

    @Override
    public void onCoinEvent(int type) {
        // With effects off, no sound plays; type 10 plays the coin-add sound, and every other type
        // plays playDraleLorSound.
        if (!effectEnabled) {
            return;
        }
        if (10 == type) {
            playCoinAddSound();
        } else {
            playDraleLorSound();
        }
    }

    @Override
    public void onStreamStarted() {
        // The screen width is read on the calling thread, and the view is resized later on the UI
        // thread.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int phoneWidth = displayMetrics.widthPixels;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (baseView != null) {
                    ((BouncingBallGameActivity) baseView).findView(R.id.mxtimageView).setVisibility(View.VISIBLE);
                }
                // A stream reporting a zero size leaves the layout as it is, which also avoids
                // dividing by a zero width.
                if (liveStreamPlayer.getVideoWidth() > 0 && liveStreamPlayer.getVideoHeight() > 0) {

                    // Scales the view to fill the screen width. For example, a 720x1280 stream on
                    // a 1080-pixel-wide screen gives viewRatio 1.5, so the view becomes 1080 wide
                    // and 1920 high.
                    float videoRatio = (float) liveStreamPlayer.getVideoWidth();
                    float viewRatio = (float) phoneWidth / videoRatio;

                    View currentVideoLayout = findViewById(R.id.game_sv);
                    ViewGroup.LayoutParams layoutParams = currentVideoLayout.getLayoutParams();
                    layoutParams.height = (int) (liveStreamPlayer.getVideoHeight() * viewRatio);
                    layoutParams.width = phoneWidth;
                    currentVideoLayout.setLayoutParams(layoutParams);
                    Log.d("hahaRatio", liveStreamPlayer.getVideoWidth() + "px===" + liveStreamPlayer.getVideoHeight() + "px");
                    // Runs after the resize so that the fragment places its controls against the
                    // new video height.
                    if (gameFragment != null) {
                        ((BouncingBallFragment) gameFragment).adjustOperateLayoutMargin();
                    }
                }
            }
        });
    }

    @Override
    public void onLongPress() {
        // Opens the auto-push settings sheet starting at coinPosA - 1 with a maximum of 2, so
        // coinPosA 1 opens at 0. AutoPushSettingCallback receives the chosen setting for this
        // activity.
        AutoPushSettingDialog settingDialog = new AutoPushSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putInt("progress", coinPosA - 1);
        bundle.putInt("max", 2);
        bundle.putInt("notchoose", 1);
        String desc = "每2秒1币";
        bundle.putString("otherdesc", desc);
        settingDialog.setArguments(bundle);
        settingDialog.callback = new AutoPushSettingCallback(this);
        settingDialog.show(getSupportFragmentManager(), settingDialog.toString());
    }

    /**
     * TRTC流播放开始回调
     * 当TRTC流开始播放时被调用
     */
    @Override
    public void onTrtcStarted() {
        // Same flow as onStreamStarted, but uses the TRTC player's size and resizes the TRTC video
        // view. It also skips the resize when trtcPlayer is null.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int phoneWidth = displayMetrics.widthPixels;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (baseView != null) {
                    ((BouncingBallGameActivity) baseView).findView(R.id.mxtimageView).setVisibility(View.VISIBLE);
                }

                if (trtcPlayer != null && trtcPlayer.videoWidth > 0 && trtcPlayer.videoHeight > 0) {

                    float videoRatio = (float) trtcPlayer.videoWidth;
                    // For example, a 540x960 TRTC stream on a 1080-pixel screen gives a ratio of
                    // 2.0 and a view 1080 wide and 1920 high.
                    float viewRatio = (float) phoneWidth / videoRatio;

                    View currentVideoLayout = findViewById(R.id.trtc_base_game_video);
                    ViewGroup.LayoutParams layoutParams = currentVideoLayout.getLayoutParams();
                    layoutParams.height = (int) (trtcPlayer.videoHeight * viewRatio);
                    layoutParams.width = phoneWidth;
                    currentVideoLayout.setLayoutParams(layoutParams);
                    Log.d("hahaTrtcRatio", trtcPlayer.videoWidth + "px===" + trtcPlayer.videoHeight + "px");
                    if (gameFragment != null) {
                        ((BouncingBallFragment) gameFragment).adjustOperateLayoutMargin();
                    }

                }
            }
        });
    }

    @Override
    public void startGrayService() {
        String manufacturer = Build.MANUFACTURER;

        // Keeps the intent so that stopGrayService and onDestroy can stop the same service.
        serviceIntent = new Intent(this, GrayService.class);
        startService(serviceIntent);
    }

    @Override
    public void stopGrayService() {
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
    }

    @Override
    public void enterRoom(String dollId) {
        // The request carries the machine id and the current user's code, along with the device id
        // and the platform string "android".
        HttpBody enterBody = HttpBody.getBody();
        enterBody.add("machine_id", dollId);
        enterBody.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());

        ApiUtil.getTtlApi().findMachineById(
                enterBody.toJson(),
                DeviceHelper.getInstance(this).getDeviceId(),
                "android"
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() == null) {
                        return;
                    }
                    // The body is read once as a string and parsed into a GameItem whose code
                    // decides the branch.
                    String result = response.body().string();
                    GameItem target = AppUtils.fromJson(result, GameItem.class);
                    if ("200".equals(target.getCode())) {
                        if (gameFragment == null) {
                            return;
                        }
                        // The old gameItem is reported with QUXIAO_YUYUE_GAME before both fields
                        // are replaced by the new machine, and only then does the fragment switch
                        // to it.
                        getGameViewModel().updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, ((BouncingBallFragment) gameFragment).gameItem);
                        ((BouncingBallFragment) gameFragment).pendingGame = target;
                        ((BouncingBallFragment) gameFragment).gameItem = target;
                        if (gameFragment != null) {
                            ((BouncingBallFragment) gameFragment).jumpToGameActivity();
                        }

                    } else if (currentActivity != null) {
                        // A code other than "200" shows the server's info in a dialog, unless the
                        // room is already closed. Network failures and read errors show nothing.
                        MessageDialog mExitDialog = new MessageDialog(currentActivity, "提示", target.getInfo(), "确定", true);
                        mExitDialog.show();
                    }

                } catch (IOException e) {
                    // Reached when reading the body fails; the error is printed and the screen
                    // stays unchanged.
                    e.printStackTrace();
                }
            }

            // Network failures are ignored.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void onLowBalance() {
        // A low balance goes straight to the recharge screen.
        openRecharge();
    }

    /**
     * 绑定Presenter中的视图
     */
    @Override
    public void bindBackButton() {
        // 设置返回按钮点击监听
        ((BouncingBallGameActivity) baseView).findView(R.id.base_title_ibt_back).setOnClickListener(v -> {
            // The title back button takes the same exit path as the hardware back key and passes
            // whether another user holds the seat.
            onExitRequest(isOtherUsersGame);
        });
    }

    @Override
    public Class<BouncingBallGameActivity> getViewClass() {
        // Names the view class that baseView is cast to throughout this activity.
        return BouncingBallGameActivity.class;
    }

    /**
     * Handles enter-room results: a result code of -10 is stored and drawn, and any other code is
     * only logged.
     */
    public void handleGameStart(GameStartReturn startReturn) {
        Log.e("BouncingBall", "into state=" + startReturn.getIs_gameUser() + "  ==" + startReturn.getGameUser() + " == " +
                startReturn.getResultCode());
        if (-10 == startReturn.getResultCode()) {
                gameStartReturn = startReturn;
                updateGameUi(startReturn);
        }
    }

    /**
     * Handles out-game results and ignores null. On -10 it stores and draws the result and stops
     * the fragment countdown. If a baoji-end downMachine set pendingStartGame, it then issues
     * START_GAME for gameItem, and the flag is cleared in every -10 case.
     */
    public void onGameStartResult(GameStartReturn startReturn) {
        if (startReturn == null) return;
        if (-10 == startReturn.getResultCode()) {

                gameStartReturn = startReturn;
                updateGameUi(startReturn);
                BouncingBallFragment fragment = (BouncingBallFragment) gameFragment;
                fragment.stopCountDown();
                if (pendingStartGame) {
                    gameViewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
                }
                pendingStartGame = false;
        }
    }

    /**
     * Opens the repair dialog only while the fragment exists; MachineFixListener receives the
     * dialog's result for this activity.
     */
    public void showMachineFixDialog(View v) {
        if (gameFragment != null) {
            MachineFixDialog dialog = new MachineFixDialog(currentActivity, gameItem);
            dialog.show();
            dialog.listener = new MachineFixListener(this);
        }
    }

    /**
     * Reads the flag that updateGameUi keeps on the view wrapper.
     */
    @Override
    public boolean isBaojiMode() {
        return ((BouncingBallGameActivity) baseView).baojiActive;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("BouncingBall", "onCreate: BouncingBallActivity");
        // If gameItem is still null after super.onCreate, the method returns before any observer,
        // listener or fragment is set up; currentActivity is registered either way.
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBar(this, true);

        currentActivity = this;
        GameState.setCurrentActivity(this);

        if (gameItem == null) {
            return;
        }

        BouncingBallGameActivity bindView = (BouncingBallGameActivity) baseView;
        gameItem.data.getMachine_number();

        Log.e("BouncingBall", "initResultLiveData");
        // Found before the observers are registered, because every updateGameUi call writes to
        // announcementBar.
        announcementBar = (CustomScrollBar) findViewById(R.id.push_coin_tv_announcement);
        gameViewModel.getEnterRoomLiveData().observe(this, this::handleGameStart);
        // Timed refreshes with code -10 are drawn unless is_game is "-2". In that case the
        // server's info is toasted, the machine is released and the activity finishes.
        gameViewModel.getTimedRefreshLiveData().observe(this, startReturn -> {
            if (startReturn != null && -10 == startReturn.getResultCode()) {
                if (!TextUtils.equals(startReturn.getIs_game(), "-2")) {
                    updateGameUi(startReturn);
                } else {
                    AppUtils.showToast(this, startReturn.getInfo());
                    downMachine();
                    finish();
                }
            }
        });
        // Every start-game result clears pendingStartGame, including a null one; only code -10 is
        // drawn.
        gameViewModel.getStartGameLiveData().observe(this, startReturn -> {
            pendingStartGame = false;
            if (startReturn == null) {
                return;
            }
            if (-10 == startReturn.getResultCode()) {
                updateGameUi(startReturn);
            }
        });
        gameViewModel.getOutGameLiveData().observe(this, this::onGameStartResult);

        bindView.findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::showMachineFixDialog);
        bindView.findView(R.id.push_coin_sound).setOnClickListener(new SoundClickListener(this));
        bindView.findView(R.id.push_coin_set).setOnClickListener(new SettingClickListener(this));
        bindView.findView(R.id.btn_kefu).setOnClickListener(new CustomerServiceClickListener(this));
        bindView.findView(R.id.showmore).setOnClickListener(new ShowMoreClickListener(this));
        bindView.findView(R.id.closemore).setOnClickListener(new BouncingBallShowMoreListener(this));

        TextView gameNameView = (TextView) baseView.findView(R.id.tv_machine_name);
        if (gameNameView != null) {
            // Shows the machine name, a space, the machine price and a fixed suffix.
            gameNameView.setText(gameItem.getData().getMachine_name() + " " + gameItem.getData().getMachine_price() + "币机");
        }

        GameItem game = gameItem;
        if (game != null) {
            // The fragment gets this activity as its game listener and as both of its callbacks.
            // The game item goes in as a Serializable under GAME_ITEM_BUNDLE, and the fragment is
            // stored in gameFragment before the commit.
            BouncingBallFragment bounceFragment = new BouncingBallFragment();
            bounceFragment.gameListener = this;
            bounceFragment.gameCallback = this;
            bounceFragment.timerCallback = this;

            Bundle args = new Bundle();
            args.putSerializable("GAME_ITEM_BUNDLE", game);
            bounceFragment.setArguments(args);
            gameFragment = bounceFragment;

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Added to the back stack under an empty name, so the fragment goes into
            // game_content_fl as a back-stack entry.
            transaction.addToBackStack("");
            transaction.add(R.id.game_content_fl, bounceFragment);
            transaction.commit();
        }

    }

    @Override
    public void onDestroy() {

        Log.d("onDestroy", "222222222");
        super.onDestroy();
        // Clears any stored baoji end so that a later instance does not show it, then stops the
        // service started by startGrayService.
        AnalyticsLogger.pendingBaoJiEnd = null;
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }

        // 清空游戏Fragment引用
        if (gameFragment != null) {
            gameFragment = null;
        }
        if (currentActivity == this) {
            currentActivity = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down back press is consumed and sent to onExitRequest; every other key goes
        // to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            onExitRequest(isOtherUsersGame);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A baoji end stored in AnalyticsLogger is shown once here and then cleared. pendingStartGame
        // is set before downMachine, so the next start result issues START_GAME.
        GameStartReturn.GameUserBaoJiEnd baojiEnd = AnalyticsLogger.pendingBaoJiEnd;
        if (baojiEnd != null) {
            BaojiEndDialog baojiEndDialog = new BaojiEndDialog(currentActivity, baojiEnd);
            baojiEndDialog.show();
            baojiEndDialog.listener = new BaojiEndListener(this);
            AnalyticsLogger.pendingBaoJiEnd = null;
            // The dialog is shown even when currentActivity is null, but downMachine and stopping
            // the countdown run only while it is set.
            if (currentActivity != null) {
                pendingStartGame = true;
                ((GameActivity) currentActivity).downMachine();
                ((BouncingBallFragment) gameFragment).stopCountDown();
            }
        }
    }

    /**
     * Draws one start result onto the screen. It needs announcementBar, baseView and gameFragment
     * to be set, along with a non-null room list, position list and is_gameUser/is_my_game
     * strings.
     */
    public final void updateGameUi(GameStartReturn startReturn) {
        // Copies the server's cost and integral onto gameItem first, so the shared item carries
        // the latest balance.
        gameItem.getData().setUser_cost(startReturn.getUserCost());
        gameItem.getData().setUser_integral(startReturn.getUserIntegral());

        String newInfoData = startReturn.getInfo_data();

        // The bar is updated only when the text differs from lastAnnouncementText, so the same
        // text sent twice leaves the view alone; empty text hides the bar and resets the cache.
        if (!TextUtils.isEmpty(newInfoData)) {
            if (!lastAnnouncementText.equals(newInfoData)) {
                lastAnnouncementText = newInfoData;
                announcementBar.setVisibility(View.VISIBLE);
                announcementBar.setText(newInfoData);
            }
        } else {
            lastAnnouncementText = "";
            announcementBar.setVisibility(View.GONE);
        }

        // Marks the seat as held by someone else when is_gameUser is "1" and is_my_game is "0";
        // back presses pass this flag to onExitRequest.
        if (startReturn.getIs_gameUser().equals("1") && startReturn.getIs_my_game().equals("0")) {
            isOtherUsersGame = true;
        } else {
            isOtherUsersGame = false;
        }

        BouncingBallGameActivity uiWrapper = (BouncingBallGameActivity) baseView;
        List roomDataList = startReturn.getRoomData();
        startReturn.getUser_nickname();
        String userAvatarUrl = startReturn.getUser_img();

        ((TextView) uiWrapper.findView(R.id.view_room_count_tv_person_count)).setText(roomDataList.size() + "人围观");
        LinearLayout moreLayout = (LinearLayout) uiWrapper.findView(R.id.more);
        RecyclerView avatarRecyclerView = (RecyclerView) uiWrapper.findView(R.id.view_room_count_img_recycler_view);
        RoomAvatarAdapter avatarAdapter = uiWrapper.adapter;
        // On the first call it builds the horizontal avatar list and adds the item decoration
        // once. Later calls only swap roomData and userImg and notify the adapter, so decorations
        // do not pile up.
        if (avatarAdapter == null) {
            uiWrapper.adapter = new RoomAvatarAdapter(uiWrapper.getHostContext(), roomDataList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(uiWrapper.getHostContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            avatarRecyclerView.setLayoutManager(layoutManager);
            avatarRecyclerView.setAdapter(uiWrapper.adapter);
            avatarRecyclerView.addItemDecoration(new BouncingBallItemDecoration(uiWrapper));
        } else {
            avatarAdapter.roomData = roomDataList;
            avatarAdapter.userImg = userAvatarUrl;
            avatarAdapter.notifyDataSetChanged();
        }

        boolean hasGameUser = "1".equals(startReturn.getIs_gameUser());
        GameStartReturn.GameUserBean gameUser = startReturn.getGameUser();
        startReturn.getUser_nickname();
        startReturn.getUser_img();
        ImageView avatarView = (ImageView) uiWrapper.findView(R.id.push_coin_machine_game_user);
        ImageView avatarFrameView = (ImageView) uiWrapper.findView(R.id.push_coin_machine_game_userframe);
        TextView nameView = (TextView) uiWrapper.findView(R.id.tv_name);
        TextView tipView = (TextView) uiWrapper.findView(R.id.tv_tip);
        // A current player is shown only when is_gameUser is "1" and gameUser is present;
        // otherwise the seat shows the default avatar and the empty-seat text.
        if (gameUser != null && hasGameUser) {
            if (!uiWrapper.avatarUrl.equals(gameUser.getUser_img())) {
                uiWrapper.avatarUrl = gameUser.getUser_img();
            }
            ImageLoader.loadWithPlaceholder(avatarView, gameUser.getUser_img(), R.drawable.ttl_default_avatar);
            nameView.setText(gameUser.getUser_nickname());
            tipView.setText("");
            tipView.setVisibility(View.GONE);
            // A non-empty privilege logo is loaded as the avatar frame; with an empty logo the
            // frame stays hidden but keeps its space.
            if (!gameUser.getPrivilege_logo().equals("")) {
                ImageLoader.load(avatarFrameView, gameUser.getPrivilege_logo());
                avatarFrameView.setVisibility(View.VISIBLE);
            } else {
                avatarFrameView.setVisibility(View.INVISIBLE);
            }
        } else {
            ImageLoader.loadResource(avatarView, R.drawable.ttl_default_avatar);
            ImageLoader.loadResource(avatarFrameView, R.drawable.ttl_default_avatar);
            nameView.setText("虚位以待");
            tipView.setText("");
            tipView.setVisibility(View.GONE);
            tipView.setTextColor(Color.parseColor("#ffffff"));
            avatarFrameView.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(startReturn.getInfo_data())) {
            String infoData = startReturn.getInfo_data();
            if (uiWrapper.announcementView == null) {
                uiWrapper.announcementView = (CustomScrollBar) uiWrapper.findView(R.id.push_coin_tv_announcement);
            }
            if (infoData != null && !infoData.isEmpty()) {
                if (!uiWrapper.announcement.equals(infoData)) {
                    uiWrapper.announcement = infoData;
                    uiWrapper.announcementView.setVisibility(View.VISIBLE);
                    uiWrapper.announcementView.setText(infoData);
                }
            } else {
                uiWrapper.announcementView.setVisibility(View.GONE);
            }
        }

        TextView baojiView = (TextView) uiWrapper.findView(R.id.tv_baoji);
        Log.d("setBaoJiUserInfo = ", startReturn.getGameUser() == null ? "" : startReturn.getGameUser().getBaoji_end_time());
        String baojiCutdownTime;
        // The countdown comes from gameUser when it is non-empty, and that also turns baojiActive
        // on. Otherwise the value is taken from the position entry whose user_id matches gameUser.
        if (startReturn.getGameUser() != null && !startReturn.getGameUser().getBaoji_cutdown_time().equals("")) {
            baojiCutdownTime = startReturn.getGameUser().getBaoji_cutdown_time();
            uiWrapper.baojiActive = true;
        } else {
            // 从机位数据中查找当前游戏用户的包机倒计时
            baojiCutdownTime = "";
            // When several positions match, the last one wins; with no gameUser or no match, the
            // countdown stays empty.
            for (GameStartReturn.PositionDataBean bean : startReturn.getPositionData()) {
                if (startReturn.getGameUser() != null && startReturn.getGameUser().getUser_id() != null
                        && bean.getUser_id() != null
                        && bean.getUser_id().equals(startReturn.getGameUser().getUser_id())) {
                    baojiCutdownTime = bean.getBaoji_cutdown_time();
                }
            }
        }
        if (!baojiCutdownTime.equals("")) {
            // The value is a count of seconds in decimal text. For example, "3725" gives 3,725,000
            // ms, which is 1 hour, 2 minutes and 5 seconds and shows as 01:02:05; "125" has zero
            // hours and shows as 02:05.
            long remainingMillis = Long.valueOf(baojiCutdownTime) * 1000L;
            // Zero or a negative value leaves the label as it was: it is neither shown nor hidden.
            if (remainingMillis > 0L) {
                long hours = remainingMillis / 3600000L;
                long minutes = remainingMillis % 3600000L / 60000L;
                long seconds = remainingMillis % 60000L / 1000L;
                String fullTime = String.format("%02d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes),
                        Long.valueOf(seconds));
                baojiView.setText("包机中"
                        + (hours == 0L ? String.format("%02d:%02d", Long.valueOf(minutes), Long.valueOf(seconds)) : fullTime));
                baojiView.setVisibility(View.VISIBLE);
                baojiView.setTextColor(Color.parseColor("#fffedd"));
            }
        } else {
            // no charter (any more): the label hides
            baojiView.setVisibility(View.INVISIBLE);
        }

        // Every result that carries a baoji start opens a new FirstBaojiDialog.
        if (startReturn.getBaoJiStart() != null) {
            GameStartReturn.GameUserBaoJiStart baoJiStart = startReturn.getBaoJiStart();
            FirstBaojiDialog baojiStartDialog = new FirstBaojiDialog(currentActivity, baoJiStart);
            baojiStartDialog.show();
        }

        // Detects a charter that was active on an earlier call and has now run out: the tip has
        // not been shown and the countdown is empty or at most 0. It clears the flag and restarts
        // the fragment timer, and then marks gameUser so the same result cannot trigger this
        // again.
        if (uiWrapper.baojiActive && startReturn.getGameUser() != null
                && !startReturn.getGameUser().getIs_show_out_baoji_tip()
                && (startReturn.getGameUser().getBaoji_cutdown_time().equals("") ||
                Long.valueOf(startReturn.getGameUser().getBaoji_cutdown_time()) <= 0)) {

            uiWrapper.baojiActive = false;
            if (((BouncingBallFragment) gameFragment).countDownTimer != null) {
                ((BouncingBallFragment) gameFragment).countDownTimer.cancel();
                ((BouncingBallFragment) gameFragment).countDownTimer.start();
            }
            startReturn.getGameUser().setBaoji_end_time("");
            startReturn.getGameUser().setBaoji_cutdown_time("");
            startReturn.getGameUser().setIs_show_out_baoji_tip(true);
        }

        // Hides the baoji button while a charter is active.
        if (uiWrapper.baojiActive) {
            ((BouncingBallFragment) gameFragment).activity.findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(View.GONE);
        }

        // Handles a baoji end carried in this result the same way onResume handles a stored one:
        // show the dialog, drop the stored copy, and release the machine with pendingStartGame set
        // so the next out-game result starts a new game.
        if (startReturn.getBaoJiEnd() != null) {
            GameStartReturn.GameUserBaoJiEnd baoJiEnd = startReturn.getBaoJiEnd();
            BaojiEndDialog baojiEndDialog = new BaojiEndDialog(currentActivity, baoJiEnd);
            baojiEndDialog.show();
            baojiEndDialog.listener = new BaojiEndListener(this);
            AnalyticsLogger.pendingBaoJiEnd = null;
            if (currentActivity != null) {
                pendingStartGame = true;
                ((GameActivity) currentActivity).downMachine();
                ((BouncingBallFragment) gameFragment).stopCountDown();
            }
        }
    }

    /**
     * Stream stops need no handling here.
     */
    public void onStreamStopped() {}

}
