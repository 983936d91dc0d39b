/*
 * Runs the push-coin game screen. onCreate wires observers on the shared view model, click
 * handlers and a PushCoinsFragment, which it stores in the static currentFragment; most callbacks
 * reach that fragment by casting it. Server state arrives as GameStartReturn objects from the
 * enter-room, timed-refresh, start-game and out-game streams, and those with result code -10 go
 * through applyGameStartReturn. That method updates cost and points, the announcement bar,
 * viewers, the fix button and the baoji state and its dialogs. A baoji end result leaves the
 * machine and stops play, and the next out-game result starts the game again once. onDestroy
 * clears the statics so start2 falls back to launching a new screen.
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
import androidx.fragment.app.FragmentTransaction;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import common.util.AppUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import lib.shared.app.core.UserManager;
import app.common.lib.core.dialog.CoinCostDialog;
import app.ui.dialog.ConfirmDialog;
import app.activity.GameState;
import com.base.app.core.util.DeviceHelper;
import app.model.MachineType;
import app.room.RoomAction;
import app.dialog.BaojiEndDialog;
import app.dialog.FirstBaojiDialog;
import app.dialog.MessageDialog;
import app.game.GameActivity;
import app.game.DraleLorGameActivity;
import app.game.GameViewModel2;
import app.game.dialog.FixMachineDialog;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.LowBalanceListener;
import app.analytics.AnalyticsLogger;
import app.activity.BaojiEndListener;
import app.dralelor.CloseMoreClickListener;
import app.dralelor.EnterRoomDialogListener;
import app.dralelor.FixButtonListener;
import app.dralelor.KefuClickListener;
import app.activity.listeners.PrilaVoListener;
import app.dralelor.SetClickListener;
import app.dralelor.ShowMoreClickListener;
import app.dralelor.SoundClickListener;
import app.dralelor.ui.PushCoinsFragment;
import app.dralelor.ui.DraleLorView2;
import app.dralelor.ui.SendCommandListener;
import app.ui.util.ToastUtils;
import app.display.statusbar.StatusBarUtils;

/**
 * Game screen for push-coin machines. The static currentFragment and currentActivity let static
 * entry points such as start2 reach the running screen, and every cast here expects
 * currentFragment to be a PushCoinsFragment.
 */
public class PrilaVoActivity extends GameActivity<DraleLorGameActivity> implements CoinPushListener, LowBalanceListener, DialogListener {
    /**
     * Set in onCreate to the fragment it adds and cleared in onDestroy. start2 checks it to choose
     * between reusing this screen and launching a new one, and the callbacks cast it directly, so
     * they expect onCreate to have set it.
     */
    public static Fragment currentFragment;
    /**
     * Set to this in onCreate, but onDestroy clears it only while it still points to this
     * instance, so destroying an older screen leaves a newer one reachable.
     */
    public static Activity currentActivity;
    /**
     * True when the server reports Is_gameUser "1" and Is_my_game "0". It is passed to every exit
     * request and decides whether the fix button and the baoji panel are shown.
     */
    public boolean isGameUserIdle = false;
    public CustomScrollBar announcementView;
    /**
     * Holds the last announcement text, so the scroll bar only gets new text when it changes. It
     * is reset when the server sends none.
     */
    public String lastInfoData = "";
    public boolean pendingFlag = false;
    public boolean enabledFlag = true;
    public int retryCount = 2;
    /**
     * Set when a baoji end forces leaving the machine. onGameResult then sends START_GAME once and
     * clears it, and a start-game result also clears it.
     */
    public boolean startGameAfterResume = false;
    public String extraData = "";
    /**
     * Kept so that stopGrayService and onDestroy stop the same service startGrayService started;
     * it stays null until then.
     */
    public Intent grayServiceIntent;

    /**
     * Sends "end" through sendCommand on the fragment's pushActivity, cast to this class, so the
     * command goes out through that activity's player.
     */
    @Override
    public void onOtherUserPlaying() {
        if (((PushCoinsFragment)currentFragment).pushActivity!=null){
            ((PrilaVoActivity)((PushCoinsFragment)currentFragment).pushActivity).sendCommand("end");
        }
    }

    /**
     * Stores the new collect status on the game item and swaps the icon to match, so the item and
     * the view stay in step.
     */
    @Override
    public void onCollectChanged (boolean status){
        gameItem.getData().setCollect_status(status);
        ((ImageView) findViewById(R.id.btn_shoucang)).setImageResource( status?R.drawable.game_icon_collection_yi: R.drawable.game_icon_collection);
    }


    @Override
    public void removeGameFragment() {
        ((FrameLayout) baseView.findView(R.id.game_machine)).removeAllViews();
    }

    /**
     * Cancelling then starting restarts the fragment's idle countdown from its full length.
     * Nothing happens until the fragment has created the timer.
     */
    @Override
    public void onIdleReset(){
        if(((PushCoinsFragment)currentFragment).countDownTimer != null){
            ((PushCoinsFragment)currentFragment).countDownTimer.cancel();
            ((PushCoinsFragment)currentFragment).countDownTimer.start();
        }
    }

    /**
     * Nothing is sent here: the SendCommandListener, given the fragment and the machine number,
     * acts only when the dialog is submitted.
     */
    @Override
    public void onJumpMachine(String machineNumber){
        if(currentFragment != null){
            PushCoinsFragment fragment = (PushCoinsFragment) currentFragment;
            MessageDialog dialog = new MessageDialog(fragment.getActivity(), "提示", "是否传送?", "确定", false);
            dialog.show();
            dialog.submitListener = new SendCommandListener(fragment, machineNumber);
        }
    }

    /**
     * Type 10 plays the coin-add sound and any other type plays the machine sound, so
     * onCoinEvent(3) plays playDraleLorSound. Nothing plays while effects are off.
     */
    @Override
    public void onCoinEvent(int type) {
        if (effectEnabled) {
            if ((10 == type)) {
                playCoinAddSound();
            } else {
                playDraleLorSound();
            }
        }
    }


    @Override
    public void onLongPress() {
        // The dialog shows the cost from the fragment's game item, and a single PrilaVoListener
        // receives both the cost and the submit callbacks.
        CoinCostDialog dialog = new CoinCostDialog(this, ((PushCoinsFragment) currentFragment).gameItem.data.getUser_cost(), 3);
        PrilaVoListener listener = new PrilaVoListener(this);
        dialog.coinCostListener = listener;
        dialog.submitListener = listener;
        dialog.show();
    }

    @Override
    public void startGrayService() {
        String manufacturer = Build.MANUFACTURER;
        grayServiceIntent = new Intent(PrilaVoActivity.this, GrayService.class);
        startService(grayServiceIntent);
    }

    @Override
    public void stopGrayService(){
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
    }


    /**
     * Looks up the machine by code for the current user. On code "200" the old game is moved to
     * QUXIAO_YUYUE_GAME, then the fragment's item is replaced and the next game opened. Other
     * codes show the server info in a dialog. A null body and network failures do nothing, and an
     * IOException while reading the body is only printed.
     */
    @Override
    public void enterRoom(String machineCode) {
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", machineCode);
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        Call<ResponseBody> machine = ApiUtil.getTtlApi().findMachineById(body.toJson(), DeviceHelper.getInstance(this).getDeviceId(), "android");
        machine.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() == null) {
                        return;
                    }
                    String text = response.body().string();
                    GameItem item = AppUtils.fromJson(text, GameItem.class);
                    if ("200".equals(item.getCode())) {
                        if(currentFragment != null){
                            // This state update passes the fragment's old item, because the next
                            // two lines replace it.
                            getStateHolder().updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, ((PushCoinsFragment) currentFragment).gameItem);
                            ((PushCoinsFragment) currentFragment).pendingGame = item;
                            ((PushCoinsFragment) currentFragment).gameItem = item;
                            ((PushCoinsFragment) currentFragment).openNextGame();
                        }
                    } else if (currentActivity != null) {
                        final MessageDialog dialog = new MessageDialog(
                                currentActivity, "提示", item.getInfo(), "确定" ,true);
                        dialog.show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
            }
        });
    }

    @Override
    public void onLowBalance(){
        openRecharge();
    }

    @Override
    public void bindBackButton() {
        baseView.findView(R.id.base_title_ibt_back)
                .setOnClickListener(this::onBackClick);

    }


    /**
     * For LongZhuMoFaShi machines with a positive GameState.pageSize, the exit goes through a
     * message that formats that count; pageSize 3 puts 3 into the text. Every other case is a
     * plain exit request. onKeyDown applies the same rule to the back key.
     */
    public void onBackClick(View v) {
        if (gameItem.data.getMachine_types() == MachineType.LongZhuMoFaShi.value) {
            if (GameState.pageSize > 0) {
                exitWithMessage(isGameUserIdle,
                        String.format("当前龙珠数量：%d，下机后将清零。", GameState.pageSize));
            } else {
                onExitRequest(isGameUserIdle);
            }
        } else {
            onExitRequest(isGameUserIdle);
        }
    }

    @Override
    public Class<DraleLorGameActivity> getViewClass() {
        return DraleLorGameActivity.class;
    }

    public void onGameStateChanged(GameStartReturn startReturn) {
        Log.e("PrilaVoActivity", "into state=" + startReturn.getIs_gameUser() + "  ==" + startReturn.getGameUser()+" == "+startReturn.getResultCode());
        // Enter-room results apply only with result code -10, and they are also kept in
        // gameStartReturn.
        if (-10== startReturn.getResultCode()) {
            gameStartReturn = startReturn;
            applyGameStartReturn(startReturn);
        }
    }

    /**
     * Error 1 only shows the server info. Otherwise a -10 result is applied and stops the
     * fragment's play. If a baoji end set startGameAfterResume, START_GAME is then sent, and the
     * flag is cleared either way in that branch.
     */
    public void onGameResult(GameStartReturn startReturn) {
        if (startReturn == null) {
            return;
        }
        if (startReturn.getError() == 1) {
            ToastUtils.show(this, startReturn.getInfo());
        } else if (-10== startReturn.getResultCode()) {
            gameStartReturn = startReturn;
            applyGameStartReturn(startReturn);
            ((PushCoinsFragment) currentFragment).stopPlaying();
            if (startGameAfterResume) {
                getStateHolder().updateDollState(RoomAction.START_GAME.code, gameItem);
            }
            startGameAfterResume = false;
        }
    }

    public final void applyGameStartReturn(GameStartReturn startReturn) {
        // Every applied result overwrites the item's cost and points with the server values.
        gameItem.getData().setUser_cost(startReturn.getUserCost());
        gameItem.getData().setUser_integral(startReturn.getUserIntegral());
        String infoData = startReturn.getInfo_data();
        // The announcement is shown and refilled only when its text differs from the last one, so
        // refreshes with the same text leave the scroll bar untouched.
        if (!TextUtils.isEmpty(infoData)) {
            if (!lastInfoData.equals(infoData)) {
                lastInfoData = infoData;
                announcementView.setVisibility(View.VISIBLE);
                announcementView.setText(infoData);
            }
        } else {
            lastInfoData = "";
            announcementView.setVisibility(View.GONE);
        }

        // Being another user's idle game, Is_gameUser "1" with Is_my_game "0", is the one case
        // that sets the flag; every other pair clears it.
        if (startReturn.getIs_gameUser().equals("1") && startReturn.getIs_my_game().equals("0")) {
            isGameUserIdle = true;
        } else {
            isGameUserIdle = false;
        }

        baseView.showRoomViewers(startReturn.getRoomData(),startReturn.getUser_nickname(), startReturn.getUser_img());
        boolean isGameUser = "1".equals(startReturn.getIs_gameUser());
        GameStartReturn.GameUserBean gameUser = startReturn.getGameUser();
        startReturn.getUser_nickname();
        startReturn.getUser_img();
        baseView.showGameUser(isGameUser, gameUser);

        if (TextUtils.isEmpty(startReturn.getInfo_data())) {
            baseView.showAnnouncement(startReturn.getInfo_data());
        }
        baseView.showBaojiInfo(startReturn);
        baseView.setFixButtonVisible(isGameUserIdle);

        // The first-baoji dialog is shown each time a start payload is present in a result.
        if (startReturn.getBaoJiStart() != null) {
            GameStartReturn.GameUserBaoJiStart data = startReturn.getBaoJiStart();
            final FirstBaojiDialog dialog = new FirstBaojiDialog(currentActivity, data);
            dialog.show();
        }
        // Critical-hit mode has run out: leave it and restart the idle countdown
        if (((DraleLorGameActivity) baseView).baojiActive && !startReturn.getGameUser().getIs_show_out_baoji_tip()
                && (startReturn.getGameUser().getBaoji_cutdown_time().equals("")
                || Long.valueOf(startReturn.getGameUser().getBaoji_cutdown_time()) <= 0)) {
            ((DraleLorGameActivity) baseView).baojiActive = false;
            // The countdown restarts only if the fragment has created it. The flag on baseView is
            // cleared either way.
            if(((PushCoinsFragment)currentFragment).countDownTimer != null){
                ((PushCoinsFragment)currentFragment).countDownTimer.cancel();
                ((PushCoinsFragment)currentFragment).countDownTimer.start();
            }
            // Blanking the times and setting the tip flag makes this same GameUser object fail the
            // check above next time. With a countdown of "15", Long.valueOf gives 15, which is
            // above 0, so baoji stays active; "0" or "" ends it.
            startReturn.getGameUser().setBaoji_end_time("");
            startReturn.getGameUser().setBaoji_cutdown_time("");
            startReturn.getGameUser().setIs_show_out_baoji_tip(true);
        }

        // While baoji is active the panel is hidden. Otherwise it is shown only for idle users,
        // and in all other cases its visibility is left as it was.
        if (((DraleLorGameActivity) baseView).baojiActive) {
            ((PushCoinsFragment)currentFragment).setBaojiVisibility(View.GONE);
        }else {
            if (isGameUserIdle){
                ((PushCoinsFragment)currentFragment).setBaojiVisibility(View.VISIBLE);
            }
        }

        // Shows the end dialog and clears the parked end, so onResume does not show it again. When
        // a current activity exists, it sets startGameAfterResume, leaves the machine and stops
        // play, and onGameResult later restarts the game.
        if (startReturn.getBaoJiEnd() != null) {
            GameStartReturn.GameUserBaoJiEnd data = startReturn.getBaoJiEnd();
            final BaojiEndDialog dialog = new BaojiEndDialog(currentActivity, data);
            dialog.show();
            dialog.baojiEndListener = new BaojiEndListener(this);
            AnalyticsLogger.pendingBaoJiEnd = null;
            if (currentActivity != null){
                startGameAfterResume = true;
                ((GameActivity) currentActivity).downMachine();
                ((PushCoinsFragment)currentFragment).stopPlaying();
            }
        }
    }

    public void onFixButtonClick(View v) {
        // The fix dialog opens only once the fragment exists, and FixButtonListener handles its
        // result.
        if (currentFragment != null) {
            FixMachineDialog dialog = new FixMachineDialog(currentActivity, gameItem);
            dialog.show();
            dialog.fixListener = new FixButtonListener(this);
        }
    }

    @Override
    public boolean isBaojiMode() {
        return ((DraleLorGameActivity) baseView).baojiActive;
    }

    /**
     * Each word is sent on a new thread. The live-stream player is preferred, the TRTC player is
     * the fallback, and the word is dropped when neither exists.
     */
    public void sendCommand(String word) {
        new Thread() {
            @Override
            public void run() {
                if (liveStreamPlayer != null) {
                    liveStreamPlayer.sendMessage(word);
                } else if (trtcPlayer != null) {
                    trtcPlayer.sendMessage(word);
                }
            }
        }.start();
    }


    /**
     * When a screen with a fragment exists, the game starts on it and its sound icon is reset if
     * present. Otherwise a new PrilaVoActivity is launched with the data under GAME_ITEM_DATA; the
     * intent is built in both cases but used only here.
     */
    public static void start2(Context context, String data) {
        Intent intent = new Intent(context, PrilaVoActivity.class);
        intent.putExtra("GAME_ITEM_DATA", data);
        if (currentFragment != null) {
            startGame(data, currentActivity);
            PushCoinsFragment draleLorFragment = (PushCoinsFragment)currentFragment;
            if(draleLorFragment.pushView != null && ((DraleLorView2) draleLorFragment.pushView).findView(R.id.push_coin_sound) != null){
                ((DraleLorView2) draleLorFragment.pushView).findView(R.id.push_coin_sound).setBackgroundResource(R.drawable.push_icon_sound);
            }

        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("PrilaVoActivity", "onCreate: PrilaVoActivity");
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this,true);

        // The statics are set before the gameItem check. If gameItem is still null after
        // super.onCreate, they point to this screen although no observers, listeners or fragment
        // were set up.
        currentActivity = this;
        GameState.setCurrentActivity(this);

        if (gameItem == null) {
            return;
        }

        gameItem.data.getMachine_number();

        Log.e("PrilaVoActivity","initResultLiveData");

        announcementView = (CustomScrollBar) findViewById(R.id.push_coin_tv_announcement);

        gameViewModel.getEnterRoomLiveData().observe(this, this::onGameStateChanged);

        // A timed refresh with Is_game "-2" ends the session: it shows the info, leaves the
        // machine and closes the screen instead of applying the result.
        gameViewModel.getTimedRefreshLiveData().observe(this, gameStartReturn -> {
            if (gameStartReturn != null) {
                if (-10== gameStartReturn.getResultCode()) {
                    if (!TextUtils.equals(gameStartReturn.getIs_game(), "-2")) {
                        applyGameStartReturn(gameStartReturn);
                    } else {
                        AppUtils.showToast(this, gameStartReturn.getInfo());
                        downMachine();
                        finish();
                    }
                }
            }
        });

        gameViewModel.getStartGameLiveData().observe(this, gameStartReturn -> {
            // Any start-game result clears the flag, even a null one, before the result code is
            // checked.
            startGameAfterResume = false;
            if (gameStartReturn == null) {
                return;
            } else if (-10== gameStartReturn.getResultCode()) {
                applyGameStartReturn(gameStartReturn);
            }
        });

        gameViewModel.getOutGameLiveData().observe(this, this::onGameResult);

        baseView.findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::onFixButtonClick);
        baseView.findView(R.id.push_coin_sound).setOnClickListener(new SoundClickListener(this));
        baseView.findView(R.id.push_coin_set).setOnClickListener(new SetClickListener(this));


        baseView.findView(R.id.btn_kefu).setOnClickListener(new KefuClickListener(this));

        baseView.findView(R.id.showmore).setOnClickListener(new ShowMoreClickListener(this));
        baseView.findView(R.id.closemore).setOnClickListener(new CloseMoreClickListener(this));

        TextView roomName = (TextView) baseView.findView(R.id.tv_machine_name);

        if (roomName != null){
            roomName.setText(gameItem.getData().getMachine_name()+" "+ gameItem.getData().getMachine_price()+"币机");
        }
        if (gameItem != null) {
            // The fragment gets the game item as a Serializable argument under GAME_ITEM_BUNDLE.
            // This activity serves as its event reporter, balance listener and auto-push
            // controller, and the transaction adds it to the back stack.
            PushCoinsFragment fragment = new PushCoinsFragment();
            fragment.eventReporter = this;
            fragment.balanceListener = this;
            fragment.autoPushController = this;
            Bundle bundle = new Bundle();
            bundle.putSerializable("GAME_ITEM_BUNDLE", gameItem);
            fragment.setArguments(bundle);
            currentFragment = fragment;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.addToBackStack("");
            ft.add(R.id.game_content_fl, fragment);
            ft.commit();
        }

    }

    @Override
    public void onDestroy() {
        Log.d("onDestroy", "222222222");
        super.onDestroy();
        // A parked baoji end is dropped so a later screen does not show it. Then the service is
        // stopped, the statics are cleared and GameState.isEnabled is set true again.
        AnalyticsLogger.pendingBaoJiEnd = null;
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
        if (currentFragment != null) {
            currentFragment = null;
        }
        if (currentActivity == this) {
            currentActivity = null;
        }

        GameState.isEnabled = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not run; exit follows
        // the same LongZhuMoFaShi rule as onBackClick.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (gameItem.data.getMachine_types() == MachineType.LongZhuMoFaShi.value) {
                if (GameState.pageSize > 0) {
                    exitWithMessage(isGameUserIdle,
                            String.format("当前龙珠数量：%d，下机后将清零。", GameState.pageSize));
                } else {
                    onExitRequest(isGameUserIdle);
                }
            } else {
                onExitRequest(isGameUserIdle);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("onPause", "onPause");
        // GameState.isEnabled is false only while this screen is paused, and onResume and onDestroy
        // set it back.
        GameState.isEnabled = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Show a critical-hit end result that arrived while the screen was not visible
        GameStartReturn.GameUserBaoJiEnd pendingBaoJiEnd = AnalyticsLogger.pendingBaoJiEnd;
        // Same handling as an end arriving in applyGameStartReturn: dialog, clear the parked
        // value, then leave the machine with a restart pending.
        if (pendingBaoJiEnd != null) {
            final BaojiEndDialog dialog = new BaojiEndDialog(currentActivity, pendingBaoJiEnd);
            dialog.show();
            dialog.baojiEndListener = new BaojiEndListener(this);
            AnalyticsLogger.pendingBaoJiEnd = null;
            if (currentActivity != null) {
                startGameAfterResume = true;
                ((GameActivity) currentActivity).downMachine();
                ((PushCoinsFragment)currentFragment).stopPlaying();
            }
        }
        GameState.isEnabled = true;

    }

    public static void showConfirmDialog(PrilaVoActivity prilaVoActivity) {
        ConfirmDialog dialog = new ConfirmDialog(prilaVoActivity);
        dialog.show();
        dialog.listener = new EnterRoomDialogListener(prilaVoActivity);
    }

    /**
     * The customer service screen is found by class name at run time. If that class is absent, the
     * trace is printed and nothing opens.
     */
    public static void openCustomerService(PrilaVoActivity prilaVoActivity) {
        Class classType = null;
        try {
            classType = Class.forName("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity");
            prilaVoActivity.startActivity(new Intent(prilaVoActivity, classType));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio is switched only while the shared mediaPlayer exists; otherwise both cases do nothing.
     */
    public static void setRunning(PrilaVoActivity prilaVoActivity, boolean running) {
        if (running) {
            if (mediaPlayer != null) {
                prilaVoActivity.setAudioEnabled(true);
            }
        } else {
            if (mediaPlayer != null) {
                prilaVoActivity.setAudioEnabled(false);
            }
        }
    }

    /**
     * Static so the enterRoom callback and other static paths can reach the shared view model.
     */
    public static GameViewModel2 getStateHolder() {
        return gameViewModel;
    }
}
