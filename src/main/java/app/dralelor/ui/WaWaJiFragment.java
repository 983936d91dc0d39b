/*
 * Runs the player side of a claw-machine room. Room, start, machine-status and out-game replies
 * arrive through LiveData from GameViewModel2 and are mapped onto the DollMachineView delegate.
 * Button touches become machine commands sent with sendGrabCommand. A round goes START reply, then
 * GameCountdownTimer and the circular countdown, then LOWER (grab button, root tap or timer end),
 * then INSPECT after a delay, then a success or fail dialog whose choice sends START again or
 * leaves with OUT_GAME. The timer, touch listeners and observers share coinPressed, inGameRoom and
 * reconnectState, and onViewCreated must run first because it creates the view model, timer and
 * inspect task they all use.
 */
package app.dralelor.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.bean.DollMachineBean;
import com.bean.GameItem;
import com.game.activity.OpenFireGameActivity;
import com.game.bean.GameStartReturn;
import com.gz.common.ui.views.CircleCountDownView;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.chat.ChatAdapter;
import app.base.fragment.BaseFragment;
import app.ui.game.panel.SubmitListener;
import app.activity.DimenUtils;
import app.activity.GameState;
import app.constants.GameStatus;
import app.constant.MachineAction;
import app.room.RoomAction;
import app.game.GameActivity;
import app.game.GameViewModel2;
import app.game.dialog.CommentDialog;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.DownListener;
import app.listener.GameCallback;
import app.listener.LowBalanceListener;
import app.net.GameLogger;
import app.live.upload.ImageUploadCallback;
import app.activity.listeners.WaWaJiSendRunnable;
import app.result.dialog.FailDialogFragment;
import app.result.dialog.SuccessDialogFragment;
import core.ext.app.helper.HttpClient;
import app.ui.util.ImageSaver;
import app.ui.util.ToastUtils;
import app.dialog.MessageDialog;
import app.viewmodel.ViewModelLocator;
import common.util.AppUtils;

/**
 * Fragment whose view work goes through the inherited viewDelegate, a DollMachineView. It also
 * implements GameCallback, so the host activity can hand it screenshots through saveScreenshot.
 */
public class WaWaJiFragment extends BaseFragment<DollMachineView>
        implements GameCallback {

    /**
     * Static, so one handler serves every instance. This is why tickRunnable is removed from it in
     * releaseResources and onDestroy rather than the handler being dropped.
     */
    public static final Handler mainHandler = new Handler();

    /**
     * Optional hooks set from outside. Sound and low-balance calls are skipped when the hook is
     * null, and tickCallback only starts its service when a start reply succeeds.
     */
    public CoinPushListener soundPlayer;
    public LowBalanceListener coinShortageCallback;
    public DialogListener tickCallback;

    public GameActivity gameActivity;

    /**
     * Info id of the newest chat entry already shown. applyRoomState compares against it and
     * rebuilds the chat list only when the first entry's id changes.
     */
    public String lastChatInfoId = "";

    /**
     * Both views are bound in bindViews and written by GameCountdownTimer, so bindViews has to run
     * before the timer first ticks. grabTextView is the grab button itself, so the countdown text
     * is drawn on that button.
     */
    public TextView grabTextView;
    public TextView clockTextView;
    /**
     * Each dialog is created on first use and kept, so later rounds reuse the same instance and
     * its DownListener.
     */
    public FailDialogFragment failDialog;
    public SuccessDialogFragment successDialog;
    public TextView seeTimeView;
    public TextView seeTimeDescView;
    public GameViewModel2 gameViewModel;

    /**
     * Cleared and refilled in place rather than replaced. This same instance is the list passed to
     * ChatAdapter when the adapter is first made.
     */
    public List<GameStartReturn.ChatDataBean> chatList = new ArrayList<>();

    /**
     * Both are created in onViewCreated. A LOWER reply posts inspectTask after inspectDelayMs, and
     * START or a newer LOWER removes any pending post first, so at most one INSPECT request waits
     * at a time.
     */
    public Handler delayHandler;
    public InspectRunnable inspectTask;
    public GameCountdownTimer countDownTimer;
    public CircleCountDownView countdownView;

    /**
     * Flipped on every accepted switch. Because it starts true, the first switch goes to the
     * second live URL.
     */
    public boolean useFirstLiveUrl = true;
    /**
     * Static, so the one-second switch throttle also holds across fragment instances.
     */
    public static long lastSwitchTime = 0;
    public GameItem gameItem;
    /**
     * Target for openMachineGame, which clears it after routing.
     */
    public GameItem pendingGame = null;
    /**
     * Room id that the out-game observer enters once the leave reply arrives, then clears.
     */
    public String pendingRoomId = null;
    /**
     * Recomputed from false on every room reply in applyRoomState, and set true by a "0" start
     * result. Controls, timer restarts and root-tap grabbing all depend on it.
     */
    public boolean inGameRoom = false;
    /**
     * Set when the queue flag is "1". showReserveSuccess consumes it, so the booking dialog
     * appears at most once per set.
     */
    public boolean reserveSuccessPending = false;

    public long lastTouchTime = 0;
    /**
     * True once the claw has been lowered this round. It blocks a second lower from the grab
     * button, root tap or timer end, and a START status reply resets it to false.
     */
    public boolean coinPressed = false;

    /**
     * Requests the inspect result of the machine while the activity is alive.
     */
    public class InspectRunnable implements Runnable {
        /**
         * Weak reference, so a delayed post does not hold the activity. Once it is collected, run
         * sends nothing.
         */
        public WeakReference<Activity> activityRef;

        public InspectRunnable(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Also skips sending when the view model is not yet set.
            if (activityRef.get() != null && gameViewModel != null) {
                gameViewModel.sendGrabCommand(MachineAction.INSPECT.code, gameItem);
            }
        }
    }

    /**
     * Milliseconds between a LOWER reply and the INSPECT request. A value of 2000 waits two
     * seconds.
     */
    public int inspectDelayMs = 2000;

    /**
     * Values used here: 0 after a start result or timer finish; 3 after a "STATUE5" room reply,
     * which makes onTick recompute time from the saved start; 1 after "STATUE7", which makes the
     * timed refresh wait for "STATUE81" or "STATUE80"; 2 once that result dialog is shown, so
     * later refreshes do not show it again.
     */
    public int reconnectState = 0;

    public boolean finished = false;

    /**
     * Called from both result dialogs. true asks the machine for another START on the same
     * machine, and false reports OUT_GAME for this game item.
     */
    public void onMachineDown(boolean isDown) {
        Log.e("onDownMachine", "isDown=" + isDown);
        if (isDown) {
            gameViewModel.sendGrabCommand(MachineAction.START.code, gameItem);
        } else {
            gameViewModel.updateDollState(RoomAction.OUT_GAME.code, gameItem);
        }
    }

    /**
     * Counts down the machine's countdown seconds in one-second steps, writing the remaining time
     * to the grab and clock labels. At the end it lowers the claw unless the player already did.
     */
    public class GameCountdownTimer extends CountDownTimer {
        public WeakReference<Activity> activityRef;

        public GameCountdownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            // Reset first, so a finish during reconnect mode returns onTick to the plain countdown
            // for the next round.
            reconnectState = 0;
            // grab paths set coinPressed before calling onFinish by hand, so this branch lowers
            // only when time runs out untouched. Without the flag the claw would get a second
            // LOWER.
            if (activityRef.get() != null && !activityRef.get().isFinishing() && !coinPressed) {
                Log.e("downTime", "onFinish");
                lowerClaw(WaWaJiFragment.this);
            }
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                if (viewDelegate != null) {
                    grabTextView.setText("抓取中");
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (activityRef.get() != null) {
                // Integer division truncates. 29 999 ms left shows "29s".
                final long remaining = millisUntilFinished / 1000L;
                grabTextView.setText("抓取");
                clockTextView.setText(String.valueOf(remaining) + "s");
                // In reconnect mode the remaining time comes from the start time saved in
                // handleMachineStatus, not from this timer. Example: countdown 30 s, started 12
                // 500 ms ago, gives (30 000 − 12 500) / 1000 = 17, shown as "17s".
                if (reconnectState == 3) {
                    long startTime = AppUtils.getLong(gameActivity, "wawa_start_time", 0L);
                    long elapsed = System.currentTimeMillis() - startTime;
                    long timeDiff = (gameItem.data.getCountDown() * 1000L - elapsed) / 1000L;
                    // Time already ran out during the reconnect. cancel stops the timer, so
                    // onFinish is called by hand, and coinPressed set just before keeps onFinish
                    // from lowering a second time.
                    if (timeDiff <= 0) {
                        coinPressed = true;
                        lowerClaw(WaWaJiFragment.this);
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                    } else {
                        grabTextView.setText(String.valueOf(timeDiff) + "s");
                        clockTextView.setText(String.valueOf(timeDiff) + "s");
                    }
                }
            }
        }
    }

    /**
     * Dispatches a machine reply by its operation type. Status "-1" shows a toast and closes the
     * activity before any operation is looked at.
     */
    public final void handleMachineStatus(DollMachineBean status) {
        String statusCode = status.getStatus();
        int operationType = status.getOperationType();
        if ("-1".equals(statusCode)) {
            ToastUtils.show(getContext(), "机器故障");
            getActivity().finish();
            return;
        }
        if (operationType == MachineAction.START.code) {
            // A new round has started, so any INSPECT still pending from the previous round is
            // dropped.
            delayHandler.removeCallbacks(inspectTask);
            coinPressed = false;
            viewDelegate.setControlsEnabled(true);
            viewDelegate.setMoveEnabled(true);
            countDownTimer.cancel();
            countDownTimer.start();
            // Saved so a later reconnect in state 3 can work out how much of the round is left.
            AppUtils.putLong(gameActivity, "wawa_start_time", System.currentTimeMillis());
            startCountdown(true, (int) gameItem.data.getCountDown());
        }
        if (operationType == MachineAction.LOWER.code) {
            delayHandler.removeCallbacks(inspectTask);
            // Remove first, then post, so repeated LOWER replies move the single pending INSPECT
            // instead of queueing several.
            delayHandler.postDelayed(inspectTask, inspectDelayMs);
        }
        if (operationType == MachineAction.INSPECT.code) {
            viewDelegate.setMoveEnabled(false);
            viewDelegate.setClawVisible(true);
            Log.d("INSPECT", status.getCionCount() + "");
            // A null count is not "0", so it still shows the success dialog. TextUtils.isEmpty
            // then maps null or empty to 0, and no new round starts. A non-numeric string makes
            // parseInt throw NumberFormatException.
            if (!"0".equals(status.getCionCount())) {
                showSuccessDialog();
                String coinCountStr = status.getCionCount();
                final int coinCount = TextUtils.isEmpty(coinCountStr) ? 0 : Integer.parseInt(coinCountStr);
                // Only a positive count plays the coin sound, restarts the timer and countdown,
                // and shows the count. The success dialog is already up either way.
                if (coinCount > 0) {
                    if (soundPlayer != null) {
                        soundPlayer.onCoinEvent(10);
                    }
                    countDownTimer.cancel();
                    countDownTimer.start();
                    viewDelegate.setCoinCount(coinCount);
                    startCountdown(true, (int) gameItem.data.getCountDown());
                }
            } else {
                showFailDialog();
            }
        }
    }

    /**
     * Plays the key sound when music is enabled and sends a machine command.
     */
    public final void sendMachineCommand(int command) {
        // The key sound plays only when the machine data's user_music is "1". The command itself
        // is sent whatever that value is.
        if (soundPlayer != null && !TextUtils.isEmpty(gameItem.getData().getUser_music())
                && gameItem.getData().getUser_music().equals("1")) {
            soundPlayer.onCoinEvent(3);
        }
        if (gameItem != null) {
            gameViewModel.sendGrabCommand(command, gameItem);
        }
    }

    /**
     * Press sends the direction, and release or cancel sends STOP. Every other action, such as
     * MOVE, sends nothing.
     */
    public static void handleDirectionTouch(WaWaJiFragment wawa, MotionEvent event, int command) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                wawa.sendMachineCommand(command);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                wawa.sendMachineCommand(MachineAction.STOP.code);
                break;
        }
    }

    /**
     * Names the delegate type given to BaseFragment as its generic argument.
     */
    @Override
    public Class<DollMachineView> getViewClass() {
        return DollMachineView.class;
    }

    /**
     * Places the control block and the three stacked main buttons for the orientation code in
     * playMode, which callers pass from gameActivity.posChoose. Widths and heights are read from
     * the views' current size, which is 0 before layout, so this must run after the views are
     * measured. scheduleRefreshButtons calls it one second later for that reason.
     */
    public void layoutControls(int playMode) {
        LinearLayout controlLayout = (LinearLayout) viewDelegate.findView(R.id.control_ly);
        // INVISIBLE, not GONE, keeps the block's space in the layout while no game is running.
        if (inGameRoom) {
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            controlLayout.setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                controlLayout.getWidth(), controlLayout.getHeight());
        // Mode 2 puts both the controls and the main buttons at bottom right with an 11 dp right
        // margin. In addRule, -1 is RelativeLayout.TRUE.
        if (playMode == 2) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            layoutParams.rightMargin = DimenUtils.dpToPx(gameActivity, 11.0F);
            controlLayout.setLayoutParams(layoutParams);

            FrameLayout gameMainButtonLy = (FrameLayout) viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly);
            RelativeLayout.LayoutParams mainButtonLayoutParams = new RelativeLayout.LayoutParams(
                    gameMainButtonLy.getWidth(), gameMainButtonLy.getHeight());
            mainButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            mainButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            mainButtonLayoutParams.rightMargin = DimenUtils.dpToPx(gameActivity, 11.0F);
            viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly).setLayoutParams(mainButtonLayoutParams);
            viewDelegate.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setLayoutParams(mainButtonLayoutParams);
            viewDelegate.findView(R.id.push_coin_machine_start_game_btn_ly).setLayoutParams(mainButtonLayoutParams);
        } else {
            // Mode 0 keeps the controls at bottom right. Any other mode sets right alignment and
            // the margin here, and bottom alignment is added after the branch for both cases.
            if (playMode == 0) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                layoutParams.rightMargin = DimenUtils.dpToPx(gameActivity, 11.0F);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                layoutParams.rightMargin = DimenUtils.dpToPx(gameActivity, 11.0F);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            controlLayout.setLayoutParams(layoutParams);

            FrameLayout gameMainButtonLy = (FrameLayout) viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly);
            RelativeLayout.LayoutParams mainButtonLayoutParams = new RelativeLayout.LayoutParams(
                    gameMainButtonLy.getWidth(), gameMainButtonLy.getHeight());
            // Mode 0 centres the main buttons at the bottom. Other modes pin them to bottom right
            // with the same 11 dp margin.
            if (playMode == 0) {
                mainButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                mainButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                mainButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            } else {
                mainButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                mainButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                mainButtonLayoutParams.rightMargin = DimenUtils.dpToPx(gameActivity, 11.0F);
            }
            // One params object is applied to all three button containers, so book, cancel-book
            // and start share one spot.
            viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly).setLayoutParams(mainButtonLayoutParams);
            viewDelegate.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setLayoutParams(mainButtonLayoutParams);
            viewDelegate.findView(R.id.push_coin_machine_start_game_btn_ly).setLayoutParams(mainButtonLayoutParams);
        }
    }

    /**
     * Handles the result of the start-game request.
     */
    public final void handleStartResult(String isGame, String info) {
        // Result codes: "0" starts play, "-2" shows info and closes the activity, "1" stops the
        // timer and shows info, "-1" reports low balance. Any other value changes nothing.
        if ("0".equals(isGame)) {
            inGameRoom = true;
            countDownTimer.start();
            // The start button is hidden and START goes to the machine. The START status reply
            // then enables the controls in handleMachineStatus.
            viewDelegate.findView(R.id.push_coin_machine_start_game_btn_ly).setVisibility(View.INVISIBLE);
            gameViewModel.sendGrabCommand(MachineAction.START.code, gameItem);
            if (tickCallback != null) {
                tickCallback.startGrayService();
                // tickRunnable reposts itself each second until releaseResources or onDestroy
                // removes it.
                mainHandler.post(tickRunnable);
            }
            if (gameActivity != null) {
                // The cast needs the host to be a WaWaJiActivity, or a ClassCastException is
                // thrown.
                WaWaJiActivity wawaActivity = (WaWaJiActivity) gameActivity;
                new Thread(new WaWaJiSendRunnable(wawaActivity, "start")).start();
            }
            reconnectState = 0;
            startCountdown(true, (int) gameItem.data.getCountDown());
        }
        if ("-2".equals(isGame)) {
            ToastUtils.show(getContext(), info);
            getActivity().finish();
        }
        if ("1".equals(isGame)) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            ToastUtils.show(getContext(), info);
        }
        if ("-1".equals(isGame) && coinShortageCallback != null) {
            coinShortageCallback.onLowBalance();
        }
    }

    /**
     * Clears the input before sending. It submits the text with the machine id, user id and user
     * code, then hides the soft keyboard. Without a game item, only the clearing happens.
     */
    public final void sendChatMessage(String content) {
        viewDelegate.chatInput.setText("");
        if (gameItem != null) {
            gameItem.data.getMachine_group_num();
            gameViewModel.submitRepairMessage(getContext(),
                    gameItem.data.getMachine_id(),
                    gameItem.data.getUser_id(),
                    gameItem.data.getUser_code(),
                    content);
            viewDelegate.chatEditText.hideSoftInputFromWindow(
                    viewDelegate.rootView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Schedules a delayed refresh of the button positions.
     */
    public void scheduleRefreshButtons() {
        // Goes through messageHandler with saveparam "refreshBtnPos". The empty img_url is not
        // read on that route. After 1000 ms the handler calls layoutControls with the activity's
        // current posChoose.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("img_url", "");
        bundle.putString("saveparam", "refreshBtnPos");
        msg.setData(bundle);
        messageHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Set the visibility of the baoji button.
     */
    public void setBaojiVisibility(int visibility) {
        // Found through the activity rather than the delegate, so the button must be in the
        // activity's own layout.
        gameActivity.findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(visibility);
    }

    /**
     * The duration is always set, but the circle only restarts when reset is true. Every call here
     * passes true.
     */
    public void startCountdown(boolean reset, int seconds) {
        countdownView.setCountdownTime(seconds);
        if (reset) {
            countdownView.startCountDown();
        }
    }

    /**
     * Zero or negative counts do nothing. A positive count plays the coin sound and shows that
     * count.
     */
    public void addCoins(int count) {
        if (count > 0) {
            if (soundPlayer != null) {
                soundPlayer.onCoinEvent(10);
            }
            viewDelegate.setCoinCount(count);
        }
    }

    /**
     * Builds a new dialog on every call with the current activity and game item.
     */
    public void showCommentDialog() {
        new CommentDialog(gameActivity, gameItem).show();
    }

    public void showFailDialog() {
        if (failDialog == null) {
            failDialog = new FailDialogFragment();
            failDialog.listener = new DownListener() {
                @Override
                public void onDownChanged(boolean isDown) {
                    WaWaJiFragment.this.onMachineDown(isDown);
                }
            };
        }
        // isAdded stops a second show when INSPECT or reconnect replies repeat while the dialog is
        // up. The capture waits 200 ms so the dialog's view exists and is drawn. Creating that
        // Handler inside runOnUiThread ties it to the main looper.
        if (!failDialog.isAdded()) {
            failDialog.show(
                    WaWaJiFragment.this.getChildFragmentManager(),
                    "addFailDialog");
            gameActivity.runOnUiThread(() -> new Handler().postDelayed(
                    () -> captureView(failDialog.getView()), 200));
        }
    }

    public void showSuccessDialog() {
        if (successDialog == null) {
            successDialog = new SuccessDialogFragment();
            successDialog.listener = new DownListener() {
                @Override
                public void onDownChanged(boolean isDown) {
                    WaWaJiFragment.this.onMachineDown(isDown);
                }
            };
        }
        // Same guard and 200 ms capture as the fail dialog, so each result is captured once per
        // showing.
        if (!successDialog.isAdded()) {
            successDialog.show(
                    WaWaJiFragment.this.getChildFragmentManager(),
                    "addSuccessDialog");
            gameActivity.runOnUiThread(() -> new Handler().postDelayed(
                    () -> captureView(successDialog.getView()), 200));
        }
    }

    public void showReserveSuccess() {
        // Runs only while a queued booking is pending. The flag is cleared before the dialog is
        // built, so repeated room replies cannot stack dialogs.
        if (!reserveSuccessPending) {
            return;
        }
        reserveSuccessPending = false;
        MessageDialog dialog = new MessageDialog(getActivity(),
                "提示", "预约成功，请开始游戏。", "确定", false);
        dialog.show();
        // On confirm the balance is checked again. With user_cost 20 and machine_price 20 the game
        // starts. With 15 and 20, the low-balance hook runs if one is set.
        dialog.submitListener = new SubmitListener() {
            @Override
            public void onSubmit() {
                if (gameItem.getData().getUser_cost() >= gameItem.getData().getMachine_price()) {
                    gameViewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
                } else if (coinShortageCallback != null) {
                    coinShortageCallback.onLowBalance();
                }
            }
        };
    }

    /**
     * Stops everything that runs on its own: the round timer, the RTC player (dropped so it is not
     * reused) and the tick loop. It also sets the activity's unusedFlag to false.
     */
    public void releaseResources() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        gameActivity.unusedFlag = false;
        DollMachineView dollView = (DollMachineView) viewDelegate;
        if (dollView.rtcPlayer != null) {
            dollView.rtcPlayer.stop();
            dollView.rtcPlayer = null;
        }
        mainHandler.removeCallbacks(tickRunnable);
    }

    public void switchStreamUrl() {
        Log.d("switchPlayUrl", "switchPlayUrl");
        long now = System.currentTimeMillis();
        // Presses within 1000 ms of the last accepted switch are ignored. Example: a press at t
        // switches to URL 2, one at t+400 ms does nothing, and one at t+1200 ms goes back to URL
        // 1.
        if (now - lastSwitchTime >= 1000) {
            // The flag and the time move even when the chosen URL is empty and only a toast
            // appears, so the next press tries the other URL.
            useFirstLiveUrl = !useFirstLiveUrl;
            if (useFirstLiveUrl) {
                if (!TextUtils.isEmpty(gameItem.data.getMachine_live_url1())) {
                    gameActivity.switchStreamUrl(gameItem.data.getMachine_live_url1());
                } else {
                    AppUtils.showToast(gameActivity, "地址为空");
                }
            } else {
                if (!TextUtils.isEmpty(gameItem.data.getMachine_live_url2())) {
                    gameActivity.switchStreamUrl(gameItem.data.getMachine_live_url2());
                } else {
                    AppUtils.showToast(gameActivity, "地址为空");
                }
            }
            lastSwitchTime = now;
        }
    }

    /**
     * Root-tap version of the grab button. coinPressed is set before the manual onFinish call, so
     * onFinish only relabels the button instead of lowering again.
     */
    public void finishGrab() {
        viewDelegate.findView(R.id.push_coin_machine_coin_btn).setBackgroundResource(R.drawable.btn_spyx_tb);
        soundPlayer.onCoinEvent(3);
        coinPressed = true;
        viewDelegate.setMoveEnabled(false);
        sendMachineCommand(MachineAction.LOWER.code);
        countDownTimer.cancel();
        countDownTimer.onFinish();
    }

    /**
     * Applies a room reply. It stores the user's cost, so start checks use the latest balance,
     * then resets the controls, booking buttons and inGameRoom. It derives them again from
     * is_gameUser, is_my_game and the queue fields, then handles the watch-time label, a forced
     * room exit and chat.
     */
    public final void applyRoomState(GameStartReturn gsr) {
        gameItem.data.setUser_cost(gsr.getUserCost());
        if (viewDelegate != null) {
            // Reserve mode is on when is_gameUser equals the RESERVE status code as a string.
            viewDelegate.setReserveMode(
                    String.valueOf(GameStatus.RESERVE.code).equals(gsr.getIs_gameUser()));
            viewDelegate.setMachinePrice(gameItem.data.getMachine_price());
            viewDelegate.setUserCost(gsr.getUserCost());
            viewDelegate.setUserIntegral(gsr.getUserIntegral());
            viewDelegate.findView(R.id.switch_btn_ly).setVisibility(View.GONE);
            viewDelegate.setControlsEnabled(false);
            viewDelegate.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
            viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);
            inGameRoom = false;
            String isQueue = gsr.getGameUser().getIs_queue();
            if (gsr.getIs_gameUser().equals("1")) {
                // With is_gameUser "1" and is_my_game "0", this user is treated as playing:
                // inGameRoom turns true and the switch button shows. Controls are enabled unless
                // the claw was already lowered this round.
                if (gsr.getIs_my_game().equals("0")) {
                    inGameRoom = true;
                    viewDelegate.findView(R.id.switch_btn_ly).setVisibility(View.VISIBLE);
                    viewDelegate.getQueueLayout().setVisibility(View.INVISIBLE);
                    if (!coinPressed) {
                        viewDelegate.setControlsEnabled(true);
                    }
                } else {
                    // A non-empty queue flag updates the hint and queue number. An empty flag
                    // shows any pending booking dialog and the queue layout while hiding the
                    // controls and booking buttons.
                    if (!TextUtils.isEmpty(isQueue)) {
                        if (gsr.getGameUser().getIs_queue().equals("1")) {
                            reserveSuccessPending = true;
                            viewDelegate.showQueueHint();
                        } else {
                            reserveSuccessPending = false;
                            viewDelegate.hideQueueHint();
                        }
                        viewDelegate.setQueueNum(gsr.getGameUser().getQueue_nums());
                        viewDelegate.getQueueLayout().setVisibility(View.INVISIBLE);
                    } else {
                        showReserveSuccess();
                        viewDelegate.getQueueLayout().setVisibility(View.VISIBLE);
                        viewDelegate.findView(R.id.control_ly).setVisibility(View.INVISIBLE);
                        viewDelegate.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
                        viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                Integer queueNum = gsr.getGameUser().getQueue_nums();
                if (!TextUtils.isEmpty(isQueue)) {
                    // Queue flag "1" with queue number 1, or "0" with 0, counts as this user's
                    // turn. For example "1" with 3 instead sets the pending flag, shows the hint
                    // and shows 3. Because showReserveSuccess needs the pending flag, the turn
                    // dialog appears only if an earlier reply queued the user.
                    if ((isQueue.equals("1") && queueNum == 1) || (isQueue.equals("0") && queueNum == 0)) {
                        showReserveSuccess();
                    } else {
                        if (isQueue.equals("1")) {
                            reserveSuccessPending = true;
                            viewDelegate.showQueueHint();
                        } else {
                            reserveSuccessPending = false;
                            viewDelegate.hideQueueHint();
                        }
                        viewDelegate.setQueueNum(gsr.getGameUser().getQueue_nums());
                        viewDelegate.getQueueLayout().setVisibility(View.INVISIBLE);
                    }
                } else {
                    showReserveSuccess();
                }
            }
        }
        String countDown = gsr.getRoomTimeNum();
        // "n" hides both watch-time labels. Any other non-empty value shows it as text, and an
        // empty value leaves the labels as they were.
        if (!TextUtils.isEmpty(countDown) && countDown.equals("n")) {
            seeTimeView.setVisibility(View.GONE);
            seeTimeDescView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(countDown)) {
            seeTimeView.setVisibility(View.VISIBLE);
            seeTimeDescView.setVisibility(View.VISIBLE);
            seeTimeView.setText(countDown);
        }
        String outRoom = gsr.getRoomTimeOut();
        // A room timeout of "-1" reports OUT_ROOM and closes the activity, but only while the
        // activity is not already finishing.
        if (!TextUtils.isEmpty(outRoom) && outRoom.equals("-1")) {
            if (gameActivity != null && !gameActivity.isFinishing()) {
                gameViewModel.updateDollState(RoomAction.OUT_ROOM.code, gameItem);
                if (gameActivity != null && !gameActivity.isFinishing()) {
                    gameActivity.finish();
                }
            }
        }
        List<GameStartReturn.ChatDataBean> chatData = gsr.getChatData();
        // Skipped when the chat list is empty or its newest id matches the last one shown.
        if (chatData.size() != 0 && !lastChatInfoId.equals(chatData.get(0).getInfo_id())) {
            chatList.clear();
            chatList.addAll(chatData);
            DollMachineView dollView = (DollMachineView) viewDelegate;
            List<GameStartReturn.ChatDataBean> chatListCopy = chatList;
            String nickname = gsr.getUser_nickname();
            String avatarUrl = gsr.getUser_img();
            // The adapter is built once, so the nickname and avatar from the first reply with chat
            // stay in use. It is set on the RecyclerView on every rebuild.
            if (dollView.chatAdapter == null) {
                dollView.chatAdapter = new ChatAdapter(
                        dollView.getHostContext(), chatListCopy, nickname, avatarUrl);
            }
            dollView.chatRecyclerView.setAdapter(dollView.chatAdapter);
            // Posted so the scroll runs after the RecyclerView has taken the new adapter.
            dollView.chatRecyclerView.post(() -> dollView.scrollChatToBottom());
            lastChatInfoId = chatData.get(0).getInfo_id();
        }
    }

    @Override
    public void saveScreenshot(String imagePath, Bitmap bitmap, String saveParam) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = System.currentTimeMillis() + ".png";
                ImageSaver imageSaver = new ImageSaver();
                String path = imagePath;
                Bitmap bmp = bitmap;
                Activity activity = gameActivity;
                imageSaver.save(path, fileName, bmp);
                ImageUploadCallback callback = new ImageUploadCallback() {
                    @Override
                    public void onSuccess(String resultJson) {
                        // Both outcomes hand a message to messageHandler carrying img_url and the
                        // original saveparam, so the handler can route the result. On failure
                        // img_url is empty, and each upload route in the handler skips an empty
                        // URL.
                        Message msg = new Message();
                        Bundle bundle = HttpClient.bundleOf("img_url", resultJson);
                        StringBuilder logBuilder = HttpClient.putStringAndSetData(
                                bundle, "saveparam", saveParam, msg, bundle);
                        HttpClient.appendParts(logBuilder, "request=", resultJson, "===");
                        HttpClient.appendAndLog(logBuilder, saveParam, "onSaveSuccess");
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure() {
                        Message msg = new Message();
                        Bundle bundle = HttpClient.bundleOf("img_url", "");
                        StringBuilder logBuilder = HttpClient.putStringAndSetData(
                                bundle, "saveparam", saveParam, msg, bundle);
                        logBuilder.append("request====");
                        HttpClient.appendAndLog(logBuilder, saveParam, "onSaveSuccess");
                        messageHandler.sendMessage(msg);
                    }
                };
                StringBuilder pathBuilder = new StringBuilder();
                imageSaver.upload(gameActivity, HttpClient.appendToString(pathBuilder, imagePath, "/", fileName), saveParam, callback);
            }
        }).start();
    }

    @Override
    public void bindViews() {
        gameActivity.findViewById(R.id.push_coin_machine_comment_iv).setOnClickListener(v -> showCommentDialog());

        // Empty text only shows a toast. Otherwise the message is sent and the input cleared.
        viewDelegate.findView(R.id.test_chat_send).setOnClickListener(v -> {
            String content = viewDelegate.getChatText();
            if (!TextUtils.isEmpty(content)) {
                sendChatMessage(content);
                viewDelegate.clearChatInput();
            } else {
                ToastUtils.show(getContext(), "内容不能为空");
            }
        });

        View startGameBtn = viewDelegate.findView(R.id.push_coin_machine_start_game_btn);
        startGameBtn.setOnClickListener(this::onStartGameClick);

        View upwardBtn = viewDelegate.findView(R.id.doll_machine_upward_btn);
        upwardBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Each direction button swaps its pressed and released drawables. It returns true,
                // because a touch listener that returns false on ACTION_DOWN gets no ACTION_UP,
                // and the STOP sent on release would never go.
                if (action == MotionEvent.ACTION_DOWN) {
                    ((DollMachineView) viewDelegate).findView(R.id.doll_machine_upward_btn).setBackgroundResource(R.drawable.btn_spyx_fxshangon);
                } else if (action == MotionEvent.ACTION_UP) {
                    ((DollMachineView) viewDelegate).findView(R.id.doll_machine_upward_btn).setBackgroundResource(R.drawable.btn_spyx_fxshangoff);
                }
                handleDirectionTouch(WaWaJiFragment.this, event, MachineAction.FRONT.code);
                return true;
            }
        });

        View downBtn = viewDelegate.findView(R.id.doll_machine_down_btn);
        downBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((DollMachineView) viewDelegate).findView(R.id.doll_machine_down_btn).setBackgroundResource(R.drawable.btn_spyx_fxxiaon);
                } else if (action == MotionEvent.ACTION_UP) {
                    ((DollMachineView) viewDelegate).findView(R.id.doll_machine_down_btn).setBackgroundResource(R.drawable.btn_spyx_fxxiaoff);
                }
                handleDirectionTouch(WaWaJiFragment.this, event, MachineAction.REAR.code);
                return true;
            }
        });

        View leftBtn = viewDelegate.findView(R.id.doll_machine_left_btn);
        leftBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((DollMachineView) viewDelegate).findView(R.id.doll_machine_left_btn).setBackgroundResource(R.drawable.btn_spyx_fxzuoon);
                } else if (action == MotionEvent.ACTION_UP) {
                    ((DollMachineView) viewDelegate).findView(R.id.doll_machine_left_btn).setBackgroundResource(R.drawable.btn_spyx_fxzuooff);
                }
                handleDirectionTouch(WaWaJiFragment.this, event, MachineAction.LEFT.code);
                return true;
            }
        });

        View rightBtn = viewDelegate.findView(R.id.doll_machine_right_btn);
        rightBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((DollMachineView) viewDelegate).findView(R.id.doll_machine_right_btn).setBackgroundResource(R.drawable.btn_spyx_fxyouon);
                } else if (action == MotionEvent.ACTION_UP) {
                    ((DollMachineView) viewDelegate).findView(R.id.doll_machine_right_btn).setBackgroundResource(R.drawable.btn_spyx_fxyouoff);
                }
                handleDirectionTouch(WaWaJiFragment.this, event, MachineAction.RIGHT.code);
                return true;
            }
        });

        // Same view as the grab button bound below, so the timer writes its labels onto that
        // button.
        grabTextView = (TextView) viewDelegate.findView(R.id.push_coin_machine_coin_btn);
        TextView costTextView = (TextView) viewDelegate.findView(R.id.push_coin_machine_coin_btn_cost);
        FrameLayout clockLayout = (FrameLayout) viewDelegate.findView(R.id.clock_ly);
        clockTextView = (TextView) viewDelegate.findView(R.id.clock_tv);

        View grabBtn = viewDelegate.findView(R.id.push_coin_machine_coin_btn);
        grabBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((DollMachineView) viewDelegate).findView(R.id.push_coin_machine_coin_btn).setBackgroundResource(R.drawable.btn_spyx_tboff);
                } else if (action == MotionEvent.ACTION_UP) {
                    ((DollMachineView) viewDelegate).findView(R.id.push_coin_machine_coin_btn).setBackgroundResource(R.drawable.btn_spyx_tb);
                    // Once the claw is lowered this round, a further release sends nothing.
                    if (coinPressed) {
                        return true;
                    }
                    if (soundPlayer != null && !TextUtils.isEmpty(gameItem.data.getUser_music())
                            && gameItem.getData().getUser_music().equals("1")) {
                        soundPlayer.onCoinEvent(3);
                    }
                    coinPressed = true;
                    lowerClaw(WaWaJiFragment.this);
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }
                return true;
            }
        });

        // startCountdown uses this view, so it must be bound before any start or room reply
        // arrives.
        countdownView = (CircleCountDownView) viewDelegate.findView(R.id.clock);

        View bookBtn = viewDelegate.findView(R.id.push_coin_machine_yuyue_game_btn);
        bookBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Booking and cancel-booking act on release and only when a game item is set, each
                // sending its own room action.
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
                } else if (action == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.btn_spyx_yyyx);
                    if (gameItem != null) {
                        gameViewModel.updateDollState(RoomAction.YUYUE_GAME.code, gameItem);
                    }
                }
                return true;
            }
        });

        View cancelBookBtn = viewDelegate.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn);
        cancelBookBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.btn_spyx_qxyyoff);
                } else if (action == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.btn_spyx_qxyy);
                    if (gameItem != null) {
                        gameViewModel.updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, gameItem);
                    }
                }
                return true;
            }
        });

        View rootView = viewDelegate.findView(R.id.traceroute_rootview);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // ACTION_DOWN stores the touch time.
                if (action == MotionEvent.ACTION_DOWN) {
                    lastTouchTime = System.currentTimeMillis();
                } else if (action == MotionEvent.ACTION_UP) {
                    // While a machine fragment is shown over the room, a release clears the
                    // game_machine container and ends there, so it cannot also grab.
                    if (null != GameActivity.machineFragment) {
                        WaWaJiActivity wawaActivity = (WaWaJiActivity) gameActivity;
                        ((FrameLayout) wawaActivity.baseView.findView(R.id.game_machine))
                                .removeAllViews();
                        GameActivity.machineFragment = null;
                        return true;
                    }
                    // With posChoose 1, a release anywhere on the root lowers the claw, but only
                    // during play and only once per round.
                    if (gameActivity.posChoose == 1 && inGameRoom && !coinPressed) {
                        long now = System.currentTimeMillis();
                        long delta = now - lastTouchTime;
                        finishGrab();
                    }
                }
                return false;
            }
        });

        // Watch-time views written by applyRoomState.
        seeTimeView = (TextView) viewDelegate.findView(R.id.tv_see_time);
        seeTimeDescView = (TextView) viewDelegate.findView(R.id.tv_see_time_desc);
        TextView chartTimeView = (TextView) viewDelegate.findView(R.id.tv_charter_time);
        TextView chartTimeDescView = (TextView) viewDelegate.findView(R.id.tv_charter_time_desc);
    }

    /**
     * Builds a composite screenshot. It captures the activity's decor view, draws the given dialog
     * view onto it at its on-screen offset, and uploads the result with saveparam "end". The
     * dialog is drawn separately because a dialog lives in its own window. Offset example: decor
     * at (0, 48) and dialog view at (120, 400) give a draw point of (120, 352).
     */
    public void captureView(View view) {
        Activity activity = getActivity();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap decorBmp = Bitmap.createBitmap(decorView.getDrawingCache());
        decorView.setDrawingCacheEnabled(false);

        int[] decorLoc = new int[2];
        decorView.getLocationOnScreen(decorLoc);

        int[] viewLoc = new int[2];
        view.getLocationOnScreen(viewLoc);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap viewBmp = Bitmap.createBitmap(view.getDrawingCache(), 0, 0,
                view.getWidth(), view.getHeight());
        view.setDrawingCacheEnabled(false);

        Canvas canvas = new Canvas(decorBmp);
        canvas.drawBitmap(viewBmp, viewLoc[0] - decorLoc[0],
                viewLoc[1] - decorLoc[1], new Paint());
        decorView.destroyDrawingCache();
        view.destroyDrawingCache();
        saveScreenshot(gameActivity.screenshotPath, decorBmp, "end");
    }

    /**
     * Opens the game for pendingGame. Numeric machine_types codes are checked before the
     * machine_type string, so a 9004 machine opens its own screen even if machine_type is "1". All
     * routes except machine_type "1" also close the current activity. Unmatched types open
     * nothing, and pendingGame is cleared in every case.
     */
    public void openMachineGame() {
        if (pendingGame != null) {
            if (pendingGame.data.getMachine_types() == 9003) {
                GoldLegendActivity.launch(getContext(), AppUtils.toJson(pendingGame));
                gameActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9004) {
                SkyPowerActivity.launchWithGameItem(getContext(), AppUtils.toJson(pendingGame));
                gameActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9005) {
                CircusActivity.startCircus(getContext(), AppUtils.toJson(pendingGame));
                gameActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9006) {
                BakeriaActivity.launch(getContext(), AppUtils.toJson(pendingGame));
                gameActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9007) {
                BouncingBallActivity.startBouncingBall(getContext(), AppUtils.toJson(pendingGame));
                gameActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9010) {
                DieDieLeActivity.launch(getContext(), AppUtils.toJson(pendingGame));
                gameActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9020) {
                NewVerticalGameActivity.startGameActivity(getContext(), AppUtils.toJson(pendingGame));
                gameActivity.finish();
            } else if (pendingGame.data.getMachine_type().equals("1")) {
                WaWaJiActivity.launch(getContext(), AppUtils.toJson(pendingGame));
            } else if (pendingGame.data.getMachine_type().equals("2")) {
                PrilaVoActivity.start2(getContext(), AppUtils.toJson(pendingGame));
                gameActivity.finish();
            } else if (pendingGame.data.getMachine_type().equals("3")) {
                OpenFireGameActivity.start(getContext(), AppUtils.toJson(pendingGame));
                gameActivity.finish();
            }
            pendingGame = null;
        }
    }

    @Override
    public void onDestroy() {
        // The timer is set to null after cancel, so nothing restarts it after teardown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        DollMachineView dollView = (DollMachineView) viewDelegate;
        if (dollView.rtcPlayer != null) {
            dollView.rtcPlayer.stop();
            dollView.rtcPlayer = null;
        }
        mainHandler.removeCallbacks(tickRunnable);
        // Drops pending layout refreshes and upload results, so none reach this fragment after it
        // is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Disables movement and sends the lower command.
     */
    public static void lowerClaw(WaWaJiFragment wawa) {
        wawa.viewDelegate.setMoveEnabled(false);
        wawa.sendMachineCommand(MachineAction.LOWER.code);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // gameActivity and gameItem are set before super.onViewCreated, so anything that call
        // reaches already sees them. The arguments must contain the game item under
        // "GAME_ITEM_BUNDLE", because the timer below reads its countdown.
        gameActivity = (GameActivity) getActivity();
        gameActivity.screenshotSaver = this;
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");
        GameLogger.log(gameItem);
        super.onViewCreated(view, savedInstanceState);
        gameViewModel = ViewModelLocator.getProvider(getActivity()).get(GameViewModel2.class);
        // Countdown seconds become milliseconds with a one-second tick. 30 gives a 30 000 ms
        // timer.
        countDownTimer = new GameCountdownTimer(
                1000L * gameItem.data.getCountDown(), 1000L, getActivity());
        delayHandler = new Handler();
        inspectTask = new InspectRunnable(getActivity());
        gameViewModel.getEnterRoomLiveData().observe(getViewLifecycleOwner(), this::onIntoRoom);
        gameViewModel.getTimedRefreshLiveData().observe(getViewLifecycleOwner(), gsr -> {
            // Timed refreshes are applied only when the result code is -10. onMachineInfo treats
            // the same code as a reason to leave the game.
            if (gsr == null || -10 != gsr.getResultCode()) return;
            Log.e("WaWaJiFragment",
                    HttpClient.builderOf("RefreshRoom RoomData size=")
                            .append(gsr.getRoomData().size()).toString());
            applyRoomState(gsr);
            // Outside play the controls stay disabled and the claw visible, whatever
            // applyRoomState enabled.
            if (!inGameRoom) {
                viewDelegate.setControlsEnabled(false);
                viewDelegate.setClawVisible(true);
            }
            Log.e("WaWaJiFragment",
                    HttpClient.builderOf("checkOpenWawaResult").append(reconnectState).toString());
            // In state 1 each refresh waits for a final result. "STATUE81" shows success and
            // "STATUE80" shows failure, and either one moves to state 2 so it is not shown twice.
            if (reconnectState == 1) {
                if (gsr.getWawaReconnectInfo().equals("STATUE81")) {
                    showSuccessDialog();
                    reconnectState = 2;
                } else if (gsr.getWawaReconnectInfo().equals("STATUE80")) {
                    showFailDialog();
                    reconnectState = 2;
                }
            }
            if (gsr.getAddCoinCount() > 0) {
                addCoins(gsr.getAddCoinCount());
            }
        });
        gameViewModel.getStartGameLiveData().observe(getViewLifecycleOwner(), gsr -> {
            if (gsr == null) return;
            handleStartResult(gsr.getIs_game(), gsr.getInfo());
        });

        // The status LiveData is created on the view model if missing, before it is observed.
        if (gameViewModel.dollMachineData == null) {
            gameViewModel.dollMachineData = new MutableLiveData<>();
        }
        gameViewModel.dollMachineData.observe(getViewLifecycleOwner(), this::onMachineInfo);

        // Leaving a game resets the player UI. If a room switch is waiting, the next room is
        // entered and the request cleared.
        gameViewModel.getOutGameLiveData().observe(getViewLifecycleOwner(), gsr -> {
            viewDelegate.setReserveMode(false);
            setBaojiVisibility(View.GONE);
            viewDelegate.setControlsEnabled(false);
            viewDelegate.setClawVisible(true);
            if (pendingRoomId != null) {
                ((WaWaJiActivity) gameActivity).enterRoom(pendingRoomId);
                pendingRoomId = null;
            }
        });
        gameViewModel.getOutRoomLiveData().observe(getViewLifecycleOwner(), gsr -> {
        });

        gameViewModel.getYuyueGameLiveData().observe(getViewLifecycleOwner(), gsr -> {
            // Only a "1" booking reply shows its info.
            if ("1".equals(gsr.getIs_game())) {
                ToastUtils.show(getContext(), gsr.getInfo());
            }
        });

        // Shows price, cost and points from the passed game item until the first room reply
        // replaces them.
        if (gameItem != null) {
            viewDelegate.setMachinePrice(gameItem.data.getMachine_price());
            viewDelegate.setUserCost(gameItem.data.getUser_cost());
            viewDelegate.setUserIntegral(gameItem.data.getUser_integral());
            gameActivity.onCollectChanged(gameItem.getData().getCollect_status());
        }

        gameActivity.findViewById(R.id.push_coin_machine_hide).setOnClickListener(new HideClickListener(this));
        gameActivity.findViewById(R.id.push_coin_game_tip).setOnClickListener(new GameTipClickListener(this));
        viewDelegate.findView(R.id.tv_recharge_ly).setOnClickListener(new RechargeClickListener(this));
        gameActivity.findViewById(R.id.push_coin_machine_baoji_btn).setOnClickListener(new BaojiClickListener(this));
        gameActivity.findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this));
        // The transfer button is hidden on channel 2.
        gameActivity.findViewById(R.id.btn_chuansong).setVisibility(
                GameState.isChannel2() ? View.GONE : View.VISIBLE);
        gameActivity.findViewById(R.id.btn_chuansong).setOnClickListener(new ChuansongClickListener(this));
        viewDelegate.findView(R.id.switch_btn).setOnClickListener(v -> switchStreamUrl());
        gameActivity.findViewById(R.id.btn_shoucang).setOnClickListener(new CollectClickListener(this));
        gameActivity.findViewById(R.id.btn_tixing).setOnClickListener(new RemindClickListener(this));
        gameActivity.setupLayouts();

        // Registers itself on the host WaWaJiActivity as its content fragment.
        if (getActivity() != null) {
            ((WaWaJiActivity) getActivity()).contentFragment = this;
        }
    }

    public void onStartGameClick(View view) {
        if (gameItem == null) return;
        // Starts only when cost covers price. With user_cost 15 and machine_price 20, the
        // low-balance hook runs and no request is sent.
        if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
            gameViewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
            if (soundPlayer != null) {
                soundPlayer.onCoinEvent(11);
            }
        } else if (coinShortageCallback != null) {
            coinShortageCallback.onLowBalance();
        }
    }

    /**
     * Does no work besides posting itself again every 1000 ms. It keeps running until it is
     * removed from mainHandler.
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            mainHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Routes screenshot results and delayed layout requests by saveparam. "fixmachine" files a
     * machine service request with the activity's last notice, "start" and "end" attach the image
     * to the game log, and "refreshBtnPos" reruns layoutControls. The upload routes do nothing
     * when img_url is empty.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String imgUrl = bundle.getString("img_url");
            String saveParam = bundle.getString("saveparam");
            if (saveParam.equals("fixmachine")) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    gameViewModel.addMachineService(getContext(),
                            gameItem.data.getMachine_id(),
                            gameItem.data.getMachine_name(),
                            gameItem.data.getUser_id(),
                            ((WaWaJiActivity) gameActivity).lastNotice,
                            imgUrl);
                }
            } else if (saveParam.equals("start")) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    gameViewModel.updateOrderLogImgIn(
                            "https://game.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do",
                            imgUrl);
                }
            } else if (saveParam.equals("end")) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    gameViewModel.updateOrderLogImg(
                            "https://game.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do",
                            imgUrl);
                }
            } else if (saveParam.equals("refreshBtnPos")) {
                layoutControls(gameActivity.posChoose);
            }
        }
    };

    public void onIntoRoom(GameStartReturn gsr) {
        // Only room replies with result code -10 are applied.
        if (gsr == null || -10 != gsr.getResultCode()) return;
        Log.e("WaWaJiFragment",
                HttpClient.builderOf("IntoRoomLiveData RoomData size=")
                        .append(gsr.getRoomData().size()).toString());
        Log.e("WaWaJiFragment",
                "IntoRoomLiveData RoomData size=" + gsr.getWawaReconnectInfo());
        applyRoomState(gsr);
        // While playing, the timer and circle restart from full time. reconnectState can then
        // change how the time is shown or stop it.
        if (inGameRoom) {
            countDownTimer.cancel();
            countDownTimer.start();
            startCountdown(true, (int) gameItem.data.getCountDown());
            // A non-blank channel id is trimmed and sent as the cost log id. It is cleared at the
            // end of this method, so it applies only once.
            if (GameState.channelId != null && !GameState.channelId.trim().equals("")) {
                gameViewModel.setUserCostLogId(GameState.channelId.trim());
            }
            // Reconnect codes: "STATUE5" switches the timer to saved-start timing, "STATUE7"
            // freezes play and waits for the result on timed refreshes, and "STATUE81" and
            // "STATUE80" show success or failure right away. "STATUE6" and "STATUE8" are only
            // logged.
            if (!gsr.getWawaReconnectInfo().equals("")) {
                if (gsr.getWawaReconnectInfo().equals("STATUE5")) {
                    Log.e("WaWaJiFragment", "STATUE5");
                    reconnectState = 3;
                } else if (gsr.getWawaReconnectInfo().equals("STATUE6")) {
                    Log.e("WaWaJiFragment", "STATUE6");
                } else if (gsr.getWawaReconnectInfo().equals("STATUE7")) {
                    Log.e("WaWaJiFragment", "STATUE7");
                    reconnectState = 1;
                    viewDelegate.setMoveEnabled(false);
                    countDownTimer.cancel();
                    coinPressed = true;
                } else if (gsr.getWawaReconnectInfo().equals("STATUE8")) {
                    Log.e("WaWaJiFragment", "STATUE8");
                } else if (gsr.getWawaReconnectInfo().equals("STATUE81")) {
                    coinPressed = true;
                    showSuccessDialog();
                } else if (gsr.getWawaReconnectInfo().equals("STATUE80")) {
                    coinPressed = true;
                    showFailDialog();
                }
            }
        }
        // Runs for every applied reply, so the buttons are placed again after each room entry.
        scheduleRefreshButtons();
        GameState.channelId = "";
    }

    /**
     * Handles machine info callback, routes to appropriate handler.
     */
    public void onMachineInfo(DollMachineBean bean) {
        // A null reply or result code -10 leaves the game with OUT_GAME, showing the reply's info
        // when there is one. Any other reply goes to handleMachineStatus.
        if (bean == null || bean.getResultCode() == -10) {
            if (bean != null) {
                ToastUtils.show(getContext(), bean.getInfo());
            }
            gameViewModel.updateDollState(RoomAction.OUT_GAME.code, gameItem);
            return;
        }
        handleMachineStatus(bean);
    }
}
