/*
 * Runs the player side of a coin-pushing machine room. It reads a GameItem from the fragment
 * arguments and observes GameViewModel2 live data for room entry, timed refresh, game status, coin
 * balance and leaving a game, then writes the results into CircusViewDelegate views and its own
 * flags. A RoomCountDownTimer is restarted whenever a push command is sent or new coins are
 * reported; at ten seconds left it shows a confirm dialog, and when it finishes it calls
 * downMachine on the host. While a game runs, coinPollRunnable sends a coin query every second and
 * autoPushRunnable sends a push every two seconds until the balance is short. Both runnables share
 * the static mainHandler, and stopGameTimers removes them. Screenshots are saved and uploaded on a
 * worker thread, and the outcome comes back through messageHandler, which also runs the delayed
 * control-layout refresh.
 */
package app.dralelor.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.base.fragment.BaseFragment;
import app.chat.ChatAdapter;
import app.dialog.MessageDialog;
import app.game.GameActivity;
import app.game.GameViewModel2;
import app.live.upload.ImageUploadCallback;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.PostFormRequest;
import com.zhy.http.okhttp.request.RequestCall;
import app.game.dialog.CommentDialog;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.GameCallback;
import app.listener.LowBalanceListener;
import app.constants.GameStatus;
import app.model.OrderType;
import app.room.RoomAction;
import app.ui.game.panel.SubmitListener;
import app.activity.DimenUtils;
import app.activity.GameState;
import app.analytics.AnalyticsLogger;
import app.ui.dialog.ConfirmDialog;
import app.ui.util.ImageSaver;
import app.ui.util.ToastUtils;
import common.util.AppUtils;
import app.viewmodel.ViewModelLocator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onViewCreated stores this fragment in circusActivity.screenshotSaver, so the host activity can
 * call saveScreenshot on it.
 */
public class CircusFragment extends BaseFragment<CircusViewDelegate> implements GameCallback{
    /**
     * Assigned in onViewCreated from getActivity(). Several methods cast it further to
     * CircusActivity, so any other host would fail with a ClassCastException at those casts.
     */
    public GameActivity circusActivity;
    /**
     * Read from the arguments in onViewCreated. Its user_cost is overwritten by each room response
     * and each coin update, so every balance check reads the latest server value.
     */
    public GameItem gameItem;
    /**
     * Built in onViewCreated with the item's count-down in seconds times 1000. onDestroy cancels
     * it and sets it to null.
     */
    public RoomCountDownTimer roomTimer;
    public GameViewModel2 gameViewModel;
    public FrameLayout coinBtnLayout;
    public FrameLayout clockLayout;
    public TextView coinButton;
    public TextView clockText;

    /**
     * Holds the info_id of the first chat entry last shown. handleGameStartInfo compares against
     * it so the same chat batch is not rebound on every refresh.
     */
    public String lastInfoId = "";
    /**
     * Passed to ChatAdapter when the adapter is first created, then cleared and refilled in place,
     * so that one adapter keeps reading the current batch.
     */
    public List<GameStartReturn.ChatDataBean> chatList = new ArrayList<>();
    /**
     * Consumed by launchMachineActivity, which clears it whether or not any branch matched.
     */
    public GameItem pendingGame = null;
    /**
     * Entered by the out-game observer once the current game has ended, then set back to null.
     */
    public String pendingRoomId = null;
    public static long lastSyncTime;

    public TextView seeTimeText;
    public TextView seeTimeDescText;
    /**
     * True while this user holds the machine. handleGameStartInfo recomputes it on every room
     * response, and a "0" status sets it. It decides whether updateControlLayout shows the
     * controls and whether taps on the root view push coins.
     */
    public boolean gameRunning = false;
    /**
     * A one-shot flag. It is set when the queue reports "1", and showReserveSuccessDialog clears
     * it before showing the dialog, so repeated refreshes do not reopen the dialog.
     */
    public boolean shouldStartGame = false;
    /**
     * Set on ACTION_DOWN on the root view. ACTION_UP subtracts it to detect a press of 1000 ms or
     * more.
     */
    public long lastTouchTime = 0L;
    public boolean pushActive = false;
    public boolean autoPushing;

    /**
     * All three listeners are null-checked at every use. gameTickListener also gates whether the
     * coin poll is started at all.
     */
    public DialogListener gameTickListener;
    public CoinPushListener pushListener;
    public LowBalanceListener coinShortageListener;
    public FrameLayout autoPushTipsLayout;
    /**
     * Static, so every instance of this fragment shares it. Runnables posted here keep running
     * until they are removed, which stopGameTimers, onFinish and setAutoPushEnabled do.
     */
    public static final Handler mainHandler = new Handler();
    public CircleCountDownView countDownView;
    // 触屏时间
    public long coinTouchTime = 0L;


    // 每秒查询一次投币结果
    public Runnable coinPollRunnable = new Runnable() {
        @Override
        public void run() {
            int orderCode = OrderType.SEARCH_COIN.code;
            // The item is read once, so the JSON body and SearchCoinCallback both use the same
            // object even if gameItem changes during the request.
            GameItem item = gameItem;
            if (orderCode != 0) {
                HashMap<String, String> map = new HashMap<>();
                JSONObject object = new JSONObject();
                // If a put throws, the stack trace is printed and the partly filled object is
                // still sent.
                try {
                    object.put("user_id", item.data.getUser_id());
                    object.put("machine_id", item.data.getMachine_id());
                    object.put("machine_alias", item.data.getMachine_alias());
                    object.put("message", String.valueOf(orderCode));
                    object.put("user_code", item.data.getUser_code());
                    // Math.random() is in [0,1), so (r*9+1)*100000 lies in [100000,1000000), and
                    // the int cast gives a six-digit number. For example, r = 0.5 gives 5.5*100000
                    // = 550000.
                    object.put("rand", (int) ((Math.random() * 9.0 + 1.0) * 100000.0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("mapStr", object.toString());
                ArrayList<PostFormBuilder.FileInput> files = new ArrayList<>();
                // The token header and the JSON body as the mapStr form field are what the request
                // carries. The file list stays empty, and orderCode is passed as the request id.
                String headerToken = ApiUtil.getHeaderToken();
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("token", headerToken);
                String body = object.toString();
                Map<String, String> params = new LinkedHashMap<>();
                params.put("mapStr", body);
                PostFormRequest request = new PostFormRequest("https://game.example/JinBiTuiTuiLe_Web//doll_TuiBiJi.do",
                        null, params, headers, files, orderCode);
                // The result of each poll goes to SearchCoinCallback with the item that was read
                // when the poll started.
                new RequestCall(request).execute(new SearchCoinCallback(gameViewModel, item));
            }
            mainHandler.postDelayed(this, 1000L);

        }
    };

    /**
     * Queues a message that messageHandler handles as "refreshBtnPos" one second later, leading to
     * updateControlLayout with the host's posChoose. The empty img_url keeps the message in the
     * same shape as the upload messages.
     */
    public void scheduleRefreshBtnPos() {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("img_url", "");
        bundle.putString("saveparam", "refreshBtnPos");
        msg.setData(bundle);
        messageHandler.sendMessageDelayed(msg, 1000L);
    }

    public boolean waitingAutoStart;


    // 倒计时功能
    public class RoomCountDownTimer extends CountDownTimer {

        /**
         * Held weakly so the timer does not keep the activity alive. onTick and onFinish check it
         * before acting.
         */
        public WeakReference<Activity> activityRef;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public RoomCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long arg0) {
            // In baoji mode the timer cancels itself on the first tick and the clock shows the
            // full count-down value instead of the remaining time.
            if (((CircusActivity) circusActivity).isBaojiMode()) {
                if (roomTimer != null) {
                    roomTimer.cancel();
                }
                clockText.setText(String.valueOf(gameItem.data.getCountDown()) + "s");
                return;
            }
            if (activityRef.get() == null) return;
            // The remaining millis are truncated to whole seconds. For example, 10995 ms gives 10,
            // which is the tick that can open the dialog.
            long seconds = arg0 / 1000L;
            clockText.setText(String.valueOf(seconds) + "s");

            // Only show single "start" dialog state, avoid repeatedly showing it
            if (seconds == 10L && GameState.isEnabled) {
                CircusViewDelegate presenter = viewDelegate;
                FragmentManager fragmentManager = getChildFragmentManager();
                ConfirmDialog.ConfirmAction confirmAction =
                        () -> {
                            // The confirm action pushes only when the balance is positive and
                            // covers one play. For example, cost 50 and price 20 pushes, while
                            // cost 10 and price 20 reports low balance and turns auto push off.
                            if (gameItem.data.getUser_cost() > 0 && gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
                                sendDraleLorCommand();
                            } else {
                                if (coinShortageListener != null) {
                                    coinShortageListener.onLowBalance();
                                }
                                setAutoPushEnabled(false, 0);
                            }
                        };
                ConfirmDialog.CancelAction cancelAction =
                        () -> {
                            circusActivity.downMachine();
                        };
                // The actions are attached only when the dialog is built. Because the lambdas read
                // the fields when they run, a reused dialog still sees the current gameItem.
                if (presenter.confirmDialog == null) {
                    presenter.confirmDialog = new ConfirmDialog();
                    presenter.confirmDialog.confirmAction = confirmAction;
                    presenter.confirmDialog.cancelAction = cancelAction;
                }
                if (presenter.confirmDialog == null || !presenter.confirmDialog.isAdded())
                    presenter.confirmDialog.show(fragmentManager, "dialog");
            }
            // For the last ten seconds, each tick updates the dialog's count and plays the warning
            // sound when effects are on.
            if (seconds <= 10L) {
                ConfirmDialog dlg = viewDelegate.confirmDialog;
                if (dlg != null) {
                    dlg.updateSeconds(seconds);
                }
                if(circusActivity.effectEnabled)
                    circusActivity.playLastTimeSound();
            }
        }

        @Override
        public void onFinish() {
            // Acts only while the activity is still alive and not finishing. It stops the coin
            // poll as well, so no queries follow leaving the machine.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                circusActivity.downMachine();
                mainHandler.removeCallbacks(coinPollRunnable);
            }
        }
    }

    // send push coin command + reset timer
    public void sendDraleLorCommand() {
        // Sends the push command, then restarts the idle timer from its full length with cancel
        // and start, and restarts the circle view. The confirm dialog, auto push, the coin button
        // and root-view taps all use this path.
        gameViewModel.requestDraleLor(OrderType.PUSH_COIN.code, gameItem);
        roomTimer.cancel();
        roomTimer.start();
        resetCountDown(true, (int) gameItem.data.getCountDown());
    }

    /**
     * An empty or null count becomes 0, and nothing happens. Non-numeric text makes
     * Integer.parseInt throw NumberFormatException.
     */
    public void updateCoinCount(String count) {
        int n;
        if (TextUtils.isEmpty(count)) {
            n = 0;
        } else {
            n = Integer.parseInt(count);
        }
        // For a positive count such as "3", the listener gets event 10 and the timer restarts. The
        // number goes into the first of three tip views that is GONE. If all three are showing, no
        // tip is added, but the countdown is still reset.
        if (n > 0) {
            if (pushListener != null) {
                pushListener.onCoinEvent(10);
            }
            roomTimer.cancel();
            roomTimer.start();
            CircusViewDelegate presenter = viewDelegate;
            if (presenter.coinTipView1.getVisibility() == View.GONE) {
                presenter.showCoinTip(presenter.coinTipView1, String.valueOf(n), presenter.coinTipAnim1);
            } else if (presenter.coinTipView2.getVisibility() == View.GONE) {
                presenter.showCoinTip(presenter.coinTipView2, String.valueOf(n), presenter.coinTipAnim2);
            } else if (presenter.coinTipView3.getVisibility() == View.GONE) {
                presenter.showCoinTip(presenter.coinTipView3, String.valueOf(n), presenter.coinTipAnim3);
            }
            resetCountDown(true, (int) gameItem.data.getCountDown());
        }
    }

    /**
     * The time is set on each call, but the animation starts only when count is true.
     */
    public void resetCountDown(boolean count, int time) {
        countDownView.setCountdownTime(time);
        if (count) {
            countDownView.startCountDown();
        }
    }

    /**
     * One value drives three views. VISIBLE shows the auto-push tips, hides the clock and removes
     * the coin button. GONE does the reverse. In tap mode (posChoose 1), the tips and the coin
     * button stay gone. Nothing changes until bindViews has set autoPushTipsLayout.
     */
    public void setCoinLayoutVisibility(int v) {
        if(autoPushTipsLayout != null) {
            autoPushTipsLayout.setVisibility(v);
            clockLayout.setVisibility(v == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            coinBtnLayout.setVisibility(v == View.GONE ? View.VISIBLE : View.GONE);
            if(circusActivity.posChoose == 1) {
                autoPushTipsLayout.setVisibility(View.GONE);
                coinBtnLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks the button up on the activity each time, so it works before or after bindViews.
     */
    public void setBaojiButtonVisibility(int v) {
        View baojiButton = circusActivity.findViewById(R.id.push_coin_machine_baoji_btn);
        baojiButton.setVisibility(v);
    }

    // Runnable for auto-pushing coins
    public Runnable autoPushRunnable = new Runnable() {
        @Override
        public void run() {
            if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                if (coinShortageListener != null) {
                    coinShortageListener.onLowBalance();
                }
                // Removes any other queued copy of this runnable. The current run then returns
                // without posting again.
                mainHandler.removeCallbacks(this);
                circusActivity.unusedFlag = false;
                setAutoPushEnabled(false, 0);
                return;
            }
            sendDraleLorCommand();
            mainHandler.postDelayed(this, 2000L);
        }
    };

    // Set auto-push status
    public void setAutoPushEnabled(boolean enabled, int delayMs) {
        // Pending runs are removed first, so enabling twice does not start a second chain.
        mainHandler.removeCallbacks(autoPushRunnable);



        // Enabling posts at once, so the first push is sent without delay, and switches to the
        // tips layout. Disabling restores the coin button and the clock.
        if (enabled) {
            mainHandler.post(autoPushRunnable);
            setCoinLayoutVisibility(View.VISIBLE);
        } else {
            setCoinLayoutVisibility(View.GONE);
        }
    }
    /**
     * Does nothing unless an earlier room response set shouldStartGame. The flag is cleared before
     * showing, and OK sends START_GAME for the current item.
     */
    public void showReserveSuccessDialog() {
        if (!shouldStartGame) return;
        shouldStartGame = false;
        
        MessageDialog dialog = new MessageDialog(getActivity(), "提示", "预约成功，请开始游戏。", "确定", false);
        dialog.show();
        dialog.submitListener = new SubmitListener() {
            @Override
            public void onSubmit() {
                gameViewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
            }
        };
    }

    /**
     * Picks the next activity by the numeric machine_types first, then by the string machine_type,
     * passing the item as JSON.
     */
    public void launchMachineActivity() {
        if (pendingGame != null) {
            if (pendingGame.data.getMachine_types() == 9003) {
                GoldLegendActivity.launch(getContext(), AppUtils.toJson(pendingGame));

                circusActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9004) {
                SkyPowerActivity.launchWithGameItem(getContext(), AppUtils.toJson(pendingGame));
                circusActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9005) {
                // This branch starts CircusActivity without finishing the current host, unlike the
                // other branches.
                CircusActivity.startCircus(getContext(), AppUtils.toJson(pendingGame));
            } else if (pendingGame.data.getMachine_types() == 9006) {
                BakeriaActivity.launch(getContext(), AppUtils.toJson(pendingGame));
                circusActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9007) {
                BouncingBallActivity.startBouncingBall(getContext(), AppUtils.toJson(pendingGame));
                circusActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9010) {
                DieDieLeActivity.launch(getContext(), AppUtils.toJson(pendingGame));
                circusActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9020) {
                NewVerticalGameActivity.startGameActivity(getContext(), AppUtils.toJson(pendingGame));
                circusActivity.finish();
            } else if (pendingGame.data.getMachine_type().equals("1")) {
                WaWaJiActivity.launch(getContext(), AppUtils.toJson(pendingGame));
                circusActivity.finish();
            } else if (pendingGame.data.getMachine_type().equals("2")) {
                PrilaVoActivity.start2(getContext(), AppUtils.toJson(pendingGame));
                circusActivity.finish();
            } else if (pendingGame.data.getMachine_type().equals("3")) {
                OpenFireGameActivity.start(getContext(), AppUtils.toJson(pendingGame));
                circusActivity.finish();
            }
            // Cleared even when no branch matched, so an unknown type is dropped.
            pendingGame = null;
        }
    }

    // Release game resources
    public void releaseGame() {
        // Cancels the timer but keeps the object, unlike onDestroy. It also drops the dialog, so
        // the next ten-second tick builds a new one.
        if (roomTimer != null) {
            roomTimer.cancel();
        }

        circusActivity.unusedFlag = false;
        CircusViewDelegate presenter = viewDelegate;
        if (presenter.confirmDialog != null) {
            presenter.confirmDialog.dismissDialog(false, false);
            presenter.confirmDialog = null;
        }
        stopGameTimers();
    }

    /**
     * Does nothing without an item. A short balance only reports low balance. Otherwise START_GAME
     * is sent, and the listener gets event 11.
     */
    public void onStartGameClick(View btn) {
        if (gameItem == null) return;
        if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
            if (coinShortageListener != null) {
                coinShortageListener.onLowBalance();
            }
            return;
        }
        gameViewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
        if (pushListener != null) {
            pushListener.onCoinEvent(11);
        }
    }

    public void onGameStartReturn(GameStartReturn gameStartResult) {
        if (gameStartResult == null) return;
        // Only responses with result code -10 are applied; any other response is ignored.
        if (gameStartResult.getResultCode() != -10) return;
        Log.e("CircusFragment", "IntoRoomLiveData RoomData size=" + gameStartResult.getRoomData().size());
        // Must run before the gameRunning check below, because handleGameStartInfo recomputes that
        // flag from this response.
        handleGameStartInfo(gameStartResult);
        if (gameRunning) {
            roomTimer.cancel();
            roomTimer.start();
            if (gameTickListener != null) {
                // Removed before posting so that re-entering a room never runs two polling chains.
                mainHandler.removeCallbacks(coinPollRunnable);
                mainHandler.post(coinPollRunnable);
            }

            if (GameState.channelId != null && !GameState.channelId.trim().equals("")) {
                gameViewModel.setUserCostLogId(GameState.channelId.trim());
            }

            resetCountDown(true, (int) gameItem.data.getCountDown());
        }
        scheduleRefreshBtnPos();
        GameState.channelId = "";
    }

    /**
     * Handles the start-game status by is_game. "0" starts play, "-2" shows the info and closes
     * the activity, "1" stops the timer and shows the info, and "-1" reports low balance. Other
     * values do nothing.
     */
    public void onGameStatusChanged(GameStartReturn statusResult) {
        if (statusResult == null) return;
        String gameStatus = statusResult.getIs_game();
        String infoText = statusResult.getInfo();
        if ("0".equals(gameStatus)) {
            // Game start
            gameRunning = true;
            roomTimer.cancel();
            roomTimer.start();
            viewDelegate.setPlaying(true);
            // Hiding the start button also affects the long-press checks, which fire only while
            // this layout is not VISIBLE.
            View startBtnLayout = viewDelegate.findView(R.id.push_coin_machine_start_game_btn_ly);
            startBtnLayout.setVisibility(View.INVISIBLE);
            if (gameTickListener != null) {
                gameTickListener.startGrayService();
                mainHandler.removeCallbacks(coinPollRunnable);
                mainHandler.post(coinPollRunnable);
            }
            if (circusActivity != null) {
                ((CircusActivity) circusActivity).sendGameCommand("start");
            }
            resetCountDown(true, (int) gameItem.data.getCountDown());
        }
        if ("-2".equals(gameStatus)) {
            ToastUtils.show(getContext(), infoText);
            getActivity().finish();
        }
        if ("1".equals(gameStatus)) {
            if (roomTimer != null) {
                roomTimer.cancel();
            }
            ToastUtils.show(getContext(), infoText);
        }
        if ("-1".equals(gameStatus)) {
            if (coinShortageListener != null) {
                coinShortageListener.onLowBalance();
            }
        }
    }

    /**
     * Applies the room data returned by the server to the views.
     * @param gameStartReturn The game start return data.
     */
    public final void handleGameStartInfo(GameStartReturn gameStartReturn) {
        // 确保user_cost从后台数据载入
        gameItem.data.setUser_cost(gameStartReturn.getUserCost());

        // Without a view delegate, the whole queue block below is skipped, including the
        // gameRunning reset. The see-time, timeout and chat steps still run.
        if(viewDelegate != null) {
            // Reserved when is_gameUser equals the RESERVE code written as a string.
            viewDelegate.setReserved(String.valueOf(GameStatus.RESERVE.code).equals(
                    gameStartReturn.getIs_gameUser()
            ));
            viewDelegate.setMachinePrice(gameItem.data.getMachine_price());
            viewDelegate.setUserCost(gameStartReturn.getUserCost());
            viewDelegate.setUserIntegral(gameStartReturn.getUserIntegral());
            viewDelegate.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
            viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);

            // Reset on every response and set again only when is_gameUser is "1" and is_my_game is
            // "0".
            gameRunning = false;
            String is_queue = gameStartReturn.getGameUser().getIs_queue();
            if (gameStartReturn.getIs_gameUser().equals("1")) {
                if (gameStartReturn.getIs_my_game().equals("0")) {
                    gameRunning = true;
                    viewDelegate.getStartGameLayout().setVisibility(View.INVISIBLE);
                    viewDelegate.setPlaying(true);
                } else {
                    // Is_queue "1" means reserved, with shouldStartGame set. Any other non-empty
                    // value shows the reserving state. An empty value falls through to the dialog
                    // and shows the start button instead of the queue.
                    if (!TextUtils.isEmpty(is_queue)) {
                        if (gameStartReturn.getGameUser().getIs_queue().equals("1")) {
                            shouldStartGame = true;
                            viewDelegate.showReserveSuccess();
                        } else {
                            shouldStartGame = false;
                            viewDelegate.showReserving();
                        }
                        viewDelegate.setQueueNumber(gameStartReturn.getGameUser().getQueue_nums());
                        viewDelegate.getStartGameLayout().setVisibility(View.INVISIBLE);
                    } else {
                        showReserveSuccessDialog();
                        viewDelegate.getStartGameLayout().setVisibility(View.VISIBLE);
                        ((LinearLayout) viewDelegate.findView(R.id.control_ly)).setVisibility(View.INVISIBLE);
                        viewDelegate.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly)
                                .setVisibility(View.INVISIBLE);
                        viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly)
                                .setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // Since && binds tighter than ||, the dialog path runs for "1" with position 1 or
                // "0" with position 0. For example, "1" with position 3 shows reserve success with
                // queue 3, and "0" with position 2 shows reserving.
                Integer pos = gameStartReturn.getGameUser().getQueue_nums();
                if (!TextUtils.isEmpty(is_queue)) {
                    if (is_queue.equals("1") && pos == 1 ||
                            is_queue.equals("0") && pos == 0) {
                        // The dialog appears only if an earlier response had set shouldStartGame.
                        showReserveSuccessDialog();
                    } else {
                        if (is_queue.equals("1")) {
                            shouldStartGame = true;
                            viewDelegate.showReserveSuccess();
                        } else {
                            shouldStartGame = false;
                            viewDelegate.showReserving();
                        }
                        viewDelegate.setQueueNumber(gameStartReturn.getGameUser().getQueue_nums());
                        viewDelegate.getStartGameLayout().setVisibility(View.INVISIBLE);
                    }
                } else {
                    showReserveSuccessDialog();
                }
            }
        }

        // "n" hides both see-time views. Any other non-empty value is shown as text. An empty
        // value leaves the views unchanged.
        String seeTime = gameStartReturn.getRoomTimeNum();
        if (!TextUtils.isEmpty(seeTime) && seeTime.equals("n")) {
            seeTimeText.setVisibility(View.GONE);
            seeTimeDescText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(seeTime)) {
            seeTimeText.setVisibility(View.VISIBLE);
            seeTimeDescText.setVisibility(View.VISIBLE);
            seeTimeText.setText(seeTime);
        }

        String timeOut = gameStartReturn.getRoomTimeOut();
        // A timeout of "-1" sends OUT_ROOM and then finishes the activity, but only while the
        // activity is alive.
        if (!TextUtils.isEmpty(timeOut) && timeOut.equals("-1")) {
            if (circusActivity != null && !circusActivity.isFinishing()) {
                // 房间超时，退出房间
                gameViewModel.updateDollState(RoomAction.OUT_ROOM.code, gameItem);


                if (circusActivity != null && !circusActivity.isFinishing()) {
                    circusActivity.finish();
                }
            }
        }

        List<GameStartReturn.ChatDataBean> chatData = gameStartReturn.getChatData();

        if (chatData.size() != 0) {
            // 存在新消息，更新聊天内容列表
            if (!lastInfoId.equals(chatData.get(0).getInfo_id())) {
                chatList.clear();
                chatList.addAll(chatData);

                CircusViewDelegate v = viewDelegate;
                List<GameStartReturn.ChatDataBean> chatDataBeans = chatList;
                String mineNickname = gameStartReturn.getUser_nickname();
                String loadFollowerAvatarUrl = gameStartReturn.getUser_img();

                if (v.chatAdapter == null) {
                    v.chatAdapter = new ChatAdapter(v.getHostContext(), chatDataBeans, mineNickname, loadFollowerAvatarUrl);
                }
                v.chatList.setAdapter(v.chatAdapter);
                // Posted so the scroll runs after the adapter change has been handled.
                v.chatList.post(() -> v.scrollChatToBottom());

                lastInfoId = chatData.get(0).getInfo_id();
            }
        }
    }

    /**
     * Dispatches on saveparam. "fixmachine" and "start" act only with an image URL. "end" updates
     * the log image when present and then sends OUT_GAME. "refreshBtnPos" relays out the controls.
     * Any other value is ignored.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle retData = msg.getData();
            String imgUrl = retData.getString("img_url");
            String saveparam = retData.getString("saveparam");
            if (saveparam.equals("fixmachine")) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    gameViewModel.addMachineService(getContext(),
                            gameItem.data.getMachine_id(),
                            gameItem.data.getMachine_name(),
                            gameItem.data.getUser_id(),
                            ((CircusActivity) circusActivity).storedText,
                            imgUrl);
                }
            } else if (saveparam.equals("start")) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    gameViewModel.updateOrderLogImgIn("https://game.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", imgUrl);
                }
            } else if (saveparam.equals("end")) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    gameViewModel.updateOrderLogImg("https://game.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", imgUrl);
                }
                // Sent even when the upload failed, because the failure path posts an empty URL
                // with the same type.
                gameViewModel.updateDollState(RoomAction.OUT_GAME.code, gameItem);
            } else if(saveparam.equals("refreshBtnPos")){
                updateControlLayout(circusActivity.posChoose);
            }
        }
    };
    public void onCoinInfoChanged(CoinAndSwingBean cs) {
        // The filter is the opposite of the room data's: a coin update with result code -10 is
        // ignored.
        if (cs == null || cs.getResultCode() == -10) {
            return;
        }

        String cost = cs.getCost();
        if (cost != null) {
            // A non-numeric cost throws NumberFormatException. When cost is null, the coin count
            // is skipped as well.
            int costValue = Integer.parseInt(cost);

            // The coin tips and the timer are handled before the new balance is stored in the
            // model and the view.
            updateCoinCount(cs.getCionCount());
            // Set model
            gameItem.data.setUser_cost(costValue);
            viewDelegate.setUserCost(costValue);
        }
    }
    public void showCommentDialog() {
        new CommentDialog(circusActivity, gameItem).show();
    }

    /*
     * Update button layout based on the chosen position
     */
    public void updateControlLayout(int posChoose) {
        // Starts from the coin-button state: tips gone, clock visible, and the coin button visible
        // except in tap mode.
        setCoinLayoutVisibility(View.GONE);
        LinearLayout controlLayout = (LinearLayout) viewDelegate.findView(R.id.control_ly);
        if (gameRunning) {
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            controlLayout.setVisibility(View.INVISIBLE);
        }
        // Sized from the control layout's current width and height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                controlLayout.getWidth(),
                controlLayout.getHeight());
        // Position 2 pins the controls bottom-right with an 11 dp margin. Position 0 uses the
        // center and bottom rules. Any other value pins them bottom-right with the margin.
        if (posChoose == 2) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.rightMargin = DimenUtils.dpToPx(circusActivity, 11.0F);
            controlLayout.setLayoutParams(layoutParams);

            // 预约取消预约参数设置
            FrameLayout liveControlLayout = (FrameLayout) viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly);
            // One params object, sized from the reserve layout, is set on the reserve,
            // cancel-reserve and start-button layouts.
            RelativeLayout.LayoutParams seatYuyue = new RelativeLayout.LayoutParams(
                    liveControlLayout.getWidth(),
                    liveControlLayout.getHeight());
            seatYuyue.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            seatYuyue.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            seatYuyue.rightMargin = DimenUtils.dpToPx(circusActivity, 11.0F);
            viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly)
                    .setLayoutParams(seatYuyue);
            viewDelegate.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly)
                    .setLayoutParams(seatYuyue);
            viewDelegate.findView(R.id.push_coin_machine_start_game_btn_ly)
                    .setLayoutParams(seatYuyue);
        } else {
            if (posChoose == 0) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.rightMargin = DimenUtils.dpToPx(circusActivity, 11.0F);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            controlLayout.setLayoutParams(layoutParams);

            // 预约取消预约参数设置
            FrameLayout liveControlLayout = (FrameLayout) viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly);
            RelativeLayout.LayoutParams userInfoReserve = new RelativeLayout.LayoutParams(
                    liveControlLayout.getWidth(),
                    liveControlLayout.getHeight());
            if (posChoose == 0) {
                userInfoReserve.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                userInfoReserve.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                userInfoReserve.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            } else {
                userInfoReserve.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                userInfoReserve.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                userInfoReserve.rightMargin = DimenUtils.dpToPx(circusActivity, 11.0F);
            }
            viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly)
                    .setLayoutParams(userInfoReserve);
            viewDelegate.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly)
                    .setLayoutParams(userInfoReserve);
            viewDelegate.findView(R.id.push_coin_machine_start_game_btn_ly)
                    .setLayoutParams(userInfoReserve);
        }
    }

    public void stopGameTimers() {
        // Removes both runnables from the shared handler and re-enables the coin button. The room
        // timer is left to releaseGame and onDestroy.
        mainHandler.removeCallbacks(coinPollRunnable);
        mainHandler.removeCallbacks(autoPushRunnable);
        if (coinButton != null) {
            coinButton.setClickable(true);
            coinButton.setBackgroundResource(R.drawable.btn_spyx_tb);
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy. Removing the handler's messages drops pending refresh and
        // upload messages, so they cannot reach views after teardown.
        if (roomTimer != null) {
            roomTimer.cancel();
            roomTimer = null;
        }
        CircusViewDelegate presenter = viewDelegate;
        if (presenter.confirmDialog != null) {
            presenter.confirmDialog.dismissDialog(false, false);
            presenter.confirmDialog = null;
        }
        stopGameTimers();
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host and the item are set before super.onViewCreated, so anything the base class
        // runs from there already sees them.
        circusActivity = (GameActivity) getActivity();
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");
        AnalyticsLogger.log(gameItem);
        super.onViewCreated(view, savedInstanceState);
        circusActivity.screenshotSaver = this;
        gameViewModel = ViewModelLocator.getProvider(getActivity()).get(GameViewModel2.class);
        // A count-down of 60 seconds gives 60000 ms, ticking every 1000 ms.
        roomTimer = new RoomCountDownTimer(1000L * gameItem.data.getCountDown(), 1000L, getActivity());

        // Setup Observers
        gameViewModel.getEnterRoomLiveData().observe(getActivity(), this::onGameStartReturn);

        // Uses the same -10 filter as room entry, but only reapplies the room data, without
        // restarting timers or polling.
        gameViewModel.getTimedRefreshLiveData().observe(getActivity(), result -> {
            if (result == null) return;
            if (result.getResultCode() != -10) return;
            Log.e("CircusFragment", "RefreshRoom RoomData size=" + result.getRoomData().size());
            handleGameStartInfo(result);
        });

        gameViewModel.getStartGameLiveData().observe(getActivity(), this::onGameStatusChanged);

        gameViewModel.getCoinAndSwingLiveData().observe(getActivity(), this::onCoinInfoChanged);

        gameViewModel.getOutRoomLiveData().observe(getActivity(), statsUserRoomBean -> {
        });

        gameViewModel.getOutGameLiveData().observe(getActivity(), startResult -> {
            // Clears the running and reserved state, hides the baoji button and restores the coin
            // button. Then it enters any queued room once.
            gameRunning = false;
            viewDelegate.setReserved(gameRunning);
            setBaojiButtonVisibility(View.GONE);
            setCoinLayoutVisibility(View.GONE);
            if (pendingRoomId != null) {
                ((CircusActivity) circusActivity).enterRoom(pendingRoomId);
                pendingRoomId = null;
            }
        });

        gameViewModel.getYuyueGameLiveData().observe(getActivity(), result -> {
            // Only an is_game of "1" produces a toast. Other results are silent.
            if ("1".equals(result.getIs_game())) {
                ToastUtils.show(getContext(), result.getInfo());
            }
        });

        if (gameItem != null) {
            // Shows the values carried in the arguments until the first server response replaces
            // them.
            viewDelegate.setMachinePrice(gameItem.data.getMachine_price());
            viewDelegate.setUserCost(gameItem.data.getUser_cost());
            viewDelegate.setUserIntegral(gameItem.data.getUser_integral());
            circusActivity.onCollectChanged(gameItem.getData().getCollect_status());
        }

        circusActivity.findViewById(R.id.push_coin_machine_hide)
                .setOnClickListener(new HideClickListener(this));

        circusActivity.findViewById(R.id.push_coin_game_tip)
                .setOnClickListener(new GameTipClickListener(this));

        viewDelegate.findView(R.id.tv_recharge_ly).setOnClickListener(new RechargeClickListener(this));

        circusActivity.findViewById(R.id.push_coin_machine_baoji_btn)
                .setOnClickListener(new BaojiClickListener(this));

        circusActivity.findViewById(R.id.btn_refresh)
                .setOnClickListener(new RefreshClickListener(this));
        // The transfer button is hidden on channel 2 and shown otherwise.
        circusActivity.findViewById(R.id.btn_chuansong)
                .setVisibility(GameState.isChannel2() ? View.GONE : View.VISIBLE);
        circusActivity.findViewById(R.id.btn_chuansong)
                .setOnClickListener(new ChuansongClickListener(this));

        circusActivity.findViewById(R.id.btn_shoucang)
                .setOnClickListener(new CollectClickListener(this));
        circusActivity.findViewById(R.id.btn_tixing)
                .setOnClickListener(new RemindClickListener(this));

        circusActivity.setupLayouts();
    }

    @Override
    public Class<CircusViewDelegate> getViewClass() {
        return CircusViewDelegate.class;
    }

    @Override
    public void saveScreenshot(String imgPath, Bitmap bitmap, String type) {
        // Saving and uploading run on a new thread. Both callbacks post to messageHandler with the
        // type as saveparam, so the "end" handling runs even if the upload fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name is the current time in millis, so 123456 gives "123456.png" inside
                // imgPath.
                String fileName = System.currentTimeMillis() + ".png";
                ImageSaver imageSaver = new ImageSaver();
                imageSaver.save(imgPath, fileName, bitmap);
                imageSaver.upload(circusActivity,imgPath + "/" + fileName, type, new ImageUploadCallback() {
                    @Override
                    public void onSuccess(String imageUrl) {
                        Message msg = new Message();
                        Bundle retData = new Bundle();
                        retData.putString("img_url", imageUrl);
                        retData.putString("saveparam", type);
                        msg.setData(retData);
                        Log.e("onSaveSuccess", "request=" + imageUrl + "===" + type);
                        messageHandler.sendMessage(msg);

                    }
                    @Override
                    public void onFailure() {
                        Message msg = new Message();
                        Bundle retData = new Bundle();
                        retData.putString("img_url", "");
                        retData.putString("saveparam", type);
                        msg.setData(retData);
                        Log.e("onSaveSuccess", "request====" + type);
                        messageHandler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    @Override
    public void bindViews() {
        circusActivity.findViewById(R.id.push_coin_machine_comment_iv).setOnClickListener(v -> {
            showCommentDialog();
        });

        // 发送聊天消息
        viewDelegate.findView(R.id.test_chat_send).setOnClickListener(v -> {
            String content = viewDelegate.getInputText();
            if (!TextUtils.isEmpty(content)) {
                sendChatMessage(content);
                viewDelegate.clearInput();
            } else {
                ToastUtils.show(getContext(), "内容不能为空");
            }
        });

        viewDelegate.findView(R.id.push_coin_machine_start_game_btn)
                .setOnClickListener(this::onStartGameClick);

        // Press and release swap the background. On release, a STOP command is sent for the
        // current item. Returning true consumes the whole gesture.
        viewDelegate.findView(R.id.swing_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.drawable.btn_spyx_yyyx);
                        if (gameItem != null) {
                            gameViewModel.requestDraleLor(OrderType.STOP.code, gameItem);
                        }
                        break;
                }
                return true;
            }
        });

        coinBtnLayout = (FrameLayout) viewDelegate.findView(R.id.push_coin_machine_coin_btn_ly);
        coinButton = (TextView) viewDelegate.findView(R.id.push_coin_machine_coin_btn);
        // The listener receives autoPushRunnable so a tap can cancel auto push.
        coinButton.setOnTouchListener(new CoinTouchListener(autoPushRunnable));
        TextView coinTxt = (TextView) viewDelegate.findView(R.id.push_coin_machine_coin_btn_cost);

        clockLayout = (FrameLayout) viewDelegate.findView(R.id.clock_ly);
        clockText = (TextView) viewDelegate.findView(R.id.clock_tv);

        viewDelegate.findView(R.id.auto_push_tips_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.btn_spyx_tboff);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing the tips button stops auto push and brings back the coin
                        // button.
                        if (autoPushRunnable != null) {
                            mainHandler.removeCallbacks(autoPushRunnable);
                        }

                        circusActivity.unusedFlag = false;
                        setAutoPushEnabled(false, 0);
                        v.setBackgroundResource(R.drawable.btn_spyx_tb);
                        break;
                }
                return true;
            }
        });

        autoPushTipsLayout = (FrameLayout) viewDelegate.findView(R.id.auto_push_tips_ly);
        countDownView = (CircleCountDownView) viewDelegate.findView(R.id.clock);

        // 预约游戏
        viewDelegate.findView(R.id.push_coin_machine_yuyue_game_btn)
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                view.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
                                break;
                            // On release, a reserve request is sent through updateDollState with
                            // YUYUE_GAME.
                            case MotionEvent.ACTION_UP:
                                view.setBackgroundResource(R.drawable.btn_spyx_yyyx);
                                if (gameItem != null) {
                                    gameViewModel.updateDollState(RoomAction.YUYUE_GAME.code, gameItem);
                                }
                                break;
                        }
                        return true;
                    }
                });

        // 取消预约游戏
        viewDelegate.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn)
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                view.setBackgroundResource(R.drawable.btn_spyx_qxyyoff);
                                break;
                            // On release, a cancel-reserve request is sent with QUXIAO_YUYUE_GAME.
                            case MotionEvent.ACTION_UP:
                                view.setBackgroundResource(R.drawable.btn_spyx_qxyy);
                                if (gameItem != null) {
                                    gameViewModel.updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, gameItem);
                                }
                                break;
                        }
                        return true;
                    }
                });



        viewDelegate.findView(R.id.traceroute_rootview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchTime = System.currentTimeMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // While a machine fragment is shown, a tap only clears its container and
                        // consumes the event.
                        if(GameActivity.machineFragment != null){
                            ((FrameLayout) ((CircusActivity) circusActivity).baseView.findView(R.id.game_machine)).removeAllViews();
                            GameActivity.machineFragment = null;
                            return true;
                        }
                        // Only in tap mode (posChoose 1) and during a game does a tap act as a
                        // coin push.
                        if (circusActivity.posChoose != 1 || !gameRunning) {
                            break;
                        }

                        long current = System.currentTimeMillis();
                        long touchSpan = current - lastTouchTime;

                        // A short balance, such as cost 5 against price 10, reports low balance
                        // and sends no push.
                        if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                            if (coinShortageListener != null) {
                                coinShortageListener.onLowBalance();
                            }
                        } else {
                            // Here the sound and event 11 need effects on. The coin button's
                            // listener skips them only for its own button with effects off.
                            if (pushListener != null && circusActivity.effectEnabled) {
                                circusActivity.playCoinDownSound();
                                pushListener.onCoinEvent(11);
                            }
                            // A down at t and an up at t+1200 gives a span of 1200, which is at
                            // least 1000, so onLongPress fires while the start button is hidden.
                            if (touchSpan >= 1000L && coinShortageListener != null &&
                                    viewDelegate.findView(R.id.push_coin_machine_start_game_btn_ly)
                                            .getVisibility() != View.VISIBLE) {
                                coinShortageListener.onLongPress();
                            }
                            // While auto push is flagged on the host, a tap cancels it instead of
                            // pushing.
                            if (circusActivity.unusedFlag) {
                                circusActivity.unusedFlag = false;
                                AppUtils.showToast(getContext(), "取消自动上票");
                                setCoinLayoutVisibility(View.GONE);
                                mainHandler.removeCallbacks(autoPushRunnable);
                                setAutoPushEnabled(false, 0);
                            } else {
                                sendDraleLorCommand();
                            }
                        }

                        break;
                    }
                }
                // Returns false so the view's own touch handling still runs.
                return false;
            }

        });

        // handleGameStartInfo writes to these views without a null check, so room data must not be
        // applied before bindViews has run.
        seeTimeText    = (TextView) viewDelegate.findView(R.id.tv_see_time);
        seeTimeDescText    = (TextView) viewDelegate.findView(R.id.tv_see_time_desc);
        TextView chartTime        = (TextView) viewDelegate.findView(R.id.tv_charter_time);
        TextView chartTimeDesc    = (TextView) viewDelegate.findView(R.id.tv_charter_time_desc);
    }

    /**
     * Shared coin-button logic. Press records the time. Release checks the balance, plays
     * feedback, detects a long press, and then either cancels auto push or sends one push.
     */
    public class CoinTouchListener implements View.OnTouchListener {
        public Runnable clickAction;

        public CoinTouchListener(Runnable r) {
            clickAction = r;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int vid = v.getId();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundResource(R.drawable.btn_spyx_lboff);
                    coinTouchTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // Pressing at t and releasing at t+1500 gives a span of 1500, which counts as
                    // a long press.
                    long span = System.currentTimeMillis() - coinTouchTime;
                    v.setBackgroundResource(R.drawable.btn_spyx_tb);

                    if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                        if (coinShortageListener != null) {
                            coinShortageListener.onLowBalance();
                        }
                        // A short balance consumes the event and sends nothing.
                        return true;
                    }
                    if (pushListener != null) {
                        if(vid == R.id.push_coin_machine_coin_btn && !((CircusActivity) circusActivity).effectEnabled) {
                            Log.e("playCoinDownBtn","playCoinDownBtn1");
                        } else {
                            Log.e("playCoinDownBtn","playCoinDownBtn2");
                            circusActivity.playCoinDownSound();
                            pushListener.onCoinEvent(11);
                        }
                    }
                    if (span >= 1000L && coinShortageListener != null &&
                            viewDelegate.findView(R.id.push_coin_machine_start_game_btn_ly)
                                    .getVisibility() != View.VISIBLE) {
                        coinShortageListener.onLongPress();
                    }

                    // This path stops auto push directly rather than through setAutoPushEnabled,
                    // and returns before any push is sent.
                    if(circusActivity.unusedFlag) {
                        circusActivity.unusedFlag = false;
                        AppUtils.showToast(getContext(), "取消自动上票");
                        setCoinLayoutVisibility(View.GONE);
                        mainHandler.removeCallbacks(clickAction);
                        autoPushing = false;
                        return true;
                    }
                    sendDraleLorCommand();
                    break;
            }
            return true;
        }
    }

    public final void sendChatMessage(String message) {
        // The input is cleared even when there is no item. Only with an item is the message sent
        // with the machine, user and user code, and the keyboard hidden.
        viewDelegate.inputEdit.setText("");
        if (gameItem != null) {
            gameItem.data.getMachine_group_num();
            gameViewModel.submitRepairMessage(getContext(), gameItem.data.getMachine_id(),
                    gameItem.data.getUser_id(),
                    gameItem.data.getUser_code(),
                    message
                    );
            CircusViewDelegate presenter = viewDelegate;
            presenter.inputMethodManager.hideSoftInputFromWindow(presenter.rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
