/*
 * Runs a coin-push game room screen. In onCreate it observes the view model's enter-room,
 * timed-refresh, start-game and out-game results and feeds successful ones (result code -10) into
 * updateGameState. That method syncs balances, the announcement bar, whether another player holds
 * the machine, and the baoji start and end dialogs. It also adds a DieDieLeFragment that reports
 * back through this activity's coin, low-balance and dialog listener methods. Static gameFragment
 * and currentActivity let listeners, dialogs and launch reach the live screen, and onDestroy
 * clears both. Back key and title back both go through onExitRequest, which may end in
 * downMachine.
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

import androidx.fragment.app.FragmentManager;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;

import app.activity.listeners.DieDieLeSendRunnable;
import app.activity.listeners.DieDieLeToggleListener;
import app.activity.listeners.DieDieLeActionListener;
import app.activity.listeners.DieDieLeSecondaryListener;
import app.dralelor.ShowMoreClickListener;
import app.dralelor.CloseMoreClickListener;
import app.activity.DownConfirmListener;
import app.activity.BaojiEndListener;
import app.activity.ProgressListener;
import app.activity.dralelor.TransferListener;
import app.dralelor.ui.DieDieLeFragment;
import app.recharge.dialog.DraleLorSettingDialog;
import app.recharge.dialog.BackConfirmDialog;
import app.dialog.BaojiEndDialog;
import app.dialog.FirstBaojiDialog;
import app.dialog.MessageDialog;
import common.util.AppUtils;
import app.game.GameActivity;
import app.game.DraleLorGameActivity;
import app.game.GameViewModel2;
import app.game.dialog.MachineFixDialog;
import app.ui.game.panel.SubmitListener;
import lib.shared.app.core.UserManager;
import app.activity.GameState;
import com.base.app.core.util.DeviceHelper;
import app.common.base.core.widget.DownConfirmDialog;
import app.room.RoomAction;
import app.analytics.AnalyticsLogger;
import app.common.util.WindowUtils;
import app.listener.CoinPushListener;
import app.listener.LowBalanceListener;
import app.listener.DialogListener;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DieDieLeActivity extends GameActivity<DraleLorGameActivity> implements CoinPushListener, LowBalanceListener, DialogListener {
    /**
     * Set in updateGameState and passed to onExitRequest as its back flag, so it decides between
     * confirming the exit and finishing at once. It also drives the fix button's visibility.
     */
    public boolean isOtherPlayerGame = false;
    /**
     * Assigned in onCreate before the fragment transaction commits and nulled in onDestroy; launch
     * uses a non-null value to reuse the running screen instead of starting a new one.
     */
    public static DieDieLeFragment gameFragment;
    /**
     * The last announcement text put on the bar, so an unchanged text is not set again; reset to
     * "" when a result carries none.
     */
    public String lastInfoData = "";
    public boolean isTransferring = false;
    public CustomScrollBar announcementBar;
    public boolean canExit = true;
    public int retryCount = 2;


    @Override
    public Class<DraleLorGameActivity> getViewClass() {
        return DraleLorGameActivity.class;
    }

    /**
     * Only result code -10 counts as success; the result is kept in gameStartReturn, which
     * downMachine later reads.
     */
    public void onGameStateChanged(GameStartReturn gameStartReturn) {
        Log.e("DieDieLeActivity", "into state=" +gameStartReturn.getIs_gameUser()+ "  ==" + gameStartReturn.getGameUser() + " == " +gameStartReturn.getResultCode() );
        if (-10 == gameStartReturn.getResultCode()) {
            DieDieLeActivity.this.gameStartReturn = gameStartReturn;
            updateGameState(gameStartReturn);

        }
    }

    /**
     * Observer for the out-game result: null is ignored, and a successful result also stops the
     * fragment's countdown.
     */
    public void onGameStateUpdated(GameStartReturn result) {
        if(result == null){
            return;
        }
        if (-10 == result.getResultCode()) {
            DieDieLeActivity.this.gameStartReturn = result;
            updateGameState(result);
            gameFragment.stopCountdown();
        }
    }


    /**
     * Does nothing until the fragment exists; the dialog's listener forwards the typed reason
     * together with the machine id, machine name and user id.
     */
    public void onMachineFixClick(View v) {
        if (gameFragment != null) {
            MachineFixDialog q = new MachineFixDialog(currentActivity,gameItem);
            q.show();
            // the reason goes with the report; this room sends no frame with it
            q.listener = message -> gameViewModel.addMachineService(this, gameItem.data.getMachine_id(), gameItem.data.getMachine_name(), gameItem.data.getUser_id(), message, "");
        }
    }


    /**
     * Set in onCreate and cleared in onDestroy if it still refers to this screen. Used as the
     * dialog owner and for the downMachine cast.
     */
    public static Activity currentActivity;
    /**
     * Each call starts a new thread running the send runnable with "start"; it is invoked after a
     * successful start-game result.
     */
    public final void startPolling() {
        DieDieLeSendRunnable sendRunnable = new DieDieLeSendRunnable(this, "start");
        new Thread(sendRunnable).start();
    }
    /**
     * Reads the view's baojiActive flag, which updateGameState clears once the baoji countdown
     * runs out.
     */
    @Override
    public boolean isBaojiMode() {
        return baseView.baojiActive;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d("DieDieLeActivity", "onCreate: DieDieLeActivity");
        super.onCreate(savedInstanceState);
        WindowUtils.setup(this,true);

        // Set before the null check below, so even an early return leaves this screen as
        // currentActivity until onDestroy.
        currentActivity = this;
        GameState.setCurrentActivity(this);

        GameItem item = gameItem;
        // Without a game item no observers, click listeners or fragment are set up.
        if (item == null) return;

        Log.e("DieDieLeActivity", "initResultLiveData" );
        announcementBar = findViewById(R.id.push_coin_tv_announcement);

        gameViewModel.getEnterRoomLiveData().observe(this, this::onGameStateChanged);
        // A successful refresh whose is_game is "-2" shows the server's info as a toast and closes
        // the screen instead of updating it.
        gameViewModel.getTimedRefreshLiveData().observe(this, result -> {
            if (result != null && -10 == result.getResultCode()) {
                if (!TextUtils.equals(result.getIs_game(), "-2")) {
                    updateGameState(result);
                } else {
                    AppUtils.showToast(this, result.getInfo());
                    finish();
                }
            }
        });
        // Only after a successful start does polling begin, via startPolling.
        gameViewModel.getStartGameLiveData().observe(this, result -> {
            if(result == null){
                return;
            }
            if (-10 == result.getResultCode()) {
                updateGameState(result);
                startPolling();
            }
        });
        gameViewModel.getOutGameLiveData().observe(this, this::onGameStateUpdated);
        baseView.findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::onMachineFixClick);

        // Each listener receives this activity so it can call back into it.
        baseView.findView(R.id.push_coin_sound).setOnClickListener(new DieDieLeToggleListener(this));
        baseView.findView(R.id.push_coin_set).setOnClickListener(new DieDieLeActionListener(this));
        baseView.findView(R.id.btn_kefu).setOnClickListener(new DieDieLeSecondaryListener(this));
        baseView.findView(R.id.showmore).setOnClickListener(new ShowMoreClickListener(this));
        baseView.findView(R.id.closemore).setOnClickListener(new CloseMoreClickListener(this));

        TextView tvMachineName = baseView.findView(R.id.tv_machine_name);
        if (tvMachineName != null) {
            // The label is the machine name, a space, the machine price and a fixed suffix.
            tvMachineName.setText(gameItem.getData().getMachine_name() + " " + gameItem.getData().getMachine_price() + "币机");
        }
        if(gameItem!=null){
            // Listeners are assigned before the fragment is added, so callbacks are wired by the
            // time it runs; the game item travels under the "GAME_ITEM_BUNDLE" key.
            DieDieLeFragment fragment = new DieDieLeFragment();
            fragment.coinPushListener = this;
            fragment.lowBalanceListener = this;
            fragment.dialogListener = this;
            Bundle bundle = new Bundle();
            bundle.putSerializable("GAME_ITEM_BUNDLE", gameItem);
            fragment.setArguments(bundle);
            DieDieLeActivity.gameFragment = fragment;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.addToBackStack("");
            transaction.add(R.id.game_content_fl, fragment);
            transaction.commit();
        }
        getCacheDir().getPath();
    }

    @Override
    public void onDestroy() {
        // Clearing the pending baoji end keeps a later screen's onResume from showing this room's
        // dialog.
        super.onDestroy();
        AnalyticsLogger.pendingBaoJiEnd = null;

        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
        if (gameFragment != null) {
            gameFragment = null;
        }
        // Cleared only if it still points here, so a newer instance that already replaced it is
        // left alone.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down and routed through the same exit path as the title back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onExitRequest(isOtherPlayerGame);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Holds the intent from startGrayService so the service can be stopped later; null until it is
     * started.
     */
    public Intent grayServiceIntent;

    /**
     * Example for the announcement: with lastInfoData "" and info "A" the bar shows "A"; a second
     * "A" changes nothing; an empty info hides the bar and resets lastInfoData.
     */
    public final void updateGameState(GameStartReturn result) {

        //更新游戏币
        gameItem.getData().setUser_cost(result.getUserCost());

        gameItem.getData().setUser_integral(result.getUserIntegral());

        String infoData = result.getInfo_data();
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

        // Example: is_gameUser "1" with is_my_game "0" means another player holds the machine
        // (true); "1" with "1" gives false.
        if (result.getIs_gameUser().equals("1") && result.getIs_my_game().equals("0")){
            isOtherPlayerGame = true;
        }else {
            isOtherPlayerGame = false;
        }


        baseView.showRoomViewers(result.getRoomData(), result.getUser_nickname(), result.getUser_img());
        baseView.showGameUser("1".equals(result.getIs_gameUser()), result.getGameUser());
        if (TextUtils.isEmpty(result.getInfo_data())) {
            baseView.showAnnouncement(result.getInfo_data());
        }
        baseView.showBaojiInfo(result);

        baseView.setFixButtonVisible(isOtherPlayerGame);
        // A baoji-start payload opens its dialog on every result that carries one, owned by
        // currentActivity.
        if (result.getBaoJiStart() != null) {
            GameStartReturn.GameUserBaoJiStart baoJiStart = result.getBaoJiStart();
            FirstBaojiDialog firstBaojiDialog = new FirstBaojiDialog(DieDieLeActivity.currentActivity, baoJiStart);
            firstBaojiDialog.show();
        }
        // Baoji ends when it is active, the end tip was not yet shown, and the countdown is empty
        // or at most 0. For example, "0" ends it and "30" keeps it. Setting the tip flag makes
        // this fire once for that game-user object.
        if (baseView.baojiActive &&
                !result.getGameUser().getIs_show_out_baoji_tip() &&
                (result.getGameUser().getBaoji_cutdown_time().equals("") ||
                        Long.valueOf(result.getGameUser().getBaoji_cutdown_time()) <= 0)) {
            baseView.baojiActive = false;
            result.getGameUser().setBaoji_end_time("");
            result.getGameUser().setBaoji_cutdown_time("");
            result.getGameUser().setIs_show_out_baoji_tip(true);
        }
        // While baoji is active, the room's baoji button stays hidden.
        if (baseView.baojiActive) {
            findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(View.GONE);
        }
        // A baoji-end payload shows the end dialog, drops any pending one, then leaves the machine
        // and stops the countdown through currentActivity.
        if (result.getBaoJiEnd() != null) {
            GameStartReturn.GameUserBaoJiEnd baoJiEnd1 = result.getBaoJiEnd();
            BaojiEndDialog baojiEndDialog = new BaojiEndDialog(currentActivity, baoJiEnd1);
            baojiEndDialog.show();
            baojiEndDialog.listener = new BaojiEndListener(this);
            AnalyticsLogger.pendingBaoJiEnd = null;
            if(currentActivity!=null){
                ((GameActivity)currentActivity).downMachine();
                gameFragment.stopCountdown();
            }
        }
    }
    /**
     * Audio is switched only while the shared mediaPlayer exists; true turns it on, false turns it
     * off.
     */
    public static void setWaitingState(DieDieLeActivity activity, boolean state) {

        if (state) {
            if (mediaPlayer != null) {

                activity.setAudioEnabled(true);
            }
        } else {
            if (mediaPlayer != null) {

                activity.setAudioEnabled(false);
            }
        }
    }

    public static void showConfirmDialog(DieDieLeActivity activity) {
        DownConfirmDialog dialog = new DownConfirmDialog(activity);
        dialog.show();
        // The listener is attached after show, so it only handles taps made once the dialog is up.
        dialog.listener = new DownConfirmListener(activity);

    }

    public static void openCustomerService(DieDieLeActivity activity) {
        try {
            // The activity class is looked up by name at run time; if it cannot be found the stack
            // trace is printed and nothing opens.
            Class<?> clazz = Class.forName("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity");
            activity.startActivity(new Intent(activity, clazz));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeGameFragment() {
        // Empties the game_machine container by removing all its child views rather than running a
        // fragment transaction.
        FrameLayout gameMachineLayout = baseView.findView(R.id.game_machine);
        gameMachineLayout.removeAllViews();
    }


    @Override
    public void showDownConfirmDialog() {
        // The message warns that leaving during baoji ends it; confirming calls downMachine.
        MessageDialog dialog = new MessageDialog(
                this,
                "提示",
                "正在包机中，下机后将直接结束包机，确认下机吗？",
                "确定",
                false
        );
        dialog.show();
        dialog.submitListener = new SubmitListener() {
            @Override
            public void onSubmit() {
                downMachine();
            }
        };
    }

    @Override
    public void onExitRequest(boolean back) {
        // Example: back true during baoji gives the down-confirm dialog; back true otherwise gives
        // the back-confirm dialog, whose confirm calls downMachine and whose cancel does nothing;
        // back false finishes at once.
        if (back) {
            if (isBaojiMode()) {
                showDownConfirmDialog();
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
            finish();
        }
    }

    @Override
    public void downMachine() {
        // Before any successful enter-room result there is nothing to leave, so the call is
        // ignored.
        if (gameStartReturn == null) {
            return;
        }
        // When another player holds the machine the fragment shows its dispensing dialog;
        // otherwise an OUT_GAME action is sent for the current item.
        if ("1".equals(gameStartReturn.getIs_gameUser()) && "0".equals(gameStartReturn.getIs_my_game())) {

            gameFragment.showDispensingDialog();
        } else{
            gameViewModel.updateDollState(RoomAction.OUT_GAME.code, gameItem);
        }
    }

    @Override
    public void onCollectChanged(boolean statusChanged) {

        // The item's collect status is stored first, then the icon switches between its collected
        // and uncollected images.
        gameItem.getData().setCollect_status(statusChanged);
        ImageView imageView = findViewById(R.id.btn_shoucang);
        imageView.setImageResource(statusChanged ? R.drawable.game_icon_collection_yi : R.drawable.game_icon_collection);
    }


    @Override
    public void onLongPress() {
        DraleLorSettingDialog dialog = new DraleLorSettingDialog();
        Bundle args = new Bundle();
        args.putInt("type", 0);
        // The dialog's progress is zero-based, so a coinPosA of 3 opens it at 2; ProgressListener
        // receives the chosen value.
        args.putInt("progress", coinPosA - 1);
        dialog.setArguments(args);
        dialog.callback = new ProgressListener(this);
        dialog.show(getSupportFragmentManager(), dialog.toString());
    }

    @Override
    public void onLowBalance() {
        openRecharge();

    }

    @Override
    public void startGrayService() {
        String manufacturer = Build.MANUFACTURER;
        // The intent is kept so stopGrayService and onDestroy can stop the same service; a second
        // call replaces it.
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
    public void onJumpMachine(String machineId) {


        if (gameFragment != null) {
            // The transfer prompt is owned by the fragment's activity, and confirming hands the
            // fragment and target machine id to TransferListener.
            MessageDialog dialog = new MessageDialog(gameFragment.getActivity(), "提示", "是否传送?", "确定", false);
            dialog.show();
            dialog.submitListener = new TransferListener(gameFragment, machineId);
        }


    }

    @Override
    public void bindBackButton() {
        baseView.findView(R.id.base_title_ibt_back).setOnClickListener(v -> {
            onExitRequest(isOtherPlayerGame);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A baoji end left pending elsewhere is shown once on resume and then cleared.
        GameStartReturn.GameUserBaoJiEnd baoJiEnd = AnalyticsLogger.pendingBaoJiEnd;
        if (baoJiEnd != null) {
            BaojiEndDialog baojiEndDialog = new BaojiEndDialog(currentActivity, baoJiEnd);
            baojiEndDialog.show();
            baojiEndDialog.listener = new BaojiEndListener(this);
            AnalyticsLogger.pendingBaoJiEnd = null;
        }
        if (gameFragment != null) {
            // Example: start 1000 plus remaining 5000 ends at 6000; at now = 4000 the remaining
            // time becomes 2000, while at now = 7000 auto fire is stopped.
            long autoFireEndTime = gameFragment.autoFireStartTime + gameFragment.autoFireRemainMillis;


            // Auto fire that ran out while paused is stopped; otherwise the time left is kept.
            if (autoFireEndTime <= System.currentTimeMillis()) {
                gameFragment.stopAutoFire();
            } else {
                gameFragment.autoFireRemainMillis = autoFireEndTime - System.currentTimeMillis();
            }
        }
    }
    @Override
    public void enterRoom(String macId) {
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", macId);
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        // The lookup sends the machine id and user code as JSON along with the device id and the
        // "android" platform tag.
        ApiUtil.getTtlApi().findMachineById(body.toJson(), DeviceHelper.getInstance(this).getDeviceId(), "android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An empty body ends the callback with no change and no message.
                    if (response.body() == null) {
                        return;
                    }
                    String body = response.body().string();
                    GameItem result = AppUtils.fromJson(body, GameItem.class);
                    if ("200".equals(result.getCode())) {
                        if (gameFragment == null) {
                            return;
                        }
                        // The reservation is cancelled with the fragment's old item before it is
                        // replaced by the looked-up one below.
                        getViewModel().updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, gameFragment.gameItem);
                        gameFragment.pendingGameItem = result;
                        gameFragment.gameItem = result;
                        // Pending and current item are both set to the new machine before the
                        // fragment enters it.
                        gameFragment.enterGameByType();

                    } else if (currentActivity != null) {
                        // Any code other than "200" shows the server's info text, unless the room
                        // is already closed, and leaves the current machine unchanged.
                        MessageDialog messageDialog = new MessageDialog(currentActivity, "提示", result.getInfo(), "确定", true);
                        // The dialog is only shown while currentActivity is still set.
                        messageDialog.show();

                    }
                } catch (IOException e) {
                    // A failure while reading the body is only printed.
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so the current machine stays as it was.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void onCoinEvent(int key) {
        // Sounds play only while effects are enabled; key 10 plays the coin-add sound and any
        // other key the other game sound.
        if (effectEnabled) {
            if (10 == key) {
                playCoinAddSound();
            } else {
                playDraleLorSound();
            }
        }
    }

    /**
     * Exposes the shared gameViewModel so callbacks without an activity reference can send room
     * actions.
     */
    public static GameViewModel2 getViewModel() {
        return gameViewModel;
    }

    public static void launch(Context context, String gameItemData) {
        Intent intent = new Intent(context, DieDieLeActivity.class);
        intent.putExtra("GAME_ITEM_DATA", gameItemData);
        // While a fragment is live, the new game is started on the existing screen via startGame
        // and the sound button's background is reset; the intent is used only when no screen is
        // running.
        if (gameFragment != null) {
            startGame(gameItemData, DieDieLeActivity.currentActivity);
            if (gameFragment.viewDelegate != null && gameFragment.viewDelegate.findView(R.id.push_coin_sound) != null) {
                gameFragment.viewDelegate.findView(R.id.push_coin_sound).setBackgroundResource(R.drawable.push_icon_sound);
            }
        } else {
            context.startActivity(intent);
        }
    }
}
