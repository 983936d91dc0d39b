/*
 * Runs the player side of one machine room: it reads a GameItem from the fragment arguments,
 * observes GameViewModel2 live data for room entry, timed refresh, game start, exit and operation
 * results, and sends coin-push, fire, move, lock and reservation commands back through the view
 * model. Balance checks compare the user cost in gameItem.data, which status and operation results
 * overwrite, with the machine price. Idle time is tracked twice: countdownRunnable counts
 * countdownSeconds down once a second on XHttp.handler and calls showPrizeLoading at zero, while
 * RoomCountDownTimer drives the last-ten-seconds dialog and calls downMachine when it finishes. A
 * shot resets both, a push result resets the counter, and a coin win restarts the timer. Automatic
 * coin and fire modes are self-reposting Runnables on the same handler, set up in
 * showAutoSettingsDialog and stopped with removeCallbacks, and screenshot uploads report back on a
 * worker thread through resultHandler.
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
import android.view.inputmethod.InputMethodManager;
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

import app.analytics.AnalyticsLogger;
import app.base.fragment.BaseFragment;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.GameCallback;
import app.listener.LowBalanceListener;
import app.chat.ChatAdapter;
import app.module.feature.listener.CommandResultListener;
import app.ui.game.panel.SubmitListener;
import app.activity.DimenUtils;
import app.activity.GameState;
import app.ui.dialog.ConfirmDialog;
import app.game.GameActivity;
import app.game.GameViewModel2;
import app.live.upload.ImageUploadCallback;
import app.module.core.ModuleRegistry;
import app.game.dialog.CommentDialog;
import app.constants.GameStatus;
import app.model.OrderType;
import app.room.RoomAction;
import app.activity.listeners.GameEndTask;
import app.dialog.MessageDialog;
import app.ui.countdown.CountdownDialog;
import app.recharge.dialog.ProgressPickerDialog;
import app.ui.util.ImageSaver;
import app.ui.util.ToastUtils;
import app.viewmodel.ViewModelLocator;

/**
 * 金贝传奇
 */
public class GoldLegendFragment extends BaseFragment<GoldLegendView> implements GameCallback, CommandResultListener {

    public static long lastGameTime;

    /**
     * Host activity, assigned in onViewCreated before super.onViewCreated; several paths cast it
     * further to GoldLegendActivity, so those paths need the host to be that class.
     */
    public GameActivity activity;
    /**
     * Read from the "GAME_ITEM_BUNDLE" argument; its data supplies machine price, countdown length
     * and user cost, and the user cost is overwritten by applyRoomStatus and onDraleLorResult so
     * later balance checks see the server's latest figure.
     */
    public GameItem gameItem;
    //倒计时工具
    public RoomCountDownTimer countDownTimer;
    /**
     * Refreshed from user_is_bad in each room status: "0" clears it, "1" sets it, and an empty or
     * other value leaves the previous state in place.
     */
    public boolean userIsBad = false;
    public GameViewModel2 viewModel;

    public boolean openFireHeld;
    public boolean coinTouchLocked;
    /**
     * Written on every ACTION_DOWN handled by any ButtonTouchListener and read on the next
     * ACTION_UP; the difference is the press length, and 1000 ms or more counts as a long press.
     */
    public long lastTouchDownTime = 0L;

    /**
     * Called when the balance is below the machine price or the start result reports "-1"; every
     * use checks it for null first.
     */
    public LowBalanceListener balanceListener;
    /**
     * Receives onCoinEvent(11) when a start request is sent and onCoinEvent(10) when a coin win
     * arrives; null is tolerated.
     */
    public CoinPushListener gameActionListener;
    /**
     * When non-null, a started game also calls startGrayService and begins the one-second refresh
     * loop; with it null, refreshRunnable is never posted by onGameStatusChanged.
     */
    public DialogListener roomSyncListener;
    /**
     * Sent as the coin count in the settlement request built by resultHandler for "end";
     * showPrizeLoading and the MJ_SELECT_ICON result set it back to 0.
     */
    public int coinsWon = 0;
    //预约成功标记
    public boolean reservationSuccess = false;
    /**
     * True while the lock command is in effect; toggled by onLockClicked and cleared whenever a
     * left or right button is released or showPrizeLoading stops movement, and updateLockButton
     * redraws the lock button from it.
     */
    public boolean clawLocked = false;

    /**
     * True while the coinRunnable chain is scheduled; a press on the coin button while it is set
     * cancels the chain.
     */
    public boolean autoPushing;
    /**
     * Remaining auto-fire budget in milliseconds, set to (minutes + 1) * 60000 by the settings
     * dialog and reduced by 2000 / fireRate on each fireRunnable tick; below zero the auto fire
     * stops.
     */
    public long autoFireRemainingMs = 0L;
    public long autoFireStartTime = 0L;
    /**
     * True while fireRunnable is repeating; the countdown label then shows the auto-fire budget
     * instead of the idle seconds.
     */
    public boolean autoFiring;
    public boolean refreshPending = false;
    public boolean coinTaskPending;
    /**
     * The dialog's auto switch for coins; while it is true a short tap on the coin button sends
     * nothing, since pushes come from coinRunnable.
     */
    public boolean autoCoinEnabled = false;
    /**
     * Captured at ACTION_DOWN from autoPushing, so the matching ACTION_UP knows the press already
     * cancelled auto push and sent its one push, and does not send a second one.
     */
    private boolean coinCancelledOnPress;

    //定时刷新
    public Runnable refreshRunnable;
    //倒计时
    public int countdownSeconds;
    /**
     * Counts countdownSeconds down once a second; reaching zero ends the loop and starts the prize
     * settlement in showPrizeLoading.
     */
    public Runnable countdownRunnable;
    //自动射击
    public Runnable fireRunnable;
    //自动投币
    public Runnable coinRunnable;
    /**
     * Posted 500 ms after auto push is cancelled; it only sets coinTouchLocked.
     */
    public Runnable coinModheRunable;
    //强力炮弹
    public Runnable strengthenCannonRunnable;
    /**
     * Coin and fire repeat rates, 1 and up; the repeat interval is 2000 / rate ms in integer
     * division, so rate 1 gives 2000 ms, 2 gives 1000 ms and 3 gives 666 ms. The settings dialog
     * shows rate - 1 as its progress.
     */
    public int coinRate = 1;
    public int fireRate = 1;
    /**
     * Set by a long press on a ButtonTouchListener with button id 7 and cleared by the next press
     * on it.
     */
    public boolean autoMoving;

    public boolean autoFireEnabled;
    public int myCoinCount;
    /**
     * Settlement progress dialog, built once in showPrizeLoading and reused; dismissed when the
     * MJ_OUT_MONEY or MJ_SELECT_ICON result arrives and in onDestroy.
     */
    public Dialog loadingDialog = null;

    /**
     * Builds each repeating task once; each reads the fragment's fields when it runs and reposts
     * itself on XHttp.handler, so a loop is started by posting the same instance and stopped by
     * removeCallbacks with that instance.
     */
    public GoldLegendFragment() {
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // The refresh request goes out only while the activity marks the machine as
                // occupied, but the task reposts itself every second regardless until resetButtons
                // or the timer's onFinish removes it.
                if (((GoldLegendActivity) activity).isMachineOccupied) {
                    viewModel.updateDollState(RoomAction.TIMED_REFRESH.code, gameItem);
                }
                XHttp.handler.postDelayed(this, 1000L);
            }
        };
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // At zero the task does not repost, so the loop ends here. With a countdown of 30,
                // startCountdownRun sets 30 and the first run drops it to 29; after 30 runs it is
                // 0 and the run at about 30 s calls showPrizeLoading, unless a push or shot reset
                // the value in between.
                if (countdownSeconds < 1) {
                    Log.e("end--downTime-->", "" + countdownSeconds);

                    showPrizeLoading();
                } else {
                    countdownSeconds--;
                    if (openFireButton != null) {
                        String str;
                        // During auto fire the label shows the remaining auto-fire time in seconds
                        // through formatDuration rather than the idle seconds.
                        if (autoFiring) {
                            str = AppUtils.formatDuration(autoFireRemainingMs / 1000L);
                        } else {
                            str = countdownSeconds + "s";
                        }
                        if (openFireButton instanceof TextView) {
                            clockText.setText(str);
                        } else if (openFireButton instanceof MyTextView) {
                            ((MyTextView) clockText).setText(str);
                        }
                    }
                    // One-second repost keeps the countdown ticking; any code that sets
                    // countdownSeconds extends the run without restarting the loop.
                    XHttp.handler.postDelayed(this, 1000L);
                    Log.e("countdownTime-->", "" + countdownSeconds);
                }
            }
        };
        fireRunnable = new Runnable() {
            @Override
            public void run() {
                // userIsBad is refreshed from every room status. While it is true, a manual fire
                // result does not reset the countdown in onDraleLorResult, so the reset here is
                // the only one an automatic shot gets.
                if (!userIsBad) {
                    countdownSeconds = getCountDown();
                }
                if (autoFiring) {
                    // During auto fire the idle countdown is refilled on every tick, so it cannot
                    // run out while shots are still being fired.
                    countdownSeconds = getCountDown();
                    // Charges this tick's interval against the budget. With one minute chosen and
                    // fireRate 2, 60000 drops by 1000 per tick; ticks 1 to 60 fire and the 61st,
                    // reaching -1000, stops auto fire.
                    autoFireRemainingMs -= 2000 / fireRate;
                    if (autoFireRemainingMs < 0L) {
                        stopAutoFire();
                        return;
                    }
                }
                // Each tick fires through startFireCountdown, which also restarts the
                // RoomCountDownTimer and the circle countdown.
                startFireCountdown();

                // Reposts at the fire interval, e.g. 2000 ms at rate 1 or 1000 ms at rate 2.
                XHttp.handler.postDelayed(this, 2000 / fireRate);
            }
        };
        coinRunnable = new Runnable() {
            @Override
            public void run() {
                // The balance is checked before every automatic push. If the user cost drops below
                // the machine price, the chain ends here and autoPushing and autoCoinEnabled are
                // cleared, so a failed push is never retried.
                if (gameItem.data.getUser_cost() < (gameItem.data.getMachine_price())) {
                    showInsufficientBalance();
                    autoPushing = false;
                    autoCoinEnabled = false;
                    XHttp.handler.removeCallbacks(this);
                    return;
                }
                // Past the balance check, one push is sent and the task reposts at 2000 / coinRate
                // ms.
                coinTaskPending = false;
                coinTouchLocked = false;
                draleLor(GoldLegendFragment.this);
                XHttp.handler.postDelayed(this, 2000 / coinRate);
            }
        };
        coinModheRunable = new Runnable() {
            @Override
            public void run() {
                coinTouchLocked = true;
            }
        };
        // Sends GL_CHANGE_TARGET every 500 ms once posted; resetButtons removes it.
        strengthenCannonRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("strength", "strengthenCannonRunnable");
                viewModel.sendCommandWithUrl(OrderType.GL_CHANGE_TARGET,
                        "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                XHttp.handler.postDelayed(this, 500L);
            }
        };
    }

    /**
     * Sends a single GL_PUSH_COIN command through the given fragment's view model with the same
     * arguments (2, 0) as a manual push; coinRunnable calls it on each automatic push.
     */
    public static void draleLor(GoldLegendFragment fragment) {
        fragment.viewModel.sendCommandWithUrl(OrderType.GL_PUSH_COIN,
                "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
    }


    /**
     * Cancels the timer, marks the activity as not playing, resets the view and removes the
     * refresh, fire, coin and strengthen tasks through resetButtons; countdownRunnable is not
     * among them, so showPrizeLoading removes it separately.
     */
    public void stopAllTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        activity.isPlaying = false;
        viewDelegate.reset();
        resetButtons();
    }

    /**
     * Tells BaseFragment which view delegate class to create for this fragment.
     */
    @Override
    public Class<GoldLegendView> getViewClass() {
        return GoldLegendView.class;
    }

    /**
     * activity and gameItem are assigned before super.onViewCreated, and bindViews reads activity
     * through findViewById, so activity must already be set when it runs. The observers use the
     * activity as lifecycle owner, so they stay active for the activity's lifetime rather than the
     * fragment view's.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {

        activity = (GameActivity) getActivity();
        AnalyticsLogger.log(gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE"));
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment as the activity's screenshot handler so the activity can hand
        // bitmaps to saveScreenshot.
        activity.screenshotSaver = this;
        ModuleRegistry.INSTANCE.register(this);
        viewModel = ViewModelLocator.getProvider(getActivity()).get(GameViewModel2.class);
        // Total length comes from the item's countdown in seconds with one-second ticks, e.g. a
        // countdown of 60 gives 60000 ms.
        countDownTimer = new RoomCountDownTimer(1000L * gameItem.data.getCountDown(), 1000L, getActivity());

        //进入房间返回
        viewModel.getEnterRoomLiveData().observe(getActivity(), this::onIntoRoomResult);

        viewModel.getTimedRefreshLiveData().observe(getActivity(), gameStartReturn -> {
            // Only payloads with result code -10 are applied; a null payload or any other code is
            // ignored.
            if (gameStartReturn != null && -10 == gameStartReturn.getResultCode()) {
                Log.e("GoldLegendFragment", "RefreshRoom RoomData size=" + gameStartReturn.getRoomData().size());
                applyRoomStatus(gameStartReturn);
            }
        });
        //进入房间后，启动游戏返回
        viewModel.getStartGameLiveData().observe(getActivity(), this::onGameStatusChanged);

        //退出房间
        viewModel.getOutGameLiveData().observe(getActivity(), result -> {
            // Leaving the game clears in-game state and hides the controls; a stored pendingRoomId
            // is entered once and then cleared.
            inGame = false;
            viewDelegate.setReserved(false);
            viewDelegate.setPlaying(false);
            setBaojiVisibility(View.GONE);
            setControlsVisibility(View.GONE);
            if (pendingRoomId != null) {
                ((GoldLegendActivity) activity).enterRoom(pendingRoomId);
                pendingRoomId = null;
            }
        });

        //启动游戏后退出房间返回
        viewModel.getOutRoomLiveData().observe(getActivity(), gameStartReturn -> {
        });
        viewModel.getYuyueGameLiveData().observe(getActivity(), gameStartReturn -> {
            // The reservation reply is shown as a toast only when is_game is "1"; other values are
            // silent.
            if ("1".equals(gameStartReturn.getIs_game())) {
                ToastUtils.show(getContext(), gameStartReturn.getInfo());
            }
        });

        //游戏操作返回
        viewModel.getGoldLegendLiveData().observe(getActivity(), this::onDraleLorResult);

        // Seeds price, cost and integral from the arguments so the view shows figures before the
        // first room status arrives.
        if (gameItem != null) {
            viewDelegate.setMachinePrice(gameItem.data.getMachine_price());
            viewDelegate.setUserCost(gameItem.data.getUser_cost());
            viewDelegate.setUserIntegral(gameItem.data.getUser_integral());
            activity.onCollectChanged(gameItem.getData().getCollect_status());
        }

        // Each click listener receives the fragment so it can reach its fields and view model.
        activity.findViewById(R.id.push_coin_machine_hide).setOnClickListener(new HideClickListener(this));

        activity.findViewById(R.id.push_coin_game_tip).setOnClickListener(new GameTipClickListener(this));

        ((GoldLegendView) viewDelegate).findView(R.id.tv_recharge_ly).setOnClickListener(new RechargeClickListener(this));

        activity.findViewById(R.id.push_coin_machine_baoji_btn).setOnClickListener(new BaojiClickListener(this));

        //刷新
        activity.findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this));

        //传送
        activity.findViewById(R.id.btn_chuansong).setVisibility(GameState.isChannel2() ? View.GONE : View.VISIBLE);
        // The same button is hidden on channel 2 by the line above.
        activity.findViewById(R.id.btn_chuansong).setOnClickListener(new ChuansongClickListener(this));

        activity.findViewById(R.id.btn_shoucang).setOnClickListener(new CollectClickListener(this));

        //提醒
        activity.findViewById(R.id.btn_tixing).setOnClickListener(new RemindClickListener(this));

        activity.setupLayouts();


        // The movement buttons, control row and coin button row start hidden; adjustControlLayout
        // later decides whether the control row shows.
        final View tvGl_pic = ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_right_btn); // 移动

        tvGl_pic.setVisibility(View.GONE);

        final View tvLeft_right = ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_left_btn); // 指令：左

        tvLeft_right.setVisibility(View.GONE);

        final View controlLayout = ((GoldLegendView) viewDelegate).findView(R.id.control_ly);

        controlLayout.setVisibility(View.GONE);

        final View coinButtonLayout = ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_coin_btn_ly);

        coinButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Shared list handed to ChatAdapter; applyRoomStatus clears and refills it in place so the
     * existing adapter sees the new messages.
     */
    public List<GameStartReturn.ChatDataBean> datas = new ArrayList<>();

    /**
     * info_id of the first chat message last applied; the chat list is rebuilt only when a status
     * brings a different first id.
     */
    public String lastChatInfoId = "";

    /**
     * Created with the no-argument Handler constructor, it runs on the looper of the thread that
     * builds the fragment, so upload results posted from worker threads are handled there. Each
     * message carries "img_url" and "saveparam", and the latter picks the action.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String imgUrl = bundle.getString("img_url");
            String saveParam = bundle.getString("saveparam");
            // Every shown sender sets "saveparam", so the equals calls do not see null.
            if (saveParam.equals("end")) {
                // The settlement is sent even when the upload failed (empty img_url).
                viewModel.queryCoinCount(OrderType.MJ_OUT_MONEY,
                        "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", coinsWon, imgUrl, 0);
            } else if (saveParam.equals("start")) {
                // A "start" upload only updates the game log image when an address came back; a
                // failed upload sends nothing.
                if (!TextUtils.isEmpty(imgUrl)) {
                    viewModel.updateOrderLogImgIn(
                            "https://game-server.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", imgUrl);
                }
            } else if (saveParam.equals("refreshBtnPos")) {
                // Reads activity.posChoose when the delayed message is delivered, not when it was
                // posted.
                adjustControlLayout(activity.posChoose);
            }
        }
    };

    public boolean inGame = false;

    /**
     * Applies one room status: user cost is written into gameItem first so later balance checks
     * use it, and then, when the view exists, the reservation and play controls are chosen.
     * is_gameUser "1" with is_my_game "0" means playing; is_gameUser "1" with an empty is_queue
     * shows the start button; otherwise is_queue "1" shows reserve success and "0" shows reserving
     * with the queue number. Example: a status with is_queue "1" and queue_nums 2 sets
     * reservationSuccess; the next one with is_queue "1" and queue_nums 1 shows the dialog once.
     */
    public final void applyRoomStatus(GameStartReturn data) {
        GameStartReturn gameState = data;
        gameItem.data.setUser_cost(gameState.getUserCost());
        if (viewDelegate != null) {
            viewDelegate.setReserved(String.valueOf(GameStatus.RESERVE.code).equals(gameState.getIs_gameUser()));
            viewDelegate.setMachinePrice(gameItem.data.getMachine_price());
            viewDelegate.setUserCost(gameState.getUserCost());
            viewDelegate.setUserIntegral(gameState.getUserIntegral());

            ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
            ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);

            // inGame is cleared on each status with a view and set again only by the playing
            // branch, so it always reflects the latest status.
            inGame = false;
            // getGameUser() is read before any branch, so a status without a game user object
            // cannot be applied.
            String ingameYu = gameState.getGameUser().getIs_queue();

            if (gameState.getIs_gameUser().equals("1")) {
                if (gameState.getIs_my_game().equals("0")) {
                    inGame = true;
                    viewDelegate.getStartGameLayout().setVisibility(View.INVISIBLE);
                    viewDelegate.setPlaying(true);
                } else {
                    if (TextUtils.isEmpty(ingameYu)) {
                        showReservationSuccess();
                        viewDelegate.getStartGameLayout().setVisibility(View.VISIBLE);
                        viewDelegate.setPlaying(false);
                        ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
                        ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);
                    } else {
                        // is_queue：0 预约中，1 预约成功
                        if (gameState.getGameUser().getIs_queue().equals("1")) {
                            reservationSuccess = true;
                            viewDelegate.showReserveSuccess();
                        } else {
                            reservationSuccess = false;
                            viewDelegate.showReserving();
                        }
                        viewDelegate.setQueueNumber(gameState.getGameUser().getQueue_nums());
                        viewDelegate.getStartGameLayout().setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                Integer queue_nums1 = gameState.getGameUser().getQueue_nums();

                if (!TextUtils.isEmpty(ingameYu)) {
                    /*以下两种情况不存在预约中,也即成功 is_queue = 1 queue_nums = 1
                    is_queue = 0 queue_nums = 0*/
                    if ((ingameYu.equals("1") && queue_nums1 == 1)
                            || (ingameYu.equals("0") && queue_nums1 == 0)) {
                        // These two combinations count as no pending reservation;
                        // showReservationSuccess shows its dialog only if an earlier status set
                        // reservationSuccess.
                        showReservationSuccess();
                    } else {

                        if (ingameYu.equals("1")) {
                            reservationSuccess = true;
                            viewDelegate.showReserveSuccess();
                        } else {
                            reservationSuccess = false;
                            viewDelegate.showReserving();
                        }
                        viewDelegate.setQueueNumber(gameState.getGameUser().getQueue_nums());
                        viewDelegate.getStartGameLayout().setVisibility(View.INVISIBLE);
                    }
                } else {
                    showReservationSuccess();
                }
            }
        }

        // "n" hides the timing text, any other non-empty value is shown, and an empty value leaves
        // both views as they were.
        String roomTimeNum = gameState.getRoomTimeNum();
        if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
            seeTimeText.setVisibility(View.GONE);
            seeTimeDescText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(roomTimeNum)) {
            seeTimeText.setVisibility(View.VISIBLE);
            seeTimeDescText.setVisibility(View.VISIBLE);

            seeTimeText.setText(roomTimeNum);

        }
        String roomTimeOut = gameState.getRoomTimeOut();

        // A room timeout of "-1" asks the server to leave the room and then finishes the activity,
        // skipping both if the activity is already finishing.
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            if (activity != null && !activity.isFinishing()) {
                viewModel.updateDollState(RoomAction.OUT_ROOM.code, gameItem);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }

        }

        String user_is_bad = gameState.getUser_is_bad();
        Log.i("onGameRoomOrderSuc", "userIsBad: " + user_is_bad);
        // Only "0" or "1" change userIsBad; this affects whether fire results reset the countdown
        // in onDraleLorResult.
        if (!TextUtils.isEmpty(user_is_bad) && user_is_bad.equals("0")) {
            userIsBad = false;
        } else if (!TextUtils.isEmpty(user_is_bad) && user_is_bad.equals("1")) {

            userIsBad = true;
        }


        List<GameStartReturn.ChatDataBean> chatData = gameState.getChatData();
        // getChatData() must not be null; an empty list or an unchanged first info_id leaves the
        // chat view untouched.
        if (chatData.size() != 0 && !lastChatInfoId.equals(chatData.get(0).getInfo_id())) {
            datas.clear();
            datas.addAll(chatData);
            final GoldLegendView chatView = viewDelegate;
            String userNickname = gameState.getUser_nickname();
            String userImg = gameState.getUser_img();
            // The adapter is built once with the nickname and image of the first status that
            // brings new chat; later statuses reuse it.
            if (chatView.chatAdapter == null) {
                chatView.chatAdapter = new ChatAdapter(chatView.getHostContext(), datas, userNickname, userImg);
            }
            chatView.chatList.setAdapter(chatView.chatAdapter);
            // Scrolling is posted so it runs after the list has laid out the refilled data.
            chatView.chatList.post(() -> chatView.scrollChatToBottom());
            lastChatInfoId = chatData.get(0).getInfo_id();
        }

    }

    public GameItem pendingGame = null;
    public String pendingRoomId = null;

    /**
     * After applying the status, a user already in game gets the one-second countdown, the trimmed
     * channel id as cost log id and a started circle countdown. The button position refresh is
     * always scheduled and channelId is cleared, so a channel id is used for one room entry only.
     */
    public void onIntoRoomResult(GameStartReturn data) {
        GameStartReturn gameState = data;
        if (gameState != null && -10 == gameState.getResultCode()) {
            Log.e("GoldLegendFragment", "IntoRoomLiveData RoomData size=" + gameState.getRoomData().size());
            applyRoomStatus(gameState);


            if (inGame) {
                startCountdownRun();

                if (GameState.channelId != null && !GameState.channelId.trim().equals("")) {
                    viewModel.setUserCostLogId(GameState.channelId.trim());
                }
                setCountdown(true, (int) gameItem.data.getCountDown());
            }

            //刷新按钮位置
            postRefreshButtonPosition();
            GameState.channelId = "";
        }
    }

    /**
     * is_game "0" starts play, "-2" shows the info and finishes the activity, "1" only shows the
     * info and "-1" reports low balance; a null result is ignored.
     */
    public void onGameStatusChanged(GameStartReturn data) {
        GameStartReturn result = data;

        if (result == null) return;
        String isGame = result.getIs_game();
        String infoText = result.getInfo();

        if ("0".equals(isGame)) {
            inGame = true;
            countdownSeconds = getCountDown();
            startCountdownRun();
            // The countdown timer starts from its full length here; startFireCountdown and
            // onCoinCountReceived restart it later.
            countDownTimer.start();
            viewDelegate.setPlaying(true);
            viewDelegate.setStartVisible(false);

            if (roomSyncListener != null) {
                roomSyncListener.startGrayService();
                // The refresh loop starts only when roomSyncListener is set.
                XHttp.handler.post(refreshRunnable);
            }

            setCountdown(true, (int) gameItem.data.getCountDown());
        }

        //需要退出房间
        if ("-2".equals(isGame)) {
            ToastUtils.show(getContext(), infoText);
            getActivity().finish();
        }
        if ("1".equals(isGame)) {
            ToastUtils.show(getContext(), infoText);
        }
        //需要充值
        if ("-1".equals(isGame)) {
            if (balanceListener != null) {
                balanceListener.onLowBalance();
            }
        }
        // startCountdownRun removes any pending countdownRunnable before posting, so this second
        // call still leaves a single loop running.
        if ("0".equals(result.getIs_game())) {
            startCountdownRun();
        }
    }

    /**
     * Results with code -10 are skipped. For others the cost string becomes the new user cost, the
     * coin count goes to onCoinCountReceived, and the countdown is refilled: push and fire both
     * refill it when userIsBad is false, only push when it is true.
     */
    public void onDraleLorResult(GoldLegendBean data) {
        GoldLegendBean bean = data;
        Log.d("操做指令", "操做指令" + bean.getOrderType());
        if (bean.getResultCode() != -10) {
            // Integer.parseInt throws if the cost is null or not a whole number.
            int cost = Integer.parseInt(bean.getCost());
            onCoinCountReceived(bean.getCionCount());
            gameItem.data.setUser_cost(cost);  //用户金币
            viewDelegate.setUserCost(cost);

            if (!userIsBad) {
                if (OrderType.GL_PUSH_COIN.code == bean.getOrderType() ||
                        OrderType.GL_OPEN_FIRE.code == bean.getOrderType()) {
                    //重置倒计时
                    countdownSeconds = getCountDown();
                }
            } else {
                if (OrderType.GL_PUSH_COIN.code == bean.getOrderType()) {
                    //重置倒计时
                    countdownSeconds = getCountDown();
                }
            }
            // The settlement result ends the loading dialog opened by showPrizeLoading.
            if (OrderType.MJ_OUT_MONEY.code == bean.getOrderType()) {
                dismissLoading();

            }
        }
    }


    /**
     * Wires every in-game control. Each touch listener returns true so the view keeps receiving
     * the gesture through ACTION_UP, where most commands are sent.
     */
    @Override
    public void bindViews() {
        activity.findViewById(R.id.push_coin_machine_comment_iv).setOnClickListener(v -> showCommentDialog());
        ((GoldLegendView) viewDelegate).findView(R.id.test_chat_send).setOnClickListener(v -> {
            // An empty input only shows a toast; a non-empty one is sent and the field cleared.
            String s = ((GoldLegendView) viewDelegate).getInputText();
            if (!TextUtils.isEmpty(s)) {
                sendChatMessage(s);
                ((GoldLegendView) viewDelegate).clearInput();
            } else {
                ToastUtils.show(getContext(), "内容不能为空");
            }
        });

        ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartClicked);

       final View draleLorMachinePauseSwingIv = ((GoldLegendView) viewDelegate).findView(R.id.swing_btn);
        // Release sends STOP through requestDraleLor, skipped when no game item is loaded.
        draleLorMachinePauseSwingIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        draleLorMachinePauseSwingIv.setBackgroundResource(R.drawable.btn_spyx_yyyxoff); // 按下状态
                        break;
                    case MotionEvent.ACTION_UP:
                        draleLorMachinePauseSwingIv.setBackgroundResource(R.drawable.btn_spyx_yyyx); // 恢复状态
                        if (gameItem != null) {
                            viewModel.requestDraleLor(OrderType.STOP.code, gameItem);
                        }
                        break;
                }
                return true;
            }
        });

        final FrameLayout btnTbJiabei = (FrameLayout) ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_coin_btn_ly); // 指令：投币背景

        coinButtonText = (TextView) ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_coin_btn);

        TextView coinButtonCost = (TextView) ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_coin_btn_cost);

        openFireButtonRl = (FrameLayout) ((GoldLegendView) viewDelegate).findView(R.id.open_fire_btn_ly);

        openFireButton = (TextView) ((GoldLegendView) viewDelegate).findView(R.id.open_fire_btn);

        openFireCost = (TextView) ((GoldLegendView) viewDelegate).findView(R.id.open_fire_btn_cost);

        btnSuoDing = (TextView) ((GoldLegendView) viewDelegate).findView(R.id.btn_suoding); // 指令：锁定
        btnJiabei = (TextView) ((GoldLegendView) viewDelegate).findView(R.id.btn_jiabei); // 指令：加倍;炮弹强化
        // Press sends one GL_CHANGE_TARGET command; release only restores the background.
        btnJiabei.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnJiabei.setBackgroundResource(R.drawable.btn_spyx_jiabeion);
                        viewModel.sendCommandWithUrl(OrderType.GL_CHANGE_TARGET,
                                "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnJiabei.setBackgroundResource(R.drawable.btn_spyx_jiabeioff); // 恢复状态
                        break;
                }
                return true;
            }
        });
        leftButton = (TextView) ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_left_btn); // 指令：左
        // Press starts moving left and release sends GL_MOVE_STOP, which also drops the lock, so
        // clawLocked is cleared and the lock button redrawn.
        leftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        leftButton.setBackgroundResource(R.drawable.btn_spyx_fxzuoon);
                        viewModel.sendCommandWithUrl(OrderType.GL_MOVE_LEFT,
                                "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        leftButton.setBackgroundResource(R.drawable.btn_spyx_fxzuooff); // 恢复状态
                        viewModel.sendCommandWithUrl(OrderType.GL_MOVE_STOP,
                                "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        clawLocked = false;
                        updateLockButton();
                        break;
                }
                return true;
            }
        });
        rightButton = (TextView) ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_right_btn); // 指令：右
        // Mirror of the left button for the right direction, with the same stop-and-unlock on
        // release.
        rightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rightButton.setBackgroundResource(R.drawable.btn_spyx_fxyouon);
                        viewModel.sendCommandWithUrl(OrderType.GL_MOVE_RIGHT,
                                "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        rightButton.setBackgroundResource(R.drawable.btn_spyx_fxyouoff); // 恢复状态
                        viewModel.sendCommandWithUrl(OrderType.GL_MOVE_STOP,
                                "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        clawLocked = false;
                        updateLockButton();
                        break;
                }
                return true;
            }
        });

        // Coin (id 5) and fire (id 6) share ButtonTouchListener and pass their repeating task so a
        // long press can turn it into an automatic loop.
        coinButtonText.setOnTouchListener(new ButtonTouchListener(5, coinRunnable, "投币"));
        openFireButton.setOnTouchListener(new ButtonTouchListener(6, fireRunnable, "发炮"));

        btnSuoDing.setOnClickListener(this::onLockClicked); // 指令：锁定
        clockLayout = (FrameLayout) ((GoldLegendView) viewDelegate).findView(R.id.clock_ly);
        clockText = (TextView) ((GoldLegendView) viewDelegate).findView(R.id.clock_tv);


        ((GoldLegendView) viewDelegate).findView(R.id.auto_push_tips_btn).setOnTouchListener(new View.OnTouchListener() {
            // Release stops auto fire through stopAutoFire; press only changes the background.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.btn_spyx_tboff);
                        break;
                    case MotionEvent.ACTION_UP:
                        stopAutoFire();

                        v.setBackgroundResource(R.drawable.btn_spyx_tb); // 恢复状态

                        break;
                }
                return true;
            }
        });
        autoPushTipsLayout = (FrameLayout) ((GoldLegendView) viewDelegate).findView(R.id.auto_push_tips_ly);
        countdownView = (CircleCountDownView) ((GoldLegendView) viewDelegate).findView(R.id.clock);

        ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_yuyue_game_btn).setOnTouchListener(new View.OnTouchListener() {
            // Release sends the reservation request, skipped when no game item is loaded.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.drawable.btn_spyx_yyyx); // 恢复状态
                        if (gameItem != null) {
                            viewModel.updateDollState(RoomAction.YUYUE_GAME.code, gameItem);
                        }
                        break;
                }
                return true;
            }
        });
        ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setOnTouchListener(new View.OnTouchListener() {
            // Release sends the reservation cancel request, skipped when no game item is loaded.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.btn_spyx_qxyyoff);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.drawable.btn_spyx_qxyy); // 恢复状态
                        if (gameItem != null) {
                            viewModel.updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, gameItem);
                        }
                        break;
                }
                return true;
            }
        });

        ((GoldLegendView) viewDelegate).findView(R.id.traceroute_rootview).setOnTouchListener(new View.OnTouchListener() {
            // Whole-screen touch handler. While GameActivity.machineFragment is set, the first
            // release only clears the machine container and that static, then consumes the event.
            // Otherwise, in position mode 1, a tap anywhere acts as the fire button.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN and ACTION_UP are handled; other actions fall through to return
                // false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 把时间戳记录在成员变量中
                        lastTouchTime = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_UP:

                        if (GameActivity.machineFragment != null) {
                            FrameLayout flContainer = (FrameLayout) ((GoldLegendActivity) activity).baseView.findView(R.id.game_machine);
                            flContainer.removeAllViews();
                            // 清空留守锁定记录
                            GameActivity.machineFragment = null;

                            return true;
                        }
                        if (activity.posChoose == 1) {

                            if (inGame) {
                                long currentTime = System.currentTimeMillis();
                                // Press length for this root gesture, measured from lastTouchTime
                                // stored on ACTION_DOWN.
                                long duration = currentTime - lastTouchTime; // 计算按压时长

                                // With cost below price nothing is fired, only the low-balance
                                // callback runs.
                                if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                                    if (balanceListener != null)
                                        balanceListener.onLowBalance();
                                } else {
                                    boolean isVoiceChecked = activity.effectEnabled;
                                    // A press of 1000 ms or more opens the fire settings dialog,
                                    // but only while the start button row is not visible and
                                    // balanceListener is set.
                                    if (duration >= 1000) {
                                        if (balanceListener != null && ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_start_game_btn_ly).getVisibility() != View.VISIBLE ) {
                                            showAutoSettingsDialog(fireRunnable, openFireButton, 2);
                                        }
                                    }
                                    // A tap during auto fire cancels it and restores the fire
                                    // controls; either branch then fires once through
                                    // startFireCountdown.
                                    if (autoFiring) {
                                        autoFiring = false;
                                        autoFireRemainingMs = 0;
                                        AppUtils.showToast(getContext(), "取消自动发炮");
                                        setControlsVisibility(View.GONE);
                                        XHttp.handler.removeCallbacks(fireRunnable);
                                        openFireButton.setBackgroundResource(R.drawable.btn_spyx_ksyx);
                                        startFireCountdown();
                                    } else {
                                        startFireCountdown();
                                    }
                                }
                            }
                        }
                        break;
                }

                // 返回 false，让下层控件继续接收同一组 MotionEvent
                return false;
            }
        });
        seeTimeText = (TextView) ((GoldLegendView) viewDelegate).findView(R.id.tv_see_time);       // “本次记时”
        seeTimeDescText = (TextView) ((GoldLegendView) viewDelegate).findView(R.id.tv_see_time_desc); // “本次记时”描述
        TextView charterTimeText = (TextView) ((GoldLegendView) viewDelegate).findView(R.id.tv_charter_time);     // “包机记时”
        TextView charterTimeDescText = (TextView) ((GoldLegendView) viewDelegate).findView(R.id.tv_charter_time_desc); // “包机记时”描述

    }

    public TextView btnSuoDing;
    public TextView btnJiabei;
    public TextView leftButton;
    public TextView rightButton;
    public TextView coinButtonText;
    public TextView seeTimeText;
    public TextView seeTimeDescText;


    /**
     * Press start time for the whole-screen handler, kept apart from lastTouchDownTime used by
     * ButtonTouchListener.
     */
    public long lastTouchTime = 0L;


    /**
     * @param countdown 倒计时是否启动
     * @param s         倒计时秒数
     */
    public void setCountdown(boolean countdown, int s) {
        // Sets the circle countdown to s seconds and starts it only when countdown is true; every
        // caller in this class passes true.
        countdownView.setCountdownTime(s);
        if (countdown) {
            countdownView.startCountDown();
        }
    }


    /**
     * Sends GL_MOVE_STOP when currently locked and GL_MOVE_BOTTOM when not, then flips clawLocked
     * and redraws the lock button through setLocked.
     */
    public void onLockClicked(View view) {
        if (clawLocked) {
            viewModel.sendCommand(OrderType.GL_MOVE_STOP, "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do");
        } else {
            viewModel.sendCommand(OrderType.GL_MOVE_BOTTOM, "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do");
        }
        clawLocked = !clawLocked;
        setLocked(clawLocked);
    }


    /**
     * Stores the lock state and redraws the lock button from it.
     */
    public void setLocked(boolean locked) {
        clawLocked = locked;
        updateLockButton();
    }

    /**
     * Starting needs cost at least equal to the price: with price 10 and cost 10 the start request
     * goes out, with cost 9 only the low-balance callback runs. Nothing happens without a game
     * item.
     */
    public void onStartClicked(View view) {
        GameItem item = gameItem;
        if (item == null) {
            return;
        }
        if (item.data.getUser_cost() >= gameItem.data.getMachine_price()) {
            viewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
            if (gameActionListener != null) {
                gameActionListener.onCoinEvent(11);
            }
        } else {
            if (balanceListener != null) {
                balanceListener.onLowBalance();
            }
        }
    }

    /**
     * Touch handler shared by the coin (5), fire (6) and id 7 buttons. ACTION_DOWN cancels any
     * automatic mode of that button; ACTION_UP uses the press length to choose between one command
     * and the settings dialog or auto start, with 1000 ms as the long-press threshold.
     */
    public class ButtonTouchListener implements View.OnTouchListener {

        public int buttonId;

        public Runnable repeatTask;

        public String buttonName;

        public ButtonTouchListener(int buttonId, Runnable repeatTask, String buttonName) {
            this.buttonId = buttonId;
            this.repeatTask = repeatTask;
            this.buttonName = buttonName;
        }

        /**
         * Returns true for every event so ACTION_UP is always delivered to this listener.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing the coin button while auto push runs cancels it, sends one push
                    // right away and schedules coinModheRunable; coinCancelledOnPress keeps the
                    // following release from sending another.
                    if (buttonId == 5) {
                        view.setBackgroundResource(R.drawable.btn_spyx_tboff);
                        coinCancelledOnPress = autoPushing;
                        if (autoPushing) {
                            autoPushing = false;
                            view.setBackgroundResource(R.drawable.btn_spyx_tb);
                            autoCoinEnabled = false;
                            ToastUtils.show(getContext(), "取消自动" + buttonName);
                            XHttp.handler.removeCallbacks(repeatTask);
                            XHttp.handler.postDelayed(coinModheRunable, 500L);
                            coinTouchLocked = false;
                            viewModel.sendCommandWithUrl(OrderType.GL_PUSH_COIN,
                                    "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                            coinButtonText.setText("投币");
                        }
                    } else if (buttonId == 6) {
                        // Pressing fire during auto fire cancels it and fires once through
                        // startFireCountdown, clearing the auto label.
                        view.setBackgroundResource(R.drawable.btn_spyx_ksyxoff);
                        if (autoFiring) {
                            view.setBackgroundResource(R.drawable.btn_spyx_ksyx);
                            autoFiring = false;
                            autoFireRemainingMs = 0L;
                            ToastUtils.show(getContext(), "取消自动" + buttonName);
                            XHttp.handler.removeCallbacks(repeatTask);
                            startFireCountdown();
                            openFireCost.setText("");
                        }
                    } else if (buttonId == 7) {
                        // For id 7, a press during auto move stops movement and clears the lock.
                        if (autoMoving) {
                            autoMoving = false;
                            ToastUtils.show(getContext(), "取消自动" + buttonName);
                            XHttp.handler.removeCallbacks(repeatTask);
                            viewModel.sendCommandWithUrl(OrderType.GL_MOVE_STOP,
                                    "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                            clawLocked = false;
                            updateLockButton();
                        }
                    }
                    // Recorded after the cancel branches, so the press length on release covers
                    // the whole hold.
                    lastTouchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP: {
                    long duration = System.currentTimeMillis() - lastTouchDownTime; // 计算按压时长
                    Log.e("GoldLegendFragment", "onTouch: " + duration);
                    if (buttonId == 5) {

                        // The coin sound plays on every release when effects are enabled, before
                        // the balance check.
                        GameActivity playButtonSoundIfAllowed = GoldLegendFragment.this.activity;
                        if (((GoldLegendActivity) playButtonSoundIfAllowed).effectEnabled) {
                            playButtonSoundIfAllowed.playCoinDownSound();
                        }
                        // The balance check comes before the long-press check, so with low balance
                        // neither a push nor the settings dialog happens.
                        if (gameItem.data.getUser_cost() < (gameItem.data.getMachine_price())) {
                            showInsufficientBalance();
                            return true;
                        }
                        // A hold of 1000 ms or more, e.g. 1200 ms, opens the coin settings dialog
                        // and sends no push.
                        if (duration >= 1000L) {
                            showAutoSettingsDialog(repeatTask, view, 1);
                            return true;
                        }
                        view.setBackgroundResource(R.drawable.btn_spyx_tb);
                        // Cancels auto push if it is still running at release, sending one push in
                        // its place.
                        if (autoPushing) {
                            autoPushing = false;
                            autoCoinEnabled = false;
                            ToastUtils.show(getContext(), "取消自动" + buttonName);
                            XHttp.handler.removeCallbacks(repeatTask);
                            XHttp.handler.postDelayed(coinModheRunable, 500L);
                            coinTouchLocked = false;
                            viewModel.sendCommandWithUrl(OrderType.GL_PUSH_COIN,
                                    "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                            return true;
                        }

                        // A short tap sends one push only when automatic coin mode is off and the
                        // press did not just cancel auto push; while it is on, pushes come from
                        // coinRunnable.
                        if (!autoCoinEnabled && !coinCancelledOnPress) {
                            viewModel.sendCommandWithUrl(OrderType.GL_PUSH_COIN,
                                    "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        }
                    } else if (buttonId == 6) {
                        // Every fire release refills the countdown and fires once before the
                        // long-press check, so a long press both fires and opens the settings
                        // dialog.
                        countdownSeconds = getCountDown();
                        openFireHeld = true;
                        startFireCountdown();
                        if (duration >= 1000L) {
                            showAutoSettingsDialog(repeatTask, view, 2);
                            return true;
                        }
                        view.setBackgroundResource(R.drawable.btn_spyx_ksyx);
                        // Release during auto fire cancels it as the press would, firing one more
                        // shot through startFireCountdown.
                        if (autoFiring) {
                            view.setBackgroundResource(R.drawable.btn_spyx_ksyx);
                            autoFiring = false;
                            ToastUtils.show(getContext(), "取消自动" + buttonName);
                            XHttp.handler.removeCallbacks(repeatTask);
                            startFireCountdown();
                            return true;
                        }

                    } else if (buttonId == 7) {
                        if (autoMoving) {
                            autoMoving = false;
                            ToastUtils.show(getContext(), "取消自动" + buttonName);
                            XHttp.handler.removeCallbacks(repeatTask);
                            viewModel.sendCommandWithUrl(OrderType.GL_MOVE_STOP,
                                    "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                            clawLocked = false;
                            updateLockButton();
                            return true;
                        }
                        // For id 7 each release sends a move right; a hold of 1000 ms or more also
                        // sends GL_CHANGE_TARGET with 1 and 3 and starts the repeating task after
                        // 300 ms.
                        viewModel.sendCommandWithUrl(OrderType.GL_MOVE_RIGHT,
                                "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        if (duration >= 1000L) {
                            autoMoving = true;
                            viewModel.sendCommandWithUrl(OrderType.GL_CHANGE_TARGET,
                                    "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 1, 3);
                            XHttp.handler.postDelayed(repeatTask, 300L);
                            ToastUtils.show(getContext(), "启动自动" + buttonName);
                        }

                    }
                    break;
                }
            }
            return true;
        }

    }

    /**
     * Picks the on or off lock drawable from clawLocked.
     */
    public void updateLockButton() {
        View lockButton = ((GoldLegendView) viewDelegate).findView(R.id.btn_suoding);
        if (clawLocked) {
            lockButton.setBackgroundResource(R.drawable.btn_spyx_shuodingon);
        } else {
            lockButton.setBackgroundResource(R.drawable.btn_spyx_shuodingoff);
        }
    }

    /**
     * Countdown length in whole seconds from the game item, used to refill countdownSeconds and
     * the circle view.
     */
    public int getCountDown() {
        return (int) gameItem.data.getCountDown();
    }

    public FrameLayout clockLayout;
    public FrameLayout autoPushTipsLayout;
    public TextView clockText;
    public TextView openFireButton;
    public TextView openFireCost;
    public FrameLayout openFireButtonRl;
    public CircleCountDownView countdownView;

    /**
     * VISIBLE shows the auto tips, makes the clock INVISIBLE and hides the fire button row; GONE
     * does the reverse. In position mode 1 the tips and fire row stay hidden whatever is passed.
     * Nothing happens before bindViews has found the views.
     */
    public void setControlsVisibility(int visibility) {
        if (autoPushTipsLayout != null) {
            autoPushTipsLayout.setVisibility(visibility);
            clockLayout.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            openFireButtonRl.setVisibility(visibility != View.GONE ? View.GONE : View.VISIBLE);
            if (activity.posChoose == 1) {
                autoPushTipsLayout.setVisibility(View.GONE);
                openFireButtonRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or hides the activity's baoji button.
     */
    public void setBaojiVisibility(int visibility) {
        View baojiButton = activity.findViewById(R.id.push_coin_machine_baoji_btn);
        baojiButton.setVisibility(visibility);
    }

    /**
     * Restarts the RoomCountDownTimer from its full length, sends one GL_OPEN_FIRE command and
     * refills both countdownSeconds and the circle view, so each shot resets all idle tracking.
     * The continue action of the last-ten-seconds dialog uses it too.
     */
    public void startFireCountdown() {
        countDownTimer.cancel();
        countDownTimer.start();
        viewModel.sendCommandWithUrl(OrderType.GL_OPEN_FIRE,
                "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
        countdownSeconds = getCountDown();
        setCountdown(true, (int) gameItem.data.getCountDown());
    }


    /**
     * Clears the input first, then sends machine id, user id, user code and text through
     * submitRepairMessage and hides the keyboard; without a game item only the clearing happens.
     */
    public final void sendChatMessage(String message) {
        ((GoldLegendView) viewDelegate).inputEdit.setText("");
        if (gameItem != null) {
            Context context = getContext();
            String machineId = gameItem.data.getMachine_id();
            String userId = gameItem.data.getUser_id();
            String userCode = gameItem.data.getUser_code();
            gameItem.data.getMachine_group_num();
            viewModel.submitRepairMessage(
                    context,
                    machineId,
                    userId,
                    userCode,
                    message);
            viewDelegate.inputMethodManager.hideSoftInputFromWindow(viewDelegate.rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Removing before posting keeps a single countdown loop; the 0 ms delay runs the first
     * decrement on the next handler turn.
     */
    public void startCountdownRun() {
        XHttp.handler.removeCallbacks(countdownRunnable);
        countdownSeconds = getCountDown();
        Log.e("postGameOrder-->", "startCountdownRun:开启倒计时 ");
        XHttp.handler.postDelayed(countdownRunnable, 0L);
    }

    /**
     * Routes command replies by type and content. For push types "-1" means insufficient balance;
     * "-2" finishes the activity for any type; "-3" and "-4" are ignored. GL push and fire replies
     * become a GoldLegendBean. The rest parse txb and xb as integers, so non-numeric values throw.
     */
    @Override
    public void showResult(String title, String content, String txb, String xb, OrderType type) {
        // The balance reply stops processing here, so a push that failed for balance never reaches
        // onDraleLorResult.
        if (type == OrderType.MJ_PUSH_COIN || type == OrderType.PUSH_COIN || type == OrderType.GL_PUSH_COIN) {
            if (TextUtils.equals(content, "-1")) {

                showInsufficientBalance();
                return;
            }
        }
        if (TextUtils.equals(content, "-2")) {

            Log.e("status", "不在直播间");

            getActivity().finish();
        } else if (TextUtils.equals(content, "-3") || TextUtils.equals(content, "-4")) {

        } else if (type == OrderType.GL_PUSH_COIN || type == OrderType.GL_OPEN_FIRE) {
            // Push and fire results go on as GoldLegendBean, so onDraleLorResult refills the countdown.
            GoldLegendBean bean = new GoldLegendBean();
            // setValue delivers synchronously to the observer when called on the main thread, as
            // LiveData requires.
            bean.orderType = type.code;
            bean.status = content;
            bean.info = title;
            bean.cionCount = txb;
            bean.cost = xb;
            viewModel.goldLegendData.setValue(bean);
        } else {
            // A coin count of 1 or more is shown as a win; 0 is skipped.
            if (Integer.parseInt(txb) >= 1) {
                onCoinCountReceived(txb);
            }
            // Content "1" marks xb as the user's current coin count.
            if (content.equals("1")) {
                myCoinCount = Integer.parseInt(xb);

            }

            int retsult = Integer.parseInt(txb);
            int myCoin = Integer.parseInt(xb);
            Log.e("GoldLegendFragment", "退币---->: returnCheckBalances" + type);
            // MJ_SELECT_ICON closes the settlement: loading dismissed, machine marked free, result
            // shown and the won-coin counter reset to 0.
            if (type == OrderType.MJ_SELECT_ICON) {
                Log.e("GoldLegendFragment", "退币---->: -myCoin-" + myCoin + "Indsex===");
                dismissLoading();
                ((GoldLegendActivity) activity).isMachineOccupied = false;
                showResultDialog(title);
                coinsWon = 0;
            } else if (type == OrderType.MJ_PUSH_COIN) {


            } else if (type == OrderType.MJ_OUT_MONEY) {
                // MJ_OUT_MONEY ends the loading dialog and shows its title; coinsWon is left as it
                // is.
                dismissLoading();
                showResultDialog(title);


            }
        }
    }

    @Override
    public void showError() {
    }

    @Override
    public void showEmpty() {
    }

    /**
     * The result dialog cannot be cancelled, so the user has to confirm; TextDialogListener
     * handles the confirmation.
     */
    public void showResultDialog(String content) {
        MessageDialog resultDialog = new MessageDialog(getActivity(), "提示", content, "确定", true);
        resultDialog.submitListener = new TextDialogListener(this);
        resultDialog.setCancelable(false);
        resultDialog.show();
    }

    /**
     * Saves the bitmap on a new thread under url with a millisecond-timestamp file name, then
     * uploads url/name. Success and failure both post a message with the same param to
     * resultHandler, failure with an empty img_url, so the caller's follow-up step runs either
     * way.
     */
    @Override
    public void saveScreenshot(String url, Bitmap bitmap, String param) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                String param2 = System.currentTimeMillis() + ".png";

                ImageSaver imageSaver = new ImageSaver();
                imageSaver.save(url, param2, bitmap);
                ImageUploadCallback saveCallback = new ImageUploadCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", result);
                        bundle.putString("saveparam", param);
                        message.setData(bundle);

                        Log.e("onSaveSuccess", "request=" + result + "===" + param + "onSaveSuccess");
                        resultHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure() {

                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", "");
                        bundle.putString("saveparam", param);
                        message.setData(bundle);
                        Log.e("onSaveSuccess", "request====" + param + "onSaveSuccess");
                        resultHandler.sendMessage(message);
                    }
                };

                imageSaver.upload(activity, url + "/" + param2, param, saveCallback);
            }
        }).start();
    }

    public void onConnected() {

    }

    /**
     * Opens the pending item in the activity for its numeric machine_types code, falling back to
     * the machine_type strings "1", "2" and "3"; every branch except 9003 also finishes this
     * activity. pendingGame is cleared afterwards, so each pending item opens once, and nothing
     * happens when it is null.
     */
    public void openGameByType() {
        if (pendingGame != null) {
            if (pendingGame.data.getMachine_types() == 9003) {
                GoldLegendActivity.launch(getContext(), AppUtils.toJson(pendingGame));
            } else if (pendingGame.data.getMachine_types() == 9004) {
                SkyPowerActivity.launchWithGameItem(getContext(), AppUtils.toJson(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_types() == 9005) {
                CircusActivity.startCircus(getContext(), AppUtils.toJson(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_types() == 9006) {
                BakeriaActivity.launch(getContext(), AppUtils.toJson(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_types() == 9007) {
                BouncingBallActivity.startBouncingBall(getContext(), AppUtils.toJson(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_types() == 9010) {
                DieDieLeActivity.launch(getContext(), AppUtils.toJson(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_types() == 9020) {
                NewVerticalGameActivity.startGameActivity(getContext(), AppUtils.toJson(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_type().equals("1")) {
                WaWaJiActivity.launch(getContext(), AppUtils.toJson(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_type().equals("2")) {
                PrilaVoActivity.start2(getContext(), AppUtils.toJson(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_type().equals("3")) {
                OpenFireGameActivity.start(getContext(), AppUtils.toJson(pendingGame));
                activity.finish();
            }
            pendingGame = null;
        }
    }

    /**
     * Removes the refresh, fire, coin and strengthen loops and restores the coin and fire buttons;
     * the null checks allow calls before bindViews has found the buttons.
     */
    public void resetButtons() {
        XHttp.handler.removeCallbacks(refreshRunnable);
        XHttp.handler.removeCallbacks(fireRunnable);
        XHttp.handler.removeCallbacks(coinRunnable);
        XHttp.handler.removeCallbacks(strengthenCannonRunnable);
        if (coinButtonText != null) {
            coinButtonText.setClickable(true);
            coinButtonText.setBackgroundResource(R.drawable.btn_spyx_tb);
        }
        if (openFireButton != null) {
            openFireButton.setClickable(true);
            openFireButton.setBackgroundResource(R.drawable.btn_spyx_ksyx);
            openFireCost.setText("");
        }
    }
    /**
     * Places the control row and the three start and reservation button rows by position flag, 0,
     * 2 or any other value. The control row is visible in game and INVISIBLE otherwise, so it
     * keeps its space. The new LayoutParams copy the views' current pixel sizes, which are 0
     * before layout; postRefreshButtonPosition calls in here 1 s after it is invoked.
     */
    public void adjustControlLayout(int flag) {


        setControlsVisibility(View.GONE);
        LinearLayout controlLayout = (LinearLayout) viewDelegate.findView(R.id.control_ly);
        if (inGame) {
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            controlLayout.setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(controlLayout.getWidth(), controlLayout.getHeight());
        // Flag 2 pins the control row and all start rows to the bottom right with an 11 dp margin.
        if (flag == 2) {
            // 右下角定位
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.rightMargin = DimenUtils.dpToPx(activity, 11.0F);
            controlLayout.setLayoutParams(params);


            FrameLayout startBtnLayout = (FrameLayout) viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly);
            RelativeLayout.LayoutParams startBtnParams = new RelativeLayout.LayoutParams(startBtnLayout.getWidth(), startBtnLayout.getHeight());
            startBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            startBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            startBtnParams.rightMargin = DimenUtils.dpToPx(activity, 11.0F);
            ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_yuyue_game_ly).setLayoutParams(startBtnParams);
            ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setLayoutParams(startBtnParams);
            ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_start_game_btn_ly).setLayoutParams(startBtnParams);


        } else {
            // Flag 0 puts the control row at the bottom right; any other flag gets the right
            // margin here and the bottom rule just below, ending in the same placement.
            if (flag == 0) {

                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params.rightMargin = DimenUtils.dpToPx(activity, 11.0F);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.rightMargin = DimenUtils.dpToPx(activity, 11.0F);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            controlLayout.setLayoutParams(params);

            FrameLayout startBtnLayout = (FrameLayout) viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly);
            RelativeLayout.LayoutParams startBtnParams = new RelativeLayout.LayoutParams(startBtnLayout.getWidth(), startBtnLayout.getHeight());
            // Flag 0 centres the start rows horizontally at the bottom; other flags pin them
            // bottom right with an 11 dp margin. One params object is shared by all three rows.
            if (flag == 0) {
                startBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                startBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                startBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            } else {
                startBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                startBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                startBtnParams.rightMargin = DimenUtils.dpToPx(activity, 11.0F);
            }
            ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_yuyue_game_ly).setLayoutParams(startBtnParams);
            ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setLayoutParams(startBtnParams);
            ((GoldLegendView) viewDelegate).findView(R.id.push_coin_machine_start_game_btn_ly).setLayoutParams(startBtnParams);
        }

    }
    /**
     * 更新按钮位置
     */
    public void postRefreshButtonPosition() {
        // Posts a "refreshBtnPos" message 1 s later; resultHandler then calls adjustControlLayout
        // with the position mode current at that time.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("img_url", "");
        bundle.putString("saveparam", "refreshBtnPos");
        message.setData(bundle);
        resultHandler.sendMessageDelayed(message, 1000L);
    }

    /**
     * Shows the balance toast only while an activity is attached.
     */
    public void showInsufficientBalance() {
        if (activity != null)
            ToastUtils.show(activity, "余额不足！");
    }

    /**
     * Inner class so it can reach the fragment's views and tasks. The weak reference is only an
     * alive check for the activity passed in; onTick and onFinish otherwise use the fragment's
     * activity field.
     */
    public class RoomCountDownTimer extends CountDownTimer {

        public WeakReference<Activity> activityRef;


        public RoomCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Integer division gives whole seconds left, e.g. 10999 ms gives 10. At exactly 10 the
         * continue-or-leave dialog is shown; on each tick from 10 down its seconds are updated and
         * the warning sound plays when effects are on.
         */
        @Override
        public void onTick(long l) {
            if (activityRef.get() != null) {
                long remainingSeconds = l / 1000L;
                if (remainingSeconds == 10L) {
                    GoldLegendView gameView = viewDelegate;
                    FragmentManager childFragmentManager = getChildFragmentManager();
                    // Continue fires and restarts all idle tracking through startFireCountdown;
                    // cancel leaves the machine through downMachine.
                    CountdownDialog.ConfirmAction continueListener = () -> startFireCountdown();
                    CountdownDialog.CancelAction timeoutListener = () -> activity.downMachine();
                    if (gameView.countdownDialog == null) {
                        CountdownDialog countdownDialog = new CountdownDialog();
                        gameView.countdownDialog = countdownDialog;
                        countdownDialog.confirmAction = continueListener;
                        countdownDialog.cancelAction = timeoutListener;
                    }
                    Fragment dialogFragment = gameView.countdownDialog;
                    // The dialog is shown only if not already added, so a later tick reaching 10
                    // after a restart does not open a second copy.
                    if (dialogFragment == null || !dialogFragment.isAdded()) {
                        gameView.countdownDialog.show(childFragmentManager, "dialog");
                    }
                }
                // 计时器在最后10秒时，同时更新对话框的秒数并且播放提示声音直到计时器结束
                if (remainingSeconds <= 10L) {
                    // The dialog may still be null if the 10-second tick was never reached; then
                    // only the sound plays.
                    CountdownDialog countdownDialog = ((GoldLegendView) viewDelegate).countdownDialog;
                    if (countdownDialog != null) {
                        countdownDialog.updateSeconds(remainingSeconds);

                    }
                    if (activity.effectEnabled) {
                        activity.playLastTimeSound();
                    }
                }
            }
        }

        /**
         * On expiry, with the activity still alive and not finishing, the machine is released, the
         * view reset to show the start button and the refresh loop removed.
         */
        @Override
        public void onFinish() {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activity.downMachine();
                viewDelegate.reset();
                viewDelegate.setStartVisible(true);
                viewDelegate.setPlaying(false);
                XHttp.handler.removeCallbacks(refreshRunnable);
            }
        }
    }

    /**
     * Cancels and drops the timer, removes all loops and queued resultHandler messages so no late
     * upload result acts on this fragment, dismisses the loading dialog and unregisters from
     * ModuleRegistry before super.onDestroy.
     */
    @Override
    public void onDestroy() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        viewDelegate.reset();
        resetButtons();
        XHttp.handler.removeCallbacks(countdownRunnable);
        resultHandler.removeCallbacksAndMessages(null);
        dismissLoading();
        ModuleRegistry.INSTANCE.unregister(this);
        super.onDestroy();

    }

    /**
     * Opens the speed picker for coins (type 1) or fire (type 2), starting at rate - 1; fire is
     * capped at progress 2, so fireRate stays 1 to 3.
     */
    public void showAutoSettingsDialog(final Runnable task, final View   view, final int type) {
        ProgressPickerDialog dialog = new ProgressPickerDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        if (type == 1) {
            args.putInt("progress", coinRate - 1);
        } else {
            args.putInt("progress", fireRate - 1);
            args.putInt("max", 2);
        }
        dialog.setArguments(args);

        dialog.settingCallback = new ProgressPickerDialog.DraleLorSettingCallback() {
            @Override
            public void onResult(boolean isAuto, int speed, int minutes) {
                // Removes the task first so enabling auto mode twice never leaves two copies
                // reposting on the handler.
                XHttp.handler.removeCallbacks(task);
                if (type == 1) {
                    autoCoinEnabled = isAuto;
                    coinRate = speed + 1;
                } else {
                    // minutes 0 gives 60000 ms and minutes 4 gives 300000 ms, five minutes of auto
                    // fire.
                    autoFireRemainingMs = (minutes + 1) * 60 * 1000;
                    autoFireStartTime = System.currentTimeMillis();
                    autoFireEnabled = isAuto;
                    fireRate = speed + 1;
                }
                // Turning auto on sends the first push or shot right away, marks the button and
                // schedules the repeating task after 300 ms; turning fire auto off stops auto
                // fire, while for coins the task already removed above stays stopped.
                if (isAuto) {
                    if (type == 1) {
                        autoPushing = true;
                        viewModel.sendCommandWithUrl(OrderType.GL_PUSH_COIN,
                                "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        view.setBackgroundResource(R.drawable.btn_spyx_tboff);
                        coinButtonText.setText("自动投币中");
                    } else {
                        autoFiring = true;
                        startFireCountdown();
                        view.setBackgroundResource(R.drawable.btn_spyx_ksyxoff);
                        setControlsVisibility(View.VISIBLE);
                        openFireCost.setText("自动射击中");
                    }

                    XHttp.handler.postDelayed(task, 300L);
                } else {
                    if (type != 1) {
                        stopAutoFire();
                    }
                }
                // With auto off, the button gets its idle background back unless the matching auto
                // mode is still running.
                if (!isAuto && type == 2 && !autoFiring) {

                    view.setBackgroundResource(R.drawable.btn_spyx_ksyx);
                }
                if (!isAuto && type == 1 && !autoPushing) {
                    view.setBackgroundResource(R.drawable.btn_spyx_tb);

                }
            }

        };
        // The dialog's own toString serves as a tag distinct for each shown instance.
        dialog.show(getChildFragmentManager(), dialog.toString());
    }

    /**
     * Zeroes the budget, clears the flag, removes fireRunnable and puts the fire controls back
     * into their idle layout.
     */
    public void stopAutoFire() {
        autoFireRemainingMs = 0L;
        autoFiring = false;
        openFireButton.setBackgroundResource(R.drawable.btn_spyx_ksyx);
        autoFiring = false;
        XHttp.handler.removeCallbacks(fireRunnable);
        setControlsVisibility(View.GONE);
    }

    /**
     * An empty string counts as 0 coins; a non-numeric one throws. A positive count notifies the
     * listener with 10, restarts the countdown timer and circle view, and shows the count in the
     * first of three tip views that is GONE; with all three busy no tip is shown.
     */
    public void onCoinCountReceived(String data) {
        final String coinCountStr = data;
        final int coinCount = TextUtils.isEmpty(coinCountStr) ? 0 : Integer.parseInt(coinCountStr);
        if (coinCount > 0) {
            if (gameActionListener != null) {
                gameActionListener.onCoinEvent(10);
            }
            countDownTimer.cancel();
            countDownTimer.start();
            GoldLegendView gameView = viewDelegate;
            // 找一个空闲的提示控件显示本次获得的币数
            if (gameView.coinTipView1.getVisibility() == View.GONE) {
                gameView.showCoinTip(gameView.coinTipView1, String.valueOf(coinCount), gameView.coinTipAnim1);
            } else if (gameView.coinTipView2.getVisibility() == View.GONE) {
                gameView.showCoinTip(gameView.coinTipView2, String.valueOf(coinCount), gameView.coinTipAnim2);
            } else if (gameView.coinTipView3.getVisibility() == View.GONE) {
                gameView.showCoinTip(gameView.coinTipView3, String.valueOf(coinCount), gameView.coinTipAnim3);
            }
            setCountdown(true, (int) gameItem.data.getCountDown());
        }
    }

    /**
     * Runs when countdownRunnable reaches zero: every loop and the timer stop, coinsWon is reset,
     * the non-cancellable loading dialog opens with a baoji-specific message, movement is stopped
     * and unlocked, and GameEndTask starts on a new thread with "end". The dialog stays until a
     * settlement result or onDestroy dismisses it.
     */
    public void showPrizeLoading() {
        stopAllTimers();
        XHttp.handler.removeCallbacks(countdownRunnable);
        coinsWon = 0;
        long currentTime = System.currentTimeMillis();
        int userCost = gameItem.data.getUser_cost();
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getActivity(), R.style.progress_dialog);
            loadingDialog.setContentView(R.layout.progressdialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView textView = (TextView) loadingDialog.findViewById(R.id.tv_loadingmsg);
        if (activity.isBaojiMode()) {
            textView.setText("包机出票中,请勿离开...");
        } else {
            textView.setText("出票中,请勿离开...");
        }
        loadingDialog.show();
        viewModel.sendCommandWithUrl(OrderType.GL_MOVE_STOP,
                "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
        clawLocked = false;
        updateLockButton();
        if (activity != null) {


            GoldLegendActivity resultActivity = (GoldLegendActivity) activity;
            new Thread(new GameEndTask(resultActivity, "end")).start();
        }
    }

    /**
     * Safe to call before the dialog was ever created; it then does nothing.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    public void onDisconnected() {

    }

    /**
     * Opens a comment dialog for the current activity and game item.
     */
    public void showCommentDialog(){
        new CommentDialog(activity, gameItem).show();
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
     * Shows the success dialog at most once for each time reservationSuccess is set, clearing the
     * flag first; confirming refills the countdown and sends the start request.
     */
    public void showReservationSuccess() {
        if (!reservationSuccess) {
            return;
        }
        reservationSuccess = false;

        final ConfirmDialog dialog = new ConfirmDialog(getActivity(), "提示", "预约成功，请开始游戏。", "确定", false);
        dialog.show();
        dialog.submitListener = new SubmitListener() {
            @Override
            public void onSubmit() {
                countdownSeconds = getCountDown();
                viewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
            }
        };
    }
}
