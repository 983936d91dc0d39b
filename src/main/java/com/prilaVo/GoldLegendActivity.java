/*
 * Runs a coin-push game room screen. onCreate subscribes to four result streams from the shared
 * game view model (enter room, timed refresh, start game, out game), and each one sends replies
 * with result code -10 into updateGameState. updateGameState copies the user's balance,
 * announcement, occupancy and baoji state onto the view and the shared game item. onCreate also
 * builds the GoldLegendFragment and registers this activity as its listeners. The fragment and the
 * running activity are kept in static fields, so launch and other callbacks can reach them, and
 * onDestroy clears both.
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

import app.ui.game.panel.SubmitListener;
import lib.shared.app.core.UserManager;
import app.common.lib.core.dialog.ExitDialog;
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
import app.dralelor.CloseMoreClickListener;
import app.activity.CustomerServiceClickListener;
import app.activity.listeners.GameEndTask;
import app.activity.listeners.GoldLegendNoOpSubmitListener;
import app.activity.listeners.GoldLegendPlayStateListener;
import app.activity.listeners.GoldLegendStateListener;
import app.activity.SettingClickListener;
import app.dralelor.ShowMoreClickListener;
import app.dralelor.SoundClickListener;
import app.dralelor.ui.GoldLegendFragment;
import app.dralelor.ui.GoldLegendView;
import app.dralelor.ui.TransferSubmitListener;
import app.recharge.dialog.BackConfirmDialog;
import app.recharge.dialog.DraleLorSettingDialog;
import app.room.RoomAction;
import app.analytics.AnalyticsLogger;
import app.ui.screen.ScreenUtils;

import common.util.AppUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The type argument is the view class returned by getViewClass, and baseView is cast to
 * DraleLorGameActivity throughout on that basis.
 */
public class GoldLegendActivity extends GameActivity<DraleLorGameActivity> implements CoinPushListener, LowBalanceListener, DialogListener {
    /**
     * Set only by updateGameState: true when the server reports is_gameUser "1" with is_my_game
     * "0". The back key and back button pass it to onExitRequest, where true means confirm and put
     * the machine down, and false means just finish.
     */
    public boolean isMachineOccupied = false;
    /**
     * Last announcement text applied, so an identical info_data on each refresh leaves the scroll
     * bar untouched; it is reset to "" when info_data is empty so the same text shows again later.
     */
    public String lastInfoData = "";
    public boolean hasPendingAction = false;
    public boolean isActive = true;
    public int progressValue = 2;
    /**
     * Null until startGrayService runs; kept so stopGrayService and onDestroy can stop the service
     * that was started.
     */
    public Intent grayServiceIntent;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to that instance, so
     * destroying an older instance cannot clear a newer one.
     */
    public static Activity currentActivity;
    public CustomScrollBar announcementScrollBar;
    /**
     * Holds the fragment built in onCreate; many methods cast it straight to GoldLegendFragment,
     * so it must only ever hold that type.
     */
    public static Fragment gameFragment;

    /**
     * Audio is switched only when a media player exists: z true enables it, false disables it, and
     * with no player nothing changes.
     */
    public static void applyStartState(GoldLegendActivity activity, boolean z) {
        if (z) {
            if (GameActivity.mediaPlayer != null) {
                activity.setAudioEnabled(true);
            }
        } else {
            if (GameActivity.mediaPlayer != null) {
                activity.setAudioEnabled(false);
            }
        }
    }

    /**
     * The listener is attached after show(), and GoldLegendStateListener gets this activity to act
     * on the dialog's result.
     */
    public static void showExitDialog(GoldLegendActivity activity) {
        ExitDialog dialog = new ExitDialog(activity);
        dialog.show();
        dialog.listener = new GoldLegendStateListener(activity);
    }

    /**
     * The target activity is looked up by class name at run time; if the class is absent, the
     * exception is printed and nothing opens.
     */
    public static void openCustomerService(GoldLegendActivity activity) {
        try {
            Class<?> serviceClass = Class.forName("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity");
            activity.startActivity(new Intent(activity, serviceClass));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static GameViewModel2 getGameViewModel() {
        return GameActivity.gameViewModel;
    }

    /**
     * When a fragment already exists, no new activity is started: the game is started on
     * currentActivity, the fragment's reservation flag is reset and its sound button icon
     * restored. Otherwise the intent carrying GAME_ITEM_DATA is started; it is built in both cases
     * but only used then.
     */
    public static void launch(Context context, String str) {
        Intent intent = new Intent(context, GoldLegendActivity.class);
        intent.putExtra("GAME_ITEM_DATA", str);
        if (gameFragment != null) {
            GameActivity.startGame(str, currentActivity);
            GoldLegendFragment fragment = (GoldLegendFragment) gameFragment;
            fragment.reservationSuccess = false;
            GoldLegendView presenter = fragment.viewDelegate;
            if (presenter != null && presenter.findView(R.id.push_coin_sound) != null) {
                fragment.viewDelegate.findView(R.id.push_coin_sound).setBackgroundResource(R.drawable.push_icon_sound);
            }
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onExitRequest(boolean isOccupied) {
        if (isOccupied) {
            if (this.isBaojiMode()) {
                this.showDownConfirmDialog();
            } else {
                BackConfirmDialog dialog = new BackConfirmDialog();
                dialog.callback = new BackConfirmDialog.BackConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        downMachine();
                    }

                    @Override
                    public void cancel() {
                    }
                };
                dialog.show(getSupportFragmentManager(), dialog.toString());
            }
        } else {
            this.finish();
        }
    }

    @Override
    public void downMachine() {
        if (gameStartReturn == null) {
            return;
        }
        Log.i("onDownMachine", "gameStartReturn.getIs_game()=" + gameStartReturn.getIs_game());
        Log.i("onDownMachine", "gameStartReturn.getIs_my_game()=" + gameStartReturn.getIs_my_game());
        if ("1".equals(gameStartReturn.getIs_gameUser()) && "0".equals(gameStartReturn.getIs_my_game())) {
            ((GoldLegendFragment) gameFragment).showPrizeLoading();
        } else {
            gameViewModel.updateDollState(RoomAction.OUT_GAME.code, gameItem);
        }
    }

    @Override
    public void onCollectChanged(boolean isCollected) {
        gameItem.getData().setCollect_status(isCollected);
        ((ImageView) this.findViewById(R.id.btn_shoucang)).setImageResource(isCollected ? com.huwang.live.qisheng.R.drawable.game_icon_collection_yi : com.huwang.live.qisheng.R.drawable.game_icon_collection);
    }

    @Override
    public void removeGameFragment() {
        ((FrameLayout) baseView.findView(R.id.game_machine)).removeAllViews();
    }

    @Override
    public void onIdleReset() {
        GoldLegendFragment gameFragment = (GoldLegendFragment) GoldLegendActivity.gameFragment;
        if (gameFragment.countDownTimer != null) {
            gameFragment.countDownTimer.cancel();
            ((GoldLegendFragment) GoldLegendActivity.gameFragment).countDownTimer.start();
        }
    }

    @Override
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

    @Override
    public void onJumpMachine(String str) {
        if (gameFragment != null) {
            GoldLegendFragment fragment = (GoldLegendFragment) gameFragment;
            MessageDialog dialog = new MessageDialog(fragment.getActivity(), "提示", "是否传送?", "确定", false);
            dialog.show();
            dialog.submitListener = new TransferSubmitListener(fragment, str);
        }
    }

    @Override
    public void onCoinEvent(int n) {
        if (this.effectEnabled) {
            if (10 == n) {
                this.playCoinAddSound();
            } else {
                this.playDraleLorSound();
            }
        }
    }

    @Override
    public void onLongPress() {
        DraleLorSettingDialog dialog = new DraleLorSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putInt("progress", coinPosA - 1);
        dialog.setArguments(bundle);
        dialog.callback = new GoldLegendPlayStateListener(this);
        dialog.show(this.getSupportFragmentManager(), dialog.toString());
    }

    @Override
    public void startGrayService() {
        String manufacturer = Build.MANUFACTURER;
        this.startService(this.grayServiceIntent = new Intent(this, GrayService.class));
    }

    @Override
    public void stopGrayService() {
        if (this.grayServiceIntent != null) {
            this.stopService(this.grayServiceIntent);
        }
    }

    @Override
    public void enterRoom(String str) {
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", str);
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().findMachineById(body.toJson(), DeviceHelper.getInstance(this).getDeviceId(), "android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> bodyResponse) {
                try {
                    ResponseBody responseBody = bodyResponse.body();
                    if (responseBody == null) {
                        return;
                    }
                    String string = responseBody.string();
                    GameItem item = AppUtils.fromJson(string, GameItem.class);
                    // On "200" the fragment switches machines; any other code shows the server's
                    // info in a dialog, only if an activity is current.
                    if ("200".equals(item.getCode())) {
                        if (gameFragment != null) {
                            // The reservation is cancelled for the fragment's old item before it
                            // is overwritten, so the cancel goes to the previous machine, not the
                            // new one.
                            gameViewModel.updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, ((GoldLegendFragment) gameFragment).gameItem);
                            ((GoldLegendFragment) gameFragment).pendingGame = item;
                            ((GoldLegendFragment) gameFragment).gameItem = item;
                            ((GoldLegendFragment) gameFragment).openGameByType();
                        }
                    } else if (currentActivity != null) {
                        new MessageDialog(currentActivity, "提示", item.getInfo(), "确定", true).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> t, Throwable t2) {
            }
        });
    }

    @Override
    public void onLowBalance() {
        // A low balance always opens the recharge screen.
        openRecharge();
    }

    @Override
    public void bindBackButton() {
        ((DraleLorGameActivity) baseView).findView(R.id.base_title_ibt_back).setOnClickListener(v -> onExitRequest(isMachineOccupied));
    }

    @Override
    public Class<DraleLorGameActivity> getViewClass() {
        return DraleLorGameActivity.class;
    }

    /**
     * Enter-room reply: only result code -10 is stored and applied; other codes are logged and
     * dropped.
     */
    public void handleGameStart(GameStartReturn gamestartreturn) {
        Log.e("GoldLegendActivity", "into state=" + gamestartreturn.getIs_gameUser() + "  ==" + gamestartreturn.getGameUser() + " == " + gamestartreturn.getResultCode());
        if (-10 == gamestartreturn.getResultCode()) {
            gameStartReturn = gamestartreturn;
            this.updateGameState(gamestartreturn);
        }
    }

    /**
     * Out-game reply: like handleGameStart, but null is ignored and the fragment's timers are
     * stopped after the state update.
     */
    public void handleGameStartResult(GameStartReturn gamestartreturn) {
        if (gamestartreturn == null) {
            return;
        }

        if (-10 == gamestartreturn.getResultCode()) {
            gameStartReturn = gamestartreturn;
            this.updateGameState(gamestartreturn);
            ((GoldLegendFragment) gameFragment).stopAllTimers();
        }
    }

    /**
     * Only offered once the fragment exists; the dialog's message is sent with the machine's id,
     * name and user id.
     */
    public void showMachineFixDialog(View view) {
        if (gameFragment != null) {
            MachineFixDialog dialog = new MachineFixDialog(currentActivity, GameActivity.gameItem);
            dialog.show();
            // the reason goes with the report; this room sends no frame with it
            dialog.listener = message -> gameViewModel.addMachineService(this, gameItem.data.getMachine_id(), gameItem.data.getMachine_name(), gameItem.data.getUser_id(), message, "");
        }
    }

    @Override
    public boolean isBaojiMode() {
        DraleLorGameActivity view = (DraleLorGameActivity) this.baseView;
        return view.baojiActive;
    }

    /**
     * Runs GameEndTask with "start" on a new plain thread, called after a -10 start-game reply.
     */
    public final void startBackgroundTask() {
        new Thread(new GameEndTask(this, "start")).start();
    }

    @Override
    public void onCreate(Bundle bundle) {
        Log.d("GoldLegendActivity", "onCreate: GoldLegendActivity");
        super.onCreate(bundle);
        ScreenUtils.applyWindowStyle(this, true);
        // Both current-activity references are set before the game item check, so they hold this
        // instance even when the screen is left empty.
        GoldLegendActivity.currentActivity = this;
        GameState.setCurrentActivity(this);
        GameItem gameItem1 = GameActivity.gameItem;
        // With no game item no observers, click handlers or fragment are set up.
        if (gameItem1 == null) {
            return;
        }

        gameItem1.getData().getMachine_number();
        Log.e("GoldLegendActivity", "initResultLiveData");
        announcementScrollBar = findViewById(R.id.push_coin_tv_announcement);
        gameViewModel.getEnterRoomLiveData().observe(this, this::handleGameStart);
        // Timed refresh: is_game "-2" shows the server info as a toast and closes the screen; any
        // other -10 reply just updates state.
        GameActivity.gameViewModel.getTimedRefreshLiveData().observe(this, (GameStartReturn gamestartreturn) -> {
            if (gamestartreturn != null && -10 == gamestartreturn.getResultCode()) {
                if (!TextUtils.equals(gamestartreturn.getIs_game(), "-2")) {
                    updateGameState(gamestartreturn);
                } else {
                    AppUtils.showToast(GoldLegendActivity.this, gamestartreturn.getInfo());
                    GoldLegendActivity.this.finish();
                }
            }
        });
        // A -10 start-game reply updates state and then starts the background end task.
        GameActivity.gameViewModel.getStartGameLiveData().observe(this, (GameStartReturn gamestartreturn) -> {
            if (gamestartreturn == null) {
                return;
            }

            if (-10 == gamestartreturn.getResultCode()) {
                GoldLegendActivity.this.updateGameState(gamestartreturn);
                GoldLegendActivity.this.startBackgroundTask();
            }
        });
        GameActivity.gameViewModel.getOutGameLiveData().observe(this, this::handleGameStartResult);
        ((DraleLorGameActivity) this.baseView).findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::showMachineFixDialog);
        ((DraleLorGameActivity) this.baseView).findView(R.id.push_coin_sound).setOnClickListener(new SoundClickListener(this));
        ((DraleLorGameActivity) this.baseView).findView(R.id.push_coin_set).setOnClickListener(new SettingClickListener(this));
        ((DraleLorGameActivity) this.baseView).findView(R.id.btn_kefu).setOnClickListener(new CustomerServiceClickListener(this));
        ((DraleLorGameActivity) this.baseView).findView(R.id.showmore).setOnClickListener(new ShowMoreClickListener(this));
        ((DraleLorGameActivity) this.baseView).findView(R.id.closemore).setOnClickListener(new CloseMoreClickListener(this));
        // E.g. name "A" and price 10 give the text "A 10币机".
        TextView tv_machine_name = (TextView) this.baseView.findView(R.id.tv_machine_name);
        if (tv_machine_name != null) {
            tv_machine_name.setText(GameActivity.gameItem.getData().getMachine_name() + " " + GameActivity.gameItem.getData().getMachine_price() + "币机");
        }
        GameItem item = GameActivity.gameItem;
        if (item != null) {
            // The fragment gets this activity as its action, balance and room-sync listener and
            // the game item as a serialized argument before it is added.
            GoldLegendFragment fragment = new GoldLegendFragment();
            fragment.gameActionListener = GoldLegendActivity.this;
            fragment.balanceListener = GoldLegendActivity.this;
            fragment.roomSyncListener = GoldLegendActivity.this;
            Bundle args = new Bundle();
            args.putSerializable("GAME_ITEM_BUNDLE", item);
            fragment.setArguments(args);
            gameFragment = fragment;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Adding to the back stack keeps the fragment transaction reversible by back
            // navigation.
            transaction.addToBackStack("");
            transaction.add(R.id.game_content_fl, fragment);
            transaction.commit();
        }
        getCacheDir().getPath();
    }

    @Override
    public void onDestroy() {
        Log.d("onDestroy", "1111111111111");
        super.onDestroy();
        // Clearing the pending baoji end keeps a later instance's onResume from showing this
        // room's end dialog.
        AnalyticsLogger.pendingBaoJiEnd = null;
        if (this.grayServiceIntent != null) {
            this.stopService(this.grayServiceIntent);
        }
        // The static fragment is dropped so launch starts a fresh activity next time instead of
        // reusing it.
        if (gameFragment != null) {
            gameFragment = null;
        }
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Action 0 is a key press; back is consumed and routed through onExitRequest so the screen
        // never just closes while occupied.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 0) {
            onExitRequest(isMachineOccupied);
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
        // A baoji end stored while away is shown once on return and then cleared.
        GameStartReturn.GameUserBaoJiEnd good = AnalyticsLogger.pendingBaoJiEnd;
        if (good != null) {
            BaojiEndDialog dialog = new BaojiEndDialog(GoldLegendActivity.currentActivity, good);
            dialog.show();
            dialog.listener = new GoldLegendNoOpSubmitListener(this);
            AnalyticsLogger.pendingBaoJiEnd = null;
        }
        if (gameFragment != null) {
            // Auto fire that ran out while paused is stopped; otherwise the time left is kept.
            long autoFireEndTime = ((GoldLegendFragment) gameFragment).autoFireStartTime + ((GoldLegendFragment) gameFragment).autoFireRemainingMs;
            // E.g. start 1000 and remaining 5000 give end 6000: at 7000 auto fire stops, at 4000
            // remaining becomes 2000.
            if (autoFireEndTime <= System.currentTimeMillis()) {
                ((GoldLegendFragment) gameFragment).stopAutoFire();
            } else {
                ((GoldLegendFragment) gameFragment).autoFireRemainingMs = autoFireEndTime - System.currentTimeMillis();
            }
        }
    }

    /**
     * Called by the observers for -10 replies; refreshes the shared item's balance and points,
     * then the view.
     */
    public final void updateGameState(GameStartReturn gameStartReturn) {
        GameActivity.gameItem.getData().setUser_cost(gameStartReturn.getUserCost());
        GameActivity.gameItem.getData().setUser_integral(gameStartReturn.getUserIntegral());
        String info_data = gameStartReturn.getInfo_data();
        if (!TextUtils.isEmpty(info_data)) {
            // Only a changed non-empty text is shown; an empty one hides the bar.
            if (!lastInfoData.equals(info_data)) {
                lastInfoData = info_data;
                announcementScrollBar.setVisibility(View.VISIBLE);
                announcementScrollBar.setText(info_data);
            }
        } else {
            lastInfoData = "";
            announcementScrollBar.setVisibility(View.GONE);
        }
        // Recomputed on every reply, so the flag follows the latest server state.
        if (gameStartReturn.getIs_gameUser().equals("1") && gameStartReturn.getIs_my_game().equals("0")) {
            isMachineOccupied = true;
        } else {
            isMachineOccupied = false;
        }
        // Viewer list and current player are redrawn from each reply.
        this.baseView.showRoomViewers(gameStartReturn.getRoomData(), gameStartReturn.getUser_nickname(), gameStartReturn.getUser_img());
        boolean isGameUser = "1".equals(gameStartReturn.getIs_gameUser());
        GameStartReturn.GameUserBean gameUser = gameStartReturn.getGameUser();
        gameStartReturn.getUser_nickname();
        gameStartReturn.getUser_img();
        this.baseView.showGameUser(isGameUser, gameUser);
        if (TextUtils.isEmpty(gameStartReturn.getInfo_data())) {
            this.baseView.showAnnouncement(gameStartReturn.getInfo_data());
        }
        this.baseView.showBaojiInfo(gameStartReturn);
        // The fix button's visibility follows the occupancy flag computed above.
        this.baseView.setFixButtonVisible(isMachineOccupied);
        // The baoji start dialog appears each time a reply carries a BaoJiStart.
        if (gameStartReturn.getBaoJiStart() != null) {
            GameStartReturn.GameUserBaoJiStart baojiBegin = gameStartReturn.getBaoJiStart();
            FirstBaojiDialog beginDialog = new FirstBaojiDialog(GoldLegendActivity.currentActivity, baojiBegin);
            beginDialog.show();
        }
        // Clear the baoji state once its countdown has run out
        DraleLorGameActivity baoji = (DraleLorGameActivity) this.baseView;
        if (baoji.baojiActive) {
            // Finished when the out-tip flag is false and the countdown is "" or not above zero,
            // e.g. "0" finishes and "120" does not. Clearing the times and setting the tip flag
            // true stops this branch from firing again for the same user object.
            boolean baojiFinished = !gameStartReturn.getGameUser().getIs_show_out_baoji_tip() && (gameStartReturn.getGameUser().getBaoji_cutdown_time().equals("") || Long.valueOf(gameStartReturn.getGameUser().getBaoji_cutdown_time()) <= 0);
            DraleLorGameActivity noBaoji = (DraleLorGameActivity) this.baseView;
            if (baojiFinished) {
                noBaoji.baojiActive = false;
                gameStartReturn.getGameUser().setBaoji_end_time("");
                gameStartReturn.getGameUser().setBaoji_cutdown_time("");
                gameStartReturn.getGameUser().setIs_show_out_baoji_tip(true);
            }
        }
        // While baoji is active the baoji button is hidden.
        if (((DraleLorGameActivity) baseView).baojiActive) {
            findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(View.GONE);
        }
        // A baoji end shows its dialog, clears the pending copy, then puts the current activity's
        // machine down and stops the fragment's timers.
        if (gameStartReturn.getBaoJiEnd() != null) {
            GameStartReturn.GameUserBaoJiEnd baojiEnd = gameStartReturn.getBaoJiEnd();
            BaojiEndDialog endDialog = new BaojiEndDialog(GoldLegendActivity.currentActivity, baojiEnd);
            endDialog.show();
            endDialog.listener = new GoldLegendNoOpSubmitListener(this);
            AnalyticsLogger.pendingBaoJiEnd = null;
            if (GoldLegendActivity.currentActivity != null) {
                ((GameActivity) GoldLegendActivity.currentActivity).downMachine();
                ((GoldLegendFragment) GoldLegendActivity.gameFragment).stopAllTimers();
            }
        }
    }
}
