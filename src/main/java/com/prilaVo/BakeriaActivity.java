/*
 * Runs a coin-pusher game screen. onCreate connects the shared game view model's LiveData streams
 * to applyGameState, adds a DraleLorMachineFragment that reports back through the listener
 * interfaces, and wires the control buttons. The static currentActivity and currentFragment let
 * launch, the enterRoom network callback and the dialog listeners reach the running screen; they
 * are set in onCreate and cleared in onDestroy. When a baoji-end notice arrives (in applyGameState
 * or onResume), the machine is put down and pendingStart is set. onGameStartResult then uses that
 * flag to send a START_GAME request.
 */
package com.prilaVo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;

import app.activity.listeners.BakeriaActionListener;
import app.activity.BakeriaBaojiEndListener;
import app.activity.BakeriaCloseMoreListener;
import app.activity.BakeriaConfirmListener;
import app.activity.BakeriaMachineFixListener;
import app.activity.listeners.BakeriaPageChangeListener;
import app.activity.listeners.BakeriaSecondaryListener;
import app.activity.listeners.BakeriaShowCloseListener;
import app.activity.listeners.BakeriaToggleListener;
import app.activity.dralelor.JumpMachineListener;
import app.dralelor.ui.DraleLorMachineFragment;
import app.dralelor.ui.DraleLorMachinePresenter;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.LowBalanceListener;
import app.common.util.WindowUtils;
import lib.shared.app.core.UserManager;
import app.core.lib.account.dialog.PushSettingDialog;
import app.activity.GameState;
import com.base.app.core.util.DeviceHelper;
import common.util.AppUtils;
import app.dialog.BaojiEndDialog;
import app.dialog.FirstBaojiDialog;
import app.dialog.MessageDialog;
import app.game.GameActivity;
import app.game.GameViewModel2;
import app.game.DraleLorGameActivity;
import app.game.dialog.MachineRepairDialog;
import app.analytics.AnalyticsLogger;
import app.recharge.dialog.AutoPushSettingDialog;
import app.room.RoomAction;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 百脑汇推币机
 */
public class BakeriaActivity extends GameActivity<DraleLorGameActivity>
        implements CoinPushListener, LowBalanceListener, DialogListener {

    /**
     * Kept so that stopGrayService and onDestroy can stop the same service that startGrayService
     * started.
     */
    public Intent serviceIntent;
    /**
     * Set in onCreate before the fragment transaction commits and nulled in onDestroy; launch uses
     * null here to decide whether to start a new activity or reuse the running one.
     */
    public static Fragment currentFragment;
    /**
     * Cleared in onDestroy only when it still points at this instance.
     */
    public static Activity currentActivity;
    public CustomScrollBar announcementBar;
    /**
     * Recomputed on every applyGameState; the back key and back button pass it to onExitRequest.
     */
    public boolean isSpectating = false;
    /**
     * The last announcement text shown, so a repeated refresh with the same text does not reset
     * the bar.
     */
    public String lastInfoData = "";
    public boolean hasPendingDialog = false;
    public boolean isActive = true;
    public int coinCount = 2;
    /**
     * Set when a baoji-end notice downs the machine; onGameStartResult reads it to send a
     * START_GAME request, and both the start-game observer and onGameStartResult clear it.
     */
    public boolean pendingStart = false;
    public String pendingMessage = "";

    /**
     * Despite the name, this only switches audio on (visible) or off (not visible), and does
     * nothing at all while mediaPlayer is null.
     */
    public static void setProgressVisible(BakeriaActivity activity, boolean visible) {
        if (visible && mediaPlayer != null) {
            activity.setAudioEnabled(true);
        } else if (mediaPlayer != null) {
            activity.setAudioEnabled(false);
        }
    }

    public static void showSettingDialog(BakeriaActivity activity) {
        PushSettingDialog dialog = new PushSettingDialog(activity);
        dialog.show();
        // The confirm listener is attached after show(), so it is in place only from this point
        // on.
        dialog.listener = new BakeriaConfirmListener(activity);
    }

    /**
     * Loads the customer-service activity by class name at runtime; if that class cannot be found,
     * the trace is printed and nothing opens.
     */
    public static void openCustomerService(BakeriaActivity activity) {
        try {
            Class serviceClass = Class.forName("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity");
            activity.startActivity(new Intent(activity, serviceClass));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the anonymous network callback in enterRoom static access to the shared view model.
     */
    public static GameViewModel2 getGameViewModel() {
        return gameViewModel;
    }

    /**
     * With a game fragment already attached, the running activity starts the new game in place and
     * its sound button is reset to the sound icon; the intent carrying GAME_ITEM_DATA is only used
     * when no fragment exists.
     */
    public static void launch(Context context, String str) {
        Intent intent = new Intent(context, BakeriaActivity.class);
        intent.putExtra("GAME_ITEM_DATA", str);
        if (currentFragment != null) {
            GameActivity.startGame(str, currentActivity);
            DraleLorMachineFragment fragment = (DraleLorMachineFragment) currentFragment;
            DraleLorMachinePresenter presenter = fragment.presenter;
            // The presenter and view lookups are checked because the fragment may not have built
            // its views yet.
            if (presenter != null && presenter.findView(R.id.push_coin_sound) != null) {
                fragment.presenter.findView(R.id.push_coin_sound).setBackgroundResource(R.drawable.push_icon_sound);
            }
        } else {
            context.startActivity(intent);
        }
    }

    // ═══════════════════════════════════════════════════════════════
    // 生命周期
    // ═══════════════════════════════════════════════════════════════

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("BakeriaActivity", "onCreate: BakeriaActivity");
        super.onCreate(savedInstanceState);
        WindowUtils.setup(this, true);
        currentActivity = this;
        GameState.setCurrentActivity(this);

        // Without a game item, setup stops here: no observers, buttons or fragment.
        if (gameItem == null) return;

        gameItem.getData().getMachine_number();

        // 初始化 LiveData 观察
        Log.e("BakeriaActivity", "initResultLiveData");
        // Must be assigned before any observer fires, since applyGameState dereferences
        // announcementBar unconditionally.
        announcementBar = (CustomScrollBar) findViewById(R.id.push_coin_tv_announcement);

        gameViewModel.getEnterRoomLiveData().observe(this, this::onEnterRoomResult);

        gameViewModel.getTimedRefreshLiveData().observe(this, gameStartReturn -> {
            if (gameStartReturn == null) return;
            // Only result code -10 is acted on; other codes are ignored by this observer.
            if (-10 == gameStartReturn.getResultCode()) {
                // is_game "-2" means this refresh ends the session: the server text is toasted,
                // the machine is put down and the screen closes.
                if (!TextUtils.equals(gameStartReturn.getIs_game(), "-2")) {
                    applyGameState(gameStartReturn);
                } else {
                    AppUtils.showToast(this, gameStartReturn.getInfo());
                    BakeriaActivity.this.downMachine();
                    finish();
                }
            }
        });

        gameViewModel.getStartGameLiveData().observe(this, gameStartReturn -> {
            // Cleared before the null check, so even an empty start-game result drops a pending
            // restart.
            pendingStart = false;
            if (gameStartReturn == null) return;
            if (-10 == gameStartReturn.getResultCode()) {
                applyGameState(gameStartReturn);
            }
        });

        // Out-game results go to onGameStartResult, which is where a pending restart after baoji
        // end is sent.
        gameViewModel.getOutGameLiveData().observe(this, this::onGameStartResult);

        // 维修按钮
        baseView.findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::onMachineFixClick);

        // 音效按钮
        baseView.findView(R.id.push_coin_sound).setOnClickListener(new BakeriaToggleListener(this));

        // 更多按钮
        baseView.findView(R.id.push_coin_set).setOnClickListener(new BakeriaActionListener(this));
        baseView.findView(R.id.btn_kefu).setOnClickListener(new BakeriaSecondaryListener(this));
        baseView.findView(R.id.showmore).setOnClickListener(new BakeriaShowCloseListener(this));
        baseView.findView(R.id.closemore).setOnClickListener(new BakeriaCloseMoreListener(this));

        // 机器名称
        TextView tvName = (TextView) baseView.findView(R.id.tv_machine_name);
        if (tvName != null) {
            // Builds the title from name and price, e.g. name "A" with price 10 gives "A 10币机".
            tvName.setText(gameItem.getData().getMachine_name() + " " + gameItem.getData().getMachine_price() + "币机");
        }

        // 加载游戏 Fragment
        if (gameItem != null) {
            // This activity is the fragment's game callback, no-coin listener and search listener,
            // which is how the interface methods below are reached.
            DraleLorMachineFragment fragment = new DraleLorMachineFragment();
            fragment.gameCallback = this;
            fragment.noCoinListener = this;
            fragment.searchListener = this;
            Bundle args = new Bundle();
            args.putSerializable("GAME_ITEM_BUNDLE", gameItem);
            fragment.setArguments(args);
            // Published before commit so static callers can reach the fragment as soon as this
            // method returns.
            currentFragment = fragment;
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.addToBackStack("");
            transaction.add(R.id.game_content_fl, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A baoji-end notice stored while this screen was not resumed is handled here once, then
        // cleared so it does not show again.
        GameStartReturn.GameUserBaoJiEnd end = AnalyticsLogger.pendingBaoJiEnd;
        if (end != null) {
            BaojiEndDialog dialog = new BaojiEndDialog(currentActivity, end);
            dialog.show();
            dialog.listener = new BakeriaBaojiEndListener(this);
            AnalyticsLogger.pendingBaoJiEnd = null;

            Activity activity = currentActivity;
            if (activity != null) {
                // Same sequence as the baoji-end branch of applyGameState: flag a restart, put the
                // machine down and stop the fragment's timers.
                pendingStart = true;
                ((GameActivity) activity).downMachine();
                ((DraleLorMachineFragment) currentFragment).stopAllTimers();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d("onDestroy", "222222222");
        super.onDestroy();
        // Drops any stored baoji-end notice so a later screen does not show one meant for this
        // session.
        AnalyticsLogger.pendingBaoJiEnd = null;
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        if (currentFragment != null) {
            currentFragment = null;
        }
        // Guards against clearing the reference when another instance has already replaced it.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    public void onReset() {
    }

    // ═══════════════════════════════════════════════════════════════
    // 键盘事件
    // ═══════════════════════════════════════════════════════════════

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN; the event is consumed so the
        // default back handling does not finish the activity.
        if (i == 4 && keyEvent.getAction() == 0) {
            onExitRequest(isSpectating);
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    // ═══════════════════════════════════════════════════════════════
    // CoinPushListener / LowBalanceListener / DialogListener
    // ═══════════════════════════════════════════════════════════════

    @Override
    public void onLongPress() {
        AutoPushSettingDialog dialog = new AutoPushSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        // The dialog's progress is zero-based, so coinPosA 3 opens it at progress 2.
        bundle.putInt("progress", coinPosA - 1);
        dialog.setArguments(bundle);
        dialog.callback = new BakeriaPageChangeListener(this);
        dialog.show(getSupportFragmentManager(), dialog.toString());
    }

    @Override
    public void startGrayService() {
        String brand = Build.MANUFACTURER;
        // The intent is stored so the same service can be stopped later.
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
    public void enterRoom(String str) {
        // Asks the server for the target machine's details, keyed by machine id, user code, device
        // id and platform "android".
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", str);
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        Call<ResponseBody> findMachineById = ApiUtil.getTtlApi().findMachineById(body.toJson(), DeviceHelper.getInstance(BakeriaActivity.this).getDeviceId(), "android");
        findMachineById.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An empty body ends handling with no message to the user; body().string() can
                    // only be read once.
                    if (response.body() == null) return;
                    GameItem item = AppUtils.fromJson(response.body().string(), GameItem.class);
                    // Only code "200" moves to the new machine. Any other code shows the server's
                    // info text unless the room is already closed, and the current machine stays.
                    if ("200".equals(item.getCode())) {
                        // The room may have closed while the request was in flight, in which case
                        // the result is dropped.
                        if (BakeriaActivity.currentFragment == null) return;
                        // The reservation is cancelled against the old game item first, because
                        // the next two lines overwrite gameItem with the new machine.
                        BakeriaActivity.getGameViewModel().updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, ((DraleLorMachineFragment) BakeriaActivity.currentFragment).gameItem);
                        ((DraleLorMachineFragment) BakeriaActivity.currentFragment).pendingGame = item;
                        ((DraleLorMachineFragment) BakeriaActivity.currentFragment).gameItem = item;
                        if (BakeriaActivity.currentFragment != null) {
                            ((DraleLorMachineFragment) BakeriaActivity.currentFragment).jumpToGameMachine();
                        }
                    } else if (BakeriaActivity.currentActivity != null) {
                        new MessageDialog(BakeriaActivity.currentActivity, "提示", item.getInfo(), "确定", true).show();
                    }
                } catch (IOException e) {
                    // A failure while reading the body is only logged.
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so the user stays on the current machine with no
            // message.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable th) {
            }
        });
    }

    @Override
    public void onOtherUserPlaying() {
        // The "end" message goes through the fragment's host activity, using the player channel
        // chosen in sendMessage.
        GameActivity activity = ((DraleLorMachineFragment) currentFragment).activity;
        if (activity != null) {
            ((BakeriaActivity) activity).sendMessage("end");
        }
    }

    @Override
    public void onLowBalance() {
        openRecharge();
    }

    @Override
    public void onJumpMachine(String machineNumber) {
        // The jump only happens once the user confirms; JumpMachineListener carries the machine
        // number to the fragment.
        if (currentFragment != null) {
            DraleLorMachineFragment fragment = (DraleLorMachineFragment) currentFragment;
            MessageDialog dialog = new MessageDialog(fragment.getActivity(), "提示", "是否传送?", "确定", false);
            dialog.show();
            dialog.submitListener = new JumpMachineListener(fragment, machineNumber);
        }
    }

    @Override
    public void removeGameFragment() {
        ((FrameLayout) baseView.findView(R.id.game_machine)).removeAllViews();
    }

    @Override
    public void onIdleReset() {
        // Cancel followed by start restarts the fragment's countdown from the beginning; without a
        // timer nothing happens.
        if (((DraleLorMachineFragment) currentFragment).countDownTimer != null) {
            ((DraleLorMachineFragment) currentFragment).countDownTimer.cancel();
            ((DraleLorMachineFragment) currentFragment).countDownTimer.start();
        }
    }

    @Override
    public void onCoinEvent(int i) {
        // Sound effects play only while effectEnabled is on; event 10 plays the coin-add sound and
        // every other value plays the other sound.
        if (effectEnabled) {
            if (10 == i) {
                playCoinAddSound();
            } else {
                playDraleLorSound();
            }
        }
    }

    @Override
    public void onCollectChanged(boolean collected) {
        // The model and the icon are updated together so the star matches the stored collect
        // status.
        gameItem.getData().setCollect_status(collected);
        ImageView btn = (ImageView) findViewById(R.id.btn_shoucang);
        btn.setImageResource(collected ? R.drawable.game_icon_collection_yi : R.drawable.game_icon_collection);
    }

    // ═══════════════════════════════════════════════════════════════
    // Presenter 绑定
    // ═══════════════════════════════════════════════════════════════

    @Override
    public Class<DraleLorGameActivity> getViewClass() {
        // Tells GameActivity which view class to build for this screen.
        return DraleLorGameActivity.class;
    }

    @Override
    public void bindBackButton() {
        // 返回按钮
        baseView.findView(R.id.base_title_ibt_back).setOnClickListener(v -> onExitRequest(isSpectating));
    }

    /**
     * 机器报修
     */
    public void onMachineFixClick(View view) {
        // Reporting needs the game fragment; the dialog is given the current game item for the
        // report.
        if (currentFragment != null) {
            MachineRepairDialog dialog = new MachineRepairDialog(currentActivity, gameItem);
            dialog.show();
            dialog.listener = new BakeriaMachineFixListener(this);
        }
    }

    public void onEnterRoomResult(GameStartReturn gameStartReturn) {
        Log.e("BakeriaActivity", "into state=" + gameStartReturn.getIs_gameUser() + "  ==" + gameStartReturn.getGameUser() + " == " + gameStartReturn.getResultCode());
        // Only result code -10 is stored as the current state and applied.
        if (-10 == gameStartReturn.getResultCode()) {
            this.gameStartReturn = gameStartReturn;
            applyGameState(gameStartReturn);
        }
    }

    /**
     * 游戏状态核心更新
     */
    public final void applyGameState(GameStartReturn gameStartReturn) {
        // Cost and integral from each result are copied into the shared game item before the views
        // are refreshed.
        gameItem.getData().setUser_cost(gameStartReturn.getUserCost());
        gameItem.getData().setUser_integral(gameStartReturn.getUserIntegral());

        // 公告
        String infoData = gameStartReturn.getInfo_data();
        // A non-empty text is shown only when it differs from the last one; an empty text hides
        // the bar and resets lastInfoData, so the same text reappearing later is shown again.
        if (!TextUtils.isEmpty(infoData)) {
            if (!lastInfoData.equals(infoData)) {
                lastInfoData = infoData;
                announcementBar.setVisibility(View.VISIBLE);
                announcementBar.setText(infoData);
            }
        } else {
            lastInfoData = "";
            announcementBar.setVisibility(View.GONE);
        }

        // 围观判断
        if (gameStartReturn.getIs_gameUser().equals("1") && gameStartReturn.getIs_my_game().equals("0")) {
            isSpectating = true;
        } else {
            isSpectating = false;
        }

        // RoomData
        baseView.showRoomViewers(
                gameStartReturn.getRoomData(),
                gameStartReturn.getUser_nickname(),
                gameStartReturn.getUser_img()
        );
        baseView.showGameUser(
                "1".equals(gameStartReturn.getIs_gameUser()),
                gameStartReturn.getGameUser()
        );
        if (TextUtils.isEmpty(gameStartReturn.getInfo_data())) {
            baseView.showAnnouncement(gameStartReturn.getInfo_data());
        }
        baseView.showBaojiInfo(gameStartReturn);

        // 暴击开始
        if (gameStartReturn.getBaoJiStart() != null) {
            GameStartReturn.GameUserBaoJiStart bs = gameStartReturn.getBaoJiStart();
            new FirstBaojiDialog(currentActivity, bs).show();
        }

        // Baoji ends when the countdown text is empty or parses to zero or less, e.g. "0" ends it
        // while "35" keeps it running; the fragment's timer restarts and the tip flag is set so
        // this block is skipped for that game user afterwards.
        if (baseView.baojiActive && !gameStartReturn.getGameUser().getIs_show_out_baoji_tip()) {
            if (!gameStartReturn.getGameUser().getBaoji_cutdown_time().equals("")) {
                // Long.valueOf throws NumberFormatException if the countdown text is not numeric.
                if (Long.valueOf(gameStartReturn.getGameUser().getBaoji_cutdown_time()) <= 0) {
                    baseView.baojiActive = false;
                    if (((DraleLorMachineFragment) currentFragment).countDownTimer != null) {
                        ((DraleLorMachineFragment) currentFragment).countDownTimer.cancel();
                        ((DraleLorMachineFragment) currentFragment).countDownTimer.start();
                    }
                    gameStartReturn.getGameUser().setBaoji_end_time("");
                    gameStartReturn.getGameUser().setBaoji_cutdown_time("");
                    gameStartReturn.getGameUser().setIs_show_out_baoji_tip(true);
                }
            } else {
                baseView.baojiActive = false;
                if (((DraleLorMachineFragment) currentFragment).countDownTimer != null) {
                    ((DraleLorMachineFragment) currentFragment).countDownTimer.cancel();
                    ((DraleLorMachineFragment) currentFragment).countDownTimer.start();
                }
                gameStartReturn.getGameUser().setBaoji_end_time("");
                gameStartReturn.getGameUser().setBaoji_cutdown_time("");
                gameStartReturn.getGameUser().setIs_show_out_baoji_tip(true);
            }
        }

        // The baoji button stays hidden while baoji mode is still active.
        if (baseView.baojiActive) {
            ((DraleLorMachineFragment) currentFragment).activity.findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(View.GONE);
        }

        // 暴击结束通知
        if (gameStartReturn.getBaoJiEnd() != null) {
            GameStartReturn.GameUserBaoJiEnd gameUserBaoJiEnd = gameStartReturn.getBaoJiEnd();
            BaojiEndDialog dialog = new BaojiEndDialog(currentActivity, gameUserBaoJiEnd);
            dialog.show();
            dialog.listener = new BakeriaBaojiEndListener(this);
            // The stored notice is cleared here as well, so onResume does not show the same end
            // dialog a second time.
            AnalyticsLogger.pendingBaoJiEnd = null;

            Activity activity = currentActivity;
            if (activity != null) {
                // pendingStart makes the next onGameStartResult send START_GAME once the machine
                // has been put down.
                pendingStart = true;
                ((GameActivity) activity).downMachine();
                ((DraleLorMachineFragment) currentFragment).stopAllTimers();
            }
        }
    }

    /**
     * GameStartResult 处理
     */
    public void onGameStartResult(GameStartReturn gameStartReturn) {
        if (gameStartReturn == null) return;
        if (-10 == gameStartReturn.getResultCode()) {
            this.gameStartReturn = gameStartReturn;
            applyGameState(gameStartReturn);
            ((DraleLorMachineFragment) currentFragment).stopAllTimers();
            if (pendingStart) {
                gameViewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
            }
            pendingStart = false;
        }
    }

    @Override
    public boolean isBaojiMode() {
        // Lets the fragment ask whether baoji mode is currently on.
        return baseView.baojiActive;
    }

    public void sendMessage(String msgId) {
        // Each message gets its own thread, so the caller does not wait on the send; if neither
        // player exists the message is dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 优先走直播流通道，否则走 TRTC
                if (liveStreamPlayer != null) {
                    liveStreamPlayer.sendMessage(msgId);
                } else if (trtcPlayer != null) {
                    trtcPlayer.sendMessage(msgId);
                }
            }
        }).start();
    }
}
