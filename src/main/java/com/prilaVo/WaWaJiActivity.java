/*
 * Hosts a machine game screen: launch either starts this activity or, when a game fragment is
 * already live, starts the new game inside it. onCreate registers observers on the view model's
 * enter-room, timed-refresh, start-game and out-game streams, and all four can end in
 * applyGameStartData, which refreshes cost, the announcement bar, the grabbing flag, room viewers
 * and baoji state. The static currentActivity and contentFragment let static helpers and network
 * callbacks reach the live screen; onCreate sets them and onDestroy clears them. pendingGameStart
 * links a baoji-end outGame call to a follow-up START_GAME request made in onGameStartResult.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lib.app.core.common.util.SessionHelper;
import lib.shared.app.core.UserManager;
import app.account.core.user.record.RecordDialog;
import app.activity.GameState;
import app.activity.listeners.WaWaJiActionListener;
import app.activity.WaWaJiBaojiEndListener;
import app.activity.listeners.WaWaJiFixMachineListener;
import app.activity.listeners.WaWaJiPlayStateListener;
import app.activity.listeners.WaWaJiSecondaryListener;
import app.activity.listeners.WaWaJiShowCloseListener;
import app.activity.listeners.WaWaJiShowMoreListener;
import app.activity.listeners.WaWaJiStateListener;
import app.activity.listeners.WaWaJiToggleListener;
import app.dralelor.ui.DollMachineView;
import app.activity.dralelor.JumpMachineCallback;
import app.dralelor.ui.WaWaJiFragment;
import app.analytics.AnalyticsLogger;
import app.dialog.BaojiEndDialog;
import app.dialog.FirstBaojiDialog;
import app.dialog.MessageDialog;
import app.display.statusbar.StatusBarUtils;
import app.game.GameActivity;
import app.game.GameViewModel2;
import app.game.DraleLorGameActivity;
import app.game.repair.RepairDialog;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.LowBalanceListener;
import app.recharge.dialog.DraleLorSettingDialog;
import app.room.RoomAction;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import java.io.IOException;

import common.util.AppUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WaWaJiActivity extends GameActivity<DraleLorGameActivity>
  implements CoinPushListener, LowBalanceListener, DialogListener {

  /**
   * Set in onCreate; onDestroy clears it only while it still points at the instance being
   * destroyed, so a newer instance keeps its reference.
   */
  public static Activity currentActivity;
  /**
   * The WaWaJiFragment built in onCreate; many methods cast and use it without a null check, so
   * they rely on onCreate having created it.
   */
  public static Fragment contentFragment;
  /**
   * Kept so that stopGrayService and onDestroy stop the same service that startGrayService
   * started.
   */
  public Intent serviceIntent;
  public CustomScrollBar announcementBar;


  /**
   * True only when the server reports is_gameUser "1" and is_my_game "0"; while true, both the
   * back button and the back key show a toast instead of exiting.
   */
  public boolean isGrabbing = false;
  /**
   * Holds the last non-empty announcement so that repeated identical text skips setText; it is
   * reset to "" on an empty announcement, so the same text shows again after a gap.
   */
  public String lastInfoData = "";
  public boolean isRequesting = false;
  public boolean isAutoScroll = true;

  public int progressStep = 2;
  /**
   * Set just before outGame after a baoji end; onGameStartResult reads it to request START_GAME,
   * and every start-game result clears it.
   */
  public boolean pendingGameStart = false;
  public String lastNotice = "";


  /**
   * With a live fragment, the game starts in place through startGame on currentActivity and the
   * sound button icon is reset; the intent carrying GAME_ITEM_DATA is only used when no fragment
   * exists.
   */
  public static void launch(Context context, String gameItemData) {
    Intent intent = new Intent(context, WaWaJiActivity.class);
    intent.putExtra("GAME_ITEM_DATA", gameItemData);
    if (contentFragment != null) {
      startGame(gameItemData, currentActivity);
      WaWaJiFragment fragment = (WaWaJiFragment) contentFragment;
      if (fragment.viewDelegate != null) {
        if (((DollMachineView) fragment.viewDelegate).findView(R.id.push_coin_sound) != null) {
          ((DollMachineView) fragment.viewDelegate).findView(R.id.push_coin_sound)
            .setBackgroundResource(R.drawable.push_icon_sound);
        }
      }
    } else {
      context.startActivity(intent);
    }
  }

  @Override
  public void onCollectChanged(boolean collected) {
    // The model is updated before the icon, so later reads of the collect status match what is
    // shown.
    gameItem.getData().setCollect_status(collected);
    ((ImageView) this.findViewById(R.id.btn_shoucang)).setImageResource(
      collected ? R.drawable.game_icon_collection_yi : R.drawable.game_icon_collection);
  }

  @Override
  public void removeGameFragment() {
    ((FrameLayout) baseView.findView(R.id.game_machine)).removeAllViews();
  }

  @Override
  public void onIdleReset() {
    // Cancel followed by start restarts the fragment's countdown from its full length; nothing
    // happens when the fragment has no timer.
    if (((WaWaJiFragment) contentFragment).countDownTimer != null) {
      ((WaWaJiFragment) contentFragment).countDownTimer.cancel();
      ((WaWaJiFragment) contentFragment).countDownTimer.start();
    }
  }

  @Override
  public void onJumpMachine(String machineId) {
    if (contentFragment != null) {
      WaWaJiFragment fragment = (WaWaJiFragment) contentFragment;
      MessageDialog dialog = new MessageDialog(fragment.getActivity(), "提示", "是否传送?", "确定");
      dialog.show();
      // The listener is attached after show(); JumpMachineCallback gets the fragment and the
      // machine id to act on when the user confirms.
      dialog.submitListener = new JumpMachineCallback(fragment, machineId);
    }
  }

  @Override
  public void onCoinEvent(int action) {
    if (effectEnabled) {
      // Action 10 plays the coin-add sound and any other action plays the other sound; nothing
      // plays while effectEnabled is false.
      if (10 == action) {
        this.playCoinAddSound();
      } else {
        this.playDraleLorSound();
      }
    }
  }

  @Override
  public void onLongPress() {
    DraleLorSettingDialog progressDialog = new DraleLorSettingDialog();
    Bundle args = new Bundle();
    args.putInt("type", 0);
    // The dialog takes a zero-based position, so coinPosA 3 is passed as progress 2.
    args.putInt("progress", coinPosA - 1);
    progressDialog.setArguments(args);
    progressDialog.callback = new WaWaJiPlayStateListener(this);
    progressDialog.show(this.getSupportFragmentManager(), progressDialog.toString());
  }

  @Override
  public void startGrayService() {
    String phoneManufacturer = Build.MANUFACTURER;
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
  public void enterRoom(String machineId) {
    // Sends the machine id and user code with the session token. On code "200" it updates the
    // reservation state for the fragment's current item, then swaps in the returned item and opens
    // the machine. Any other code shows the server's info text in a dialog.
    HttpBody body = HttpBody.getBody();
    body.add("machine_id", machineId);
    body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
    ApiUtil.getTtlApi()
      .findMachineById(body.toJson(), SessionHelper.of(this).getToken(), "android")
      .enqueue(new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call,
          Response<ResponseBody> response) {
          try {
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
              // A missing body is dropped without feedback; Retrofit returns a null body for
              // unsuccessful responses.
              return;
            }
            GameItem gameItem = AppUtils.fromJson(responseBody.string(), GameItem.class);
            if ("200".equals(gameItem.getCode())) {
              // The fragment may have been cleared by onDestroy while the request was in flight.
              if (WaWaJiActivity.contentFragment == null) {
                return;
              }
              // This must run before the assignments below, because it uses the fragment's old
              // gameItem before the response replaces it.
              WaWaJiActivity.getGameViewModel()
                  .updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code,
                      ((WaWaJiFragment) WaWaJiActivity.contentFragment).gameItem);
              ((WaWaJiFragment) WaWaJiActivity.contentFragment).pendingGame = gameItem;
              ((WaWaJiFragment) WaWaJiActivity.contentFragment).gameItem = gameItem;
              if (WaWaJiActivity.contentFragment != null) {
                ((WaWaJiFragment) WaWaJiActivity.contentFragment).openMachineGame();
              }
            } else if (WaWaJiActivity.currentActivity != null) {
              new MessageDialog(WaWaJiActivity.currentActivity, "提示", gameItem.getInfo(),
                  "确定", true).show();
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable error) {
        }
      });
  }

  @Override
  public void onLowBalance() {
    openRecharge();
  }

  @Override
  public void bindBackButton() {
    ((DraleLorGameActivity)baseView).findView(R.id.base_title_ibt_back).setOnClickListener((v)->{
      if (isGrabbing) {
        AppUtils.showToast(this, "抓取过程中，请勿退出！");
      } else {
        this.onExitRequest(isGrabbing);
      }
    });
  }

  @Override
  public Class<DraleLorGameActivity> getViewClass() {
    return DraleLorGameActivity.class;
  }

  public void onGameStateChanged(GameStartReturn startReturn) {
    Log.e("WaWaJiActivity", new StringBuilder("into state=").append(startReturn.getIs_gameUser()).append("  ==").append(startReturn.getGameUser()).append(" == ").append(startReturn.getResultCode()).toString());
    // Only result code -10 is stored and applied; any other code is ignored here.
    if (-10 == startReturn.getResultCode()) {
      gameStartReturn = startReturn;
      this.applyGameStartData(startReturn);
    }
  }

  /**
   * Shared by every result stream. It writes cost and integral into gameItem, syncs the
   * announcement bar, recomputes isGrabbing, pushes viewer, game-user and baoji data to baseView,
   * and runs the first-baoji, baoji-expiry and baoji-end flows.
   */
  public final void applyGameStartData(GameStartReturn startReturn) {
    gameItem.getData().setUser_cost(startReturn.getUserCost());
    gameItem.getData().setUser_integral(startReturn.getUserIntegral());
    String announcement = startReturn.getInfo_data();
    // Text that matches lastInfoData leaves the bar untouched; an empty announcement hides the bar
    // and resets lastInfoData.
    if (!TextUtils.isEmpty(announcement)) {
      if (!lastInfoData.equals(announcement)) {
        lastInfoData = announcement;
        this.announcementBar.setVisibility(View.VISIBLE);
        this.announcementBar.setText(announcement);
      }
    } else {
      lastInfoData = "";
      this.announcementBar.setVisibility(View.GONE);
    }
    // Both flags are read with equals on the returned values, so the server must send them
    // non-null.
    if (startReturn.getIs_gameUser().equals("1") && startReturn.getIs_my_game().equals("0")) {
      // 处于游戏用户
      isGrabbing = true;
    } else {
      isGrabbing = false;
    }
    baseView
        .showRoomViewers(startReturn.getRoomData(), startReturn.getUser_nickname(), startReturn.getUser_img());

    boolean isGameUser = "1".equals(startReturn.getIs_gameUser());
    GameStartReturn.GameUserBean gameUser = startReturn.getGameUser();
    startReturn.getUser_nickname();
    startReturn.getUser_img();
    baseView.showGameUser(isGameUser, gameUser);
    if (TextUtils.isEmpty(startReturn.getInfo_data())) {
      baseView.showAnnouncement(startReturn.getInfo_data());
    }

    // 宝箱信息
    baseView.showBaojiInfo(startReturn);

    // 显示或隐藏修复机器按钮
    baseView.setFixButtonVisible(isGrabbing);

    // 首次宝箱信息弹窗逻辑
    if (startReturn.getBaoJiStart() != null) {
      GameStartReturn.GameUserBaoJiStart baojiStartBean = startReturn.getBaoJiStart();
      new FirstBaojiDialog(currentActivity, baojiStartBean).show();
    }

    // Expiry check: baoji is active, the out tip has not been shown, and the countdown is "" or at
    // most zero. For example, "0" parses to 0 and takes the branch, while "15" does not. The
    // fields are cleared and the tip flag is set so this object does not trigger the branch again.
    if (((DraleLorGameActivity)baseView).baojiActive && !startReturn.getGameUser().getIs_show_out_baoji_tip()
            && (startReturn.getGameUser().getBaoji_cutdown_time().equals("") ||
            Long.valueOf(startReturn.getGameUser().getBaoji_cutdown_time()) <= 0)) {
      ((DraleLorGameActivity)baseView).baojiActive = false;
      CountDownTimer curFragment = ((WaWaJiFragment) contentFragment).countDownTimer;
      if (curFragment != null) {
        curFragment.cancel();
        ((WaWaJiFragment) contentFragment).countDownTimer.start();//倒计时
      }
      startReturn.getGameUser().setBaoji_end_time("");
      startReturn.getGameUser().setBaoji_cutdown_time("");
      startReturn.getGameUser().setIs_show_out_baoji_tip(true);
    }
    // The baoji button stays hidden while baoji is still active after the expiry check.
    if (((DraleLorGameActivity) this.baseView).baojiActive) {
      ((WaWaJiFragment) contentFragment).gameActivity.findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(View.GONE);
    }

    // 宝箱结束弹窗逻辑
    if (startReturn.getBaoJiEnd() != null) {
      // The dialog is shown, pendingBaoJiEnd is cleared so onResume does not show it a second
      // time, and then the game is left.
      GameStartReturn.GameUserBaoJiEnd baoJiEndBean = startReturn.getBaoJiEnd();
      BaojiEndDialog baojiEndDialog = new BaojiEndDialog(currentActivity, baoJiEndBean);
      baojiEndDialog.show();
      baojiEndDialog.callback = new WaWaJiBaojiEndListener(this);
      AnalyticsLogger.pendingBaoJiEnd = null;
      if (currentActivity != null) {
        // Set before outGame so the next out-game result sends START_GAME again.
        pendingGameStart = true;
        ((GameActivity<?>) currentActivity).outGame();
        ((WaWaJiFragment) contentFragment).releaseResources();
      }
    }
  }

  /**
   * Only opens when a fragment exists; WaWaJiFixMachineListener receives the dialog's result.
   */
  public void showRepairDialog(View fixView) {
    if (contentFragment != null) {
      RepairDialog dialog = new RepairDialog(currentActivity, gameItem);
      dialog.show();
      dialog.callback = new WaWaJiFixMachineListener(this);
    }
  }

  /**
   * Handles out-game results. On -10 it applies the data, releases fragment resources, and sends
   * START_GAME for the current item when a baoji end asked for it. Results other than -10 leave
   * pendingGameStart unchanged.
   */
  public void onGameStartResult(GameStartReturn startReturn) {
    if (startReturn == null) {
      return;
    }

    if (-10 == startReturn.getResultCode()) {
      gameStartReturn = startReturn;
      this.applyGameStartData(startReturn);
      ((WaWaJiFragment) contentFragment).releaseResources();
      if (pendingGameStart) {
        gameViewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
      }
      // Cleared after the check so one out-game result triggers at most one START_GAME.
      pendingGameStart = false;
      return;
    }
  }

  @Override
  public boolean isBaojiMode() {
    return ((DraleLorGameActivity) this.baseView).baojiActive;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Log.d("WaWaJiActivity", "onCreate: WaWaJiActivity");
    super.onCreate(savedInstanceState);
    StatusBarUtils.setStatusBarMode(this, true);

    // Both static references are set before the gameItem null check, so launch and the dialogs can
    // find this screen even if setup stops early.
    currentActivity = this;
    GameState.setCurrentActivity(this);
    // gameItem is read after super.onCreate; when it is null, no observer, click listener or
    // fragment is set up.
    if (gameItem == null) {
      return;
    }

    gameItem.data.getMachine_number();

    Log.e("WaWaJiActivity", "initResultLiveData");
    announcementBar = this.findViewById(R.id.push_coin_tv_announcement);

    // 实时监听游戏状态
    gameViewModel.getEnterRoomLiveData().observe(this, this::onGameStateChanged);
    gameViewModel.getTimedRefreshLiveData().observe(this, (result) -> {
      if (result == null) {
        return;
      }

      // Any is_game value other than "-2" applies the data; "-2" shows the server's info, calls
      // downMachine and finishes the activity.
      if (-10 == result.getResultCode()) {
        if (!TextUtils.equals(result.getIs_game(), "-2")) {
          this.applyGameStartData(result);
        } else {
          AppUtils.showToast(WaWaJiActivity.this, result.getInfo());
          this.downMachine();
          this.finish();
        }
        return;
      }
    });
    gameViewModel.getStartGameLiveData().observe(this, (result) -> {
      // Cleared before the null check, so even a null start-game result ends a pending restart.
      pendingGameStart = false;
      if (result == null) {
        return;
      }
      if (-10 == result.getResultCode()) {
        this.applyGameStartData(result);
      }
    });
    gameViewModel.getOutGameLiveData().observe(this, this::onGameStartResult);
    ((DraleLorGameActivity) this.baseView).findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::showRepairDialog);
    ((DraleLorGameActivity) this.baseView).findView(R.id.push_coin_sound).setOnClickListener(
      new WaWaJiToggleListener(this));
    ((DraleLorGameActivity) this.baseView).findView(R.id.push_coin_set).setOnClickListener(
      new WaWaJiActionListener(this));
    ((DraleLorGameActivity) this.baseView).findView(R.id.btn_kefu).setOnClickListener(
      new WaWaJiSecondaryListener(this));
    ((DraleLorGameActivity) this.baseView).findView(R.id.showmore).setOnClickListener(
      new WaWaJiShowCloseListener(this));
    ((DraleLorGameActivity) this.baseView).findView(R.id.closemore).setOnClickListener(
      new WaWaJiShowMoreListener(this));
    TextView tvMachineName = (TextView) baseView.findView(R.id.tv_machine_name);
    if (tvMachineName != null) {
      // The label is the machine name, a space, the price and a fixed suffix.
      tvMachineName.setText(
        gameItem.getData().getMachine_name() + " " + gameItem.getData().getMachine_price() + "币机");
    }

    // The fragment is wired to this activity as its sound player, coin-shortage callback and tick
    // callback, and receives the item as a Serializable under GAME_ITEM_BUNDLE.
    GameItem extra = gameItem;
    if (extra != null) {
      WaWaJiFragment fragment = new WaWaJiFragment();
      fragment.soundPlayer = this;
      fragment.coinShortageCallback = this;
      fragment.tickCallback = this;

      Bundle args = new Bundle();
      args.putSerializable("GAME_ITEM_BUNDLE", extra);
      fragment.setArguments(args);
      // Assigned before commit, so launch and the callbacks can see the fragment as soon as
      // onCreate returns.
      contentFragment = fragment;

      FragmentManager fm = this.getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      // The transaction is added to the back stack under an empty name, into game_content_fl.
      ft.addToBackStack("");
      ft.add(R.id.game_content_fl, fragment);
      ft.commit();
    }

  }

  @Override
  public void onDestroy() {
    Log.d("onDestroy", "222222222");
    super.onDestroy();
    // Clearing the shared pending baoji end here means no later onResume shows a dialog for this
    // screen's result.
    AnalyticsLogger.pendingBaoJiEnd = null;
    if (serviceIntent != null) {
      stopService(serviceIntent);
    }
    if (currentActivity == this) {
      currentActivity = null;
    }

    if (contentFragment != null) {
      contentFragment = null;
    }

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only ACTION_DOWN of the back key is handled, and it returns true in both branches, so the
    // default back handling never runs; other keys go to super.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (isGrabbing) {
        AppUtils.showToast(WaWaJiActivity.this, "抓取过程中，请勿退出！");
      } else {
        this.onExitRequest(isGrabbing);
      }
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public void onRestart() {
    super.onRestart();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Repeats the baoji-end flow of applyGameStartData for a result left in
    // AnalyticsLogger.pendingBaoJiEnd: dialog, clear, mark pendingGameStart, then outGame and
    // release resources.
    if (AnalyticsLogger.pendingBaoJiEnd != null) {
      BaojiEndDialog baojiEndDialog = new BaojiEndDialog(currentActivity, AnalyticsLogger.pendingBaoJiEnd);
      baojiEndDialog.show();
      baojiEndDialog.callback = new WaWaJiBaojiEndListener(this);
      AnalyticsLogger.pendingBaoJiEnd = null;
      if (currentActivity != null) {
        pendingGameStart = true;
        ((GameActivity<?>) currentActivity).outGame();
        ((WaWaJiFragment) contentFragment).releaseResources();
      }
    }
  }

  /**
   * Audio is switched on or off to match enabled, but only while the shared mediaPlayer exists;
   * otherwise the call does nothing.
   */
  public static void setGrabbingState(WaWaJiActivity activity, boolean enabled) {
    if (enabled) {
      if (mediaPlayer != null) {
        activity.setAudioEnabled(true);
      }
    } else if (mediaPlayer != null) {
      activity.setAudioEnabled(false);
    }
  }

  public static void showRecordDialog(WaWaJiActivity activity) {
    RecordDialog recordDialog = new RecordDialog(activity);
    recordDialog.show();
    // WaWaJiStateListener receives the record dialog's callback for this activity.
    recordDialog.callback = new WaWaJiStateListener(activity);
  }

  public static void openCustomerService(WaWaJiActivity activity) {
    try {
      // The customer-service screen is looked up by class name; when that class is absent, the
      // stack trace is printed and nothing opens.
      Class<?> serviceClazz = Class.forName("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity");
      Intent serviceIntent = new Intent(activity, serviceClazz);
      activity.startActivity(serviceIntent);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Static access to the inherited gameViewModel, used from the anonymous callback in enterRoom.
   */
  public static GameViewModel2 getGameViewModel() {
    return gameViewModel;
  }
}
