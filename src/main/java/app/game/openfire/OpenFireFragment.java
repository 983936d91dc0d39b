/*
 * Runs a machine room screen for both seated players and spectators. After onCreateView inflates
 * the layout, bindViews wires three operate buttons to CoinButtonTouchListener. That listener
 * turns taps into single machine orders and long presses into auto modes, whose runnables repeat
 * on the shared static mainHandler until they are cancelled, the balance in pendingRetries runs
 * short, or the countdownMillis budget runs out. The exit, queue and seat-switch paths use
 * isSeated, isCharterTicket and pendingRoomId to decide whether to confirm, enter another room or
 * leave. Switching machines asks the server for the target by id and launches the activity that
 * matches its type codes. Screenshots are saved and uploaded on a worker thread, and resultHandler
 * turns the uploaded URL into an order update for start or an MJ_OUT_MONEY order for end.
 */
package app.game.openfire;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.activity.OpenFireGameActivity;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.game.view.MaskImageView;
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
import com.prilaVo.fragment.TextEditTextView;

import app.chat.ChatAdapter;
import app.ui.game.panel.SubmitListener;
import lib.shared.app.core.UserManager;
import app.common.base.core.dialog.PositionDialog;
import app.common.base.core.dialog.SettingDialog;
import com.base.app.core.util.DeviceHelper;
import app.dialog.MessageDialog;
import app.game.dialog.CommentDialog;
import app.game.dialog.GameRuleDialog;
import app.game.base.BaseGameActivity;
import app.game.room.fragment.BackConfirmCallback;
import app.game.room.fragment.BaojiListCallback;
import app.evvenor.room.BaseGameFragment;
import app.evvenor.room.GameRoomFragment;
import app.game.room.fragment.SeatAnimatorListener;
import app.model.GameState;
import app.model.MachineType;
import app.model.OrderType;
import app.room.RoomAction;
import app.module.api.game.GameOrderListener;
import app.module.core.ModuleRegistry;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import app.http.request.HttpExecutor;
import app.http.request.HttpRequest;
import app.game.order.GameApp;
import app.game.order.MachineOrderManager;
import app.game.order.UpdateOrderCallback;
import core.ext.app.helper.HttpClient;
import app.recharge.dialog.BackConfirmDialog;
import app.recharge.dialog.DraleLorSettingDialog;
import app.ui.util.ImageSaver;
import app.ui.game.adapter.ViewerListAdapter;
import app.live.upload.ImageUploadCallback;

import common.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenFireFragment extends GameRoomFragment implements View.OnClickListener {
    /**
     * Static, so at most one embedded page fragment exists across all instances. The btn_chuansong
     * click creates it only while this is null, and closeChatFragment clears it.
     */
    public static Fragment inGameFragment;
    /**
     * The tag uses the activity's simple class name, not this fragment's.
     */
    public static final String TAG = OpenFireGameActivity.class.getSimpleName();

    /**
     * Static time of the last accepted refresh click. onClick ignores btn_refresh until 3000 ms
     * have passed since it: clicks at 10000 and 12000 ms run the refresh once, and another at
     * 13000 ms runs it again.
     */
    public static long lastRefreshTime;
    /**
     * True while the cancel-reservation button is showing. showIdleUi uses it to offer the start
     * dialog only to a player who had queued, and then clears it.
     */
    public boolean isQueued = false;
    /**
     * Machine returned by enterRoom. launchGameActivity reads it to pick the next activity and
     * then sets it back to null.
     */
    public GameItem pendingItem = null;
    /**
     * Room id chosen in the switch dialog. onExitRoom enters it and clears it once the player is
     * not seated.
     */
    public String pendingRoomId = null;
    public GameStartReturn gameStartData = null;// 游戏开始请求的返回数据
    /**
     * Remaining auto-fire budget in milliseconds. It is set from the dialog's minutes and lowered
     * by one fire period on each fireRunnable tick; zero means no budget is left.
     */
    public long countdownMillis = 0;
    public long countdownStartTime = 0;
    /**
     * Set when the enter-position animation starts, so showEnterPosAnimation returns at once while
     * it stays true.
     */
    public boolean enteringPos = false;
    /**
     * Set by the TIMED_REFRESH update, which is where this class parses the balance into
     * pendingRetries. Until it is true, startGame only changes the state.
     */
    public boolean isTimedRefresh = false;
    /**
     * toggleMachineView shows the announcement view again only when this text is non-empty.
     */
    public String announcementText = "";
    public String pendingText = "";
    public ChatAdapter chatAdapter = null;
    public MaskImageView mojieLeftImage;
    public MaskImageView mojieRightImage;
    public FrameLayout chatContainer;
    public FrameLayout fragmentContainer;
    public FrameLayout floatLayout;
    public Button playStartButton;
    public LinearLayout enterPosLayout;
    public TextView enterPosText;
    public FrameLayout videoLayout;
    public MaskImageView coinBtnImage;
    public MaskImageView upgradeBtnImage;
    public MaskImageView fireBtnImage;
    public RelativeLayout operateRootLayout;
    public MaskImageView coinAutoImage;
    public MaskImageView fireAutoImage;
    public MaskImageView upgradeAutoImage;
    public MaskImageView settingImage;
    public TextView coinText;
    public TextView scoreText;
    public TextView positionText;
    public TextView timeText;
    public TextView priceText;
    public TextView nameText;
    public ImageView closeBtn;
    /**
     * Set to true by each coin release that passes the balance check.
     */
    public boolean hasAutoFired;
    public RelativeLayout topLayout;
    public FrameLayout testLayout;
    public TextView mojieLayoutTextLeft;
    public TextView mojieLayoutTextCenter;
    public TextView mojieLayoutTextRight;
    public ImageView mojieLayoutIconLeft;
    public ImageView mojieLayoutIconCenter;
    public ImageView mojieLayoutIconRight;
    /**
     * Auto-mode flags for the three operate buttons. Each is set when its mode starts and cleared
     * by the press or release that cancels it, and it decides whether the next press cancels auto
     * mode or acts once.
     */
    public boolean autoCoinRunning;
    public boolean touchMoving;
    public boolean autoOpenFireRunning;
    public boolean autoCannonUpgradeRunning;
    /**
     * Each coinRunnable tick clears both of these. coinReady is set back to true by
     * coinReadyRunnable 500 ms after auto coin is cancelled.
     */
    public boolean coinPressed;
    public boolean coinReady;
    /**
     * Movement flags. stopMoving clears all five together before posting MJ_STOP_ORDER.
     */
    public boolean movingLeft = false;
    public boolean movingRight = false;
    public boolean movingUp = false;
    public boolean movingDown = false;
    public boolean movingForward = false;
    /**
     * Coin count sent with the MJ_OUT_MONEY order when the end screenshot URL arrives.
     * onGameOrderEnd and endPlay reset it to zero.
     */
    public int mojieCoinCount = 0;

    // 自动开炮：按频率刷新倒计时，自动时长用完后停止
    public Runnable fireRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick refreshes countdownSeconds and, in auto mode, spends one period from
            // countdownMillis; the period is 1000 / openFireRate in integer milliseconds. With
            // openFireRate 3 and a one-minute budget, 60000 drops by 333 per tick, reaches 60
            // after 180 ticks and goes negative on the 181st, which stops auto fire instead of
            // reposting.
            if (!isCounting) {
                countdownSeconds = getCountdownSeconds();
            }
            if (autoOpenFireRunning) {
                countdownSeconds = getCountdownSeconds();
                if ((countdownMillis -= 1000 / openFireRate) < 0) {
                    stopFireCountdown();
                    return;
                }
            }
            // Outside auto mode the runnable keeps reposting itself at the same period until
            // something removes it from mainHandler.
            mainHandler.postDelayed(this, 1000 / openFireRate);
        }
    };

    // 自动投币：余额不足时停止
    public Runnable coinRunnable = new Runnable() {
        @Override
        public void run() {
            // pendingRetries serves as the coin balance here. Once it is below the machine price,
            // the loop shows the low-balance toast, clears autoCoinRunning and stops without
            // reposting.
            int coins = pendingRetries;
            if (coins < BaseGameActivity.currentGame.data.getMachine_price()) {
                showLowBalanceToast();
                autoCoinRunning = false;
                mainHandler.removeCallbacks(this);
                return;
            }
            coinPressed = false;
            coinReady = false;
            // Reposts every 1000 / draleLorRate ms, for example 1000 ms at rate 1 and 250 ms at
            // rate 4. The rate is the dialog value plus one, so it is at least 1 when that value
            // is non-negative.
            mainHandler.postDelayed(this, 1000 / draleLorRate);
        }
    };

    /**
     * Posted 500 ms after auto coin is cancelled to set coinReady again. Every cancel path clears
     * coinReady right after posting this.
     */
    public Runnable coinReadyRunnable = new Runnable() {
        @Override
        public void run() {
            coinReady = true;
        }
    };

    /**
     * Sends MJ_UPGRADE_CANNON with arguments 3 and 0, then repeats every 333 ms until it is
     * removed from mainHandler.
     */
    public Runnable cannonUpgradeRunnable = new Runnable() {
        @Override
        public void run() {
            sendCommand(OrderType.MJ_UPGRADE_CANNON, 3, 0);
            mainHandler.postDelayed(this, 333);
        }
    };

    /**
     * Created without a Looper argument, so it handles messages on the looper of the thread that
     * builds the fragment, while saveScreenshot's worker thread sends to it. Each message carries
     * img_url, which is empty after a failed upload, and saveparam, either start or end.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            GameApp gameApp = GameApp.INSTANCE;
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // The uploaded image URL is read into appVersion. Both actions below are skipped when
            // it is empty, so a failed upload sends no order.
            String appVersion = bundle.getString("img_url");
            String param = bundle.getString("saveparam");
            if (param.equals("end")) {//结束游戏
                // For end, the URL goes out with mojieCoinCount in an MJ_OUT_MONEY order through
                // the shared machineOrder.
                if (!TextUtils.isEmpty(appVersion))
                    gameApp.machineOrder.sendGameOrder(OrderType.MJ_OUT_MONEY, R.string.post_push_coin_mojie, mojieCoinCount, appVersion, 0);
            } else if (param.equals("start")) {//开始
                if (!TextUtils.isEmpty(appVersion)) {
                    MachineOrderManager machineOrder = gameApp.machineOrder;
                    // For start, the URL is posted together with MachineOrderManager.costLogId,
                    // which onGameUser fills from the channel when a seated player enters.
                    String act = machineOrder.getFormattedUrl(R.string.update_game_room_order);

                    HashMap mapStr = new HashMap<>();
                    JSONObject paramObject = new JSONObject();
                    try {
                        paramObject.put("log_img_in", appVersion);
                        paramObject.put("log_id", MachineOrderManager.costLogId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mapStr.put("mapStr", paramObject);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("map", mapStr.toString());
                    paramObject.toString();
                    ArrayList<PostFormBuilder.FileInput> requestHeaders = new ArrayList<>();
                    String headerToken = ApiUtil.getHeaderToken();
                    HashMap<String, String> headers = new LinkedHashMap<>();
                    headers.put("token", headerToken);
                    // Only paramObject's JSON text is posted, as form field mapStr, with the token
                    // header and an empty file list.
                    String jsonString = paramObject.toString();
                    String jsonString1 = jsonString;
                    HashMap<String, String> paramMap = new LinkedHashMap<>();
                    paramMap.put("mapStr", jsonString1);
                    HttpRequest request = new HttpRequest(act, null, paramMap, headers, requestHeaders, 0);
                    HttpExecutor mHttpExecutor = new HttpExecutor(request);
                    // UpdateOrderCallback receives the reply; the handler returns without waiting
                    // for it.
                    mHttpExecutor.execute(new UpdateOrderCallback(machineOrder));
                }
            }
        }
    };


    /**
     * Empty public constructor, which the fragment framework needs to re-create the fragment.
     */
    public OpenFireFragment() {
    }

    // Read and set by GameRoomFragment
    public TextView ruleTextView;//倒计时
    public View controlLayout;
    public View sideControlLayout;
    public View waitingView;
    public View seatedInfoLayout;
    public TextView integralText;
    public TextView costText;
    public TextView serviceTimeText;
    public TextView noticeText;
    public String lastNotice = "";
    public String lastChatId = "";
    public List<GameStartReturn.ChatDataBean> chatList;
    public ListView chatRecycler;
    public int pendingIndex;

    /**
     * Inflates the layout into the inherited rootView before bindViews reads from it. The returned
     * view is that same root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frt_mojie_game, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * 绑定视图：投币、开炮、升级炮按钮用 CoinButtonTouchListener，其余按钮交给 onClick
     */
    public void bindViews(View view) {
        // gameActivity must already be set, because this first step and the fragmentContainer
        // lookup go through it. fragmentContainer is looked up in the activity, not in this
        // layout.
        inputMethodManager = (InputMethodManager) gameActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        playStartButton = view.findViewById(R.id.frt_mojie_btn_start_game);
        closeBtn = view.findViewById(R.id.btn_exit);
        mojieLeftImage = view.findViewById(R.id.open_fire_close_all);
        coinBtnImage = view.findViewById(R.id.frt_mojie_right_bottom_ibt_coin);
        fireBtnImage = view.findViewById(R.id.frt_mojie_right_bottom__ibtn_open_cannon);
        upgradeBtnImage = view.findViewById(R.id.frt_mojie_right_bottom__ibt_strengthen_cannon);
        chatContainer = view.findViewById(R.id.frt_mojie_chat_fl);
        fragmentContainer = gameActivity.findViewById(R.id.game_machine);
        enterPosLayout = view.findViewById(R.id.frt_mojie_enter_pos_ll);
        enterPosText = view.findViewById(R.id.frt_mojie_enter_pos_tv);
        testLayout = view.findViewById(R.id.test_layout);
        mojieLayoutTextLeft = view.findViewById(R.id.frt_mojie_tip_left_tv);
        mojieLayoutTextCenter = view.findViewById(R.id.frt_mojie_tip_center_tv);
        mojieLayoutTextRight = view.findViewById(R.id.frt_mojie_tip_right_tv);
        bonusText = view.findViewById(R.id.frt_mojie_bonus_tv);
        coinText = view.findViewById(R.id.frt_mojie_coin_tv);
        yuyueLayout = view.findViewById(R.id.frt_mojie_yuyue_ll);
        inputLayout = view.findViewById(R.id.test_chat_ll);
        chatEditText = view.findViewById(R.id.test_chat_edt);
        commentImage = view.findViewById(R.id.push_coin_machine_comment_iv);
        ruleTextView = view.findViewById(R.id.frt_mojie_countdown_tv);
        controlLayout = view.findViewById(R.id.operate_layout);
        sideControlLayout = view.findViewById(R.id.frt_mojie_side_control_ll);
        waitingView = view.findViewById(R.id.frt_mojie_waiting_tv);
        seatedInfoLayout = view.findViewById(R.id.ll_wifi);
        integralText = view.findViewById(R.id.frt_mojie_integral_tv);
        costText = view.findViewById(R.id.wifi_gold);
        serviceTimeText = view.findViewById(R.id.frt_mojie_service_time_tv);
        noticeText = view.findViewById(R.id.fire_tv_announcement);
        viewerCountText = view.findViewById(R.id.frt_mojie_viewer_count_tv);
        roomNameText = view.findViewById(R.id.tv_game_position);
        // chatRecycler and chatListView point at the same ListView, so every scroll helper acts on
        // one list.
        chatRecycler = chatListView = view.findViewById(R.id.push_coin_machine_chat_lv);
        posRecycler = view.findViewById(R.id.position_recycler_view);
        // The position list scrolls horizontally and gets its ViewerListAdapter before
        // initPositionList runs on the same view.
        posRecycler.setLayoutManager(new LinearLayoutManager(gameActivity, LinearLayoutManager.HORIZONTAL, false));
        viewerAdapter = new ViewerListAdapter();
        posRecycler.setAdapter(viewerAdapter);
        initPositionList(view);

        // Flags 5, 6 and 7 select coin, fire and upgrade handling in CoinButtonTouchListener. Each
        // button also gets the runnable its auto mode uses, and its label is appended to the
        // cancel and start toasts.
        coinBtnImage.setOnTouchListener(new CoinButtonTouchListener(5, coinRunnable, "投币"));
        fireBtnImage.setOnTouchListener(new CoinButtonTouchListener(6, fireRunnable, "开炮"));
        upgradeBtnImage.setOnTouchListener(new CoinButtonTouchListener(7, cannonUpgradeRunnable, "升级炮"));
        // Each id here must exist in the inflated layout, because the findViewById result is used
        // without a null check. All of them route to onClick.
        int[] clickIds = {R.id.frt_mojie_btn_start_game, R.id.open_fire_close_all, R.id.traceroute_rootview,
                R.id.push_coin_machine_comment_iv, R.id.btn_chuansong, R.id.test_btn_back, R.id.iv_game_tip,
                R.id.btn_kefu, R.id.btn_rule, R.id.btn_exit, R.id.btn_guanbi, R.id.btn_baoji, R.id.btn_refresh, R.id.btn_set};
        for (int id : clickIds) {
            view.findViewById(id).setOnClickListener(this);
        }
        // The chat send button calls sendChatMessage directly instead of going through onClick.
        view.findViewById(R.id.test_chat_send).setOnClickListener(this::sendChatMessage);
        // 预约与取消预约
        getYuyueButton().setOnClickListener(v -> sendRoomAction(RoomAction.YUYUE_GAME));
        getCancelYuyueButton().setOnClickListener(v -> sendRoomAction(RoomAction.QUXIAO_YUYUE_GAME));
        // Registers this fragment as the activity's screenshotSaver.
        gameActivity.screenshotSaver = this;
    }

    /**
     * 出票结果的提示
     */
    public void applyStatus(String message) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    /**
     * 包机结束：包机时停下的本局倒计时重新开始
     */
    public void showBaojiEndTip() {
        // Restarts only when the player is seated, no countdown is running and the state is
        // START_GAME. countdownSeconds is reloaded from the machine's countdown before the
        // restart.
        if (isSeated && !isCounting && gameState == GameState.START_GAME) {
            countdownSeconds = getCountdownSeconds();
            startCountdown();
        }
    }

    public void scrollChatToBottom() {
        // Selects the last row, so chatList must be non-null.
        chatRecycler.setSelection(chatList.size() - 1);
    }

    public void finishGameHost() {
        gameActivity.finish();
    }

    /**
     * 离机倒计时暂停或恢复时刷新显示：暂停时不显示倒计时
     */
    public void refreshXiaJiTime() {
        // Affects only seated players outside charter mode; otherwise visibility is left
        // unchanged. gameActivity.xiaJiStopped chooses between INVISIBLE and VISIBLE.
        if (ruleTextView != null && isSeated && !isCharterTicket) {
            ruleTextView.setVisibility(gameActivity.xiaJiStopped ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Builds the dialog on the fragment's activity and attaches a PositionListener bound to the
     * given fragment.
     */
    public static void showPositionDialog(OpenFireFragment fragment) {
        PositionDialog dialog = new PositionDialog(fragment.gameActivity);
        dialog.show();
        dialog.listener = new PositionListener(fragment);
    }

    /**
     * Acts only while movingUp is false: it then clears all five movement flags and posts
     * MJ_STOP_ORDER. While movingUp is true, nothing changes.
     */
    public static void stopMoving(OpenFireFragment fragment) {
        if (!fragment.movingUp) {
            fragment.movingUp = false;
            fragment.movingRight = false;
            fragment.movingLeft = false;
            fragment.movingDown = false;
            fragment.movingForward = false;
            Log.e(TAG, "move---->停止移动");
            fragment.postTipMessage(OrderType.MJ_STOP_ORDER);
        }
    }

    /**
     * Asks for confirmation first; nothing changes unless the dialog is submitted.
     */
    @Override
    public void onGameStatusChanged(final String path, String posName) {
        MessageDialog dialog = new MessageDialog(getActivity(), "提示", HttpClient.concat("您将切换到位置", posName), "确定");
        dialog.show();
        dialog.submitListener = new SubmitListener() {

            @Override
            public void onSubmit() {
                // The switch target is stored before onExitRoom, which enters that room at once
                // when the player is not seated, and after the pay-out when seated.
                pendingRoomId = path;
                if (gameActivity != null) {
                    onExitRoom();
                }
            }
        };
    }

    /**
     * Shows the reserve button, hides the cancel button and clears isQueued. showQueuingUi does
     * the reverse and sets isQueued.
     */
    @Override
    public void showNotQueuedUi() {
        yuyueLayout.setVisibility(View.VISIBLE);
        getYuyueButton().setVisibility(View.VISIBLE);
        getCancelYuyueButton().setVisibility(View.GONE);
        isQueued = false;
    }

    @Override
    public void showQueuingUi() {
        yuyueLayout.setVisibility(View.VISIBLE);
        getYuyueButton().setVisibility(View.GONE);
        getCancelYuyueButton().setVisibility(View.VISIBLE);
        isQueued = true;
    }

    /**
     * Acts only for a player who had queued. It clears isQueued first, so a second call shows
     * nothing, then shows a dialog whose confirm calls startGame.
     */
    @Override
    public void showIdleUi() {
        if (!isQueued)
            return;
        isQueued = false;
        MessageDialog dialog = new MessageDialog(getActivity(), "提示", "预约成功，请开始游戏。", "确定", false);
        dialog.show();
        dialog.submitListener = new SubmitListener() {

            @Override
            public void onSubmit() {
                startGame();
            }
        };
    }

    /**
     * There are four outcomes. A seated charter player confirms through LeaveConfirmListener; any
     * other seated player gets BackConfirmDialog with BackConfirmCallback; a non-seated player
     * with a pending switch enters that room; anyone else has the exit button re-enabled and
     * leaves.
     */
    public void onExitRoom() {
        if (isSeated) {
            if (isCharterTicket) {
                MessageDialog dialog = new MessageDialog(getActivity(), "提示",
                        "正在包机中，下机后将直接结束包机，确认下机吗？", "确定", false);
                dialog.show();
                //包机中下机需要确认
                dialog.submitListener = new LeaveConfirmListener(this);
            } else {//下机确认
                // The dialog is stored in the static BaseGameFragment.backDialog and shown through
                // the child fragment manager, tagged with its own toString.
                BaseGameFragment.backDialog = new BackConfirmDialog();
                Bundle bundle = new Bundle();
                bundle.putString("text", "是否出票？");
                BaseGameFragment.backDialog.setArguments(bundle);
                BaseGameFragment.backDialog.callback = new BackConfirmCallback(this, true);
                BaseGameFragment.backDialog.show(getChildFragmentManager(), BaseGameFragment.backDialog.toString());
            }
        } else {
            if (pendingRoomId != null) {
                // pendingRoomId is cleared after enterRoom starts its request, so a later exit
                // while not seated leaves the room instead of switching again.
                enterRoom(pendingRoomId);
                pendingRoomId = null;
            } else {
                closeBtn.setEnabled(true);
                outGame();
            }
        }
    }

    /**
     * Seated players go through endPlay, which sends end to the activity. Everyone else leaves at
     * once with the exit button re-enabled.
     */
    public void onGameRoomLeave() {
        if (isSeated) {
            endPlay();
        } else {
            closeBtn.setEnabled(true);
            outGame();
        }
    }

    /**
     * The single stop point for auto fire: it zeroes the budget, clears both fire flags, restores
     * the fire image, removes fireRunnable from mainHandler and sends MJ_OPEN_FIRE with 0, 0.
     */
    public void stopFireCountdown() {
        countdownMillis = 0;
        autoOpenFireRunning = false;
        fireBtnImage.setBackgroundResource(R.drawable.btn_kp);
        autoOpenFireRunning = false;
        isOpenFireAuto = false;
        mainHandler.removeCallbacks(fireRunnable);
        sendCommand(OrderType.MJ_OPEN_FIRE, 0, 0);
    }


    /**
     * Sends OUT_GAME before OUT_ROOM, then finishes the activity unless it is already finishing.
     */
    public final void outGame() {
        sendRoomAction(RoomAction.OUT_GAME);
        sendRoomAction(RoomAction.OUT_ROOM);
        if (gameActivity != null) {
            if (!gameActivity.isFinishing()) {
                gameActivity.finish();
            }
        }
    }


    /**
     * Both buttons are looked up inside yuyueLayout on every call, so bindViews must have set that
     * layout first.
     */
    public Button getCancelYuyueButton() {
        return yuyueLayout.findViewById(R.id.btn_quxiaoyuyue);
    }

    public Button getYuyueButton() {
        return yuyueLayout.findViewById(R.id.btn_yuyue);
    }


    /**
     * 切换机台操作视图的显示与隐藏
     */
    public void toggleMachineView() {
        // The position list's visibility holds the toggle state: if it is visible the panel
        // collapses, otherwise it expands.
        if (rootView.findViewById(R.id.position_recycler_view).getVisibility() == View.VISIBLE) {
            //隐藏可以隐藏的视图
            chatContainer.setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.push_coin_machine_chat_lv).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.fire_tv_announcement).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.tv_game_position).setVisibility(View.INVISIBLE);
            // The toggle image switches between its two drawables in step with the panel.
            mojieLeftImage.setImageDrawable(getResources().getDrawable(R.drawable.wsy_btn_hpyx_zk));
            rootView.findViewById(R.id.wifi_gold).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.position_recycler_view).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.operate_layout).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.ll_wifi).setVisibility(View.INVISIBLE);
        } else {
            //显示可以显示的视图
            chatContainer.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.push_coin_machine_chat_lv).setVisibility(View.VISIBLE);
            final View tmpView = rootView.findViewById(R.id.fire_tv_announcement);//公告
            // On expand, the announcement is shown only when announcementText is non-empty; on
            // collapse it is always hidden.
            if (announcementText != null && !announcementText.equals("")) {
                tmpView.setVisibility(View.VISIBLE);
            }
            mojieLeftImage.setImageDrawable(getResources().getDrawable(R.drawable.wsy_btn_hpyx_yc));
            rootView.findViewById(R.id.wifi_gold).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.position_recycler_view).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.operate_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_wifi).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the end-timeout state, stops the countdown, zeroes mojieCoinCount and hides the
     * countdown, then asks the activity for end.
     */
    @Override
    public void onGameOrderEnd() {
        gameState = GameState.MJ_GAME_END_TIME_OUT_COIN;
        stopCountdown();
        mojieCoinCount = 0;
        hideCountdownView();
        if (gameActivity != null) {
            gameActivity.sendCommand("end");
        }
    }

    /**
     * The superclass handles the update first. This override then handles three actions and
     * ignores all others.
     */
    @Override
    public void onGameUser(String orderID, RoomAction action, boolean refreshBalance, String channel, GameStartReturn gsdata, String videoId, String coin) {
        super.onGameUser(orderID, action, refreshBalance, channel, gsdata, videoId, coin);

        if (action == RoomAction.ENTERING_THE_ROOM) {
            if (isSeated) {
                // Only a seated player carries a non-blank channel into MachineOrderManager.costLogId,
                // trimmed. Spectators just have it discarded.
                if (app.activity.GameState.channelId != null && !app.activity.GameState.channelId.trim().equals("")) {
                    MachineOrderManager.costLogId = app.activity.GameState.channelId.trim();
                    app.activity.GameState.channelId = "";
                }
            }
            app.activity.GameState.channelId = "";//无论是旁观还是进入游戏，都把channel置为空
        } else if (action == RoomAction.TIMED_REFRESH) {
            // coin must be an integer string because it is parsed into pendingRetries; the raw
            // text is shown in coinText.
            isTimedRefresh = true;
            pendingRetries = Integer.parseInt(coin);
            coinText.setText(String.valueOf(coin));
        } else if (action == RoomAction.START_GAME) {
            if (gameActivity != null) {
                // Sends start to the activity, the same value that saveScreenshot and
                // resultHandler use as saveparam.
                gameActivity.sendCommand("start");
            }
        }
    }

    /**
     * Does nothing without pendingItem. Otherwise it cancels any reservation, picks the activity
     * by numeric machine_types codes and then by the machine_type strings 1, 2 and 3, and clears
     * pendingItem whether or not a branch matched. Every branch except type 3 also finishes the
     * current activity.
     */
    public void launchGameActivity() {
        if (pendingItem != null) {
            sendRoomAction(RoomAction.QUXIAO_YUYUE_GAME);
            // Branches are tested in order, so a matching numeric code decides the activity even
            // when machine_type would also match.
            if (pendingItem.data.getMachine_types() == 9003) {
                GoldLegendActivity.launch(getContext(), AppUtils.toJson(pendingItem));
                gameActivity.finish();
            } else if (pendingItem.data.getMachine_types() == 9004) {
                SkyPowerActivity.launchWithGameItem(getContext(), AppUtils.toJson(pendingItem));
                gameActivity.finish();
            } else if (pendingItem.data.getMachine_types() == 9005) {
                CircusActivity.startCircus(getContext(), AppUtils.toJson(pendingItem));
                gameActivity.finish();
            } else if (pendingItem.data.getMachine_types() == 9006) {
                BakeriaActivity.launch(getContext(), AppUtils.toJson(pendingItem));
                gameActivity.finish();
            } else if (pendingItem.data.getMachine_types() == 9007) {
                BouncingBallActivity.startBouncingBall(getContext(), AppUtils.toJson(pendingItem));
                gameActivity.finish();
            } else if (pendingItem.data.getMachine_types() == 9010) {
                DieDieLeActivity.launch(getContext(), AppUtils.toJson(pendingItem));
                gameActivity.finish();
            } else if (pendingItem.data.getMachine_types() == 9020) {
                NewVerticalGameActivity.startGameActivity(getContext(), AppUtils.toJson(pendingItem));
                gameActivity.finish();
            } else if (pendingItem.data.getMachine_type().equals("1")) {
                WaWaJiActivity.launch(getContext(), AppUtils.toJson(pendingItem));
                gameActivity.finish();
            } else if (pendingItem.data.getMachine_type().equals("2")) {
                PrilaVoActivity.start2(getContext(), AppUtils.toJson(pendingItem));
                gameActivity.finish();
            } else if (pendingItem.data.getMachine_type().equals("3")) {
                // Type 3 opens OpenFireGameActivity and leaves the current activity running.
                OpenFireGameActivity.start(getContext(), AppUtils.toJson(pendingItem));
            }
            pendingItem = null;
        }
    }

    /**
     * 保存并上传截图
     *
     * @param path      保存目录
     * @param bitmap    截图
     * @param saveParam start 或 end
     */
    @Override
    public void saveScreenshot(String path, Bitmap bitmap, final String saveParam) {
        // Saving and uploading run on a new thread, and both callbacks post a message to
        // resultHandler instead of touching views. The file name is the current time in
        // milliseconds plus .png, for example 1000.png at time 1000, and the upload path is the
        // directory, a slash and that name.
        final String dirPath = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = System.currentTimeMillis() + ".png";
                ImageSaver imageSaver = new ImageSaver();
                imageSaver.save(dirPath, fileName, bitmap);
                ImageUploadCallback imageUploadCallback = new ImageUploadCallback() {
                    @Override
                    public void onFailure() {
                        Message msg = new Message();
                        // A failed upload still reports, with an empty img_url, so resultHandler
                        // receives the saveparam and sends no order.
                        Bundle b = HttpClient.bundleOf("img_url", "");
                        HttpClient.appendAndLog(HttpClient.putStringAndSetData(b, "saveparam", saveParam, msg, b).append("request===="), saveParam, "onSaveSuccess");
                        resultHandler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Message msg = new Message();
                        // A successful upload sends the returned string as img_url.
                        Bundle b = HttpClient.bundleOf("img_url", result);
                        StringBuilder builder = HttpClient.putStringAndSetData(b, "saveparam", saveParam, msg, b);
                        HttpClient.appendParts(builder, "request=", result, "===");
                        HttpClient.appendAndLog(builder, saveParam, "onSaveSuccess");
                        resultHandler.sendMessage(msg);
                    }
                };
                imageSaver.upload(gameActivity, HttpClient.appendToString(new StringBuilder(), dirPath, "/", fileName), saveParam, imageUploadCallback);
            }
        }).start();
    }




    /**
     * Selects the first row of the shared chat list.
     */
    public void scrollChatToTop() {
        chatListView.setSelection(0);
    }

    /**
     * Finds the recharge activity by class name at run time and passes the charter flag as
     * is_baoji. If the class is absent, the error is printed and nothing opens.
     */
    public void openRecharge(View v) {
        try {
            Class cls = Class.forName("com.gz.goldcoin.ui.activity.RechargeActivity");
            Intent itemIntent = new Intent(getActivity(), cls);
            itemIntent.putExtra("is_baoji", isCharterTicket);
            startActivity(itemIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 展示设置对话框
     *
     * @param view 点击触发视图
     */
    public void showSetDialog(View view) {
        // Shows the settings dialog and attaches a SettingListener bound to this fragment.
        SettingDialog dialog = new SettingDialog(gameActivity);
        dialog.show();
        dialog.listener = new SettingListener(this);
    }

    //点击切换游戏
    public void enterRoom(String taskId) {
        // Looks up the target machine by id for the current user, sending the device id and the
        // platform string. A null body or an I/O error ends quietly, and a network failure does
        // nothing. pendingItem is assigned before the code check, so it stays set when the reply
        // is not 200; in that case the reply's info is shown in a dialog.
        HttpBody httpBody = HttpBody.getBody();
        httpBody.add("machine_id", taskId);
        httpBody.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().findMachineById(httpBody.toJson(),
                DeviceHelper.getInstance(getActivity()).getDeviceId(), "android").
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.body() == null) {
                                return;
                            }
                            String s = response.body().string();
                            GameItem bean = AppUtils.fromJson(s, GameItem.class);
                            pendingItem = bean;
                            String code = bean.getCode();
                            if ("200".equals(code)) { //可以进游戏
                                launchGameActivity();
                            } else {
                                MessageDialog dialog = new MessageDialog(getActivity(), "提示", bean.getInfo(), "确定", true);
                                dialog.show();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }


    // 发送聊天消息
    public void sendChatMessage(View inputView) {
        // Trimmed text is required; blank input only shows a toast.
        String content = chatEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            chatEditText.setText("");
            if (BaseGameActivity.currentGame != null) {
                Context context = getContext();
                String machineId = BaseGameActivity.currentGame.data.getMachine_id();
                String userId = BaseGameActivity.currentGame.data.getUser_id();
                // Concatenating with an empty string turns user_code into text for the JSON.
                String userCode = "" + BaseGameActivity.currentGame.data.getUser_code();
                String machinePosition = BaseGameActivity.currentGame.data.getMachine_position();


                // 请求url
                String url = "https://game.example/JinBiTuiTuiLe_Web/doll_addMsgFix.do";
                // The five fields go into one JSON object, which is posted as form field mapStr
                // with the token header. SendMessageCallback handles the reply.
                JSONObject param = new JSONObject();
                try {
                    param.put("machine_id", machineId);
                    param.put("user_id", userId);
                    param.put("user_code", userCode);
                    param.put("info_text", content);
                    param.put("position", machinePosition);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayList<PostFormBuilder.FileInput> requestHeaders = new ArrayList<>();
                String headerToken = ApiUtil.getHeaderToken();
                HashMap<String, String> headers = new LinkedHashMap<>();
                headers.put("token", headerToken);
                String jsonString = param.toString();
                HashMap<String, String> paramMap = new LinkedHashMap<>();
                paramMap.put("mapStr", jsonString);
                HttpRequest request = new HttpRequest(url, null, paramMap, headers, requestHeaders, 0);
                HttpExecutor mHttpExecutor = new HttpExecutor(request);
                mHttpExecutor.execute(new SendMessageCallback(this, context));

                // The keyboard is hidden only when a message was actually posted.
                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Whether or not a game is loaded, the input bar then toggles: a visible bar is
            // hidden; otherwise it is shown and the edit field takes focus.
            if (inputLayout.getVisibility() == View.VISIBLE) {
                inputLayout.setVisibility(View.INVISIBLE);
            } else {
                inputLayout.setVisibility(View.VISIBLE);
                chatEditText.setFocusable(true);
                chatEditText.setFocusableInTouchMode(true);
                chatEditText.requestFocus();
            }
        } else {
            showToast("内容不能为空");
        }
    }

    public void scrollChatToTopAgain() {
        chatListView.setSelection(0);
    }

    /**
     * Rates are stored starting from 1, while the dialog uses progress starting from 0. So rate 1
     * shows as progress 0, and a returned value of 2 becomes rate 3.
     */
    public boolean isDraleLorAuto = false;
    public int draleLorRate = 1;
    public boolean isOpenFireAuto = false;
    public int openFireRate = 1;

    /**
     * type 1 configures auto coin; any other value configures auto fire. The callback first
     * removes autoRunnable from mainHandler so it is never scheduled twice, then stores the flag
     * and rate. For fire it sets the budget to minute + 1 minutes: minute 0 gives 60000 ms and
     * minute 4 gives 300000 ms.
     */
    public void showAutoSetDialog(final Runnable autoRunnable, final View view, final int type) {
        DraleLorSettingDialog dialog = new DraleLorSettingDialog();
        Bundle args = HttpClient.bundleOfInt("type", type);
        if (type == 1) {
            args.putInt("progress", draleLorRate - 1);
        } else {
            args.putInt("progress", openFireRate - 1);
        }
        dialog.setArguments(args);
        dialog.callback = new DraleLorSettingDialog.DraleLorSettingCallback() {
            @Override
            public void onResult(boolean bl, int rate, int minute) {
                mainHandler.removeCallbacks(autoRunnable);
                if (type == 1) {
                    isDraleLorAuto = bl;
                    draleLorRate = rate + 1;
                } else {
                    isOpenFireAuto = bl;
                    openFireRate = rate + 1;
                    countdownMillis = (minute + 1) * 60 * 1000;
                    countdownStartTime = System.currentTimeMillis();
                }
                // Turning a mode on sends its start order with the rate, shows the pressed image
                // and posts the runnable 300 ms later. Turning fire off goes through
                // stopFireCountdown.
                if (bl) {
                    if (type == 1) {
                        autoCoinRunning = true;
                        sendCommand(OrderType.MJ_PUSH_COIN, 1, draleLorRate);
                        view.setBackgroundResource(R.drawable.btn_toubixz);
                    } else {
                        autoOpenFireRunning = true;
                        sendCommand(OrderType.MJ_OPEN_FIRE, 1, openFireRate);
                        view.setBackgroundResource(R.drawable.btn_kpxz);
                    }
                    mainHandler.postDelayed(autoRunnable, 300);
                } else if (type != 1) {
                    stopFireCountdown();
                }

                // Images are reset only for modes that are no longer running, so the coin image
                // stays pressed while autoCoinRunning is still true.
                if (!bl && type == 2 && !autoOpenFireRunning) {
                    view.setBackgroundResource(R.drawable.btn_kp);
                } else if (!bl && type == 1 && !autoCoinRunning) {
                    view.setBackgroundResource(R.drawable.btn_toubi);
                }
            }
        };
        dialog.show(getChildFragmentManager(), dialog.toString());

    }


    /**
     * Static, created when the class is first initialised, and shared by every instance. onDestroy
     * removes this instance's auto runnables from it.
     */
    public static final Handler mainHandler = new Handler();
    public ImageView commentImage;
    public ListView chatListView;//聊天列表
    public LinearLayout inputLayout;//评论输入栏
    public TextEditTextView chatEditText;//评论输入框
    public InputMethodManager inputMethodManager;
    public LinearLayout yuyueLayout;//预约布局
    public CheckBox autoCheckBox;
    public MyTextView bonusText;
    public CustomScrollBar chatScrollBar;


    public List<GameStartReturn.ChatDataBean> chatDataList;

    // 开始游戏
    public void startGame() {
        // The state becomes WAITING_GAME before any check. Everything else needs the timed refresh
        // and a balance strictly above the machine price: with price 10, a balance of 10 shows the
        // low-balance toast. On success, the coin total goes to the registered GameOrderListener
        // and, when start data exists, the start button may fly to the player's seat.
        gameState = GameState.WAITING_GAME;
        if (isTimedRefresh) { //定时
            if (pendingRetries > BaseGameActivity.currentGame.data.getMachine_price()) {//可以开始游戏了
                ModuleRegistry.INSTANCE.get(GameOrderListener.class).updateCoin(pendingRetries);

                if (gameStartData != null) {
                    if (BaseGameActivity.currentGame.data.getMachine_types() == MachineType.NewXinYunCaiShen.code) {
                        // The NewXinYunCaiShen machine type hides the start button and skips the
                        // animation.
                        playStartButton.setVisibility(View.GONE);
                    } else if (gameStartData.getPositionData().size() == 4 || gameStartData.getPositionData().size() == 8
                            || (gameStartData.getPositionData().size() == 6 && BaseGameActivity.currentGame.data.getMachine_name().indexOf("星球大战") != -1)
                            || (gameStartData.getPositionData().size() == 6 && BaseGameActivity.currentGame.data.getMachine_name().indexOf("火龙凤舞") != -1)
                            || (gameStartData.getPositionData().size() == 5 && BaseGameActivity.currentGame.data.getMachine_name().indexOf("火凤凰") != -1)
                            || (gameStartData.getPositionData().size() == 5 && BaseGameActivity.currentGame.data.getMachine_name().indexOf("小蜜蜂") != -1)
                            || BaseGameActivity.currentGame.data.getMachine_types() == 9011 || BaseGameActivity.currentGame.data.getMachine_types() == 9013
                            || BaseGameActivity.currentGame.data.getMachine_types() == 9008 || BaseGameActivity.currentGame.data.getMachine_types() == 9009) {

                        // p is the seat's index among the position views. With 8 positions and
                        // machine_position 6, it is (6 - 1) % 4 = 1. Types 9011, 9009 and 9013
                        // instead map the value from HttpClient.positionOf through fixed tables;
                        // for example, type 9011 with seat 5 gives 4.
                        int p = 0;
                        boolean rightDisappear = false;
                        if (gameStartData.getPositionData().size() == 8) {
                            p = (Integer.valueOf(BaseGameActivity.currentGame.data.getMachine_position()) - 1) % 4;
                        } else if (gameStartData.getPositionData().size() == 6) {
                            if (BaseGameActivity.currentGame.data.getMachine_types() == 9011) {
                                int k = HttpClient.positionOf(BaseGameActivity.currentGame.data);
                                if (k == 1 || k == 6) {
                                    p = 3;
                                } else if (k == 2 || k == 5) {
                                    p = 4;
                                } else if (k == 3 || k == 4) {
                                    p = 5;
                                }
                            } else if (BaseGameActivity.currentGame.data.getMachine_types() == 9009) {
                                int k = HttpClient.positionOf(BaseGameActivity.currentGame.data);
                                if (k == 1 || k == 4) {
                                    p = 4;
                                } else if (k == 2 || k == 3) {
                                    p = 5;
                                } else if (k == 5) {
                                    p = 2;
                                } else if (k == 6) {
                                    p = 3;
                                }
                            } else {
                                p = (Integer.valueOf(BaseGameActivity.currentGame.data.getMachine_position()) - 1) % 6;
                            }
                        } else if (gameStartData.getPositionData().size() == 5) {
                            p = (Integer.valueOf(BaseGameActivity.currentGame.data.getMachine_position()) - 1) % 5;
                        } else if (BaseGameActivity.currentGame.data.getMachine_name().indexOf("财神") != -1) {//财神机台特殊处理
                            // For the special-cased name, the index alternates between 2 and 3.
                            // Position 3 gives (3 - 1) % 2 + 2 = 2, position 4 gives 3, and an odd
                            // index sets rightDisappear.
                            p = (Integer.valueOf(BaseGameActivity.currentGame.data.getMachine_position()) - 1) % 2 + 2;
                            int kk = p % 2;
                            if (kk != 0) {
                                rightDisappear = true;
                            }
                        } else if (BaseGameActivity.currentGame.data.getMachine_types() == 9013) {
                            int k = HttpClient.positionOf(BaseGameActivity.currentGame.data);
                            if (k == 1 || k == 4) {
                                p = 2;
                            } else if (k == 2 || k == 3) {
                                p = 3;
                            }
                        } else {
                            p = (Integer.valueOf(BaseGameActivity.currentGame.data.getMachine_position()) - 1) % 4;
                        }
                        Log.d("playStartBtnActionPos=", p + "");
                        // findViewByPosition returns null when that seat's view is not laid out,
                        // and then no animation runs.
                        View v1 = posHeadsRecycler.getLayoutManager().findViewByPosition(p);//找到对应位置的视图
                        if (v1 != null) {
                            playStartButton.setVisibility(View.VISIBLE);
                            View iconLeft = playStartButton;
                            int[] locations = new int[2];
                            v1.getLocationOnScreen(locations);
                            // The target puts the button's right edge at the seat's horizontal
                            // centre and lines up the two vertical centres. A seat at (400, 100)
                            // sized 80 by 80 and a button 120 by 60 give endX 400 - 120 + 40 = 320
                            // and endY 100 - 30 + 40 = 110. With rightDisappear, endX is the
                            // seat's left edge, 400.
                            float w = locations[0] - iconLeft.getWidth();
                            float endX = w + v1.getWidth() / 2;
                            float h = locations[1] - iconLeft.getHeight() / 2;
                            float endY = h + v1.getHeight() / 2;
                            if (rightDisappear) {
                                endX = locations[0];
                                h = locations[1] - iconLeft.getHeight() / 2;
                                endY = h + v1.getHeight() / 2;
                            }
                            ObjectAnimator animatorx = ObjectAnimator.ofFloat(iconLeft, "x", endX);//x轴移动动画
                            ObjectAnimator animatory = ObjectAnimator.ofFloat(iconLeft, "y", endY);
                            ObjectAnimator animatorsx = ObjectAnimator.ofFloat(iconLeft, "scaleX", 0.5f);
                            ObjectAnimator animatorsy = ObjectAnimator.ofFloat(iconLeft, "scaleY", 0.5f);
                            animatorx.setInterpolator(new AccelerateDecelerateInterpolator());
                            animatory.setInterpolator(new AccelerateDecelerateInterpolator());
                            animatorsx.setInterpolator(new AccelerateDecelerateInterpolator());
                            animatorsy.setInterpolator(new AccelerateDecelerateInterpolator());
                            animatorsx.setDuration(1000);
                            animatorsy.setDuration(1000);
                            animatorx.setDuration(1000);
                            animatory.setDuration(1000);

                            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(iconLeft, "alpha", 0f);
                            animatorAlpha.setDuration(1000);
                            AnimatorSet set = new AnimatorSet();
                            // Move, half scale and fade-out run together for 1000 ms, and
                            // SeatAnimatorListener is attached with the button.
                            set.playTogether(animatorx, animatory, animatorsx, animatorsy, animatorAlpha);
                            set.addListener(new SeatAnimatorListener(this, iconLeft));
                            set.start();
                            iconLeft.setVisibility(View.VISIBLE);
                        }
                    } else {
                        playStartButton.setVisibility(View.GONE);
                    }
                }
                // The enter-position hint is hidden after every start that passes the balance
                // check, animated or not.
                enterPosLayout.setVisibility(View.GONE);//隐藏进入位置动画
            } else {
                showLowBalanceToast();
            }
        }
    }

    //结束游戏
    public final void endPlay() {
        // Clears the auto-coin setting, posts MJ_STOP_SERVICE_AUTO, shows the loading dialog,
        // zeroes mojieCoinCount and hides the countdown, then sends end to the activity.
        isDraleLorAuto = false;
        postTipMessage(OrderType.MJ_STOP_SERVICE_AUTO);
        showLoadingDialog();
        mojieCoinCount = 0;
        hideCountdownView();
        if (gameActivity != null) {
            gameActivity.sendCommand("end");
        }
    }


    // 显示游戏开始状态下的进入位置的动画
    public void showEnterPosAnimation() {
        // Returns early if a run has already started, start data is missing, the player is seated,
        // or the machine is the NewXinYunCaiShen type. The seat index follows the same rules as in
        // startGame, and machine_position must parse as an integer on the modulo paths.
        if (enteringPos) return;
        if (gameStartData == null || isSeated) return;
        if (BaseGameActivity.currentGame.data.getMachine_types() == MachineType.NewXinYunCaiShen.code) {
            return;
        }
        if (gameStartData.getPositionData().size() == 4 || gameStartData.getPositionData().size() == 8 ||
                (gameStartData.getPositionData().size() == 6 && BaseGameActivity.currentGame.data.getMachine_name().indexOf("星球大战") != -1) ||
                (gameStartData.getPositionData().size() == 6 && BaseGameActivity.currentGame.data.getMachine_name().indexOf("火龙凤舞") != -1) ||
                (gameStartData.getPositionData().size() == 5 && BaseGameActivity.currentGame.data.getMachine_name().indexOf("火凤凰") != -1) ||
                (gameStartData.getPositionData().size() == 5 && BaseGameActivity.currentGame.data.getMachine_name().indexOf("小蜜蜂") != -1) ||
                BaseGameActivity.currentGame.data.getMachine_types() == 9011 || BaseGameActivity.currentGame.data.getMachine_types() == 9013 ||
                BaseGameActivity.currentGame.data.getMachine_types() == 9008 || BaseGameActivity.currentGame.data.getMachine_types() == 9009) {

            int p = 0;
            if (gameStartData.getPositionData().size() == 8) {
                p = (Integer.valueOf(BaseGameActivity.currentGame.data.getMachine_position()) - 1) % 4;
            } else if (gameStartData.getPositionData().size() == 6) {
                if (BaseGameActivity.currentGame.data.getMachine_types() == 9011) {
                    int k = HttpClient.positionOf(BaseGameActivity.currentGame.data);
                    if (k == 1 || k == 6) {
                        p = 3;
                    } else if (k == 2 || k == 5) {
                        p = 4;
                    } else if (k == 3 || k == 4) {
                        p = 5;
                    }
                } else if (BaseGameActivity.currentGame.data.getMachine_types() == 9009) {
                    int k = HttpClient.positionOf(BaseGameActivity.currentGame.data);
                    if (k == 1 || k == 4) {
                        p = 4;
                    } else if (k == 2 || k == 3) {
                        p = 5;
                    } else if (k == 5) {
                        p = 2;
                    } else if (k == 6) {
                        p = 3;
                    }
                } else {
                    p = (Integer.valueOf(BaseGameActivity.currentGame.data.getMachine_position()) - 1) % 6;
                }
            } else if (gameStartData.getPositionData().size() == 5) {
                p = (Integer.valueOf(BaseGameActivity.currentGame.data.getMachine_position()) - 1) % 5;
            } else if (BaseGameActivity.currentGame.data.getMachine_name().indexOf("财神") != -1) {//财神机台特殊处理
                p = (Integer.valueOf(BaseGameActivity.currentGame.data.getMachine_position()) - 1) % 2 + 2;
                int kk = p % 2;
            } else if (BaseGameActivity.currentGame.data.getMachine_types() == 9013) {
                int k = HttpClient.positionOf(BaseGameActivity.currentGame.data);
                if (k == 1 || k == 4) {
                    p = 2;
                } else if (k == 2 || k == 3) {
                    p = 3;
                }
            } else {
                p = (Integer.valueOf(BaseGameActivity.currentGame.data.getMachine_position()) - 1) % 4;
            }
            Log.d("playEnterPosActionPos=", p + "");
            View v = posHeadsRecycler.getLayoutManager().findViewByPosition(p);//找到对应位置的视图
            if (v != null) {
                enteringPos = true;
                // The hint names the machine number. The layout is then set INVISIBLE, which
                // unlike GONE keeps its measured size, before animateSeatIcon gets it together
                // with the seat view.
                enterPosText.setText(HttpClient.builderOf("您在").append(BaseGameActivity.currentGame.data.getMachine_number()).append("位置").toString());

                enterPosLayout.setVisibility(View.INVISIBLE);
                animateSeatIcon(enterPosLayout, v);
            }
        } else {
            // Machines outside the listed cases never show the hint.
            enterPosLayout.setVisibility(View.GONE);//隐藏进入位置动画
        }
    }


    public void refreshLuckyLayout() {
        // When floatLayout is null, nothing changes.
        if (floatLayout != null) {
            // Visibility follows app.activity.GameState.isLuckyTreeActive, and the red point is refreshed each
            // time.
            floatLayout.setVisibility(app.activity.GameState.isLuckyTreeActive() ? View.VISIBLE : View.INVISIBLE);
            refreshRedPoint();
        }
    }

    @Override
    public int getCountdownSeconds() {
        // The machine's countdown is cast to int, dropping any fraction.
        return (int) BaseGameActivity.currentGame.data.getCountDown();
    }

    public void refreshRedPoint() {
        // The red point may be missing from the layout; when present, it shows whether spins
        // remain.
        if (rootView.findViewById(R.id.luckyTreeRedPoint) != null) {
            rootView.findViewById(R.id.luckyTreeRedPoint).setVisibility(app.activity.GameState.hasSpinTimes() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * An open embedded page is removed, but only through the activity's support FragmentManager
     * that holds it, and the static reference is cleared. With no page open, the machine panel is
     * toggled instead. The container is emptied in both cases.
     */
    public void closeChatFragment() {
        if (inGameFragment != null) {
            FragmentManager fManager = ((OpenFireGameActivity) gameActivity).getSupportFragmentManager();
            if (inGameFragment.getFragmentManager() == fManager) {
                fManager.beginTransaction().remove(inGameFragment).commit();
            }
            fragmentContainer.removeAllViews();
            inGameFragment = null;
        } else {
            toggleMachineView();
        }
        fragmentContainer.removeAllViews();
    }


    //点击空白处关闭聊天区域
    public void onTraceClose(View v) {
        // A tap first closes an open input bar and its keyboard, then closes the page or toggles
        // the panel.
        if (inputLayout != null && inputLayout.getVisibility() == View.VISIBLE) {
            inputLayout.setVisibility(View.INVISIBLE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        closeChatFragment();
    }

    //操作按钮的触摸监听，按下与抬起时发送对应指令，长按可开启自动
    public class CoinButtonTouchListener implements View.OnTouchListener {
        /**
         * flag selects the button's behaviour, autoRunnable is the runnable its auto mode uses on
         * mainHandler, and label ends the cancel and start toasts.
         */
        public int flag;//类型：5投币、6开炮、7升级炮
        public Runnable autoRunnable;
        public String label;

        public CoinButtonTouchListener(int flag, Runnable runnable, String r) {
            this.flag = flag;
            autoRunnable = runnable;
            label = r;
        }

        /**
         * Consumes every event, but only DOWN and UP do anything. DOWN shows the pressed image
         * and, if that button's auto mode is running, cancels it and sends the stop order. It then
         * stores the time in the shared touchDownTime, which UP compares against.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            OrderType MJ_OPEN_FIRE = OrderType.MJ_OPEN_FIRE;

            OrderType MJ_UPGRADE_CANNON = OrderType.MJ_UPGRADE_CANNON;

            OrderType MJ_PUSH_COIN = OrderType.MJ_PUSH_COIN;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if (flag == 5) {//投币
                        v.setBackgroundResource(R.drawable.btn_toubixz);
                        // Pressing coin while auto coin runs cancels it, sets coinReady again
                        // after 500 ms and sends MJ_PUSH_COIN with 0, 0.
                        if (autoCoinRunning) {
                            autoCoinRunning = false;
                            isDraleLorAuto = false;
                            showToast(HttpClient.builderOf("取消自动").append(label).toString());
                            mainHandler.removeCallbacks(autoRunnable);
                            mainHandler.postDelayed(coinReadyRunnable, 500);
                            coinReady = false;
                            sendCommand(MJ_PUSH_COIN, 0, 0);//停止投币
                        }
                    } else if (flag == 6) {//开炮
                        v.setBackgroundResource(R.drawable.btn_kpxz);
                        // 停止自动开炮
                        if (autoOpenFireRunning) {
                            // Cancelling auto fire on press restores the normal image at once and
                            // shows bonusText again.
                            v.setBackgroundResource(R.drawable.btn_kp);
                            autoOpenFireRunning = false;
                            isOpenFireAuto = false;
                            countdownMillis = 0;
                            showToast(HttpClient.builderOf("取消自动").append(label).toString());
                            mainHandler.removeCallbacks(autoRunnable);
                            sendCommand(MJ_OPEN_FIRE, 0, 0);
                            bonusText.setVisibility(View.VISIBLE);
                        }
                    } else if (flag == 7) {//升级炮
                        v.setBackgroundResource(R.drawable.btn_jhxz);
                        // Pressing upgrade during auto upgrade restores the normal image and sends
                        // MJ_UPGRADE_CANNON with 0, 0.
                        if (autoCannonUpgradeRunning) {
                            v.setBackgroundResource(R.drawable.btn_jh);
                            autoCannonUpgradeRunning = false;
                            showToast(HttpClient.builderOf("取消自动").append(label).toString());
                            mainHandler.removeCallbacks(autoRunnable);
                            sendCommand(MJ_UPGRADE_CANNON, 0, 0);
                        }
                    }
                    touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    show(v);
                    break;
            }
            return true;
        }

        private void show(View v) {
            OrderType MJ_OPEN_FIRE = OrderType.MJ_OPEN_FIRE;
            OrderType MJ_UPGRADE_CANNON = OrderType.MJ_UPGRADE_CANNON;

            OrderType MJ_PUSH_COIN = OrderType.MJ_PUSH_COIN;
            // delta is the press length in milliseconds. Under 1000 counts as a tap and 1000 or
            // more as a long press: a 1200 ms press opens the auto dialog for coin or fire, and
            // starts auto upgrade.
            long delta = System.currentTimeMillis() - touchDownTime;//按压时间
            Log.e(TAG, "onTouch: " + delta);
            if (flag == 5) {//投币（短按投币，长按打开自动设置）
                if (gameActivity.effectEnabled) {
                    gameActivity.soundPool.play(gameActivity.addCoinSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                }
                hideTipTexts();
                // A balance below the machine price ends coin handling here, after the sound and
                // with any auto coin cancelled, so neither a tap nor a long press reaches the
                // machine.
                if (pendingRetries < BaseGameActivity.currentGame.data.getMachine_price()) {//余额不足
                    showLowBalanceToast();
                    v.setBackgroundResource(R.drawable.btn_toubi);
                    if (autoCoinRunning) {
                        autoCoinRunning = false;
                        isDraleLorAuto = false;
                        showToast(HttpClient.builderOf("取消自动").append(label).toString());
                        mainHandler.removeCallbacks(autoRunnable);
                        mainHandler.postDelayed(coinReadyRunnable, 500);
                        coinReady = false;
                        sendCommand(MJ_PUSH_COIN, 0, 0);
                    }
                    return;
                }
                hasAutoFired = true;
                if (delta < 1000) {//单点
                    v.setBackgroundResource(R.drawable.btn_toubi);
                    if (autoCoinRunning) {
                        autoCoinRunning = false;
                        isDraleLorAuto = false;
                        showToast(HttpClient.builderOf("取消自动").append(label).toString());
                        mainHandler.removeCallbacks(autoRunnable);
                        mainHandler.postDelayed(coinReadyRunnable, 500);
                        coinReady = false;
                        sendCommand(MJ_PUSH_COIN, 0, 0);
                    } else {
                        // A tap posts one MJ_PUSH_COIN unless the auto-coin setting is still on.
                        if (!isDraleLorAuto)
                            postTipMessage(MJ_PUSH_COIN);
                    }
                } else {//长按
                    showAutoSetDialog(autoRunnable, v, 1);
                }
            } else if (flag == 6) {//开炮
                // Fire always posts one MJ_OPEN_FIRE first, so a long press fires once before the
                // auto dialog appears.
                countdownSeconds = getCountdownSeconds();
                hideTipTexts();
                touchMoving = true;
                postTipMessage(MJ_OPEN_FIRE);
                if (delta < 1000) {//单点
                    v.setBackgroundResource(R.drawable.btn_kp);
                    if (autoOpenFireRunning) {
                        v.setBackgroundResource(R.drawable.btn_kp);
                        autoOpenFireRunning = false;
                        isOpenFireAuto = false;
                        bonusText.setVisibility(View.VISIBLE);
                        showToast(HttpClient.builderOf("取消自动").append(label).toString());
                        mainHandler.removeCallbacks(autoRunnable);
                        sendCommand(MJ_OPEN_FIRE, 0, 0);
                    }
                } else {//长按
                    showAutoSetDialog(autoRunnable, v, 2);
                }
            } else if (flag == 7) {//升级炮
                gameActivity.playOpenFireSound();
                hideTipTexts();
                v.setBackgroundResource(R.drawable.btn_jh);
                // A release while auto upgrade runs only cancels it and returns. Otherwise one
                // upgrade is posted, and a long press also starts auto upgrade with arguments 1
                // and 3.
                if (autoCannonUpgradeRunning) {
                    v.setBackgroundResource(R.drawable.btn_jh);
                    autoCannonUpgradeRunning = false;
                    showToast(HttpClient.builderOf("取消自动").append(label).toString());
                    mainHandler.removeCallbacks(autoRunnable);
                    sendCommand(MJ_UPGRADE_CANNON, 0, 0);
                    return;
                } else {
                    postTipMessage(MJ_UPGRADE_CANNON);
                }
                if (delta >= 1000) {//长按开启自动升级
                    v.setBackgroundResource(R.drawable.btn_jhxz);
                    autoCannonUpgradeRunning = true;
                    sendCommand(MJ_UPGRADE_CANNON, 1, 3);
                    showToast(HttpClient.builderOf("启动自动").append(label).toString());
                }
            }
        }
    }

    /**
     * Press start time shared by all three touch listeners; each DOWN overwrites it.
     */
    public long touchDownTime = 0;


    @Override
    public void onClick(View v) {
        int flag = v.getId();
        if (flag == R.id.frt_mojie_btn_start_game) {
            startGame();
        } else if (flag == R.id.open_fire_close_all) {
            toggleMachineView();
        } else if (flag == R.id.traceroute_rootview) {
            onTraceClose(v);
        } else if (flag == R.id.push_coin_machine_comment_iv) {
            new CommentDialog(gameActivity, BaseGameActivity.currentGame).show();
        } else if (flag == R.id.btn_chuansong) {
            // The page is created by reflection from its class name and added to the game_machine
            // container only when none exists. A reflection failure is printed and leaves
            // inGameFragment null.
            if (inGameFragment == null) {
                try {
                    Class cls1 = Class.forName("com.gz.goldcoin.ui.fragment.InGamePageMachineFragment");
                    inGameFragment = (Fragment) cls1.newInstance();
                    OpenFireGameActivity activity1 = (OpenFireGameActivity) gameActivity;
                    FragmentManager fManager = activity1.getSupportFragmentManager();
                    FragmentTransaction fTransaction = fManager.beginTransaction();
                    fTransaction.add(R.id.game_machine, inGameFragment);
                    fTransaction.commit();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                }

            }
        } else if (flag == R.id.frt_mojie_right_bottom_ibt_coin) {
            Log.i("countdownTime", "111111111frt_mojie_right_bottom_ibt_coin");
            postTipMessage(OrderType.MJ_PUSH_COIN);
        } else if (flag == R.id.frt_mojie_right_bottom__ibt_strengthen_cannon) {
            Log.i("countdownTime", "22222升级");
            postTipMessage(OrderType.MJ_UPGRADE_CANNON);
        } else if (flag == R.id.frt_mojie_right_bottom__ibtn_open_cannon) {
            AppUtils.recordEvent(getActivity(), "开炮");
            postTipMessage(OrderType.MJ_OPEN_FIRE);
        } else if (flag == R.id.test_btn_back) {//返回
            testLayout.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.INVISIBLE);
        } else if (flag == R.id.iv_game_tip) {//游戏玩法
            GameRuleDialog dialog = new GameRuleDialog(getActivity(), BaseGameActivity.currentGame.data.getMachine_id());//创建弹窗
            dialog.show();
        } else if (flag == R.id.btn_kefu) {//客服中心
            try {
                Class cls1 = Class.forName("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity");
                Intent transferIntent = new Intent(getActivity(), cls1);
                startActivity(transferIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (flag == R.id.btn_rule) {//游戏规则
            GameRuleDialog dialog = new GameRuleDialog(getActivity(), BaseGameActivity.currentGame.data.getMachine_id());//创建弹窗
            dialog.show();
        } else if (flag == R.id.btn_exit) {//退出
            // The exit button is disabled before onExitRoom, which re-enables it only on the paths
            // that leave at once.
            closeBtn.setEnabled(false);
            onExitRoom();
        } else if (flag == R.id.btn_guanbi) {//关闭
            testLayout.setVisibility(View.INVISIBLE);
            closeBtn.setVisibility(View.VISIBLE);
        } else if (flag == R.id.btn_baoji) {//包机
            // Requests the charter list for the current user with type 1 and is_baoji 4;
            // BaojiListCallback handles the reply.
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_id", UserManager.getInstance().getUserId());
            httpBody.add("type", "1");
            httpBody.add("is_baoji", "4");
            ApiUtil.getTtlApi().getRecharge_BaojiList(httpBody.toJson()).enqueue(new BaojiListCallback(this));
        } else if (flag == R.id.btn_refresh) {
            Log.d(TAG, "onClick: btn_refresh");
            long time = System.currentTimeMillis();
            // Refreshes at most once every 3000 ms across all instances, using the static
            // lastRefreshTime.
            if (time - lastRefreshTime >= 3000) {
                lastRefreshTime = time;
                OpenFireGameActivity machineActivity = (OpenFireGameActivity) getActivity();
                machineActivity.refresh();
            }
        } else if (flag == R.id.btn_set) {//设置
            showSetDialog(v);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the three auto runnables from the shared static handler and posts MJ_STOP_ORDER.
        // It also drops queued upload results, so resultHandler sends no orders for them after
        // destruction.
        mainHandler.removeCallbacks(fireRunnable);
        mainHandler.removeCallbacks(coinRunnable);
        mainHandler.removeCallbacks(cannonUpgradeRunnable);
        postTipMessage(OrderType.MJ_STOP_ORDER);
        resultHandler.removeCallbacksAndMessages(null);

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
    public void onStart() {
        super.onStart();
    }


    public void updateCollectIcon(boolean collect) {
        ImageView iv = rootView.findViewById(R.id.btn_shoucang);
        // If the icon view is missing, nothing changes; true shows the collected drawable.
        if (iv != null) {
            if (collect) {
                iv.setImageResource(R.drawable.game_icon_collection_yi);
            } else {
                iv.setImageResource(R.drawable.game_icon_collection);
            }
        }
    }


    public void hideTipTexts() {
        // Each operate button's release calls this before sending its order.
        mojieLayoutTextLeft.setVisibility(View.INVISIBLE);
        mojieLayoutTextCenter.setVisibility(View.INVISIBLE);
        mojieLayoutTextRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        ImageView iv = rootView.findViewById(R.id.btn_shoucang);
        // The flag is saved as the machine's collect status and shown on the collect icon, but
        // only when that icon exists in the layout.
        if (iv != null) {
            BaseGameActivity.currentGame.data.setCollect_status(isFullscreen);
            updateCollectIcon(isFullscreen);
        }
    }

    @Override
    public void updateQueueCount(int count) {
        ((TextView) yuyueLayout.findViewById(R.id.tv_people)).setText(String.format("当前排队人数：%d", count));
    }

}
