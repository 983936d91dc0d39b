/*
 * Runs a vertical coin-pusher game screen. onCreate registers this instance in the static
 * currentActivity, observes four view-model LiveData streams, binds the buttons and adds a
 * DraleLorFragment that calls back through the coin, low-balance and dialog listener interfaces.
 * Server results (GameStartReturn) with result code -10 go through applyGameState, which updates
 * cost, the announcement, the seat flag, the baoji views and the baoji dialogs. Leaving the screen
 * goes through onExitRequest, which asks for confirmation and then calls downMachine when
 * isGameUserNotOwner is set. The static gameFragment lets startGameActivity reuse a live screen
 * instead of launching a new one, and onDestroy clears the statics.
 */
package com.prilaVo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import java.io.IOException;

import app.activity.listeners.NewVerticalGameNoOpSubmitListener;
import app.activity.listeners.NewVerticalGameClickListener;
import app.activity.listeners.NewVerticalGameStateListener;
import app.activity.listeners.NewVerticalGamePlayStateListener;
import app.activity.listeners.NewVerticalGameSecondaryListener;
import app.activity.listeners.NewVerticalGameSendRunnable;
import app.activity.listeners.NewVerticalGameShowCloseListener;
import app.activity.listeners.NewVerticalGameShowMoreListener;
import app.activity.listeners.NewVerticalGameToggleListener;
import app.dralelor.ui.DraleLorFragment;
import app.activity.dralelor.DraleLorTransferListener;
import app.dralelor.ui.DraleLorView2;
import app.analytics.AnalyticsLogger;
import app.ui.game.panel.SubmitListener;
import lib.shared.app.core.UserManager;
import app.common.module.core.dialog.GameConfirmDialog;
import app.activity.GameState;
import com.base.app.core.util.DeviceHelper;
import app.dialog.BaojiEndDialog;
import app.dialog.FirstBaojiDialog;
import app.dialog.MessageDialog;
import app.game.GameActivity;
import app.game.GameViewModel2;
import app.game.DraleLorGameActivity;
import app.game.dialog.MachineFixDialog;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.LowBalanceListener;
import app.recharge.dialog.BackConfirmDialog;
import app.recharge.dialog.DraleLorSettingDialog;
import app.room.RoomAction;
import app.ui.screen.ScreenUtils;

import common.util.AppUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewVerticalGameActivity extends GameActivity<DraleLorGameActivity> implements CoinPushListener, LowBalanceListener, DialogListener {
    /**
     * Set in onCreate before anything else. onDestroy clears it only when it still points at the
     * instance being destroyed, so a newer screen keeps its own registration.
     */
    public static Activity currentActivity;
    /**
     * Non-null while a screen has added its fragment. startGameActivity uses it to choose between
     * reusing the running screen and starting a new activity.
     */
    public static DraleLorFragment gameFragment;
    public Intent grayServiceIntent;
    public CustomScrollBar announcementBar;
    /**
     * Recomputed on every applied state: true only when is_gameUser is "1" and is_my_game is "0".
     * It decides whether leaving needs confirmation and whether the fix button is shown.
     */
    public boolean isGameUserNotOwner = false;
    /**
     * Holds the announcement currently shown, so applyGameState rewrites the scroll bar only when
     * the text changes.
     */
    public String lastInfoData = "";
    /**
     * Written by the machine-fix dialog just before the "fixmachine" runnable starts.
     */
    public String fixMessage = "";
    public boolean isLoading = false;
    public boolean isVisible = true;
    public boolean timedRefreshEnabled = true;
    public int displayMode = 2;

    /**
     * Both branches act only when the shared mediaPlayer exists, so a toggle made before a player
     * is created does nothing.
     */
    public static void updateAudioState(NewVerticalGameActivity activity, boolean enabled) {
        if (enabled) {
            if (GameActivity.mediaPlayer != null) {
                activity.setAudioEnabled(true);
            }
        } else if (GameActivity.mediaPlayer != null) {
            activity.setAudioEnabled(false);
        }
    }

    /**
     * The listener is attached after show(), so a confirmation is handled by
     * NewVerticalGameStateListener for this activity.
     */
    public static void showGameConfirmDialog(NewVerticalGameActivity activity) {
        GameConfirmDialog dialog = new GameConfirmDialog(activity);
        dialog.show();
        dialog.confirmListener = new NewVerticalGameStateListener(activity);
    }

    /**
     * Loads the service screen by class name at run time. If the class is absent, the exception is
     * printed and nothing opens.
     */
    public static void openCustomerService(NewVerticalGameActivity activity) {
        try {
            Class serviceActivityClass = Class.forName("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity");
            activity.startActivity(new Intent(activity, serviceActivityClass));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static GameViewModel2 getSharedViewModel() {
        return GameActivity.gameViewModel;
    }

    /**
     * With a live fragment, the new item data is started on currentActivity, the fragment's queued
     * flag is cleared and the sound button icon is reset. Otherwise a fresh activity is launched
     * with the data under "GAME_ITEM_DATA".
     */
    public static void startGameActivity(Context context, String gameItemData) {

        Intent intent = new Intent(context, NewVerticalGameActivity.class);
        intent.putExtra("GAME_ITEM_DATA", gameItemData);
        if (gameFragment != null) {
            startGame(gameItemData, currentActivity);
            gameFragment.queued = false;
            // Both the fragment's view and the sound button may be absent, so both are checked
            // before the icon is set.
            if (gameFragment.mvpView!=null&&((DraleLorView2) gameFragment.mvpView).findView(R.id.push_coin_sound) != null){
                ((DraleLorView2) gameFragment.mvpView).findView(R.id.push_coin_sound).setBackgroundResource(R.drawable.push_icon_sound);
            }
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onExitRequest(boolean isGameUserNotOwner) {
        if (isGameUserNotOwner) {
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
                backConfirmDialog.show(getSupportFragmentManager(), backConfirmDialog.toString());
            }
        } else {
            finish();
        }
    }

    @Override
    public void downMachine() {
        // Returns silently until a state result has been stored by onGameStateChanged or
        // onGameStateResult.
        if (gameStartReturn==null)return;
        // Same condition as isGameUserNotOwner: the fragment settles the game. In every other case
        // the view model is sent OUT_GAME for the shared item.
        if ("1".equals(gameStartReturn.getIs_gameUser()) && "0".equals(gameStartReturn.getIs_my_game())) {
            gameFragment.settleGame();
        } else {
            GameActivity.gameViewModel.updateDollState(RoomAction.OUT_GAME.code, GameActivity.gameItem);
        }
    }

    @Override
    public void onCollectChanged(boolean status) {
        // The shared item is updated as well, so later reads agree with the button icon.
        GameActivity.gameItem.getData().setCollect_status(status);
        //更新收藏按钮状态
        ((ImageView)findViewById(R.id.btn_shoucang)).setImageResource(
                status ? R.drawable.game_icon_collection_yi : R.drawable.game_icon_collection
        );
    }

    @Override
    public void removeGameFragment() {
        // Only the child views of game_machine are removed. The fragment that onCreate added to
        // game_content_fl is not touched here.
        FrameLayout machine = ((FrameLayout)baseView.findView(R.id.game_machine));
        machine.removeAllViews();
    }

    @Override
    public void onIdleReset() {
        // Cancelling and then calling start makes a CountDownTimer run again from its full
        // duration. When the fragment has no timer, nothing happens.
        CountDownTimer countDownTimer = gameFragment.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();//把倒计时停了
            gameFragment.countDownTimer.start();
        }
    }

    @Override
    public void showDownConfirmDialog() {
        // The warning shown in baoji mode. Submitting calls downMachine, which ends the session on
        // the server side.
        MessageDialog dialog = new MessageDialog(this, "提示", "正在包机中，下机后将直接结束包机，确认下机吗？","确定",false);
        dialog.show();
        dialog.submitListener = new SubmitListener() {
            @Override
            public void onSubmit() {
                downMachine();
            }
        };
    }

    @Override
    public void onJumpMachine(String machine_id) {
        // The static is copied once, so the null check and the dialog both use the same fragment.
        // On confirm, DraleLorTransferListener handles the move to machine_id.
        DraleLorFragment fragment = gameFragment;
        if (fragment != null) {
            MessageDialog dialog = new MessageDialog(fragment.getActivity(), "提示", "是否传送?", "确定");
            dialog.show();
            dialog.submitListener = new DraleLorTransferListener(fragment, machine_id);
        }
    }

    @Override
    public void onCoinEvent(int action) {
        // Sound events are ignored unless effects are enabled. Action 10 has its own sound.
        if (effectEnabled) {
            if (10 == action) {
                playCoinAddSound();
            } else {
                playDraleLorSound();
            }
        }
    }

    @Override
    public void onLongPress() {
        // Opens the settings dialog in type 0. Its progress is one below coinPosA, so a coinPosA
        // of 3 opens the slider at 2. The result comes back through
        // NewVerticalGamePlayStateListener.
        DraleLorSettingDialog machineSettingDialog = new DraleLorSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putInt("progress", coinPosA-1);
        machineSettingDialog.setArguments(bundle);
        machineSettingDialog.callback = new NewVerticalGamePlayStateListener(this);
        machineSettingDialog.show(getSupportFragmentManager(), machineSettingDialog.toString());
    }

    @Override
    public void startGrayService() {
        String manufacturer = Build.MANUFACTURER;

        // The intent is kept so that stopGrayService and onDestroy can stop the same service. If
        // it was never started, both skip the stop.
        grayServiceIntent = new Intent(this, GrayService.class);
        startService(grayServiceIntent);
    }

    @Override
    public void stopGrayService() {
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
    }

    @Override
    public void enterRoom(String machine_id) {
        // Posts machine_id and the user's user_code, together with the device id and the platform
        // "android". A null body, an IOException or a network failure ends the call silently.
        HttpBody httpBody = HttpBody.getBody();
        httpBody.add("machine_id", machine_id);
        httpBody.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().findMachineById(httpBody.toJson(), DeviceHelper.getInstance(this).getDeviceId(), "android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() == null) return;
                    GameItem gameItem = AppUtils.fromJson(response.body().string(), GameItem.class);
                    if ("200".equals(gameItem.getCode())){
                        // If the screen's fragment went away during the request, the response is
                        // dropped.
                        if (gameFragment == null) return;
                        // This must run before the two assignments below. It sends
                        // QUXIAO_YUYUE_GAME for the item being left, and afterwards gameItem
                        // already points at the new machine.
                        getSharedViewModel().updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code,gameFragment.gameItem);
                        gameFragment.nextGameItem = gameItem;
                        gameFragment.gameItem = gameItem;
                        gameFragment.switchToNextGame();
                    }else if (currentActivity != null) {
                        // A non-"200" code shows the server's info text, but only while some game
                        // screen is registered.
                        new MessageDialog(currentActivity, "提示", gameItem.getInfo(), "确定",true).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void onLowBalance() {
        openRecharge();
    }

    @Override
    public void bindBackButton() {
        ((DraleLorGameActivity) baseView).findView(R.id.base_title_ibt_back).setOnClickListener(v -> {
            // The title-bar back button takes the same exit path as the hardware back key in
            // onKeyDown.
            onExitRequest(isGameUserNotOwner);
        });
    }

    @Override
    public Class<DraleLorGameActivity> getViewClass() {
        return DraleLorGameActivity.class;
    }

    public final void startBackgroundTask() {
        // Each call starts a new thread that sends the "start" frame. It is triggered when a
        // start-game result is accepted.
        new Thread(new NewVerticalGameSendRunnable(this,"start")).start();
    }

    /**
     * Observer for the enter-room result. Everything is logged, but only results with code -10 are
     * stored and applied.
     */
    public void onGameStateChanged(GameStartReturn gameStartReturn) {
        Log.e("NewVerticalGameActivity", "into state=" + gameStartReturn.getIs_gameUser() + "  ==" + gameStartReturn.getGameUser() + " == " + gameStartReturn.getResultCode());
        if (-10 == gameStartReturn.getResultCode()) {
            this.gameStartReturn = gameStartReturn;
            applyGameState(gameStartReturn);
        }
    }


    /**
     * Observer for the out-game result. A valid result is stored and applied, and then the
     * fragment's game is stopped.
     */
    public void onGameStateResult(GameStartReturn gameStartReturn) {
        if (gameStartReturn == null) return;
        if (-10 == gameStartReturn.getResultCode()) {
            this.gameStartReturn = gameStartReturn;
            applyGameState(gameStartReturn);
            gameFragment.stopGame();
        }
    }



    /**
     * Shared by all state observers. It copies cost and integral into the shared item first, then
     * updates the views from the same result.
     */
    public final void applyGameState(GameStartReturn sr) {
        GameActivity.gameItem.getData().setUser_cost(sr.getUserCost());
        GameActivity.gameItem.getData().setUser_integral(sr.getUserIntegral());

        String infoData = sr.getInfo_data();//显示公告
        if (!TextUtils.isEmpty(infoData)) {
            // The same text arriving on consecutive refreshes leaves the bar untouched.
            if (!lastInfoData.equals(infoData)) {
                lastInfoData = infoData;
                announcementBar.setVisibility(View.VISIBLE);
                announcementBar.setText(infoData);
            }
        } else {
            // Reset here so that text which comes back after an empty result is shown again.
            lastInfoData = "";
            announcementBar.setVisibility(View.GONE);
        }

        // For example, is_gameUser "1" with is_my_game "1" gives false, so pressing back just
        // finishes the screen.
        if (sr.getIs_gameUser().equals("1") && sr.getIs_my_game().equals("0")) {
            isGameUserNotOwner = true;
        } else {
            isGameUserNotOwner = false;
        }

        ((DraleLorGameActivity) baseView).showRoomViewers(sr.getRoomData(), sr.getUser_nickname(), sr.getUser_img());
        baseView.showGameUser("1".equals(sr.getIs_gameUser()), sr.getGameUser());


        if (TextUtils.isEmpty(sr.getInfo_data())) {
            baseView.showAnnouncement(sr.getInfo_data());
        }

        baseView.showBaojiInfo(sr);

        baseView.setFixButtonVisible(isGameUserNotOwner);

        // The first-baoji dialog opens whenever a result carries a baoji start object.
        if (sr.getBaoJiStart() != null) {
            GameStartReturn.GameUserBaoJiStart start = sr.getBaoJiStart();
            new FirstBaojiDialog(currentActivity, start).show();
        }

        // Ends a baoji that has run out: the flag is on, the tip is not yet marked as shown, and
        // the countdown is empty or at or below 0 (for example "0"). A non-numeric countdown makes
        // Long.valueOf throw. Setting the tip flag keeps this branch from running again for the
        // same GameUser object.
        if (((DraleLorGameActivity)(baseView)).baojiActive && !sr.getGameUser().getIs_show_out_baoji_tip() && (sr.getGameUser().getBaoji_cutdown_time().equals("") || Long.valueOf(sr.getGameUser().getBaoji_cutdown_time()) <= 0)) {
            ((DraleLorGameActivity)(baseView)).baojiActive = false;
            sr.getGameUser().setBaoji_end_time("");
            sr.getGameUser().setBaoji_cutdown_time("");
            sr.getGameUser().setIs_show_out_baoji_tip(true);
        }

        // While baoji is active, the baoji button stays hidden. Nothing in this method shows it
        // again.
        if (((DraleLorGameActivity)baseView).baojiActive) {//如果当前在包机状态
            findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(View.GONE);
        }

        // Shows the end dialog and clears pendingBaoJiEnd so onResume does not show it a second
        // time. It then leaves the machine and stops the game if a screen is registered.
        if (sr.getBaoJiEnd() != null) {
            GameStartReturn.GameUserBaoJiEnd end = sr.getBaoJiEnd();
            BaojiEndDialog dialog = new BaojiEndDialog(currentActivity, end);
            dialog.show();
            dialog.closeListener = new NewVerticalGameNoOpSubmitListener(this);
            AnalyticsLogger.pendingBaoJiEnd = null;
            if (currentActivity!=null){
                ((GameActivity) currentActivity).downMachine();
                gameFragment.stopGame();
            }

        }

    }

    /**
     * Does nothing unless a fragment is live. The dialog is built on currentActivity and the
     * shared item.
     */
    public void showMachineFixDialog(View view) {
        if (gameFragment != null) {
            MachineFixDialog machineFixDialog = new MachineFixDialog(currentActivity, GameActivity.gameItem);
            machineFixDialog.show();
            // The text is kept for the "fixmachine" frame, which the fragment sends with it.
            machineFixDialog.listener = message -> {
                fixMessage = message;
                new Thread(new NewVerticalGameSendRunnable(this, "fixmachine")).start();
            };
        }

    }

    @Override
    public boolean isBaojiMode() {
        // Reads the view's flag, which applyGameState may turn off when the baoji countdown has
        // expired.
        return ((DraleLorGameActivity)baseView).baojiActive;//是否是包机模式
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("NewVerticalGameActivity", "onCreate: NewVerticalGameActivity");
        super.onCreate(savedInstanceState);
        ScreenUtils.applyWindowStyle(this, true);
        // Registration happens before the gameItem check. If there is no shared item, the method
        // returns with no observers, buttons or fragment set up.
        currentActivity = this;
        GameState.setCurrentActivity(this);
        if (GameActivity.gameItem==null){
            return;
        }
        initLiveData();
        bindGameButtons();
        TextView machineName = (TextView) baseView.findView(R.id.tv_machine_name);
        if (machineName != null) {
            // For example, a name "A" with price 10 gives the label "A 10币机".
            machineName.setText(GameActivity.gameItem.getData().getMachine_name() + " " + GameActivity.gameItem.getData().getMachine_price() + "币机");
        }
        GameItem gameItem = GameActivity.gameItem;
        if (gameItem != null) {
            DraleLorFragment fragment = new DraleLorFragment();
            // The listeners are set before the commit, so the fragment can call back as soon as it
            // is attached.
            fragment.coinPushListener = this;
            fragment.lowBalanceListener = this;
            fragment.dialogListener = this;
            Bundle bundle = new Bundle();
            bundle.putSerializable("GAME_ITEM_BUNDLE", gameItem);
            fragment.setArguments(bundle);
            gameFragment = fragment;

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack("");
            transaction.add(R.id.game_content_fl, fragment);
            transaction.commit();

        }

        String path = getCacheDir().getPath();

    }

    private void initLiveData() {
        Log.e("NewVerticalGameActivity", "initResultLiveData");
        announcementBar = findViewById(R.id.push_coin_tv_announcement);//设置公告事项
        // Enter-room results go to onGameStateChanged, which is the only observer here besides
        // out-game that stores the result for downMachine.
        GameActivity.gameViewModel.getEnterRoomLiveData().observe(this, this::onGameStateChanged);

        // Timed refresh applies the result without storing it in gameStartReturn. An is_game of
        // "-2" shows the server's info text as a toast and closes the screen.
        GameActivity.gameViewModel.getTimedRefreshLiveData().observe(this, gameStartReturn -> {
            //判断这次刷新函数得到的状态码
            if (gameStartReturn == null || -10 != gameStartReturn.getResultCode()) {
                return;//结果无效,直接退出
            }
            if (TextUtils.equals(gameStartReturn.getIs_game(), "-2")) {
                AppUtils.showToast(this, gameStartReturn.getInfo());
                finish();
                return;
            }
            applyGameState(gameStartReturn);//结果有效,通过效果展现出来
        });

        // A valid start result is applied first and then starts the "start" send thread.
        GameActivity.gameViewModel.getStartGameLiveData().observe(this, gameStartReturn -> {
            if (gameStartReturn == null) return;
            if (-10 == gameStartReturn.getResultCode()) {
                applyGameState(gameStartReturn);
                startBackgroundTask();
            }
        });

        // Unlike the other handlers, this path also stops the fragment's game.
        GameActivity.gameViewModel.getOutGameLiveData().observe(this, this::onGameStateResult);//收到退出房间的消息，则刷新房间

    }

    private void bindGameButtons(){
        ((DraleLorGameActivity)baseView).findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::showMachineFixDialog);
        ((DraleLorGameActivity)baseView).findView(R.id.push_coin_sound).setOnClickListener(new NewVerticalGameToggleListener(this));
        ((DraleLorGameActivity)baseView).findView(R.id.push_coin_set).setOnClickListener(new NewVerticalGameClickListener(this));
        ((DraleLorGameActivity)baseView).findView(R.id.btn_kefu).setOnClickListener(new NewVerticalGameSecondaryListener(this));
        ((DraleLorGameActivity)baseView).findView(R.id.showmore).setOnClickListener(new NewVerticalGameShowCloseListener(this));
        ((DraleLorGameActivity)baseView).findView(R.id.closemore).setOnClickListener(new NewVerticalGameShowMoreListener(this));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any pending baoji end is discarded, so it cannot appear on a later screen.
        AnalyticsLogger.pendingBaoJiEnd = null;
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
        if (gameFragment!=null){
            gameFragment = null;
        }
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下手机的返回建，效果和点击左上角的返回键是一样的
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the key-down event is consumed, which routes the back key through the
            // confirmation logic. All other keys go to the default handling.
            onExitRequest(isGameUserNotOwner);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A baoji end that was stored while this screen was in the background is shown once here
        // and then cleared.
        GameStartReturn.GameUserBaoJiEnd end = AnalyticsLogger.pendingBaoJiEnd;
        if (end != null) {
            BaojiEndDialog dialog = new BaojiEndDialog(currentActivity, end);
            dialog.show();
            dialog.closeListener = new NewVerticalGameNoOpSubmitListener(this);
            AnalyticsLogger.pendingBaoJiEnd = null;
        }
        if (gameFragment!=null){
            // autoFireRunnable takes each shot's interval out of autoFireRemainingMs, also while
            // paused, so auto fire whose time ran out is stopped; otherwise it goes on.
            if (gameFragment.autoFireRemainingMs <= 0) {
                gameFragment.cancelAutoFire();
            }
        }
    }
}
