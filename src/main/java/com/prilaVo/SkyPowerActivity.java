/*
 * Runs a coin-pusher game screen. onCreate ties the view model's enter-room, timed-refresh,
 * start-game and out-game LiveData streams to handlers, and each handler passes a GameStartReturn
 * through refreshGameState. refreshGameState updates cost, points, the announcement bar, the
 * viewer and player display, the baoji dialogs and the fragment's room timer. The static
 * currentActivity and currentFragment are shared with launchWithGameItem and the enterRoom
 * callback, so a second launch reuses the screen that is already open. pendingGameStart links a
 * baoji-end dialog to the later out-game result: it is set when that dialog forces downMachine,
 * and onBaojiResult then requests a new game.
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

import app.room.RoomAction;
import lib.shared.app.core.UserManager;
import app.common.core.base.dialog.GameMenuDialog;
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
import app.analytics.AnalyticsLogger;
import app.live.RtmpPlayer;
import app.live.TrtcPlayer;
import app.activity.listeners.SkyPowerFixMachineListener;
import app.activity.listeners.SkyPowerStateListener;
import app.activity.listeners.SkyPowerNoOpSubmitListener;
import app.dralelor.SkyPowerProgressListener;
import app.dralelor.ui.DraleLorFragment2;
import app.dralelor.ui.DraleLorView;
import app.dralelor.fragment.TransferConfirmListener;
import app.recharge.dialog.DraleLorSettingDialog;
import app.display.statusbar.StatusBarUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The game-state handlers here act only on result code -10. Results with any other code are
 * ignored.
 */
public class SkyPowerActivity extends GameActivity<DraleLorGameActivity> implements CoinPushListener, LowBalanceListener, DialogListener {

    /**
     * Both are set in onCreate so that static launchWithGameItem can reuse the open screen.
     * onDestroy clears currentFragment and, if it still refers to this screen, currentActivity.
     * Every cast below assumes currentFragment holds a DraleLorFragment2.
     */
    public static Activity currentActivity;
    public static Fragment currentFragment;
    /**
     * Holds the intent from startGrayService, so stopGrayService and onDestroy can stop that same
     * service. It stays null until the service is started.
     */
    public Intent serviceIntent;

    public CustomScrollBar announcementBar;
    public boolean isOtherPlayerGame = false;
    /**
     * Holds the last announcement text shown. refreshGameState compares new text against it, so
     * the scroll bar is reset only when the text changes. An empty value means no announcement is
     * shown.
     */
    public String lastInfoData = "";
    public boolean isLoading = false;
    public boolean isVisible = true;
    public int retryCount = 2;
    /**
     * Set to true just before the baoji-end path calls downMachine. onBaojiResult reads it to
     * request START_GAME, and both onGameStarted and onBaojiResult reset it.
     */
    public boolean pendingGameStart = false;  // 🎯 添加标志，表示等待落币后开始游戏
    public String lastMachineId = "";

    /**
     * Audio changes only when GameActivity.mediaPlayer exists. With no player, neither branch does
     * anything.
     */
    public static void applySoundState(SkyPowerActivity activity, boolean enabled) {
        if (enabled) {
            if (GameActivity.mediaPlayer != null) {
                activity.setAudioEnabled(true);
            }
        } else if (GameActivity.mediaPlayer != null) {
            activity.setAudioEnabled(false);
        }
    }

    /**
     * Shows the game menu and gives it a SkyPowerStateListener bound to this activity.
     */
    public static void showGameMenu(SkyPowerActivity activity) {
        GameMenuDialog gameMenuDialog = new GameMenuDialog(activity);
        gameMenuDialog.show();
        gameMenuDialog.listener = new SkyPowerStateListener(activity);
    }

    /**
     * Loads the service screen by class name through reflection. If the class cannot be found, the
     * exception is printed and no screen opens.
     */
    public static void openCustomerService(SkyPowerActivity activity) {
        try {
            Class<?> serviceClass = Class.forName("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity");
            activity.startActivity(new Intent(activity, serviceClass));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动游戏页面，页面已存在时直接开始游戏
     */
    public static void launchWithGameItem(Context context, String gameItemJson) {
        // The intent is built first but used only when no fragment is open. When a game screen is
        // open, the game is started on currentActivity instead and the sound icon is reset to its
        // on state.
        Intent intent = new Intent(context, SkyPowerActivity.class);
        intent.putExtra("GAME_ITEM_DATA", gameItemJson);

        if (currentFragment != null) {
            //恢复声音
            GameActivity.startGame(gameItemJson, currentActivity);
            DraleLorFragment2 draleLorFragment2 = (DraleLorFragment2) currentFragment;
            // Both pushView and its sound view must be non-null before the icon is changed.
            if (draleLorFragment2.pushView != null && ((DraleLorView) draleLorFragment2.pushView).findView(R.id.push_coin_sound) != null) {
                ((DraleLorView) draleLorFragment2.pushView).findView(R.id.push_coin_sound).setBackgroundResource(R.drawable.push_icon_sound);
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Static so that code without an instance, such as the enterRoom callback, can reach the
     * shared view model.
     */
    public static GameViewModel2 getController() {
        return gameViewModel;
    }

    @Override
    public void downMachine() {
        // Does nothing until a start state has been received.
        if (gameStartReturn == null) return;
        Log.i("onDownMachine", "gameStartReturn.getIs_game()=" + gameStartReturn.getIs_game());
        Log.i("onDownMachine", "gameStartReturn.getIs_my_game()=" + gameStartReturn.getIs_my_game());
        // When is_gameUser is "1" and is_my_game is "0", the fragment only shows its loading state
        // and the machine is not left. In every other case the inherited downMachine runs.
        if ("1".equals(gameStartReturn.getIs_gameUser()) && "0".equals(gameStartReturn.getIs_my_game())) {
            ((DraleLorFragment2) currentFragment).showLoading();
        } else {
            super.downMachine();
        }
    }

    /**
     * Needs announcementBar, which onCreate sets, and needs currentFragment to hold a
     * DraleLorFragment2 wherever the baoji branches cast it.
     */
    public final void refreshGameState(GameStartReturn gameStartReturn) {
        gameItem.getData().setUser_cost(gameStartReturn.getUserCost());
        gameItem.getData().setUser_integral(gameStartReturn.getUserIntegral());
        // Example: the same text arriving twice leaves the bar untouched on the second call, so
        // its scroll does not restart. Empty text hides the bar and clears lastInfoData, so the
        // next non-empty text is shown again.
        if (!TextUtils.isEmpty(gameStartReturn.getInfo_data())) {
            // 比较新旧文本是否相同
            if (!this.lastInfoData.equals(gameStartReturn.getInfo_data())) {
                // 内容不同，更新显示
                lastInfoData = gameStartReturn.getInfo_data();
                this.announcementBar.setVisibility(View.VISIBLE);
                this.announcementBar.setText(gameStartReturn.getInfo_data());

            }

        } else {

            lastInfoData = "";
            this.announcementBar.setVisibility(View.GONE);
        }
        // isOtherPlayerGame becomes true only for is_gameUser "1" with is_my_game "0". It controls
        // the fix button, the baoji visibility below and the exit prompt.
        if(gameStartReturn.getIs_gameUser().equals("1")&&gameStartReturn.getIs_my_game().equals("0"))
        {
            isOtherPlayerGame=true;
        }else{
            isOtherPlayerGame=false;
        }
        baseView.showRoomViewers(gameStartReturn.getRoomData(),gameStartReturn.getUser_nickname(),gameStartReturn.getUser_img());
        baseView.showGameUser("1".equals(gameStartReturn.getIs_gameUser()), gameStartReturn.getGameUser());

        if(TextUtils.isEmpty(gameStartReturn.getInfo_data()))
             baseView.showAnnouncement(gameStartReturn.getInfo_data());
        baseView.showBaojiInfo(gameStartReturn);
        baseView.setFixButtonVisible(isOtherPlayerGame);
        if(gameStartReturn.getBaoJiStart()!=null)
        {
            GameStartReturn.GameUserBaoJiStart gameUserBaoJiStart=gameStartReturn.getBaoJiStart();
            FirstBaojiDialog baoJiStartDialog=new FirstBaojiDialog(currentActivity,gameUserBaoJiStart);
            baoJiStartDialog.show();
        }
        // An active baoji is kept while the out-tip flag is set or a positive countdown remains.
        // Example: a countdown of "30" keeps it, while "" or "0" with no tip ends it.
        if(baseView.baojiActive){
            if(gameStartReturn.getGameUser().getIs_show_out_baoji_tip()||(!gameStartReturn.getGameUser().getBaoji_cutdown_time().equals("" )&&Long.valueOf(gameStartReturn.getGameUser().getBaoji_cutdown_time())>0)){


            }else{
                // Ending baoji restarts the room timer from the start and clears the end and
                // countdown fields on this result. It also marks the out-tip as shown.
                baseView.baojiActive=false;

                // 重新开始倒计时
                CountDownTimer roomTimer = ((DraleLorFragment2) currentFragment).roomTimer;
                if(roomTimer != null){
                    roomTimer.cancel();
                    ((DraleLorFragment2) currentFragment).roomTimer.start();
                }
                gameStartReturn.getGameUser().setBaoji_end_time("");
                gameStartReturn.getGameUser().setBaoji_cutdown_time("");
                gameStartReturn.getGameUser().setIs_show_out_baoji_tip(true);
            }
        }
        // The baoji controls are hidden while baoji is active. Otherwise they are shown only in
        // another player's game, and left as they are in every other case.
        if(baseView.baojiActive){
            ((DraleLorFragment2) currentFragment).setBaojiVisibility(View.GONE);
        }else {
            if(isOtherPlayerGame)
                ((DraleLorFragment2) currentFragment).setBaojiVisibility(View.VISIBLE);
        }
        // A baoji end shows its dialog and clears AnalyticsLogger.pendingBaoJiEnd, so onResume
        // does not show it again. It then sets pendingGameStart and leaves the machine, so
        // onBaojiResult can start a new game.
        if(gameStartReturn.getBaoJiEnd()!=null)
        {
            GameStartReturn.GameUserBaoJiEnd gameStartReturn2=gameStartReturn.getBaoJiEnd();
            BaojiEndDialog baojiEndDialog=new BaojiEndDialog(currentActivity,gameStartReturn2);
            baojiEndDialog.show();
            baojiEndDialog.listener=new SkyPowerNoOpSubmitListener(this);
            AnalyticsLogger.pendingBaoJiEnd=null;
            if (currentActivity != null) {
                pendingGameStart = true;  // 设置标志
                ((SkyPowerActivity)currentActivity).downMachine();
                ((DraleLorFragment2) currentFragment).stopGame();  // 🎯 重新启用游戏状态

            }
        }


    }

    @Override
    public Class<DraleLorGameActivity> getViewClass() {
        return DraleLorGameActivity.class;
    }

    public void onGameStateChanged(GameStartReturn result) {
        Log.e("SkyPowerActivity", "into state=" + result.getIs_gameUser() + "  ==" + result.getGameUser()
                + " == " + result.getResultCode());
        // The result is stored in gameStartReturn so that downMachine sees the latest state.
        if (-10 == result.getResultCode()) {
            gameStartReturn = result;
            refreshGameState(result);
        }
    }

    public void onGameStarted(GameStartReturn result) {
        // The flag is cleared before the null check, so even a null result cancels a waiting
        // start.
        pendingGameStart = false;
        if (result == null) {
            return;
        }
        if (-10 == result.getResultCode()) {
            refreshGameState(result);
            // The "start" command is sent only after the UI reflects the new state.
            sendCommand("start");
        }
    }

    public void onBaojiResult(GameStartReturn result) {
        if (result == null) {
            return;
        }
        if (-10 == result.getResultCode()) {
            gameStartReturn = result;
            refreshGameState(result);
            ((DraleLorFragment2) currentFragment).stopGame();
            // START_GAME is requested only when this out-game result follows a baoji end. For -10
            // results the flag is cleared either way.
            if (pendingGameStart) {
                gameViewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
            }
            pendingGameStart = false;
        }
    }

    public void sendCommand(String command) {
        // A new thread is started for each command. Each thread reads the player fields when it
        // runs: RTMP is used if present, then TRTC, and with neither the command is dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RtmpPlayer gameConnection = liveStreamPlayer;
                if (gameConnection != null) {
                    gameConnection.send(command);
                } else {
                    TrtcPlayer backup = trtcPlayer;
                    if (backup != null) {
                        backup.send(command);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // currentActivity and GameState are set before the gameItem check. Without an item,
        // though, no observers, click handlers or fragment are set up.
        Log.d("SkyPowerActivity", "onCreate: SkyPowerActivity");
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true);
        currentActivity=this;
        GameState.setCurrentActivity(this);
        if (gameItem == null) {
            return;
        }

        Log.e("SkyPowerActivity", "initResultLiveData");
        announcementBar = (CustomScrollBar) findViewById(R.id.push_coin_tv_announcement);
        gameViewModel.getEnterRoomLiveData().observe(this, this::onGameStateChanged);
        gameViewModel.getTimedRefreshLiveData().observe(this, result -> {
            if (result != null && -10 == result.getResultCode()) {
                // An is_game of "-2" shows the server's info text, leaves the machine and closes
                // the screen. Any other -10 result refreshes the state.
                if (!TextUtils.equals(result.getIs_game(), "-2")) {
                    refreshGameState(result);
                } else {
                    AppUtils.showToast(this, result.getInfo());
                    downMachine();
                    finish();
                }
            }
        });
        gameViewModel.getStartGameLiveData().observe(this, this::onGameStarted);
        gameViewModel.getOutGameLiveData().observe(this, this::onBaojiResult);
        baseView.findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::onMachineFixClick);

        baseView.findView(R.id.push_coin_sound).setOnClickListener(l1->{
            // With no media player, isSoundOn stays false. A tap then shows the on icon and calls
            // applySoundState(true), which does nothing, and musicEnable is not changed.
            boolean isSoundOn;
            if(GameActivity.mediaPlayer!=null){
                isSoundOn=musicEnable;
                musicEnable=!isSoundOn;
            }else{
                isSoundOn=false;
            }
            if (isSoundOn) {
                // 声音已开启，关闭声音
                baseView.findView(R.id.push_coin_sound).setBackgroundResource(R.drawable.icon_sound_off);
                applySoundState(this, false);
            } else {
                // 声音已关闭，开启声音
                baseView.findView(R.id.push_coin_sound).setBackgroundResource(R.drawable.push_icon_sound);
                applySoundState(this, true);
            }


        });

        baseView.findView(R.id.push_coin_set).setOnClickListener(l->{
            onLongPress();
        });

        baseView.findView(R.id.btn_kefu).setOnClickListener(l->{
            openCustomerService(this);
        });

        // "More" hides bottom rows 2 and 4 and shows row 3. "Close" reverses this.
        baseView.findView(R.id.showmore).setOnClickListener(l->{
            baseView.findView(R.id.ll_bottom_2).setVisibility(View.GONE);
            baseView.findView(R.id.ll_bottom_3).setVisibility(View.VISIBLE);

            baseView.findView(R.id.ll_bottom_4).setVisibility(View.GONE);
                      });
        baseView.findView(R.id.closemore).setOnClickListener(l->{
            baseView.findView(R.id.ll_bottom_2).setVisibility(View.VISIBLE);
            baseView.findView(R.id.ll_bottom_3).setVisibility(View.GONE);

            baseView.findView(R.id.ll_bottom_4).setVisibility(View.VISIBLE);        });
        TextView tvMachineName = (TextView) baseView.findView(R.id.tv_machine_name);

        // 确保 TextView 存在
        if (tvMachineName != null) {
            // Example: machine name "A" with price 10 gives "A 10币机".
            tvMachineName.setText(gameItem.getData().getMachine_name() +" "+gameItem.getData().getMachine_price()+"币机");

        }
        if (gameItem != null) {
            //创建fragment


            DraleLorFragment2 draleLorFragment2 = new DraleLorFragment2();

            // The fragment reports back through this activity as its game callback, end listener
            // and coin task.
            draleLorFragment2.gameCallback = this;
            draleLorFragment2.endListener = this;
            draleLorFragment2.coinTask = this;
            Bundle bundle = new Bundle();
            bundle.putSerializable("GAME_ITEM_BUNDLE", gameItem);
            draleLorFragment2.setArguments(bundle);
            // currentFragment is set before the commit, so static callers can reach the fragment
            // at once.
            currentFragment=draleLorFragment2;
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.replace(R.id.game_content_fl, draleLorFragment2);
            // The transaction is added to the back stack. Back presses, however, are handled by
            // onKeyDown below.
            beginTransaction.addToBackStack("");
            beginTransaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        Log.d("onDestroy", "222222222");

        super.onDestroy();
        // Clears any stored baoji end, so a later screen does not show it.
        AnalyticsLogger.pendingBaoJiEnd=null;
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        if (currentFragment != null) {
            currentFragment = null;
        }
        // currentActivity is cleared only if it is still this screen, because a newer instance's
        // onCreate may already have replaced it. currentFragment is cleared in every case.
        if (currentActivity == this) {
            currentActivity = null;
        }
        GameState.isEnabled=true;

    }

    public void onMachineFixClick(View view) {
        // The repair dialog opens only while a game fragment exists. Its listener is a
        // SkyPowerFixMachineListener for this activity.
        if (currentFragment != null) {
            MachineFixDialog machineFixDialog =new MachineFixDialog(currentActivity,gameItem);
            machineFixDialog.show();
            machineFixDialog.listener=(new SkyPowerFixMachineListener(this));
        }
    }


   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
   // The back key is consumed and leads to an exit prompt that asks whether to turn lottery
   // tickets into coins and leave the machine. The title-bar back button shows the same prompt.
   if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                   exitWithMessage(isOtherPlayerGame,"是否将彩票兑换成金币并下机？");
                   return true;
   }
       return super.onKeyDown(keyCode, event);
   }


    //设置进度条
    @Override
    public void onLongPress() {

        DraleLorSettingDialog draleLorSettingDialog = new DraleLorSettingDialog();
        Bundle args = new Bundle();
        args.putInt("type", 0); // type参数
        // The dialog's progress is zero-based. Example: coinPosA 3 gives progress 2. The settings
        // button also leads here.
        args.putInt("progress", coinPosA-1); // 进度参数
        draleLorSettingDialog.setArguments(args);


        draleLorSettingDialog.callback=new SkyPowerProgressListener(this);
        // 显示Fragment
        draleLorSettingDialog.show(getSupportFragmentManager(), draleLorSettingDialog.toString());

    }

    @Override
    public void startGrayService() {
        String manufacturer = Build.MANUFACTURER;
        // The started intent is kept in serviceIntent so the service can be stopped later.
        startService(serviceIntent = new Intent(this, GrayService.class));
    }

    @Override
    public void stopGrayService() {
        Intent intent = serviceIntent;
        if (intent != null) {
            stopService(intent);
        }
    }

    @Override
    public void enterRoom(String machineId) {
        // Requests the machine by id with the user code, device id and "android".
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", machineId);
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());

        ApiUtil.getTtlApi().findMachineById(body.toJson(), DeviceHelper.getInstance(this).getDeviceId(), "android")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // A null body or a closed screen ends the callback without any change.
                            if (response.body() == null || currentFragment == null) {
                                return;
                            }
                            GameItem item = AppUtils.fromJson(response.body().string(),GameItem.class);
                            // QUXIAO_YUYUE_GAME is sent for the fragment's current item before the
                            // code is checked, so it is sent even when the lookup fails.
                            getController().updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, ((DraleLorFragment2) currentFragment).gameItem);
                            // With code "200", the new item becomes the fragment's pending and
                            // current item, and the fragment switches to it. Any other code shows
                            // the server's info text in a message dialog.
                            if ("200".equals(item.getCode())) {
                                ((DraleLorFragment2) currentFragment).pendingGame = item;
                                ((DraleLorFragment2) currentFragment).gameItem = item;
                                if (currentFragment!=null){
                                    ((DraleLorFragment2)currentFragment).switchToPendingGame();
                                }
                            }else if (currentActivity != null) {
                                new MessageDialog(currentActivity,"提示",item.getInfo(),"确定",true).show();
                            }
                        }catch (IOException e){
                            e.printStackTrace();
                        }

                    }

                    // Network failures are silent.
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
        baseView.findView(R.id.base_title_ibt_back)
                .setOnClickListener(view -> exitWithMessage(isOtherPlayerGame, "是否将彩票兑换成金币并下机？"));
    }

    @Override
    public void onCollectChanged(boolean isCollected) {
        // Stores the collected state on the item and swaps the icon to match it.
        gameItem.getData().setCollect_status(isCollected);
        ImageView imageView = findViewById(R.id.btn_shoucang);
        imageView.setImageResource(isCollected ? R.drawable.game_icon_collection_yi : R.drawable.game_icon_collection);
    }
    @Override
    public void removeGameFragment() {
        // Removes every child view of the game_machine container.
        FrameLayout game_machine =(FrameLayout)baseView.findView(R.id.game_machine);
        game_machine.removeAllViews();
    }


    @Override
    public void onIdleReset() {
        Fragment fragment = currentFragment;
        // Restarts the room timer from the start, but only when one exists.
        if(((DraleLorFragment2) currentFragment).roomTimer != null){
            ((DraleLorFragment2) fragment).roomTimer.cancel();
            ((DraleLorFragment2) currentFragment).roomTimer.start();
        }
    }



    @Override
    public void onCoinEvent(int soundType) {
        if(effectEnabled){
            // Sound type 10 plays the coin-add sound and any other value plays the DraleLor sound.
            // No sound plays when effectEnabled is false.
            if(10 == soundType){
                playCoinAddSound();
            }else{
                playDraleLorSound();
            }
        }
    }

    @Override
    public void onJumpMachine(String machineNo) {
        Fragment fragment = currentFragment;
        if (fragment != null) {
            DraleLorFragment2 draleLorFragment2 = (DraleLorFragment2) fragment;
            // Asks before transferring. TransferConfirmListener receives the fragment and the
            // target machine number.
            MessageDialog messageDialog = new MessageDialog(draleLorFragment2.getActivity(), "提示", "是否传送?", "确定", false);
            messageDialog.show();
            messageDialog.submitListener = new TransferConfirmListener(draleLorFragment2, machineNo);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // A baoji end stored in AnalyticsLogger while the screen was away gets the same handling
        // as in refreshGameState.
        GameStartReturn.GameUserBaoJiEnd baoji=AnalyticsLogger.pendingBaoJiEnd;
        if(baoji!=null)
        {

           BaojiEndDialog baojiEndDialog=new BaojiEndDialog(currentActivity,baoji);
           baojiEndDialog.show();
           baojiEndDialog.listener=new SkyPowerNoOpSubmitListener(this);
            AnalyticsLogger.pendingBaoJiEnd=null;
            if (currentActivity != null) {
                pendingGameStart = true;  // 设置标志
                ((SkyPowerActivity)currentActivity).downMachine();
                ((DraleLorFragment2) currentFragment).stopGame();  // 🎯 重新启用游戏状态

            }



        }
        //计算自动投币时间



        if(currentFragment!=null){

            // The auto-drop window ends at start time plus the remaining milliseconds. Auto drop
            // that ran out while paused is stopped; otherwise the time left is kept.
            long autoDropEnd = ((DraleLorFragment2) currentFragment).autoDropRemaining+((DraleLorFragment2) currentFragment).autoDropStartTime;
            // Example: start 1000 with remaining 5000 gives an end of 6000. A resume at 4000 sets
            // remaining to 2000, while a resume at 7000 cancels the auto drop. The start time is
            // not updated here.
            if(autoDropEnd<=System.currentTimeMillis()){
                //时间过期了
                ((DraleLorFragment2) currentFragment).cancelAutoDrop();
            }else{
                //正在投币拿东西
                ((DraleLorFragment2) currentFragment).autoDropRemaining=autoDropEnd-System.currentTimeMillis();
            }


        }
        // GameState.isEnabled is true while the screen is in the foreground. onPause sets it to
        // false.
        GameState.isEnabled=true;
             }





    @Override
    public void onPause() {
        super.onPause();
        Log.e("onPause", "onPause");
        GameState.isEnabled=false;

    }


    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public boolean isBaojiMode() {
        // Reads baseView.baojiActive, which refreshGameState clears when a baoji ends.
        return baseView.baojiActive;
    }


}
