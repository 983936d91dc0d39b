/*
 * Runs one coin pusher room screen. GameViewModel2 LiveData results (enter room, timed refresh,
 * start, exit, coin-and-swing, reservation) flow into handler methods that update the balance,
 * queue buttons, chat list and the inGame flag. Touch listeners send push, stop, reservation and
 * start requests back through the same view model. Every push and every positive coin count
 * restarts RoomCountDownTimer and the circular clock, so a game only ends after a full countdown
 * with no activity; with ten seconds left it offers a continue dialog, and at zero it calls the
 * host's downMachine. Two runnables share the static mainHandler: coinSearchTask polls the coin
 * search endpoint once a second during a game, and autoPushTask pushes repeatedly until the
 * balance or budget runs out, so both are removed before reposting and when the fragment stops.
 * Screenshot uploads run on a worker thread and report back through messageHandler, which also
 * carries the delayed control relayout.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import app.constants.GameStatus;
import app.model.MachineType;
import app.model.OrderType;
import app.room.RoomAction;
import app.dialog.MessageDialog;
import app.game.GameActivity;
import app.game.GameViewModel2;
import app.game.dialog.CommentDialog;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.GameCallback;
import app.listener.LowBalanceListener;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import app.http.request.HttpExecutor;
import app.http.request.HttpRequest;
import app.ui.game.panel.SubmitListener;
import app.activity.DimenUtils;
import app.activity.GameState;
import app.ui.dialog.ConfirmDialog;
import app.ui.util.ImageSaver;
import app.ui.util.ToastUtils;
import app.analytics.AnalyticsLogger;
import app.live.upload.ImageUploadCallback;

import common.util.AppUtils;
import app.viewmodel.ViewModelLocator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one coin pusher room. It turns GameViewModel2 results into button, queue and
 * chat state, and it runs the room countdown. On a shared static handler it polls coins once a
 * second during a game and drives automatic pushing.
 */
public class PushCoinsFragment extends BaseFragment<DraleLorView2> implements GameCallback {
    public static long lastTimestamp;
    public boolean autoPushing;
    /**
     * Declared as GameActivity, but several paths cast it to PrilaVoActivity, so the host
     * must be one.
     */
    public GameActivity pushActivity;
    public GameItem gameItem;
    /**
     * Info id of the first chat entry last rendered; applyRoomData rebuilds the chat list only
     * when a refresh brings a different first id, so identical polls leave the list and its scroll
     * position alone.
     */
    public String lastInfoId = "";
    /**
     * Refilled in place rather than replaced, because this same list instance is handed to the
     * ChatAdapter when the adapter is first created in applyRoomData.
     */
    public List<GameStartReturn.ChatDataBean> chatList = new ArrayList<>();
    /**
     * Game chosen for a room switch; openNextGame launches the matching activity for it and then
     * sets this back to null, even when no machine type matches.
     */
    public GameItem pendingGame = null;
    /**
     * Room to enter once an exit result arrives; onExitRoomResult passes it to the host's
     * enterRoom and clears it, so each value is used at most once.
     */
    public String pendingRoomId = null;
    /**
     * True while the current game belongs to this user. It is set by status "0" in
     * handleGameStatus and by applyRoomData, and it gates the screen-tap push shortcut and the
     * control layout's visibility.
     */
    public boolean inGame = false;
    /**
     * Set by applyRoomData when the server's queue flag is "1"; showReserveSuccessDialog acts only
     * while this is true and clears it first, so repeated refreshes show the dialog once.
     */
    public boolean isQueued = false;

    /**
     * Press time on the video area; on release, a hold of at least 1000 ms counts as a long press
     * instead of a push.
     */
    public long lastTouchDownTime = 0L;
    /**
     * Auto-push budget: each run of autoPushTask subtracts one machine price, and the chain stops
     * once less than one price remains.
     */
    public int coinsLeft = 0;
    public boolean coinPushing = false;
    public boolean isAutoStopped;
    public TextView coinButton;
    /**
     * Press time on the coin button, compared on release against the same 1000 ms long-press
     * threshold.
     */
    public long touchDownTime = 0L;
    /**
     * Pushes per second for autoPushTask, which waits 1000 / pushRate ms between runs in integer
     * division; a rate of 3 gives 333 ms. Stop calls pass 0, and setAutoPushState only posts the
     * task when pushing is true.
     */
    public int pushRate = 1;

    /**
     * Idle timer for the running game, created in onViewCreated from the game's countdown seconds
     * and cancelled then restarted on every push, game start and positive coin count.
     */
    public RoomCountDownTimer countDownTimer;

    @Override
    public Class<DraleLorView2> getViewClass() {
        return DraleLorView2.class;
    }

    /** The view delegate under this fragment's own name. */
    public DraleLorView2 pushView;

    /**
     * Wires each control's listener and caches the views that setTipsVisibility, startCountDown
     * and the timer use later. It reads pushActivity, so that field must already be set.
     */
    @Override
    public void bindViews() {
        pushView = viewDelegate;
        // The comment icon lives in the activity's view tree, not in this fragment's delegate, so
        // it is found through pushActivity.
        pushActivity.findViewById(R.id.push_coin_machine_comment_iv).setOnClickListener(v -> {
            onOpenCommentDialog();
        });
        // Empty input shows a toast and sends nothing; non-empty text is submitted and the chat
        // panel is toggled closed.
        pushView.findView(R.id.test_chat_send).setOnClickListener(v -> {
            String chatText = pushView.getChatInput();
            if (!TextUtils.isEmpty(chatText)) {
                sendMsg(chatText);
                pushView.toggleChatPanel();
            } else {
                ToastUtils.show(getContext(), "内容不能为空");
            }
        });
        pushView.findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartGameButtonClick);
        // Pressing swaps in the pressed background; on release the background is restored and, if
        // a game item is known, a STOP order request goes out.
        pushView.findView(R.id.swing_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.drawable.btn_spyx_yyyx);
                        if (gameItem != null)
                            viewModel.requestDraleLor(OrderType.STOP.code, gameItem);
                    break;
                }
                return true;
            }
        });
        coinBtnLayout = (FrameLayout) pushView.findView(R.id.push_coin_machine_coin_btn_ly);
        coinButton = (TextView) pushView.findView(R.id.push_coin_machine_coin_btn);
        // autoPushTask is a field initializer, so it already exists when bindViews runs; the
        // listener keeps it so a tap can remove it from mainHandler to cancel auto pushing.
        coinButton.setOnTouchListener(new CoinTouchListener(autoPushTask));
        TextView tvCoinCost = (TextView) pushView.findView(R.id.push_coin_machine_coin_btn_cost);
        clockLayout = (FrameLayout) pushView.findView(R.id.clock_ly);
        clockText = (TextView) pushView.findView(R.id.clock_tv);
        // Releasing the auto-push tips button ends auto pushing: it removes the pending task,
        // clears the host's auto flag and restores the coin button through setAutoPushState.
        pushView.findView(R.id.auto_push_tips_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.btn_spyx_tboff);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (autoPushTask != null)
                            mainHandler.removeCallbacks(autoPushTask);
                        pushActivity.unusedFlag = false;
                        setAutoPushState(false, 0);
                        v.setBackgroundResource(R.drawable.btn_spyx_tb);
                        break;
                }
                return true;
            }
        });
        autoPushTipsLayout = (FrameLayout) pushView.findView(R.id.auto_push_tips_ly);
        clockView = (CircleCountDownView) pushView.findView(R.id.clock);
        // Releasing the reserve button sends the YUYUE_GAME room action; the resulting LiveData
        // only shows a toast when is_game is "1".
        pushView.findView(R.id.push_coin_machine_yuyue_game_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
                        break;

                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.drawable.btn_spyx_yyyx);
                        if (gameItem != null)
                            viewModel.updateDollState(RoomAction.YUYUE_GAME.code, gameItem);
                        break;
                }
                return true;
            }
        });
        // Mirror of the reserve button: releasing it sends the QUXIAO_YUYUE_GAME room action for
        // the current game item.
        pushView.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.btn_spyx_qxyyoff);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.drawable.btn_spyx_qxyy);
                        if (gameItem != null)
                            viewModel.updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, gameItem);
                        break;
                }
                return true;
            }
        });
        //画面点击快捷方式
        pushView.findView(R.id.traceroute_rootview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release, an open machine overlay takes priority: the tap only closes it and
                // consumes the event. Otherwise the tap acts as the coin button only when
                // posChoose is 1 and this user is in game.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:  // 手指按下屏幕
                        lastTouchDownTime = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_MOVE:  // 手指在屏幕上移动
                        break;

                    case MotionEvent.ACTION_UP:    // 手指离开屏幕
                        if (GameActivity.machineFragment != null) {
                            ((FrameLayout) ((PrilaVoActivity) pushActivity).baseView.findView(R.id.game_machine)).removeAllViews();
                            GameActivity.machineFragment = null;
                            return true;
                        } else {
                            // With posChoose 1, setTipsVisibility hides the coin button, so this
                            // tap on the video area is the only way to push.
                            if (pushActivity.posChoose == 1) {
                                // Returning false when not in game leaves the touch unconsumed and
                                // sends nothing.
                                if (!inGame)
                                    return false;
                                long touchDuration = System.currentTimeMillis() - lastTouchDownTime;
                                // A balance below one machine price never pushes; the low-balance
                                // listener is told instead. For example, a balance of 5 with a
                                // price of 10 ends here.
                                if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                                    if (balanceListener != null) balanceListener.onLowBalance();
                                } else {
                                    if (eventReporter != null && pushActivity.effectEnabled) {
                                        pushActivity.playCoinDownSound();
                                        eventReporter.onCoinEvent(11);
                                    }
                                    // A hold of at least 1000 ms with the start-game layout not
                                    // visible calls onLongPress instead of pushing; for example, a
                                    // 1200 ms hold reports a long press and sends no coin.
                                    if (touchDuration >= 1000 && balanceListener != null && pushView.findView(R.id.push_coin_machine_start_game_btn_ly).getVisibility() != View.VISIBLE) {
                                        balanceListener.onLongPress();
                                    } else {
                                        // While the host's auto flag is on, a tap cancels auto
                                        // pushing instead of adding a manual push on top of it.
                                        if (pushActivity.unusedFlag) {
                                            pushActivity.unusedFlag = false;
                                            AppUtils.showToast(getContext(), "取消自动上票");
                                            setTipsVisibility(View.GONE);
                                            mainHandler.removeCallbacks(autoPushTask);
                                            setAutoPushState(false, 0);
                                        } else {
                                            draleLor();
                                        }
                                    }
                                }

                            }
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });

        // Observation-time views, updated from roomTimeNum on every room data result in
        // applyRoomData.
        seeTimeText = (TextView) pushView.findView(R.id.tv_see_time); // 剩余观察时间
        seeTimeDescText = (TextView) pushView.findView(R.id.tv_see_time_desc);

        // 剩余包厢时间
        TextView charterTimeText = (TextView) pushView.findView(R.id.tv_charter_time);
        TextView charterTimeDescText = (TextView) pushView.findView(R.id.tv_charter_time_desc);
    }

    /**
     * Builds a new dialog on every click with the current game item, so it always reflects the
     * latest item.
     */
    public void onOpenCommentDialog() {
        CommentDialog dialog = new CommentDialog(pushActivity, gameItem);
        dialog.show();
    }

    /**
     * Runs only while a reservation is pending and clears the flag before showing, so later
     * refreshes do not stack dialogs. Confirming sends START_GAME for the current item.
     */
    public void showReserveSuccessDialog() {
        if (!isQueued) {
            return;
        }
        isQueued = false;
        MessageDialog dialog = new MessageDialog(getActivity(), "提示", "预约成功，请开始游戏。", "确定", false);
        dialog.show();
        dialog.submitListener = new SubmitListener() {
            @Override
            public void onSubmit() {
                viewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
            }
        };
    }

    /**
     * Clears the input box before anything else. The message is submitted only when a game item is
     * known, and the keyboard is then hidden with flag 2, which is
     * InputMethodManager.HIDE_NOT_ALWAYS.
     */
    public final void sendMsg(String msgContent) {
        pushView.chatInput.setText("");
        if (gameItem != null) {
            gameItem.data.getMachine_group_num();
            viewModel.submitRepairMessage(getContext(), gameItem.data.getMachine_id(), gameItem.data.getUser_id(), gameItem.data.getUser_code(), msgContent);
            DraleLorView2 view = pushView;
            view.inputMethodManager.hideSoftInputFromWindow(view.rootView.getWindowToken(), 2);
        }
    }

    /**
     * Acts on the start-game status string. "0" enters the game, "-2" shows the info and leaves
     * the room, "1" stops the timer and shows the info, "-1" reports low balance, and any other
     * value does nothing.
     */
    public final void handleGameStatus(String status, String info) {
        if ("0".equals(status)) {
            inGame = true;
            // Cancelling before starting makes the timer run again from its full duration instead
            // of continuing the old countdown.
            countDownTimer.cancel();
            countDownTimer.start();
            pushView.setControlVisible(true);
            pushView.findView(R.id.push_coin_machine_start_game_btn_ly).setVisibility(View.INVISIBLE);
            if (autoPushController != null) {
                autoPushController.startGrayService();
                // Removing before posting keeps a single coinSearchTask chain; since the task
                // reposts itself, a second post would double the polling rate.
                mainHandler.removeCallbacks(coinSearchTask);
                mainHandler.post(coinSearchTask);
            }
            if (pushActivity != null) {
                ((PrilaVoActivity) pushActivity).sendCommand("start");
            }
            // Resets the circular clock to the game's full countdown and starts it, matching the
            // restarted timer.
            startCountDown(true, (int) gameItem.data.getCountDown());
        }
        if ("-2".equals(status)) {
            ToastUtils.show(getContext(), info);
            exitRoom();
        }
        if ("1".equals(status)) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            ToastUtils.show(getContext(), info);
        }
        if ("-1".equals(status)) {
            if (balanceListener != null) {
                balanceListener.onLowBalance();
            }
        }
    }

    public GameViewModel2 viewModel;

    /**
     * Static, so one handler is shared by every instance and is bound to the looper of the thread
     * that first loads the class. Tasks posted here outlive the fragment unless removed, which is
     * why resetButtons and onDestroy remove them.
     */
    public static final Handler mainHandler = new Handler();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // pushActivity and gameItem are assigned before super.onViewCreated runs; viewModel and
        // countDownTimer are created after it.
        pushActivity = (GameActivity) getActivity();
        Bundle bundle = getArguments();
        // The arguments must carry a serialized GameItem under GAME_ITEM_BUNDLE; without an
        // arguments bundle this line throws.
        gameItem = (GameItem) bundle.getSerializable("GAME_ITEM_BUNDLE");
        AnalyticsLogger.log(gameItem);

        super.onViewCreated(view, savedInstanceState);

        viewModel = ViewModelLocator.getProvider(getActivity()).get(GameViewModel2.class);
        // Converts the countdown from seconds to milliseconds with one tick per second; a
        // 60-second countdown gives 60000 ms and sixty ticks.
        countDownTimer = new RoomCountDownTimer(1000L * gameItem.data.getCountDown(), 1000L, getActivity());

        // Observers are bound to the activity's lifecycle, not the fragment's view lifecycle, so
        // they keep delivering for as long as the activity lives.
        viewModel.getEnterRoomLiveData().observe(getActivity(), this::onEnterRoom);
        viewModel.getTimedRefreshLiveData().observe(getActivity(), this::onRefreshRoom);
        viewModel.getStartGameLiveData().observe(getActivity(), result -> {
            if (result == null) return;
            handleGameStatus(result.getIs_game(), result.getInfo());
        });
        viewModel.getOutGameLiveData().observe(getActivity(), this::onExitRoomResult);
        viewModel.getOutRoomLiveData().observe(getActivity(), result -> {
        });
        viewModel.getCoinAndSwingLiveData().observe(getActivity(), this::onCoinSwing);
        viewModel.getYuyueGameLiveData().observe(getActivity(), result -> {
            if ("1".equals(result.getIs_game()))
                ToastUtils.show(getContext(), result.getInfo());
        });

        if (gameItem != null) {
            // Shows the price, balance and points carried in the launch item until the first room
            // data result replaces them.
            pushView.showCoinCost(gameItem.data.getMachine_price());
            pushView.showBalance(gameItem.data.getUser_cost());
            pushView.showIntegral(gameItem.data.getUser_integral());
            pushActivity.onCollectChanged(gameItem.getData().getCollect_status());
        }

        pushActivity.findViewById(R.id.push_coin_machine_hide).setOnClickListener(new HideClickListener(this));
        pushActivity.findViewById(R.id.push_coin_game_tip).setOnClickListener(new GameTipClickListener(this));
        pushView.findView(R.id.tv_recharge_ly).setOnClickListener(new RechargeClickListener(this));
        pushActivity.findViewById(R.id.push_coin_machine_baoji_btn).setOnClickListener(new BaojiClickListener(this));
        pushActivity.findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this));
        // The transfer button is hidden when GameState reports channel 2 and shown otherwise.
        pushActivity.findViewById(R.id.btn_chuansong).setVisibility(GameState.isChannel2() ? View.GONE : View.VISIBLE);
        pushActivity.findViewById(R.id.btn_chuansong).setOnClickListener(new ChuansongClickListener(this));
        pushActivity.findViewById(R.id.btn_shoucang).setOnClickListener(new CollectClickListener(this));
        pushActivity.findViewById(R.id.btn_tixing).setOnClickListener(new RemindClickListener(this));
        pushActivity.setupLayouts();
        // Registers this fragment on the host, which must be a PrilaVoActivity.
        if (getActivity() != null) {
            ((PrilaVoActivity) getActivity()).currentFragment = this;
            pushActivity.screenshotSaver = this;
        }
    }

    /**
     * Only a result code of -10 is applied. If applyRoomData finds that this user already owns the
     * game, the timer, polling and clock are restarted. The channel id is handed to
     * setUserCostLogId when not blank and is cleared afterwards either way.
     */
    public void onEnterRoom(GameStartReturn result) {
        if (result == null) return;
        if (-10 == result.getResultCode()) {
            Log.e("PushCoinsFragment", "IntoRoomLiveData RoomData size=" + result.getRoomData().size());
            applyRoomData(result);
            if (inGame) {
                countDownTimer.cancel();
                // 开始倒计时
                countDownTimer.start();
                // Whitespace-only ids are skipped; the trimmed id is what gets sent.
                if (GameState.channelId != null && !GameState.channelId.trim().equals(""))
                    viewModel.setUserCostLogId(GameState.channelId.trim());
                if (autoPushController != null) {
                    mainHandler.removeCallbacks(coinSearchTask);
                    mainHandler.post(coinSearchTask);
                }
                startCountDown(true, (int) gameItem.data.getCountDown());
            }
            // layoutControls copies the current widths and heights of the control layouts, so it
            // runs a second later through messageHandler, after layout has given them sizes.
            scheduleRefreshButtonPos();
            GameState.channelId = "";
            // For this machine type with the feature active, the raffle count becomes
            // GameState.pageSize and the entry is visible only while the count is non-zero; every
            // other case hides it.
            if (gameItem.data.getMachine_types() == MachineType.LongZhuMoFaShi.type && GameState.isLongZhuActive()) {
                GameState.pageSize = result.getDragon_ball_raffle_num();
                pushActivity.setLongZhuVisible(result.getDragon_ball_raffle_num() == 0 ? false : true);
            } else {
                pushActivity.setLongZhuVisible(false);
            }
            // Stops the shared static media player once the room is entered, then starts the
            // host's happy-time handling.
            GameActivity.mediaPlayer.stop();
            pushActivity.initHappyTime();
        }
    }

    /**
     * Same -10 gate and data application as entering the room, but the raffle entry can only be
     * hidden here, never shown. Coins added are shown only while not in game, since in-game coins
     * arrive through onCoinSwing.
     */
    public void onRefreshRoom(GameStartReturn result) {
        if (result == null) return;
        if (-10 == result.getResultCode()) {
            Log.e("PushCoinsFragment", "RefreshRoom RoomData size=" + result.getRoomData().size());
            applyRoomData(result);
            if (gameItem.data.getMachine_types() == MachineType.LongZhuMoFaShi.type && GameState.isLongZhuActive()) {
                GameState.pageSize = result.getDragon_ball_raffle_num();
                if (result.getDragon_ball_raffle_num() == 0) {
                    pushActivity.setLongZhuVisible(false);
                }
            }
            if (!inGame) {
                onCoinsAdded(result.getAddCoinCount());
            }
        }
    }

    /**
     * An error value of 1 leaves all state unchanged. Otherwise game state, buttons and the raffle
     * count are reset, and a pending room switch is carried out.
     */
    public void onExitRoomResult(GameStartReturn result) {
        if (result.getError() == 1) return;
        inGame = false;
        pushView.setStartGameVisible(false);
        setBaojiVisibility(View.GONE);
        setTipsVisibility(View.GONE);
        GameState.pageSize = 0;
        if (pendingRoomId != null) {
            ((PrilaVoActivity) pushActivity).enterRoom(pendingRoomId);
            pendingRoomId = null;
        }
    }

    /**
     * Any non-null result whose code is not -10 carries new coins and balance. A null result or
     * code -10 triggers another SEARCH_COIN request instead.
     */
    public void onCoinSwing(CoinAndSwingBean result) {
        if (result != null && result.getResultCode() != -10) {
            if (result.getCost() != null) {
                // The balance string is parsed as an int, so a non-numeric value throws here; it
                // is written back to gameItem so later balance checks use the server value.
                int cost = Integer.parseInt(result.getCost());
                applyCoinCount(result.getCionCount());
                gameItem.data.setUser_cost(cost);
                pushView.showBalance(cost);
            }
        } else {
            viewModel.requestDraleLor(OrderType.SEARCH_COIN.code, gameItem);
        }
    }

    public TextView seeTimeText, seeTimeDescText;

    /**
     * Applies one room snapshot: balance, start and reservation buttons, queue count, observation
     * time, forced exit and chat. The balance is stored before the view null check, so it is
     * updated even without a view.
     */
    public final void applyRoomData(GameStartReturn result) {
        gameItem.data.setUser_cost(result.getUserCost());

        if (pushView != null) {
            //查询游戏中的状态
            pushView.setStartGameVisible(String.valueOf(GameStatus.RESERVE.code).equals(result.getIs_gameUser()));
            pushView.showCoinCost(gameItem.data.getMachine_price());
            pushView.showBalance(result.getUserCost());
            pushView.showIntegral(result.getUserIntegral());
            pushView.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
            pushView.findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);
            // inGame is cleared on every snapshot and set again only when the game is this user's,
            // so a lost game turns off the screen-tap shortcut.
            inGame = false;
            String is_queue = result.getGameUser().getIs_queue();
            if (result.getIs_gameUser().equals("1")) {
                // With someone playing, is_my_game "0" marks the game as this user's; any other
                // value means another player holds it.
                if (result.getIs_my_game().equals("0")) {
                    // 该游戏是你的
                    inGame = true;
                    pushView.getStartGameLayout().setVisibility(View.INVISIBLE);
                    pushView.setControlVisible(true);
                } else {
                    // 该游戏不是你的
                    if (!TextUtils.isEmpty(is_queue)) {
                        if (result.getGameUser().getIs_queue().equals("1")) {
                            isQueued = true;
                            pushView.showReservationHidden();
                        } else {
                            isQueued = false;
                            pushView.showReservationGame();
                        }
                        pushView.showPlayerCount(result.getGameUser().getQueue_nums());
                        pushView.getStartGameLayout().setVisibility(View.INVISIBLE);
                    } else {
                        showReserveSuccessDialog();
                        pushView.getStartGameLayout().setVisibility(View.VISIBLE);
                        pushView.findView(R.id.control_ly).setVisibility(View.INVISIBLE);
                        pushView.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
                        pushView.findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // 当前没人游戏
                Integer queue_nums = result.getGameUser().getQueue_nums();
                if (!TextUtils.isEmpty(is_queue)) {
                    if (is_queue.equals("1") && queue_nums == 1 || is_queue.equals("0") && queue_nums == 0) {
                        showReserveSuccessDialog();
                    } else {
                        if (is_queue.equals("1")) {
                            isQueued = true;
                            pushView.showReservationHidden();
                        } else {
                            isQueued = false;
                            pushView.showReservationGame();
                        }

                        pushView.showPlayerCount(result.getGameUser().getQueue_nums());
                        pushView.getStartGameLayout().setVisibility(View.INVISIBLE);
                    }
                } else {
                    showReserveSuccessDialog();
                }

            }
        }
        // "n" hides the observation time; any other non-empty value is shown as is, and an empty
        // value leaves the views unchanged.
        String roomTimeNum = result.getRoomTimeNum(); // 剩余观察时间
        if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
            seeTimeText.setVisibility(View.GONE);
            seeTimeDescText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(roomTimeNum)) {
            seeTimeText.setVisibility(View.VISIBLE);
            seeTimeDescText.setVisibility(View.VISIBLE);
            seeTimeText.setText(roomTimeNum);
        }
        // 剩余时间不足退出房间
        String roomTimeOut = result.getRoomTimeOut();
        // "-1" leaves the room unless the activity is already finishing.
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            // 退出房间
            if (pushActivity != null) {
                if (!pushActivity.isFinishing()) {
                    exitRoom();
                }
            }
        }

        List<GameStartReturn.ChatDataBean> chatData = result.getChatData();
        // The list is rebuilt only when the first entry's id changes. The adapter is created once,
        // with the nickname and avatar of that first result, and is re-set on each change so the
        // list refreshes.
        if (chatData.size() != 0) {
            if (!(lastInfoId.equals(chatData.get(0).getInfo_id()))) {
                chatList.clear();
                chatList.addAll(chatData);
                DraleLorView2 view = pushView;
                if (view.chatAdapter == null) {
                    view.chatAdapter = new ChatAdapter(view.getHostContext(), chatList, result.getUser_nickname(), result.getUser_img());
                }
                view.chatListView.setAdapter(view.chatAdapter);
                // Posting the scroll lets it run after the list view has processed the newly set
                // adapter.
                view.chatListView.post(() -> view.scrollChatToTop());
                lastInfoId = chatData.get(0).getInfo_id();
            }
        }
    }


    /**
     * Sends the OUT_ROOM action before finishing the activity, so the request is issued even when
     * the screen is closing.
     */
    public final void exitRoom() {
        viewModel.updateDollState(RoomAction.OUT_ROOM.code, gameItem);
        if (pushActivity != null) {
            if (!pushActivity.isFinishing()) {
                pushActivity.finish();
            }
        }
    }

    /**
     * Matches the numeric machine_types codes first and then the string machine_type values. Each
     * match launches the game with the item as JSON and finishes this host, except type "2".
     */
    public void openNextGame() {
        if (pendingGame != null) {
            if (pendingGame.data.getMachine_types() == 9003) {
                GoldLegendActivity.launch(getContext(), AppUtils.toJson(pendingGame));
                pushActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9004) {
                SkyPowerActivity.launchWithGameItem(getContext(), AppUtils.toJson(pendingGame));
                pushActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9005) {
                CircusActivity.startCircus(getContext(), AppUtils.toJson(pendingGame));
                pushActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9006) {
                BakeriaActivity.launch(getContext(), AppUtils.toJson(pendingGame));
                pushActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9007) {
                BouncingBallActivity.startBouncingBall(getContext(), AppUtils.toJson(pendingGame));
                pushActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9010) {
                DieDieLeActivity.launch(getContext(), AppUtils.toJson(pendingGame));
                pushActivity.finish();
            } else if (pendingGame.data.getMachine_types() == 9020) {
                NewVerticalGameActivity.startGameActivity(getContext(), AppUtils.toJson(pendingGame));
                pushActivity.finish();
            } else if (pendingGame.data.getMachine_type().equals("1")) {
                WaWaJiActivity.launch(getContext(), AppUtils.toJson(pendingGame));
                pushActivity.finish();
            } else if (pendingGame.data.getMachine_type().equals("2")) {
                // 当前页面本身就是推币机，不结束
                PrilaVoActivity.start2(getContext(), AppUtils.toJson(pendingGame));
            } else if (pendingGame.data.getMachine_type().equals("3")) {
                OpenFireGameActivity.start(getContext(), AppUtils.toJson(pendingGame));
                pushActivity.finish();
            }
            pendingGame = null;
        }
    }


    /**
     * Saves the bitmap as a millisecond-timestamp PNG under imagePath on a new thread, uploads it,
     * and hands the URL and saveparam to messageHandler so follow-up calls run on that handler's
     * thread rather than the worker.
     */
    @Override
    public void saveScreenshot(String imagePath, Bitmap bitmap, String saveparam) {
        // 启动子线程进行图片的保存操作
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 生成唯一的文件名
                String uniqueFileName = System.currentTimeMillis() + ".png";
                ImageSaver imageSaver = new ImageSaver();
                imageSaver.save(imagePath, uniqueFileName, bitmap);

                // 上传结果通过 messageHandler 回到主线程处理
                ImageUploadCallback callback = new ImageUploadCallback() {
                    @Override
                    public void onFailure() {
                        // Failure still sends a message with an empty URL. handleMessage then
                        // skips the URL-dependent calls, but an "end" request still sends
                        // OUT_GAME.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", "");
                        bundle.putString("saveparam", saveparam);
                        message.setData(bundle);
                        Log.e("onSaveSuccess", "request====" + saveparam);
                        messageHandler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(String url) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", url);
                        bundle.putString("saveparam", saveparam);
                        message.setData(bundle);
                        Log.e("onSaveSuccess", "request=" + url + "===" + saveparam);
                        messageHandler.sendMessage(message);
                    }
                };
                imageSaver.upload(pushActivity, imagePath + "/" + uniqueFileName, saveparam, callback);
            }
        });

        // 启动子线程
        thread.start();
    }

    /**
     * Field-initialized with the no-argument constructor, so it uses the looper of the thread that
     * constructs the fragment. It dispatches on saveparam: "fixmachine", "start" and "end" forward
     * the uploaded URL, "refreshBtnPos" lays out the controls, and other values are ignored.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String img_url = bundle.getString("img_url");
            String saveparam = bundle.getString("saveparam");
            if (saveparam.equals("fixmachine")) {
                if (!TextUtils.isEmpty(img_url)) {
                    viewModel.addMachineService(getContext(), gameItem.data.getMachine_id(), gameItem.data.getMachine_name(), gameItem.data.getUser_id(), ((PrilaVoActivity) pushActivity).extraData, img_url);
                }
            } else if (saveparam.equals("start")) {
                if (!TextUtils.isEmpty(img_url)) {
                    viewModel.updateOrderLogImgIn("https://api.example/JinBiTuiTuiLe_Web/" + "doll_updateUserMachineGameLog.do", img_url);
                }
            } else if (saveparam.equals("end")) {
                if (!TextUtils.isEmpty(img_url)) {
                    viewModel.updateOrderLogImg("https://api.example/JinBiTuiTuiLe_Web/" + "doll_updateUserMachineGameLog.do", img_url);
                }
                // Sent whether or not the upload produced a URL, so the game still ends when the
                // end screenshot fails.
                viewModel.updateDollState(RoomAction.OUT_GAME.code, gameItem);
            } else if (saveparam.equals("refreshBtnPos")) {
                //刷新按钮位置
                layoutControls(pushActivity.posChoose);
            }
        }
    };


    /**
     * One auto-push step, reposted on mainHandler. With coinsLeft 30, price 10 and rate 2, it
     * pushes and leaves 20 (next run in 500 ms), pushes and leaves 10, then pushes and leaves 0,
     * which is below the price, so the chain stops after three pushes.
     */
    public Runnable autoPushTask = new Runnable() {
        @Override
        public void run() {
            // A balance below one price stops the chain at once and reports low balance without
            // pushing.
            if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                if (balanceListener != null)
                    balanceListener.onLowBalance();
                mainHandler.removeCallbacks(this);
                pushActivity.unusedFlag = false;
                setAutoPushState(false, 0);
            } else {
                draleLor();
                coinsLeft -= gameItem.data.getMachine_price();

                if (coinsLeft < gameItem.data.getMachine_price()) {
                    mainHandler.removeCallbacks(this);
                    pushActivity.unusedFlag = false;
                    setAutoPushState(false, 0);
                } else {
                    // Continuing reposts this same runnable, so the chain runs until a stop path
                    // or resetButtons removes it.
                    mainHandler.postDelayed(this, 1000 / pushRate);
                    int reduceFactor = 1000 / pushRate;
                }
            }
        }
    };
    /**
     * These views are cached in bindViews and swapped by setTipsVisibility and the timer.
     */
    public FrameLayout coinBtnLayout;
    public FrameLayout clockLayout;
    public TextView clockText;
    public FrameLayout autoPushTipsLayout;
    public CircleCountDownView clockView;

    /**
     * Reuses the screenshot message format with saveparam "refreshBtnPos" and a 1000 ms delay;
     * onDestroy clears it if still pending.
     */
    public void scheduleRefreshButtonPos() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("img_url", "");
        bundle.putString("saveparam", "refreshBtnPos");
        message.setData(bundle);
        messageHandler.sendMessageDelayed(message, 1000L);
    }

    /**
     * Always removes any queued run first, so at most one auto-push chain exists; pushing true
     * starts it immediately and shows the tips.
     */
    public void setAutoPushState(boolean pushing, int rate) {
        mainHandler.removeCallbacks(autoPushTask);
        this.pushRate = rate;
        if (pushing) {
            mainHandler.post(autoPushTask);
            setTipsVisibility(View.VISIBLE);
        } else {
            setTipsVisibility(View.GONE);
        }
    }

    /**
     * Tips and coin button are opposites, and the clock is made invisible (keeping its space)
     * while the tips show. For example, VISIBLE gives tips shown, clock invisible and coin button
     * gone; only GONE brings the coin button back.
     */
    public void setTipsVisibility(int visibility) {
        if (autoPushTipsLayout != null) {
            autoPushTipsLayout.setVisibility(visibility);
            clockLayout.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            coinBtnLayout.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
            // posChoose 1 overrides both, hiding the tips and the coin button, so taps on the
            // video area take over.
            if (pushActivity.posChoose == 1) {
                autoPushTipsLayout.setVisibility(View.GONE);
                coinBtnLayout.setVisibility(View.GONE);
            }

        }
    }

    public void setBaojiVisibility(int visibility) {
        pushActivity.findViewById(R.id.push_coin_machine_baoji_btn)
                .setVisibility(visibility);
    }

    /**
     * Sets the circular clock to the given seconds, and starts it only when start is true.
     */
    public void startCountDown(boolean start, int time) {
        clockView.setCountdownTime(time);
        if (start) {
            clockView.startCountDown();
        }
    }

    /**
     * Cancels the timer, clears the host's auto flag, dismisses the ten-second dialog and stops
     * both handler tasks through resetButtons.
     */
    public void stopPlaying() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        pushActivity.unusedFlag = false;
        DraleLorView2 view = pushView;
        ConfirmDialog dialog = view.countdownDialog;
        if (dialog != null) {
            dialog.dismiss();
            view.countdownDialog = null;
        }
        resetButtons();
    }


    /**
     * An inner class, so it reads fragment fields directly; the weak activity reference is only
     * used to check that the activity is still alive.
     */
    public class RoomCountDownTimer extends CountDownTimer {


        public WeakReference<Activity> activityRef;

        public RoomCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Only acts while the activity exists and is not finishing: it asks the host to drop the
         * machine and stops coin polling.
         */
        @Override
        public void onFinish() {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                pushActivity.downMachine();
                mainHandler.removeCallbacks(coinSearchTask);
            }
        }

        /**
         * In baoji mode each tick cancels the timer and shows the full countdown, so the clock
         * text stays at the full value. Otherwise it shows whole seconds left, opens the continue
         * dialog at ten seconds and runs last-seconds effects.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // 处理每秒的逻辑
            if (((PrilaVoActivity) pushActivity).isBaojiMode()) {
                if (countDownTimer != null)
                    countDownTimer.cancel();
                clockText.setText((gameItem.data.getCountDown()) + "s");
            } else {
                if (activityRef.get() != null) {
                    // Integer division drops the fraction, so 10400 ms left shows as 10s.
                    long seconds = millisUntilFinished / 1000;
                    clockText.setText(seconds + "s");
                    if (seconds == 10 && GameState.isEnabled) {
                        DraleLorView2 view = pushView;
                        FragmentManager fragmentManager = getChildFragmentManager();
                        // Continue pushes one coin, which restarts the timer, when the balance
                        // covers the price; a zero or short balance reports low balance and stops
                        // auto pushing.
                        ConfirmDialog.ConfirmAction onContinue = () -> {
                            if (gameItem.data.getUser_cost() <= 0 || gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                                if (balanceListener != null)
                                    balanceListener.onLowBalance();
                                setAutoPushState(false, 0);
                            } else {
                                draleLor();
                            }
                        };
                        ConfirmDialog.CancelAction onExit = () -> {
                            pushActivity.downMachine();
                        };
                        // The dialog is created once and kept on the view; it is shown only if it
                        // is not already added, so later ticks do not open it twice.
                        if (view.countdownDialog == null) {
                            ConfirmDialog dialog = new ConfirmDialog();
                            view.countdownDialog = dialog;
                            dialog.confirmAction = onContinue;
                            dialog.cancelAction = onExit;
                        }
                        Fragment shownDialog = view.countdownDialog;
                        if (shownDialog == null || !shownDialog.isAdded()) {
                            view.countdownDialog.show(fragmentManager, "dialog");
                        }
                    }
                    // Every tick at or below ten seconds updates the dialog's number and plays the
                    // last-time sound when effects are on.
                    if (seconds <= 10) {
                        ConfirmDialog dialog = pushView.countdownDialog;
                        if (dialog != null) {
                            dialog.updateSeconds(seconds);
                        }
                        if (pushActivity.effectEnabled) {
                            pushActivity.playLastTimeSound();
                        }
                    }
                }
            }
        }
    }


    /**
     * Zero or negative counts are ignored; positive ones report coin event 10 and show the
     * added-coin display.
     */
    public void onCoinsAdded(int coinCount) {
        if (coinCount <= 0) {
            return;
        }
        if (eventReporter != null) {
            eventReporter.onCoinEvent(10);
        }
        pushView.showAddCoin(coinCount);
    }


    /**
     * An empty count counts as zero and a non-numeric one throws. A positive count restarts the
     * timer and clock, so winning coins extends the game.
     */
    public void applyCoinCount(String countStr) {
        int count = TextUtils.isEmpty(countStr) ? 0 : Integer.parseInt(countStr);
        if (count > 0) {
            if (eventReporter != null)
                eventReporter.onCoinEvent(10);
            countDownTimer.cancel();
            countDownTimer.start();
            pushView.showAddCoin(count);
            startCountDown(true, (int) gameItem.data.getCountDown());
        }
    }

    /**
     * Every push request restarts the idle timer and the clock, so the countdown measures time
     * since the last push.
     */
    public void draleLor() {
        viewModel.requestDraleLor(OrderType.PUSH_COIN.code, gameItem);
        countDownTimer.cancel();
        countDownTimer.start();
        startCountDown(true, (int) gameItem.data.getCountDown());
    }


    /**
     * Set from outside; every use of these listeners is null-checked, so an unset listener
     * silently skips its action.
     */
    public CoinPushListener eventReporter;
    public LowBalanceListener balanceListener;
    public DialogListener autoPushController;

    /**
     * Position 2 puts controls and game buttons at the bottom right with an 11 dp margin, position
     * 0 centres them at the bottom, and any other value puts them at the right and bottom. One
     * params object, sized from the reserve layout, is shared by all three game-button layouts.
     */
    public void layoutControls(int position) {
        // Hides the tips first, which also restores the coin button unless posChoose is 1.
        setTipsVisibility(View.GONE);
        LinearLayout controlLy = (LinearLayout) pushView.findView(R.id.control_ly);
        if (inGame) {
            controlLy.setVisibility(View.VISIBLE);
        } else {
            controlLy.setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams controlLayoutParams = new RelativeLayout.LayoutParams(controlLy.getWidth(), controlLy.getHeight());
        if (position == 2) {
            controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            controlLayoutParams.rightMargin = DimenUtils.dpToPx(pushActivity, 11.0F);
            controlLy.setLayoutParams(controlLayoutParams);

            FrameLayout beginGameLayout = (FrameLayout) pushView.findView(R.id.push_coin_machine_yuyue_game_ly);
            RelativeLayout.LayoutParams beginGameParams = new RelativeLayout.LayoutParams(beginGameLayout.getWidth(), beginGameLayout.getHeight());
            beginGameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            beginGameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            beginGameParams.rightMargin = DimenUtils.dpToPx(pushActivity, 11.0F);
            pushView.findView(R.id.push_coin_machine_yuyue_game_ly).setLayoutParams(beginGameParams);
            pushView.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setLayoutParams(beginGameParams);
            pushView.findView(R.id.push_coin_machine_start_game_btn_ly).setLayoutParams(beginGameParams);
        } else {
            if (position == 0) {
                controlLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                controlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            } else {
                controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                controlLayoutParams.rightMargin = DimenUtils.dpToPx(pushActivity, 11.0F);
            }
            controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            controlLy.setLayoutParams(controlLayoutParams);

            FrameLayout beginGameLayout = (FrameLayout) pushView.findView(R.id.push_coin_machine_yuyue_game_ly);
            RelativeLayout.LayoutParams beginGameParams = new RelativeLayout.LayoutParams(beginGameLayout.getWidth(), beginGameLayout.getHeight());
            if (position == 0) {
                beginGameParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                beginGameParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                beginGameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            } else {
                beginGameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                beginGameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                beginGameParams.rightMargin = DimenUtils.dpToPx(pushActivity, 11.0F);
            }
            pushView.findView(R.id.push_coin_machine_yuyue_game_ly).setLayoutParams(beginGameParams);
            pushView.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setLayoutParams(beginGameParams);
            pushView.findView(R.id.push_coin_machine_start_game_btn_ly).setLayoutParams(beginGameParams);
        }
    }

    /**
     * Removes both self-reposting tasks from the static handler and re-enables the coin button
     * with its normal background.
     */
    public void resetButtons() {
        mainHandler.removeCallbacks(coinSearchTask);
        mainHandler.removeCallbacks(autoPushTask);
        if (coinButton != null) {
            coinButton.setClickable(true);
            coinButton.setBackgroundResource(R.drawable.btn_spyx_tb);
        }
    }

    /**
     * Coin button listener; it keeps the auto-push task so a tap during auto pushing can remove it
     * from mainHandler.
     */
    public class CoinTouchListener implements View.OnTouchListener {

        public Runnable task;

        public CoinTouchListener(Runnable task) {
            this.task = task;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The id check means that, on the coin button, the sound and event 11 happen only when
            // effects are enabled; on any other view they always happen while eventReporter is
            // set.
            int id = v.getId();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 手指按下屏幕
                    v.setBackgroundResource(R.drawable.btn_spyx_lboff);
                    touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    long touchDuration = System.currentTimeMillis() - touchDownTime;
                    v.setBackgroundResource(R.drawable.btn_spyx_tb);
                    if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                        if (balanceListener != null) balanceListener.onLowBalance();
                        return true;
                    } else {
                        if (eventReporter != null) {
                            if (id == R.id.push_coin_machine_coin_btn && !(((PrilaVoActivity) pushActivity).effectEnabled)) {
                                Log.e("playCoinDownBtn", "playCoinDownBtn1");
                            } else {
                                Log.e("playCoinDownBtn", "playCoinDownBtn2");
                                pushActivity.playCoinDownSound();
                                eventReporter.onCoinEvent(11);
                            }
                        }
                        // Unlike the screen-tap path, a long press here still goes on to the
                        // auto-cancel check and the push below.
                        if (touchDuration >= 1000 && balanceListener != null && pushView.findView(R.id.push_coin_machine_start_game_btn_ly).getVisibility() != View.VISIBLE) {
                            balanceListener.onLongPress();
                        }

                        // 自动上票进行中时，点击即取消
                        if (pushActivity.unusedFlag) {
                            pushActivity.unusedFlag = false;
                            AppUtils.showToast(getContext(), "取消自动上票");
                            setTipsVisibility(View.GONE);
                            mainHandler.removeCallbacks(task);
                            autoPushing = false;
                            return true;
                        }
                        draleLor();
                    }
                    break;
            }
            return true;
        }
    }


    /**
     * 查询游戏，每秒轮询一次
     */
    public Runnable coinSearchTask = new Runnable() {
        @Override
        public void run() {
            // Builds the SEARCH_COIN request directly through HttpExecutor instead of the view
            // model and passes the response to SearchCoinCallback. It then reposts itself every
            // 1000 ms until removed.
            PushCoinsFragment fragment = PushCoinsFragment.this;
            int order = OrderType.SEARCH_COIN.code;
            GameItem item = fragment.gameItem;
            if (order != 0) {
                HashMap<String, String> params = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("user_id", item.data.getUser_id());
                    object.put("machine_id", item.data.getMachine_id());
                    object.put("machine_alias", item.data.getMachine_alias());
                    object.put("message", String.valueOf(order));
                    object.put("user_code", item.data.getUser_code());
                    // Math.random is in [0, 1), so (r * 9 + 1) * 100000 falls in [100000, 1000000)
                    // and the cast gives a six-digit value from 100000 to 999999.
                    object.put("rand", (int) ((Math.random() * 9.0 + 1.0) * 100000.0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("mapStr", object.toString());
                ArrayList<PostFormBuilder.FileInput> files = new ArrayList<>();
                String headerToken = ApiUtil.getHeaderToken();
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("token", headerToken);
                String mapStr = object.toString();
                // The body carries the JSON string under the form key mapStr, with the API token
                // in a token header.
                Map<String, String> formParams = new LinkedHashMap<>();
                formParams.put("mapStr", mapStr);
                HttpRequest request = new HttpRequest("https://api.example/JinBiTuiTuiLe_Web//doll_TuiBiJi.do",
                        null, formParams, headers, files, order);
                new HttpExecutor(request).execute(new SearchCoinCallback(fragment.viewModel, item));
            }
            mainHandler.postDelayed(this, 1000L);
        }
    };

    /**
     * Starts only when the balance covers one price; for example, a balance of 10 with a price of
     * 10 sends START_GAME and event 11, while 9 reports low balance.
     */
    public void onStartGameButtonClick(View view) {
        if (gameItem == null) return;
        if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
            viewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
            if (eventReporter != null) {
                eventReporter.onCoinEvent(11);
            }
        } else{
            if (balanceListener != null) balanceListener.onLowBalance();
        }
    }

    /**
     * Cancels and drops the timer, dismisses the continue dialog and removes both tasks from the
     * static handler, which would otherwise keep running after the fragment. Pending
     * messageHandler messages, including a queued relayout, are cleared too.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        DraleLorView2 view = pushView;
        ConfirmDialog dialog = view.countdownDialog;
        if (dialog != null) {
            dialog.dismiss();
            view.countdownDialog = null;
        }
        resetButtons();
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
}
