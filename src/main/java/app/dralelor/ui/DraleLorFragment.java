/*
 * Runs the player side of a coin-pushing machine game screen. It wires the control buttons, sends
 * push, fire and cannon-upgrade commands through GameViewModel2, and reacts to the room, start,
 * leave, reservation and order-result LiveData streams. Play state lives in public fields such as
 * isPlaying, autoPushing, autoFiring, countdownSeconds and the two speed settings, which the
 * Runnables posted on XHttp.handler, the touch listeners and the LiveData callbacks all read and
 * write. Two timers run side by side: countdownRunnable counts countdownSeconds down once a second
 * and calls settleGame at zero, while GameCountDownTimer shows the ten-second warning and releases
 * the machine when it finishes. Screenshots given to saveScreenshot are saved and uploaded on a
 * worker thread, and each result returns through uiHandler, where the saveParam tag picks the
 * follow-up request. onViewCreated must set gameActivity, gameItem, viewModel and countDownTimer
 * before any of these paths run.
 */
package app.dralelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bean.GameItem;
import com.bean.GoldLegendBean;
import com.example.http.okhttp.XHttp;
import com.game.activity.OpenFireGameActivity;
import com.game.bean.GameStartReturn;
import com.gz.common.ui.views.CircleCountDownView;
import com.huwang.live.qisheng.R;
import com.huwang.view.MyTextView;
import com.prilaVo.BakeriaActivity;
import com.prilaVo.BouncingBallActivity;
import com.prilaVo.CircusActivity;
import com.prilaVo.DieDieLeActivity;
import com.prilaVo.GoldLegendActivity;
import com.prilaVo.NewVerticalGameActivity;
import com.prilaVo.PrilaVoActivity;
import com.prilaVo.SkyPowerActivity;
import com.prilaVo.WaWaJiActivity;

import common.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.chat.ChatAdapter;
import app.base.fragment.BaseFragment;
import app.base.view.AbstractBaseView;
import app.frame.base.BaseView;
import app.constants.GameStatus;
import app.model.OrderType;
import app.room.RoomAction;
import app.ui.dialog.ConfirmDialog;
import app.game.GameActivity;
import app.game.GameViewModel2;
import app.game.dialog.CommentDialog;
import app.listener.GameCallback;
import app.listener.LowBalanceListener;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.module.core.ModuleRegistry;
import app.activity.listeners.NewVerticalGameSendRunnable;
import app.module.feature.listener.CommandResultListener;
import app.ui.game.panel.SubmitListener;
import app.activity.DimenUtils;
import app.activity.GameState;
import app.dialog.MessageDialog;
import app.ui.NoticeDialog;
import app.analytics.AnalyticsLogger;
import app.ui.countdown.CountdownDialog;
import app.recharge.dialog.ProgressPickerDialog;
import app.ui.util.ImageSaver;
import app.ui.util.ToastUtils;
import app.live.upload.ImageUploadCallback;
import app.viewmodel.ViewModelLocator;

public class DraleLorFragment extends BaseFragment<DraleLorView2> implements GameCallback, CommandResultListener {
    public static long lastActionTime;
    public CircleCountDownView clockView;
    /**
     * True while the auto push loop is running. The speed picker sets it, and a press on the coin
     * button or a failed balance check in autoPushRunnable clears it.
     */
    public boolean autoPushing;
    public boolean hasFired;
    /**
     * True while auto fire is active. When it is set, countdownRunnable shows the remaining
     * auto-fire time instead of the seconds, and autoFireRunnable spends autoFireRemainingMs on
     * each tick.
     */
    public boolean autoFiring;
    /**
     * Cleared before every auto push, together with coinReady.
     */
    public boolean coinInserted;
    /**
     * Holds the enabled choice from the auto-fire picker.
     */
    public boolean autoFireEnabled;
    /**
     * Cleared when an auto push runs or when a press cancels auto push. coinReadyRunnable sets it
     * back 500 ms after such a cancel.
     */
    public boolean coinReady;
    public CoinPushListener coinPushListener;
    public LowBalanceListener lowBalanceListener;
    public DialogListener dialogListener;
    /**
     * Updated from the server's coin text only when a result arrives with status "1".
     */
    public int myCoin;
    public GameActivity gameActivity;
    public GameViewModel2 viewModel;
    public GameItem gameItem;
    public GameCountDownTimer countDownTimer;
    public FrameLayout openFireLayout;
    public TextView coinButton;
    public FrameLayout clockLayout;
    public TextView clockText;
    public TextView openFireButton;
    public TextView openFireCostText;
    public TextView doubleButton;
    public TextView seeTimeText;
    public TextView seeTimeDescText;
    /**
     * Seconds left before countdownRunnable settles the game. fire(), push and fire order results,
     * and autoFireRunnable all reset it to getCountDownSeconds(), so settlement only happens after
     * that many seconds pass with none of these events.
     */
    public int countdownSeconds;
    public FrameLayout autoPushTipsLayout;
    /**
     * Set from user_is_bad in updateRoom. While it is true, onOrderResult refreshes the countdown
     * only for push results and no longer for fire results.
     */
    public boolean isBadUser = false;
    /**
     * info_id of the newest chat entry on screen. The chat list is rebuilt only when the first
     * entry of a room update carries a different id.
     */
    public String lastChatInfoId = "";
    public List<GameStartReturn.ChatDataBean> chatList = new ArrayList<>();
    /**
     * Consumed and cleared by switchToNextGame.
     */
    public GameItem nextGameItem = null;
    /**
     * Room to enter once the leave-game result arrives. The out-game observer uses it once and
     * then sets it back to null.
     */
    public String pendingRoomId = null;
    public boolean isPlaying = false;
    /**
     * True while updateRoom sees this user waiting in the reservation queue. notifyReserveSuccess
     * acts only while it is set and clears it, so the success dialog appears once per wait.
     */
    public boolean queued = false;
    /**
     * Press start time for traceroute_rootview, used to tell a long press of at least 1000 ms from
     * a tap.
     */
    public long touchDownTime = 0L;
    /**
     * Coin count sent with the MJ_OUT_MONEY query in the "end" upload branch. settleGame and an
     * MJ_SELECT_ICON result reset it to 0.
     */
    public int outCoinCount = 0;
    /**
     * Auto-fire budget in milliseconds. The picker sets it to (minuteIndex + 1) minutes, so index
     * 2 gives 180000 ms. Each autoFireRunnable tick subtracts 2000 / fireSpeed, and auto fire
     * stops once the value goes negative.
     */
    public long autoFireRemainingMs = 0L;
    public long autoFireStartTime = 0L;
    public boolean initialized = false;
    /**
     * Down time of the last press handled by an AutoTouchListener. The matching release uses it to
     * measure the press length.
     */
    public long lastTouchDownTime = 0L;
    public boolean autoPushEnabled = false;
    /**
     * 1-based auto push speed. The push loop interval is 2000 / pushSpeed ms, and the picker shows
     * pushSpeed - 1 and stores the picked index + 1.
     */
    public int pushSpeed = 1;
    /**
     * 1-based auto fire speed with the same 2000 / fireSpeed interval. The fire picker gets a max
     * of 2. With integer division, speed 3 gives 666 ms.
     */
    public int fireSpeed = 1;
    /**
     * Reposts itself every second whether or not it sent anything. A TIMED_REFRESH is sent only
     * while the activity's timedRefreshEnabled is set, and the cast requires gameActivity to be a
     * NewVerticalGameActivity. stopAutoRunnables and GameCountDownTimer.onFinish remove it.
     */
    public Runnable timedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            DraleLorFragment fragment = DraleLorFragment.this;
            if (((NewVerticalGameActivity) fragment.gameActivity).timedRefreshEnabled) {
                fragment.viewModel.updateDollState(RoomAction.TIMED_REFRESH.code, fragment.gameItem);
            }
            XHttp.handler.postDelayed(this, 1000L);
        }
    };
    /**
     * Counts countdownSeconds down once a second, decrementing before it shows the value. Starting
     * from 3, the ticks at 0 s, 1 s and 2 s show 2s, 1s and 0s, and the tick at 3 s finds 0, stops
     * reposting and calls settleGame.
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            DraleLorFragment fragment = DraleLorFragment.this;
            int seconds = fragment.countdownSeconds;
            if (seconds >= 1) {
                fragment.countdownSeconds = seconds - 1;
                if (fragment.openFireButton != null) {
                    String text;
                    if (fragment.autoFiring) {
                        // While auto fire runs, the clock shows the remaining auto-fire budget in
                        // whole seconds, so 180000 ms is passed as 180.
                        text = AppUtils.formatDuration(fragment.autoFireRemainingMs / 1000L);
                    } else {
                        text = fragment.countdownSeconds + "s";
                    }
                    TextView button = fragment.openFireButton;
                    if (button instanceof TextView) {
                        // The label goes to clockText. The null check on openFireButton keeps this
                        // from running before bindViews has looked the controls up.
                        fragment.clockText.setText(text);
                    } else if (button instanceof MyTextView) {
                        ((MyTextView) fragment.clockText).setText(text);
                    }
                }
                XHttp.handler.postDelayed(this, 1000L);
                Log.e("countdownTime-->", "" + DraleLorFragment.this.countdownSeconds);
            } else {
                Log.e("end--downTime-->", "" + DraleLorFragment.this.countdownSeconds);
                DraleLorFragment.this.settleGame();
            }
        }
    };
    /**
     * Fires once per tick at an interval of 2000 / fireSpeed ms. The compound assignment subtracts
     * the step before the comparison, so 60000 ms at speed 2 allows 60 ticks with a shot, and the
     * 61st tick reaches -1000 and cancels instead.
     */
    public Runnable autoFireRunnable = new Runnable() {
        @Override
        public void run() {
            DraleLorFragment fragment = DraleLorFragment.this;
            if (!fragment.isBadUser) {
                fragment.countdownSeconds = fragment.getCountDownSeconds();
            }
            if (fragment.autoFiring) {
                fragment.countdownSeconds = fragment.getCountDownSeconds();
                if ((fragment.autoFireRemainingMs -= (long) (2000 / fragment.fireSpeed)) < 0L) {
                    fragment.cancelAutoFire();
                    return;
                }
            }
            fragment.fire();
            // The delay is read again on every tick, so a new fireSpeed takes effect with the next
            // post.
            XHttp.handler.postDelayed(this, 2000 / DraleLorFragment.this.fireSpeed);
        }
    };
    /**
     * Auto push loop with an interval of 2000 / pushSpeed ms, for example 2000 ms at speed 1 and
     * 1000 ms at speed 2. It stops itself and clears autoPushing and autoPushEnabled as soon as
     * user_cost drops below machine_price. This balance check runs before every push.
     */
    public Runnable autoPushRunnable = new Runnable() {
        @Override
        public void run() {
            DraleLorFragment fragment = DraleLorFragment.this;
            if (fragment.gameItem.data.getUser_cost() < fragment.gameItem.data.getMachine_price()) {
                fragment.showInsufficientBalance();
                fragment.autoPushing = false;
                fragment.autoPushEnabled = false;
                XHttp.handler.removeCallbacks(this);
                return;
            }
            // Both flags are cleared before each push, so they only turn true again through code
            // outside this loop, such as coinReadyRunnable.
            fragment.coinInserted = false;
            fragment.coinReady = false;
            draleLor(fragment);
            XHttp.handler.postDelayed(this, 2000 / DraleLorFragment.this.pushSpeed);
        }
    };
    /**
     * Posted 500 ms after a press cancels auto push, to turn coinReady back on.
     */
    public Runnable coinReadyRunnable = new Runnable() {
        @Override
        public void run() {
            DraleLorFragment.this.coinReady = true;
        }
    };
    /**
     * Sends MJ_UPGRADE_CANNON with arguments 3 and 0, then reposts itself every 333 ms, about
     * three commands a second, until stopAutoRunnables removes it.
     */
    public Runnable strengthenCannonRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("strength", "strengthenCannonRunnable");
            DraleLorFragment.this.viewModel.sendCommandWithUrl(OrderType.MJ_UPGRADE_CANNON,
                    "https://game-api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 3, 0);
            XHttp.handler.postDelayed(this, 333L);
        }
    };
    /**
     * Built lazily by settleGame and reused after that. It stays up until dismissLoadingDialog
     * runs after a coin-out or icon result, or from onDestroy.
     */
    public Dialog loadingDialog = null;
    // Handles the results of screenshot uploads and delayed button layout refreshes
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle data = message.getData();
            String imgUrl = data.getString("img_url");
            String saveParam = data.getString("saveparam");
            // "end", "start" and "fixmachine" only act when the upload produced a URL. The failure
            // callback sends an empty img_url, which is skipped here.
            if (saveParam.equals("fixmachine")) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    DraleLorFragment fragment = DraleLorFragment.this;
                    fragment.viewModel.addMachineService(getContext(), fragment.gameItem.data.getMachine_id(), fragment.gameItem.data.getMachine_name(),
                            fragment.gameItem.data.getUser_id(), ((NewVerticalGameActivity) fragment.gameActivity).fixMessage, imgUrl);
                }
            } else if (saveParam.equals("end")) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    DraleLorFragment fragment = DraleLorFragment.this;
                    fragment.viewModel.queryCoinCount(OrderType.MJ_OUT_MONEY,
                            "https://game-api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", fragment.outCoinCount,
                            imgUrl, 0);
                }
            } else if (saveParam.equals("start")) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    DraleLorFragment.this.viewModel.updateOrderLogImgIn(
                            "https://game-api.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", imgUrl);
                }
            } else if (saveParam.equals("refreshBtnPos")) {
                // scheduleButtonRefresh sends this tag with an empty img_url, so this branch does
                // not check the URL.
                DraleLorFragment fragment = DraleLorFragment.this;
                fragment.refreshButtonPositions(fragment.gameActivity.posChoose);
            }
        }
    };

    /**
     * Sends one MJ_PUSH_COIN command on behalf of the given fragment. autoPushRunnable calls it on
     * each tick.
     */
    public static void draleLor(DraleLorFragment fragment) {
        fragment.viewModel.sendCommandWithUrl(OrderType.MJ_PUSH_COIN,
                "https://game-api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
    }

    /**
     * Parses the won coin count, with an empty string counted as 0 and non-numeric text throwing
     * NumberFormatException. Only positive counts have any effect: they notify coinPushListener
     * with 10, restart both timers and show the gain in the first free tip slot. For example, "5"
     * shows "5" in addCoin1Tv if that view is gone.
     */
    public void onCoinsWon(String coinCount) {
        int count;
        if (TextUtils.isEmpty(coinCount)) {
            count = 0;
        } else {
            count = Integer.parseInt(coinCount);
        }
        if (count > 0) {
            CoinPushListener logger = coinPushListener;
            if (logger != null) {
                logger.onCoinEvent(10);
            }
            // Cancelling before start restarts the session timer from its full length, so every
            // win extends play.
            countDownTimer.cancel();
            countDownTimer.start();
            DraleLorView2 view = mvpView;
            // Shows the gain in the first free tip slot
            if (view.addCoin1Tv.getVisibility() == 8) {
                view.showCoinAnimation(view.addCoin1Tv, String.valueOf(count), view.addCoin1Anim);
            } else if (view.addCoin2Tv.getVisibility() == 8) {
                view.showCoinAnimation(view.addCoin2Tv, String.valueOf(count), view.addCoin2Anim);
            } else if (view.addCoin3Tv.getVisibility() == 8) {
                view.showCoinAnimation(view.addCoin3Tv, String.valueOf(count), view.addCoin3Anim);
            }
            startClock(true, (int) gameItem.data.getCountDown());
        }
    }

    /**
     * Type 1 configures auto push; any other type configures auto fire. The current speed goes
     * into the picker as a 0-based progress value.
     */
    public void showAutoSettingDialog(Runnable autoRunnable, View button, int type) {
        ProgressPickerDialog picker = new ProgressPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (type == 1) {
            bundle.putInt("progress", pushSpeed - 1);
        } else {
            bundle.putInt("progress", fireSpeed - 1);
            bundle.putInt("max", 2);
        }
        picker.setArguments(bundle);
        picker.onPickListener = new ProgressPickerDialog.OnPickListener() {
            @Override
            public void onPick(boolean enabled, int speedIndex, int minuteIndex) {
                // Any pending run of the loop is removed first, so a new choice never leaves two
                // loops posting side by side.
                XHttp.handler.removeCallbacks(autoRunnable);
                if (type == 1) {
                    DraleLorFragment fragment = DraleLorFragment.this;
                    fragment.autoPushEnabled = enabled;
                    fragment.pushSpeed = speedIndex + 1;
                } else {
                    DraleLorFragment fragment = DraleLorFragment.this;
                    // For example, speedIndex 1 and minuteIndex 4 give fireSpeed 2 and a budget of
                    // 300000 ms, spent at 1000 ms per shot.
                    fragment.autoFireRemainingMs = (minuteIndex + 1) * 60 * 1000;
                    fragment.autoFireStartTime = System.currentTimeMillis();
                    fragment.autoFireEnabled = enabled;
                    fragment.fireSpeed = speedIndex + 1;
                }
                if (enabled) {
                    if (type == 1) {
                        DraleLorFragment fragment = DraleLorFragment.this;
                        fragment.autoPushing = true;
                        // The first push is sent at once. autoRunnable then first runs 300 ms
                        // later and repeats every 2000 / pushSpeed ms.
                        fragment.viewModel.sendCommandWithUrl(OrderType.MJ_PUSH_COIN,
                                "https://game-api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        button.setBackgroundResource(R.drawable.btn_spyx_tboff);
                        DraleLorFragment.this.coinButton.setText("\u81ea\u52a8\u6295\u5e01\u4e2d");
                    } else {
                        DraleLorFragment fragment = DraleLorFragment.this;
                        fragment.autoFiring = true;
                        // One shot is fired at once before the loop starts.
                        // setAutoTipsVisibility(0) then shows the tips and hides the clock and the
                        // fire layout.
                        fragment.fire();
                        button.setBackgroundResource(R.drawable.btn_spyx_ksyxoff);
                        DraleLorFragment.this.setAutoTipsVisibility(0);
                        DraleLorFragment.this.openFireCostText.setText("\u81ea\u52a8\u5c04\u51fb\u4e2d");
                    }
                    XHttp.handler.postDelayed(autoRunnable, 300L);
                } else if (type != 1) {
                    DraleLorFragment.this.cancelAutoFire();
                }
                // When the loop is turned off, the idle button art comes back only if the matching
                // running flag is already false.
                if (!enabled && type == 2 && !DraleLorFragment.this.autoFiring) {
                    button.setBackgroundResource(R.drawable.btn_spyx_ksyx);
                } else if (!enabled && type == 1 && !DraleLorFragment.this.autoPushing) {
                    button.setBackgroundResource(R.drawable.btn_spyx_tb);
                }
            }
        };
        picker.show(getChildFragmentManager(), picker.toString());
    }

    /**
     * Ends play and starts the pay-out step. stopGame cancels the session timer, clears the
     * activity's isPlaying, resets views and removes the auto loops. Then the pending countdown
     * tick is removed, outCoinCount is zeroed, and a blocking loading dialog is shown. Its message
     * text depends on gameActivity.isBaojiMode().
     */
    public void settleGame() {
        stopGame();
        XHttp.handler.removeCallbacks(countdownRunnable);
        outCoinCount = 0;
        gameItem.data.getUser_cost();
        if (loadingDialog == null) {
            (loadingDialog = new Dialog(getActivity(), R.style.progress_dialog)).setContentView(R.layout.progressdialog);
            // The dialog cannot be dismissed by the back key or by an outside touch. Only
            // dismissLoadingDialog closes it.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        Dialog dialog = loadingDialog;
        TextView messageView = (TextView) dialog.findViewById(R.id.tv_loadingmsg);
        if (this.gameActivity.isBaojiMode()) {
            messageView.setText("\u5305\u673a\u51fa\u7968\u4e2d,\u8bf7\u52ff\u79bb\u5f00...");
        } else {
            messageView.setText("\u51fa\u7968\u4e2d,\u8bf7\u52ff\u79bb\u5f00...");
        }
        dialog.show();
        GameActivity activity = this.gameActivity;
        if (activity != null) {
            // The cast requires the host activity to be a NewVerticalGameActivity. The runnable,
            // tagged "end", runs on its own thread.
            NewVerticalGameActivity verticalActivity = (NewVerticalGameActivity) activity;
            new Thread(new NewVerticalGameSendRunnable(verticalActivity, "end")).start();
        }
    }

    /**
     * Hides the auto tips and shows the control panel only while playing. INVISIBLE (4) keeps its
     * space when not playing. It then re-anchors the panel and the three start and reservation
     * button layouts for the given position mode.
     */
    public void refreshButtonPositions(int mode) {
        setAutoTipsVisibility(8);
        LinearLayout controlLayout = (LinearLayout) mvpView.findView(R.id.control_ly);
        if (isPlaying) {
            controlLayout.setVisibility(0);
        } else {
            controlLayout.setVisibility(4);
        }
        // getWidth and getHeight return 0 before the first layout pass, so the copied sizes are
        // only meaningful once the views have been laid out. scheduleButtonRefresh calls this one
        // second later.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(controlLayout.getWidth(),
                controlLayout.getHeight());
        if (mode == 2) {
            // RelativeLayout rule 11 is ALIGN_PARENT_RIGHT and 12 is ALIGN_PARENT_BOTTOM, with -1
            // meaning TRUE. This puts the panel in the bottom right corner with an 11 dp right
            // margin.
            params.addRule(11, -1);
            params.addRule(12, -1);
            params.rightMargin = DimenUtils.dpToPx(gameActivity, 11.0F);
            controlLayout.setLayoutParams(params);
            FrameLayout reserveLayout = (FrameLayout) mvpView.findView(R.id.push_coin_machine_yuyue_game_ly);
            // One LayoutParams object, sized from the reservation layout, is applied to all three
            // button layouts.
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(reserveLayout.getWidth(),
                    reserveLayout.getHeight());
            buttonParams.addRule(11, -1);
            buttonParams.addRule(12, -1);
            buttonParams.rightMargin = DimenUtils.dpToPx(gameActivity, 11.0F);
            mvpView.findView(R.id.push_coin_machine_yuyue_game_ly).setLayoutParams(buttonParams);
            mvpView.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setLayoutParams(buttonParams);
            mvpView.findView(R.id.push_coin_machine_start_game_btn_ly).setLayoutParams(buttonParams);
        } else {
            if (mode == 0) {
                params.addRule(11, -1);
                params.addRule(12, -1);
                params.rightMargin = DimenUtils.dpToPx(gameActivity, 11.0F);
            } else {
                params.addRule(11, -1);
                params.rightMargin = DimenUtils.dpToPx(gameActivity, 11.0F);
            }
            // Every mode ends up with the panel aligned to the bottom right. The modes differ only
            // in how the buttons are placed.
            params.addRule(12, -1);
            controlLayout.setLayoutParams(params);
            FrameLayout reserveLayout = (FrameLayout) mvpView.findView(R.id.push_coin_machine_yuyue_game_ly);
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(reserveLayout.getWidth(),
                    reserveLayout.getHeight());
            if (mode == 0) {
                // In mode 0 the buttons get CENTER_VERTICAL (15), CENTER_HORIZONTAL (14) and
                // ALIGN_PARENT_BOTTOM. In every other mode they get the same bottom right
                // anchoring as the panel.
                buttonParams.addRule(15, -1);
                buttonParams.addRule(14, -1);
                buttonParams.addRule(12, -1);
            } else {
                buttonParams.addRule(11, -1);
                buttonParams.addRule(12, -1);
                buttonParams.rightMargin = DimenUtils.dpToPx(gameActivity, 11.0F);
            }
            mvpView.findView(R.id.push_coin_machine_yuyue_game_ly).setLayoutParams(buttonParams);
            mvpView.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setLayoutParams(buttonParams);
            mvpView.findView(R.id.push_coin_machine_start_game_btn_ly).setLayoutParams(buttonParams);
        }
    }

    /**
     * Removes the timed refresh, auto fire, auto push and cannon upgrade loops and puts the coin
     * and fire buttons back to their clickable idle state. Flags such as autoPushing and
     * autoFiring keep their values.
     */
    public void stopAutoRunnables() {
        XHttp.handler.removeCallbacks(timedRefreshRunnable);
        XHttp.handler.removeCallbacks(autoFireRunnable);
        XHttp.handler.removeCallbacks(autoPushRunnable);
        XHttp.handler.removeCallbacks(strengthenCannonRunnable);
        TextView pushButton = coinButton;
        if (pushButton != null) {
            pushButton.setClickable(true);
            coinButton.setBackgroundResource(R.drawable.btn_spyx_tb);
        }
        TextView fireButton = openFireButton;
        if (fireButton != null) {
            fireButton.setClickable(true);
            openFireButton.setBackgroundResource(R.drawable.btn_spyx_ksyx);
            openFireCostText.setText("");
        }
    }

    /**
     * Clears the input field first. The text is sent with the machine and user ids only when
     * gameItem is set, and otherwise it is dropped.
     */
    public final void sendChat(String message) {
        mvpView.chatInput.setText("");
        if (gameItem != null) {
            GameViewModel2 model = this.viewModel;
            Context context = getContext();
            String machine_id = gameItem.data.getMachine_id();
            String user_id = gameItem.data.getUser_id();
            String user_code = gameItem.data.getUser_code();
            gameItem.data.getMachine_group_num();
            model.submitRepairMessage(context, machine_id, user_id, user_code, message);
            DraleLorView2 view = mvpView;
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
            view.inputMethodManager.hideSoftInputFromWindow(view.rootView.getWindowToken(), 2);
        }
    }

    /**
     * Asks uiHandler to run refreshButtonPositions one second from now, through the same message
     * format that upload results use.
     */
    public void scheduleButtonRefresh() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("img_url", "");
        bundle.putString("saveparam", "refreshBtnPos");
        message.setData(bundle);
        uiHandler.sendMessageDelayed(message, 1000L);
    }

    /**
     * Visibility 0 shows the tips, makes the clock INVISIBLE and makes the fire layout GONE.
     * Visibility 8 hides the tips and shows both others. Visibility 4 hides the tips and fire
     * layout but keeps the clock visible. In position mode 1 the tips and fire layout are always
     * forced GONE. Nothing happens before bindViews has found the tips layout.
     */
    public void setAutoTipsVisibility(int visibility) {
        FrameLayout tipsLayout = this.autoPushTipsLayout;
        if (tipsLayout != null) {
            tipsLayout.setVisibility(visibility);
            clockLayout.setVisibility(visibility == 0 ? 4 : 0);
            openFireLayout.setVisibility(visibility != 8 ? 8 : 0);
            if (gameActivity.posChoose == 1) {
                this.autoPushTipsLayout.setVisibility(8);
                openFireLayout.setVisibility(8);
            }
        }
    }

    public void setCritButtonVisibility(int visibility) {
        gameActivity.findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(visibility);
    }

    /**
     * Always sets the clock to the given number of seconds, but starts it only when start is true.
     */
    public void startClock(boolean start, int seconds) {
        clockView.setCountdownTime(seconds);
        if (start) {
            clockView.startCountDown();
        }
    }

    public void showCommentDialog() {
        new CommentDialog(gameActivity, gameItem).show();
    }

    public void showInsufficientBalance() {
        GameActivity activity = this.gameActivity;
        if (activity != null) {
            ToastUtils.show(activity, "\u4f59\u989d\u4e0d\u8db3\uff01");
        }
    }

    /**
     * The notice cannot be cancelled by the back key, so only its confirm action closes it.
     */
    public void showMessageDialog(String text) {
        NoticeDialog dialog = new NoticeDialog();
        dialog.confirmListener = new MessageDialogListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        dialog.setArguments(bundle);
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), dialog.toString());
    }

    /**
     * Clears queued before showing the dialog, so repeated room updates while waiting show it only
     * once. Confirming resets the countdown and sends START_GAME.
     */
    public void notifyReserveSuccess() {
        if (!queued) {
            return;
        }
        queued = false;
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), "\u63d0\u793a",
                "\u9884\u7ea6\u6210\u529f\uff0c\u8bf7\u5f00\u59cb\u6e38\u620f\u3002", "\u786e\u5b9a", false);
        dialog.show();
        dialog.submitListener = new SubmitListener() {
            @Override
            public void onSubmit() {
                DraleLorFragment fragment = DraleLorFragment.this;
                fragment.countdownSeconds = fragment.getCountDownSeconds();
                fragment.viewModel.updateDollState(RoomAction.START_GAME.code, fragment.gameItem);
            }
        };
    }

    /**
     * Removing the pending tick first keeps exactly one countdown loop alive. The 0 ms post runs
     * the first decrement on the next pass of the handler's queue.
     */
    public void startCountdown() {
        XHttp.handler.removeCallbacks(countdownRunnable);
        countdownSeconds = getCountDownSeconds();
        Log.e("postGameOrder-->", "startCountdownRun:\u5f00\u542f\u5012\u8ba1\u65f6 ");
        XHttp.handler.postDelayed(countdownRunnable, 0L);
    }

    public void stopGame() {
        CountDownTimer timer = countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
        gameActivity.isPlaying = false;
        mvpView.resetViews();
        stopAutoRunnables();
    }

    /**
     * Applies a room snapshot. It updates the balance and cost labels, works out the playing,
     * queued or idle state, and refreshes the viewing-time label, the room timeout, the bad-user
     * flag and the chat list.
     */
    public final void updateRoom(GameStartReturn gsr) {
        // The server balance is stored first, so balance checks made later, such as the one in
        // onStartGameClick, use it.
        gameItem.data.setUser_cost(gsr.getUserCost());
        BaseView baseView = mvpView;
        if (baseView != null) {
            ((DraleLorView2) baseView).setStartGameVisible(String.valueOf(GameStatus.RESERVE.code).equals(gsr.getIs_gameUser()));
            mvpView.showCoinCost(gameItem.data.getMachine_price());
            mvpView.showBalance(gsr.getUserCost());
            mvpView.showIntegral(gsr.getUserIntegral());
            AbstractBaseView viewLayer = mvpView;
            // Both reservation layouts are hidden and isPlaying is cleared before the branches
            // decide. Only the branch with is_my_game equal to "0" sets isPlaying back to true.
            viewLayer.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(4);
            viewLayer.findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(4);
            isPlaying = false;
            String is_queue = gsr.getGameUser().getIs_queue();
            // With is_gameUser equal to "1", the code has three cases. is_my_game "0" shows the
            // controls as the user's own game. A non-empty is_queue sets the queued state. No
            // queue flag means the start layout is shown.
            if (gsr.getIs_gameUser().equals("1")) {
                if (gsr.getIs_my_game().equals("0")) {
                    isPlaying = true;
                    mvpView.getStartGameLayout().setVisibility(4);
                    mvpView.setControlVisible(true);
                } else if (!TextUtils.isEmpty(is_queue)) {
                    if (gsr.getGameUser().getIs_queue().equals("1")) {
                        queued = true;
                        mvpView.showReservationHidden();
                    } else {
                        queued = false;
                        mvpView.showReservationGame();
                    }
                    mvpView.showPlayerCount(gsr.getGameUser().getQueue_nums());
                    mvpView.getStartGameLayout().setVisibility(4);
                } else {
                    notifyReserveSuccess();
                    mvpView.getStartGameLayout().setVisibility(0);
                    mvpView.setControlVisible(false);
                    AbstractBaseView layer = mvpView;
                    layer.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(4);
                    layer.findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(4);
                }
            } else {
                Integer queueNums = gsr.getGameUser().getQueue_nums();
                if (!TextUtils.isEmpty(is_queue)) {
                    // is_queue "1" with a queue count of 1, or "0" with a count of 0, counts as
                    // the reserved turn having come. For example, "1" with a count of 3 keeps the
                    // user queued and shows 3.
                    if (is_queue.equals("1") && queueNums.intValue() == 1
                            || is_queue.equals("0") && queueNums.intValue() == 0) {
                        notifyReserveSuccess();
                    } else {
                        if (is_queue.equals("1")) {
                            queued = true;
                            mvpView.showReservationHidden();
                        } else {
                            queued = false;
                            mvpView.showReservationGame();
                        }
                        mvpView.showPlayerCount(gsr.getGameUser().getQueue_nums());
                        mvpView.getStartGameLayout().setVisibility(4);
                    }
                } else {
                    notifyReserveSuccess();
                }
            }
        }
        String roomTimeNum = gsr.getRoomTimeNum();
        // "n" hides the viewing-time label. Any other non-empty value is shown as its text, and an
        // empty value leaves the label unchanged.
        if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
            seeTimeText.setVisibility(8);
            seeTimeDescText.setVisibility(8);
        } else if (!TextUtils.isEmpty(roomTimeNum)) {
            seeTimeText.setVisibility(0);
            seeTimeDescText.setVisibility(0);
            seeTimeText.setText(roomTimeNum);
        }
        String roomTimeOut = gsr.getRoomTimeOut();
        // A room timeout of "-1" sends OUT_ROOM and then closes the activity. The finishing check
        // is repeated around the request.
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            Activity activity = this.gameActivity;
            if (activity != null && !activity.isFinishing()) {
                viewModel.updateDollState(RoomAction.OUT_ROOM.code, gameItem);
                Activity current = this.gameActivity;
                if (current != null && !current.isFinishing()) {
                    this.gameActivity.finish();
                }
            }
        }
        String user_is_bad = gsr.getUser_is_bad();
        Log.i("onGameRoomOrderSuc", "userIsBad: " + user_is_bad);
        // Only "0" and "1" change isBadUser. Empty or other values keep the previous setting.
        if (!TextUtils.isEmpty(user_is_bad) && user_is_bad.equals("0")) {
            isBadUser = false;
        } else if (!TextUtils.isEmpty(user_is_bad) && user_is_bad.equals("1")) {
            isBadUser = true;
        }
        List<GameStartReturn.ChatDataBean> chatData = gsr.getChatData();
        // The adapter is built once around chatList. Later updates refill that same list in place
        // and set the adapter again, and the posted call scrolls after setAdapter has returned.
        if (chatData.size() != 0 && !lastChatInfoId.equals(chatData.get(0).getInfo_id())) {
            this.chatList.clear();
            this.chatList.addAll(chatData);
            DraleLorView2 view = mvpView;
            List<GameStartReturn.ChatDataBean> list = this.chatList;
            String user_nickname = gsr.getUser_nickname();
            String user_img = gsr.getUser_img();
            if (view.chatAdapter == null) {
                view.chatAdapter = new ChatAdapter(view.getHostContext(), list, user_nickname, user_img);
            }
            view.chatListView.setAdapter(view.chatAdapter);
            view.chatListView.post(() -> view.scrollChatToTop());
            lastChatInfoId = chatData.get(0).getInfo_id();
        }
    }

    /**
     * The whole block is skipped only for a push order (MJ_PUSH_COIN or PUSH_COIN) with status
     * "-1", which shows the low balance toast instead. Status "-2" closes the activity, and "-3"
     * and "-4" are ignored. Any other result parses coinCount and myCoinText as integers, which
     * throws on non-numeric text.
     */
    @Override
    public void showResult(String message, String status, String coinCount, String myCoinText,
            OrderType orderType) {
        OrderType draleLorOrder = OrderType.MJ_PUSH_COIN;
        if (orderType != draleLorOrder && orderType != OrderType.PUSH_COIN || !TextUtils.equals(status, "-1")) {
            if (TextUtils.equals(status, "-2")) {
                Log.e("status", "\u4e0d\u5728\u76f4\u64ad\u95f4");
                getActivity().finish();
                return;
            }
            if (!TextUtils.equals(status, "-3") && !TextUtils.equals(status, "-4")) {
                if (Integer.parseInt(coinCount) >= 1) {
                    onCoinsWon(coinCount);
                }
                if (status.equals("1")) {
                    myCoin = Integer.parseInt(myCoinText);
                }
                Integer.parseInt(coinCount);
                int coins = Integer.parseInt(myCoinText);
                Log.e("NewVerticalGameFragment", "\u9000\u5e01---->: returnCheckBalances" + orderType);
                // An icon result ends the pay-out. It closes the loading dialog, stops timed
                // refresh, shows the server message and zeroes the coin count. A coin-out result
                // only closes the dialog and shows the message.
                if (orderType == OrderType.MJ_SELECT_ICON) {
                    Log.e("NewVerticalGameFragment", "\u9000\u5e01---->: -myCoin-" + coins + "Indsex===");
                    dismissLoadingDialog();
                    ((NewVerticalGameActivity) gameActivity).timedRefreshEnabled = false;
                    showMessageDialog(message);
                    outCoinCount = 0;
                } else if (orderType != draleLorOrder && orderType == OrderType.MJ_OUT_MONEY) {
                    dismissLoadingDialog();
                    showMessageDialog(message);
                }
            }
            return;
        }
        showInsufficientBalance();
    }

    /**
     * Saves the bitmap as a PNG named with the current time in milliseconds, then uploads it. This
     * runs on a new thread, so views are not touched here.
     */
    @Override
    public void saveScreenshot(String dir, Bitmap bitmap, String saveParam) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = System.currentTimeMillis() + ".png";
                ImageSaver saver = new ImageSaver();
                String directory = dir;
                Bitmap image = bitmap;
                GameActivity activity = DraleLorFragment.this.gameActivity;
                saver.save(directory, fileName, image);
                ImageUploadCallback callback = new ImageUploadCallback() {
                    @Override
                    public void onFailure() {
                        // Failure sends an empty img_url with the same tag, so uiHandler skips the
                        // branches that need a URL.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", "");
                        bundle.putString("saveparam", saveParam);
                        message.setData(bundle);
                        Log.e("onSaveSuccess", "request====" + saveParam);
                        DraleLorFragment.this.uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(String imgUrl) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", imgUrl);
                        bundle.putString("saveparam", saveParam);
                        message.setData(bundle);
                        Log.e("onSaveSuccess", "request=" + imgUrl + "===" + saveParam);
                        // The result goes through uiHandler, so its handling runs on the thread
                        // whose looper that Handler was built on, not on this worker thread.
                        DraleLorFragment.this.uiHandler.sendMessage(message);
                    }
                };
                saver.upload(DraleLorFragment.this.gameActivity,
                        dir + "/" + fileName, saveParam, callback);
            }
        }).start();
    }

    /** The view delegate under this fragment's own name. */
    public DraleLorView2 mvpView;

    /**
     * Assigns mvpView before any lookup, because every find below goes through it. gameActivity
     * must already be set, since its findViewById is called here.
     */
    @Override
    public void bindViews() {
        mvpView = viewDelegate;
        gameActivity.findViewById(R.id.push_coin_machine_comment_iv).setOnClickListener(view3 -> showCommentDialog());
        mvpView.findView(R.id.test_chat_send).setOnClickListener(view3 -> {
            String text = mvpView.getChatInput();
            if (!TextUtils.isEmpty(text)) {
                sendChat(text);
                mvpView.clearChatText();
            } else {
                ToastUtils.show(getContext(), "\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
            }
        });
        mvpView.findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartGameClick);
        mvpView.findView(R.id.swing_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP. The stop request is sent
                // only on release and only when gameItem is set. Returning true consumes the whole
                // gesture.
                int action = event.getAction();
                if (action != 0) {
                    if (action == 1) {
                        view.setBackgroundResource(R.drawable.btn_spyx_yyyx);
                        DraleLorFragment fragment = DraleLorFragment.this;
                        GameItem item = fragment.gameItem;
                        if (item != null) {
                            fragment.viewModel.requestDraleLor(OrderType.STOP.code, item);
                        }
                    }
                } else {
                    view.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
                }
                return true;
            }
        });
        FrameLayout coinButtonLayout = (FrameLayout) mvpView.findView(R.id.push_coin_machine_coin_btn_ly);
        coinButton = (TextView) mvpView.findView(R.id.push_coin_machine_coin_btn);
        TextView coinCostText = (TextView) mvpView.findView(R.id.push_coin_machine_coin_btn_cost);
        openFireLayout = (FrameLayout) mvpView.findView(R.id.open_fire_btn_ly);
        openFireButton = (TextView) mvpView.findView(R.id.open_fire_btn);
        openFireCostText = (TextView) mvpView.findView(R.id.open_fire_btn_cost);
        (doubleButton = (TextView) mvpView.findView(R.id.btn_jiabei)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action != 0) {
                    if (action == 1) {
                        view.setBackgroundResource(R.drawable.btn_spyx_jiabeioff);
                    }
                } else {
                    // Unlike the other buttons, the upgrade command is sent on the press, and the
                    // release only restores the button art.
                    view.setBackgroundResource(R.drawable.btn_spyx_jiabeion);
                    DraleLorFragment.this.viewModel.sendCommandWithUrl(OrderType.MJ_UPGRADE_CANNON,
                            "https://game-api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                }
                return true;
            }
        });
        // The same listener class drives both buttons: type 5 is coin push and type 6 is fire.
        // Each receives the loop it may start or cancel.
        coinButton.setOnTouchListener(new AutoTouchListener(5, autoPushRunnable, "\u6295\u5e01"));
        openFireButton.setOnTouchListener(new AutoTouchListener(6, autoFireRunnable, "\u53d1\u70ae"));
        clockLayout = (FrameLayout) mvpView.findView(R.id.clock_ly);
        clockText = (TextView) mvpView.findView(R.id.clock_tv);
        mvpView.findView(R.id.auto_push_tips_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action != 0) {
                    if (action == 1) {
                        // Releasing the tips button calls cancelAutoFire, which also hides the
                        // tips and brings back the clock and fire layout.
                        DraleLorFragment.this.cancelAutoFire();
                        view.setBackgroundResource(R.drawable.btn_spyx_tb);
                    }
                } else {
                    view.setBackgroundResource(R.drawable.btn_spyx_tboff);
                }
                return true;
            }
        });
        autoPushTipsLayout = (FrameLayout) mvpView.findView(R.id.auto_push_tips_ly);
        clockView = (CircleCountDownView) mvpView.findView(R.id.clock);
        mvpView.findView(R.id.push_coin_machine_yuyue_game_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action != 0) {
                    if (action == 1) {
                        view.setBackgroundResource(R.drawable.btn_spyx_yyyx);
                        DraleLorFragment fragment = DraleLorFragment.this;
                        GameItem item = fragment.gameItem;
                        if (item != null) {
                            // The reservation and cancel buttons send their room actions only on
                            // release and only when gameItem is set.
                            fragment.viewModel.updateDollState(RoomAction.YUYUE_GAME.code, item);
                        }
                    }
                } else {
                    view.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
                }
                return true;
            }
        });
        mvpView.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action != 0) {
                    if (action == 1) {
                        view.setBackgroundResource(R.drawable.btn_spyx_qxyy);
                        DraleLorFragment fragment = DraleLorFragment.this;
                        GameItem item = fragment.gameItem;
                        if (item != null) {
                            fragment.viewModel.updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, item);
                        }
                    }
                } else {
                    view.setBackgroundResource(R.drawable.btn_spyx_qxyyoff);
                }
                return true;
            }
        });
        mvpView.findView(R.id.traceroute_rootview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action != 0) {
                    if (action == 1) {
                        DraleLorFragment fragment = DraleLorFragment.this;
                        GameActivity activity = fragment.gameActivity;
                        // While GameActivity.machineFragment is set, a tap on the root clears the
                        // machine container and the static reference and does nothing else.
                        if (GameActivity.machineFragment != null) {
                            ((FrameLayout) ((NewVerticalGameActivity) activity).baseView.findView(R.id.game_machine))
                                    .removeAllViews();
                            GameActivity currentActivity = DraleLorFragment.this.gameActivity;
                            GameActivity.machineFragment = null;
                            return true;
                        }
                        // In position mode 1 during play, a release anywhere on the root fires.
                        // With too low a balance it calls lowBalanceListener instead.
                        if (activity.posChoose == 1 && fragment.isPlaying) {
                            long pressDuration = System.currentTimeMillis() - DraleLorFragment.this.touchDownTime;
                            if (fragment.gameItem.data.getUser_cost() < fragment.gameItem.data.getMachine_price()) {
                                LowBalanceListener listener = fragment.lowBalanceListener;
                                if (listener != null) {
                                    listener.onLowBalance();
                                }
                            } else {
                                boolean vibrate = fragment.gameActivity.effectEnabled;
                                // A long press opens the auto fire settings
                                if (pressDuration >= 1000L && fragment.lowBalanceListener != null
                                        && fragment.mvpView.findView(R.id.push_coin_machine_start_game_btn_ly)
                                                .getVisibility() != 0) {
                                    fragment.showAutoSettingDialog(fragment.autoFireRunnable, fragment.openFireButton, 2);
                                }
                                if (fragment.autoFiring) {
                                    fragment.autoFiring = false;
                                    fragment.autoFireRemainingMs = 0L;
                                    AppUtils.showToast(fragment.getContext(), "\u53d6\u6d88\u81ea\u52a8\u53d1\u70ae");
                                    fragment.setAutoTipsVisibility(8);
                                    XHttp.handler.removeCallbacks(fragment.autoFireRunnable);
                                    fragment.openFireButton.setBackgroundResource(R.drawable.btn_spyx_ksyx);
                                    fragment.fire();
                                } else {
                                    fragment.fire();
                                }
                            }
                        }
                    }
                } else {
                    DraleLorFragment.this.touchDownTime = System.currentTimeMillis();
                }
                // Returning false lets the view's own touch handling run as well.
                return false;
            }
        });
        seeTimeText = (TextView) mvpView.findView(R.id.tv_see_time);
        seeTimeDescText = (TextView) mvpView.findView(R.id.tv_see_time_desc);
        TextView charterTimeText = (TextView) mvpView.findView(R.id.tv_charter_time);
        TextView charterTimeDescText = (TextView) mvpView.findView(R.id.tv_charter_time_desc);
    }

    @Override
    public Class<DraleLorView2> getViewClass() {
        return DraleLorView2.class;
    }

    /**
     * Zeroes the budget, stops the loop and hides the auto tips, which brings back the clock and
     * the fire layout.
     */
    public void cancelAutoFire() {
        autoFireRemainingMs = 0L;
        autoFiring = false;
        openFireButton.setBackgroundResource(R.drawable.btn_spyx_ksyx);
        autoFiring = false;
        XHttp.handler.removeCallbacks(autoFireRunnable);
        setAutoTipsVisibility(8);
    }

    public void dismissLoadingDialog() {
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Session length in seconds from the game item, narrowed to int.
     */
    public int getCountDownSeconds() {
        return (int) gameItem.data.getCountDown();
    }

    /**
     * Opens the activity that matches the queued game item. machine_types is checked first, then
     * the machine_type string. Every match except 9020 also closes the current activity. If
     * nothing matches, nothing is opened, but nextGameItem is still cleared.
     */
    public void switchToNextGame() {
        GameItem item = nextGameItem;
        if (item != null) {
            if (item.data.getMachine_types() == 9003) {
                GoldLegendActivity.launch(getContext(), AppUtils.toJson(nextGameItem));
                gameActivity.finish();
            } else if (nextGameItem.data.getMachine_types() == 9004) {
                SkyPowerActivity.launchWithGameItem(getContext(), AppUtils.toJson(nextGameItem));
                gameActivity.finish();
            } else if (nextGameItem.data.getMachine_types() == 9005) {
                CircusActivity.startCircus(getContext(), AppUtils.toJson(nextGameItem));
                gameActivity.finish();
            } else if (nextGameItem.data.getMachine_types() == 9006) {
                BakeriaActivity.launch(getContext(), AppUtils.toJson(nextGameItem));
                gameActivity.finish();
            } else if (nextGameItem.data.getMachine_types() == 9007) {
                BouncingBallActivity.startBouncingBall(getContext(), AppUtils.toJson(nextGameItem));
                gameActivity.finish();
            } else if (nextGameItem.data.getMachine_types() == 9010) {
                DieDieLeActivity.launch(getContext(), AppUtils.toJson(nextGameItem));
                gameActivity.finish();
            } else if (nextGameItem.data.getMachine_types() == 9020) {
                NewVerticalGameActivity.startGameActivity(getContext(), AppUtils.toJson(nextGameItem));
            } else if (nextGameItem.data.getMachine_type().equals("1")) {
                WaWaJiActivity.launch(getContext(), AppUtils.toJson(nextGameItem));
                gameActivity.finish();
            } else if (nextGameItem.data.getMachine_type().equals("2")) {
                PrilaVoActivity.start2(getContext(), AppUtils.toJson(nextGameItem));
                gameActivity.finish();
            } else if (nextGameItem.data.getMachine_type().equals("3")) {
                OpenFireGameActivity.start(getContext(), AppUtils.toJson(nextGameItem));
                gameActivity.finish();
            }
            nextGameItem = null;
        }
    }

    /**
     * Stops every timer and loop this fragment started. It also drops queued uiHandler messages,
     * so late upload results or button refreshes are not handled after the views are gone.
     */
    @Override
    public void onDestroy() {
        CountDownTimer timer = countDownTimer;
        if (timer != null) {
            timer.cancel();
            countDownTimer = null;
        }
        mvpView.resetViews();
        stopAutoRunnables();
        XHttp.handler.removeCallbacks(countdownRunnable);
        uiHandler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        ModuleRegistry.INSTANCE.unregister(this);
        super.onDestroy();
    }

    @Override
    public void showError() {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // gameActivity and gameItem are set before super.onViewCreated runs, and viewModel right
        // after. bindViews and the observers rely on these fields.
        gameActivity = (GameActivity) getActivity();
        AnalyticsLogger.log(gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE"));
        super.onViewCreated(view, bundle);
        // The ViewModel comes from the activity's provider, so it is shared with the activity
        // rather than owned by this fragment.
        viewModel = ViewModelLocator.getProvider(getActivity()).get(GameViewModel2.class);
        // The session timer lasts countDown seconds and ticks every second. For example, 60 gives
        // 60000 ms.
        countDownTimer = new GameCountDownTimer(1000L * gameItem.data.getCountDown(), 1000L, getActivity());
        viewModel.getEnterRoomLiveData().observe(getActivity(), this::onIntoRoom);
        viewModel.getTimedRefreshLiveData().observe(getActivity(), gsr -> {
            // Only responses with result code -10 update the room.
            if (gsr != null && -10 == gsr.getResultCode()) {
                Log.e("NewVerticalGameFragment",
                        "RefreshRoom RoomData size=" + gsr.getRoomData().size());
                updateRoom(gsr);
            }
        });
        viewModel.getStartGameLiveData().observe(getActivity(), this::onStartGame);
        // Leaving a game resets the controls and then enters pendingRoomId, if one is waiting,
        // exactly once.
        viewModel.getOutGameLiveData().observe(getActivity(), gsr -> {
            isPlaying = false;
            mvpView.setStartGameVisible(false);
            mvpView.setControlVisible(false);
            setCritButtonVisibility(8);
            setAutoTipsVisibility(8);
            mvpView.setGameControlsEnabled(false);
            String roomId = pendingRoomId;
            if (roomId != null) {
                gameActivity.enterRoom(roomId);
                pendingRoomId = null;
            }
        });
        viewModel.getOutRoomLiveData().observe(getActivity(), gsr -> {});
        viewModel.getYuyueGameLiveData().observe(getActivity(), gsr -> {
            if ("1".equals(gsr.getIs_game())) {
                ToastUtils.show(getContext(), gsr.getInfo());
            }
        });
        viewModel.getGoldLegendLiveData().observe(getActivity(), this::onOrderResult);
        GameItem item = gameItem;
        if (item != null) {
            mvpView.showCoinCost(item.data.getMachine_price());
            mvpView.showBalance(gameItem.data.getUser_cost());
            mvpView.showIntegral(gameItem.data.getUser_integral());
            gameActivity.onCollectChanged(gameItem.getData().getCollect_status());
        }
        gameActivity.findViewById(R.id.push_coin_machine_hide).setOnClickListener(new HideClickListener(this));
        gameActivity.findViewById(R.id.push_coin_game_tip).setOnClickListener(new GameTipClickListener(this));
        mvpView.findView(R.id.tv_recharge_ly).setOnClickListener(new RechargeClickListener(this));
        gameActivity.findViewById(R.id.push_coin_machine_baoji_btn).setOnClickListener(new BaojiClickListener(this));
        gameActivity.findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this));
        // The teleport button is hidden (GONE) when GameState.isChannel2() is true.
        gameActivity.findViewById(R.id.btn_chuansong).setVisibility(GameState.isChannel2() ? 8 : 0);
        gameActivity.findViewById(R.id.btn_chuansong).setOnClickListener(new ChuansongClickListener(this));
        gameActivity.findViewById(R.id.btn_shoucang).setOnClickListener(new CollectClickListener(this));
        gameActivity.findViewById(R.id.btn_tixing).setOnClickListener(new RemindClickListener(this));
        gameActivity.setupLayouts();
        // Registers this fragment with the host activity and ModuleRegistry. onDestroy unregisters
        // it from ModuleRegistry.
        if (getActivity() != null) {
            ((NewVerticalGameActivity) getActivity()).gameFragment = this;
            gameActivity.screenshotSaver = this;
            ModuleRegistry.INSTANCE.register(this);
        }
        // The control panel and coin button start hidden until a room or start result shows them.
        mvpView.findView(R.id.control_ly).setVisibility(8);
        mvpView.findView(R.id.push_coin_machine_coin_btn_ly).setVisibility(8);
    }

    /**
     * Starts a game only when the balance covers one coin. For example, a balance of 20 with a
     * price of 10 sends START_GAME, while a balance of 5 calls lowBalanceListener.
     */
    public void onStartGameClick(View view) {
        GameItem item = gameItem;
        if (item == null) {
            return;
        }
        if (item.data.getUser_cost() >= gameItem.data.getMachine_price()) {
            viewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
            CoinPushListener logger = coinPushListener;
            if (logger != null) {
                logger.onCoinEvent(11);
            }
        } else {
            LowBalanceListener listener = lowBalanceListener;
            if (listener != null) {
                listener.onLowBalance();
            }
        }
    }

    public void onIntoRoom(GameStartReturn gsr) {
        if (gsr != null && -10 == gsr.getResultCode()) {
            Log.e("NewVerticalGameFragment",
                    "IntoRoomLiveData RoomData size=" + gsr.getRoomData().size());
            updateRoom(gsr);
            if (isPlaying) {
                startCountdown();
                // A non-blank GameState.channelId is forwarded, trimmed, as the user cost log id.
                // It is cleared after every successful room entry, whether it was used or not.
                String pendingMessage = GameState.channelId;
                if (pendingMessage != null && !pendingMessage.trim().equals("")) {
                    viewModel.setUserCostLogId(GameState.channelId.trim());
                }
                startClock(true, (int) gameItem.data.getCountDown());
            }
            scheduleButtonRefresh();
            GameState.channelId = "";
        }
    }

    public void onStartGame(GameStartReturn gsr) {
        if (gsr == null) {
            return;
        }
        String is_game = gsr.getIs_game();
        String info = gsr.getInfo();
        // "0" starts play: it shows the controls, starts the countdown loop and the session timer,
        // and starts timed refresh only when dialogListener is set. "-2" closes the activity, "1"
        // shows the server info, and "-1" reports low balance.
        if ("0".equals(is_game)) {
            isPlaying = true;
            countdownSeconds = getCountDownSeconds();
            startCountdown();
            countDownTimer.start();
            mvpView.setControlVisible(true);
            mvpView.setStartButtonVisible(false);
            if (dialogListener != null) {
                dialogListener.startGrayService();
                XHttp.handler.post(timedRefreshRunnable);
            }
            startClock(true, (int) gameItem.data.getCountDown());
        }
        if ("-2".equals(is_game)) {
            ToastUtils.show(getContext(), info);
            getActivity().finish();
        }
        if ("1".equals(is_game)) {
            ToastUtils.show(getContext(), info);
        }
        if ("-1".equals(is_game)) {
            LowBalanceListener listener = lowBalanceListener;
            if (listener != null) {
                listener.onLowBalance();
            }
        }
        // startCountdown removes any pending tick first, so this second call restarts the loop
        // rather than adding one.
        if ("0".equals(gsr.getIs_game())) {
            startCountdown();
        }
    }

    /**
     * Handles order results whose code is not -10. It parses the new balance from getCost (throws
     * on non-numeric text), applies any win through onCoinsWon, and refreshes the countdown for
     * push results and, unless isBadUser, for fire results. A coin-out result also closes the
     * loading dialog.
     */
    public void onOrderResult(GoldLegendBean bean) {
        OrderType draleLorOrder = OrderType.MJ_PUSH_COIN;
        Log.d("\u64cd\u505a\u6307\u4ee4",
                "\u64cd\u505a\u6307\u4ee4" + bean.getOrderType());
        if (bean.getResultCode() != -10) {
            int cost = Integer.parseInt(bean.getCost());
            onCoinsWon(bean.getCionCount());
            gameItem.data.setUser_cost(cost);
            mvpView.showBalance(cost);
            if (!isBadUser) {
                if (draleLorOrder.code == bean.getOrderType() || OrderType.MJ_OPEN_FIRE.code == bean.getOrderType()) {
                    countdownSeconds = getCountDownSeconds();
                }
            } else if (draleLorOrder.code == bean.getOrderType()) {
                countdownSeconds = getCountDownSeconds();
            }
            if (OrderType.MJ_OUT_MONEY.code == bean.getOrderType()) {
                dismissLoadingDialog();
            }
        }
    }

    /**
     * Each shot restarts the session timer, resets the countdown seconds and restarts the clock,
     * so shooting keeps the session alive.
     */
    public void fire() {
        countDownTimer.cancel();
        countDownTimer.start();
        viewModel.sendCommandWithUrl(OrderType.MJ_OPEN_FIRE, "https://game-api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do",
                2, 0);
        countdownSeconds = getCountDownSeconds();
        startClock(true, (int) gameItem.data.getCountDown());
    }

    public void onPlayerReady() {}

    public void onPlayerReleased() {}

    /**
     * Holds the activity only weakly, and both callbacks do nothing once it has been collected.
     * onFinish also stops when the activity is finishing, and otherwise releases the machine and
     * returns to the start state.
     */
    public class GameCountDownTimer extends CountDownTimer {
        public WeakReference<Activity> activityRef;

        public GameCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                DraleLorFragment.this.gameActivity.downMachine();
                DraleLorFragment.this.mvpView.resetViews();
                DraleLorFragment.this.mvpView.setStartButtonVisible(true);
                DraleLorFragment.this.mvpView.setControlVisible(false);
                XHttp.handler.removeCallbacks(DraleLorFragment.this.timedRefreshRunnable);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (activityRef.get() != null) {
                // Integer division maps any remaining time from 10000 to 10999 ms to 10, which
                // triggers the warning dialog.
                long seconds = millisUntilFinished / 1000L;
                // Ten seconds before the end the player is asked whether to go on
                if (seconds == 10L) {
                    DraleLorFragment fragment = DraleLorFragment.this;
                    DraleLorView2 view = fragment.mvpView;
                    FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                    CountdownDialog.ConfirmAction continueListener = () -> DraleLorFragment.this.fire();
                    CountdownDialog.CancelAction exitListener = () -> DraleLorFragment.this.gameActivity.downMachine();
                    // The dialog and its actions are created once per view and reused. Continue
                    // calls fire(), which restarts this timer, and exit releases the machine.
                    if (view.countdownDialog == null) {
                        CountdownDialog dialog = new CountdownDialog();
                        view.countdownDialog = dialog;
                        dialog.confirmAction = continueListener;
                        dialog.cancelAction = exitListener;
                    }
                    Fragment shownDialog = view.countdownDialog;
                    // The isAdded check keeps the same dialog fragment from being shown twice.
                    if (shownDialog == null || !shownDialog.isAdded()) {
                        view.countdownDialog.show(childFragmentManager, "dialog");
                    }
                }
                // For the last ten seconds the dialog's number is updated, and a warning sound
                // plays when effects are on.
                if (seconds <= 10L) {
                    ConfirmDialog dialog = DraleLorFragment.this.mvpView.countdownDialog;
                    if (dialog != null) {
                        dialog.updateSeconds(seconds);
                    }
                    GameActivity activity = DraleLorFragment.this.gameActivity;
                    if (activity.effectEnabled) {
                        activity.playLastTimeSound();
                    }
                }
            }
        }
    }

    /**
     * Press handling for the coin (type 5) and fire (type 6) buttons. A short release acts once, a
     * release after at least 1000 ms opens the speed picker, and a press while the auto loop runs
     * cancels it. The label is only used in the cancel toast.
     */
    public class AutoTouchListener implements View.OnTouchListener {
        public int type;
        public Runnable autoRunnable;
        public String label;
        public boolean cancelledOnPress;

        public AutoTouchListener(int type, Runnable autoRunnable, String label) {
            this.type = type;
            this.autoRunnable = autoRunnable;
            this.label = label;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            OrderType draleLorOrder = OrderType.MJ_PUSH_COIN;
            int action = event.getAction();
            if (action != 0) {
                if (action == 1) {
                    // Measured from the down time stored at the end of the down branch. For
                    // example, a release 1200 ms after the press opens the picker.
                    long pressDuration = System.currentTimeMillis() - DraleLorFragment.this.lastTouchDownTime;
                    Log.e("NewVerticalGameFragment", "onTouch: " + pressDuration);
                    int touchType = type;
                    if (touchType == 5) {
                        GameActivity activity = DraleLorFragment.this.gameActivity;
                        if (activity.effectEnabled) {
                            activity.playCoinDownSound();
                        }
                        // The balance check comes before the long-press test, so the push picker
                        // never opens when the balance is below one coin.
                        if (DraleLorFragment.this.gameItem.data.getUser_cost()
                                < DraleLorFragment.this.gameItem.data.getMachine_price()) {
                            DraleLorFragment.this.showInsufficientBalance();
                            return true;
                        }
                        if (pressDuration >= 1000L) {
                            DraleLorFragment.this.showAutoSettingDialog(this.autoRunnable, view, 1);
                            return true;
                        }
                        view.setBackgroundResource(R.drawable.btn_spyx_tb);
                        DraleLorFragment fragment = DraleLorFragment.this;
                        // This path catches auto push that is still running at release and cancels
                        // it with one final push.
                        if (fragment.autoPushing) {
                            fragment.autoPushing = false;
                            fragment.autoPushEnabled = false;
                            ToastUtils.show(fragment.getContext(),
                                    "\u53d6\u6d88\u81ea\u52a8" + label);
                            XHttp.handler.removeCallbacks(this.autoRunnable);
                            XHttp.handler.postDelayed(DraleLorFragment.this.coinReadyRunnable, 500L);
                            fragment.coinReady = false;
                            fragment.viewModel.sendCommandWithUrl(draleLorOrder,
                                    "https://game-api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                            return true;
                        }
                        // A short tap pushes manually only while auto push is not enabled and the
                        // press did not just cancel it.
                        if (!fragment.autoPushEnabled && !cancelledOnPress) {
                            fragment.viewModel.sendCommandWithUrl(draleLorOrder,
                                    "https://game-api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        }
                    } else if (touchType == 6) {
                        // Every release of the fire button shoots first, including a long press
                        // just before its picker opens.
                        DraleLorFragment fragment = DraleLorFragment.this;
                        fragment.countdownSeconds = fragment.getCountDownSeconds();
                        fragment.hasFired = true;
                        fragment.fire();
                        if (pressDuration >= 1000L) {
                            DraleLorFragment.this.showAutoSettingDialog(this.autoRunnable, view, 2);
                            return true;
                        }
                        view.setBackgroundResource(R.drawable.btn_spyx_ksyx);
                        // If auto fire is still on at release, it is turned off and one more shot
                        // is sent.
                        if (DraleLorFragment.this.autoFiring) {
                            view.setBackgroundResource(R.drawable.btn_spyx_ksyx);
                            fragment.autoFiring = false;
                            ToastUtils.show(fragment.getContext(),
                                    "\u53d6\u6d88\u81ea\u52a8" + label);
                            XHttp.handler.removeCallbacks(this.autoRunnable);
                            DraleLorFragment.this.fire();
                            return true;
                        }
                    }
                }
            } else {
                int touchType = type;
                if (touchType == 5) {
                    view.setBackgroundResource(R.drawable.btn_spyx_tboff);
                    DraleLorFragment fragment = DraleLorFragment.this;
                    // A press while auto push is running cancels it on the down event and sends
                    // one push. cancelledOnPress then keeps the up event from sending another.
                    cancelledOnPress = fragment.autoPushing;
                    if (fragment.autoPushing) {
                        fragment.autoPushing = false;
                        view.setBackgroundResource(R.drawable.btn_spyx_tb);
                        fragment.autoPushEnabled = false;
                        ToastUtils.show(fragment.getContext(),
                                "\u53d6\u6d88\u81ea\u52a8" + label);
                        XHttp.handler.removeCallbacks(this.autoRunnable);
                        XHttp.handler.postDelayed(DraleLorFragment.this.coinReadyRunnable, 500L);
                        fragment.coinReady = false;
                        fragment.viewModel.sendCommandWithUrl(draleLorOrder,
                                "https://game-api.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        DraleLorFragment.this.coinButton.setText("\u6295\u5e01");
                    }
                } else if (touchType == 6) {
                    view.setBackgroundResource(R.drawable.btn_spyx_ksyxoff);
                    // Pressing fire during auto fire zeroes the budget, stops the loop, fires once
                    // and clears the cost text.
                    if (DraleLorFragment.this.autoFiring) {
                        view.setBackgroundResource(R.drawable.btn_spyx_ksyx);
                        DraleLorFragment fragment = DraleLorFragment.this;
                        fragment.autoFiring = false;
                        fragment.autoFireRemainingMs = 0L;
                        ToastUtils.show(fragment.getContext(),
                                "\u53d6\u6d88\u81ea\u52a8" + label);
                        XHttp.handler.removeCallbacks(this.autoRunnable);
                        DraleLorFragment.this.fire();
                        DraleLorFragment.this.openFireCostText.setText("");
                    }
                }
                // The down time is recorded for both button types on every press.
                DraleLorFragment.this.lastTouchDownTime = System.currentTimeMillis();
            }
            return true;
        }
    }
}
