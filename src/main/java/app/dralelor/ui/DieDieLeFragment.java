/*
 * Runs the in-room screen of one coin-push machine. It binds the push, fire, reserve and chat
 * controls to GameViewModel2 commands, and observes the view model's LiveData for room,
 * game-status and order results, copying them into DraleLorView. Play is timed two ways, and fire
 * commands and push results reset both. countdownRunnable counts countdownSeconds down on
 * XHttp.handler and opens the dispensing dialog at zero. GameCountDownTimer runs the same length
 * and offers a continue dialog at ten seconds. Auto push and auto fire are self-reposting
 * runnables on that shared handler, and screenshot uploads report back from a worker thread
 * through resultHandler messages keyed by a saveparam string.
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

import app.chat.ChatAdapter;
import app.analytics.AnalyticsLogger;
import app.ui.game.panel.SubmitListener;
import app.activity.DimenUtils;
import app.activity.GameState;
import app.constants.GameStatus;
import app.model.OrderType;
import app.room.RoomAction;
import app.dialog.TipDialog;
import app.game.GameActivity;
import app.game.GameViewModel2;
import app.live.upload.ImageUploadCallback;
import app.module.core.ModuleRegistry;
import app.game.dialog.CommentDialog;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.GameCallback;
import app.listener.LowBalanceListener;
import app.base.fragment.BaseFragment;
import app.module.feature.listener.CommandResultListener;
import app.activity.listeners.DieDieLeSendRunnable;
import app.dialog.MessageDialog;
import app.ui.dialog.ConfirmDialog;
import app.recharge.dialog.ProgressPickerDialog;
import app.ui.util.ImageSaver;
import app.ui.util.ToastUtils;

import app.viewmodel.ViewModelLocator;

import common.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * onViewCreated installs the fragment as gameActivity.screenshotSaver and as
 * DieDieLeActivity.gameFragment, and registers it with ModuleRegistry, so the activity and modules
 * can call back into it; onDestroy unregisters it.
 */
public class DieDieLeFragment extends BaseFragment<DraleLorView> implements GameCallback, CommandResultListener {
    public static long lastSyncTime;
    public CircleCountDownView countDownView;
    public TextView coinBtn; //投币按钮
    public TextView openFireBtn;//开火按钮
    public FrameLayout clockLayout;
    public FrameLayout openFireLayout;
    public FrameLayout autoPushTipsLayout;
    public TextView openFireCostText;
    public TextView clockText;
    public GameItem gameItem;
    public GameActivity gameActivity;
    public CoinPushListener coinPushListener;
    public LowBalanceListener lowBalanceListener;
    public DialogListener dialogListener;
    /**
     * Created in onViewCreated with the machine's countDown length; onDestroy sets it to null, so
     * restartFire and handleCoinCount must not run after that.
     */
    public GameCountDownTimer countDownTimer;
    public GameViewModel2 viewModel;
    /**
     * Updated from user_is_bad on each room refresh ("1" sets it, "0" clears it, anything else
     * leaves it). When set, onOrderResult resets countdownSeconds only for push results, not fire
     * results.
     */
    public boolean isBadUser = false;//是否是坏人
    /**
     * Cleared by stopAutoFire, by the root-view tap, by the fire button press, and when
     * autoFireRemainMillis drops below zero.
     */
    public boolean isAutoFiring;//是否自动发炮
    /**
     * Set by the speed dialog's push branch and cleared by a press on the coin button or by
     * autoPushRunnable on low balance.
     */
    public boolean isAutoPushing;//是否自动投币
    public boolean isAutoFireConfirmed;//是否已弹出对话框"确定"
    public boolean isPushWaiting;
    public boolean isFireRequested;

    /**
     * Recomputed from is_my_game on every room refresh; the root-view fire gesture and
     * updateButtonLayout only act on it as true.
     */
    public boolean isMyGame;//是否正在玩
    public TextView seeTimeText;//可观看时长
    public TextView seeTimeDescText;//可观看时长描述
    /**
     * info_id of the first chat entry last shown; a refresh whose first entry carries the same id
     * leaves the chat list untouched.
     */
    public String lastChatInfoId = "";
    public List<GameStartReturn.ChatDataBean> chatList = new ArrayList<>();
    /**
     * Read and cleared by enterGameByType, which opens the activity that matches this item's
     * machine type.
     */
    public GameItem pendingGameItem = null;
    /**
     * Consumed by the out-game observer, which enters this room after the current game ends and
     * then clears it.
     */
    public String pendingEnterRoomId = null;//待进入的房间
    public int lastCoinCost;
    public boolean pendingReset;
    /**
     * Gates showReserveSuccess so the reservation dialog appears once per queued period.
     */
    public boolean isQueued = false;
    /**
     * Idle countdown in whole seconds, decremented by countdownRunnable; pushes, fires and game
     * starts reset it to the machine's countDown.
     */
    public int countdownSeconds;//倒计时秒数
    public boolean isPaused = false;
    /**
     * Press time on the root view, compared on release against a 1000 ms long-press threshold.
     */
    public long touchDownTime = 0;
    public int pushAmount = 0;
    /**
     * Auto-fire budget in milliseconds, set from the dialog's minutes and reduced by
     * 2000/fireSpeed on each auto-fire tick.
     */
    public long autoFireRemainMillis = 0; // 剩余毫秒数
    public long autoFireStartTime = 0; // 开始时间
    public boolean isAutoPushConfirmed = false;
    /**
     * Despite the name, stamped on ACTION_DOWN in PushTouchListener and subtracted on ACTION_UP to
     * get the press duration.
     */
    public long touchUpTime = 0;
    /**
     * Speeds are 1-based and divide 2000 ms: speed 1 gives a 2000 ms tick, speed 2 gives 1000 ms,
     * and speed 3 gives 666 ms through integer division.
     */
    public int pushSpeed = 1;
    public int fireSpeed = 1;

    /**
     * Polls the room once a second through the shared handler. It only sends TIMED_REFRESH while
     * the activity's isOtherPlayerGame flag is set.
     */
    public Runnable timedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            //刷新房间
            if (((DieDieLeActivity)gameActivity).isOtherPlayerGame) {
                viewModel.updateDollState(RoomAction.TIMED_REFRESH.code, gameItem);
            }
            // Reposts whether or not a refresh was sent, so it runs until removeCallbacks stops it
            // in stopAllTimers or GameCountDownTimer.onFinish.
            XHttp.handler.postDelayed(this, 1000 );
        }
    };
    /**
     * One-second tick started by startCountdownRun. With countDown 30, the run at 0 s sets 29 and
     * the run at 29 s sets 0. The run at 30 s finds 0 and opens the dispensing dialog without
     * reposting.
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds >= 1) {
                countdownSeconds--;

                if (openFireBtn != null) {
                    String displayText;
                    // During auto fire the clock shows the remaining auto-fire budget instead of
                    // the idle seconds. For example, 90000 ms passes 90 to
                    // AppUtils.formatDuration.
                    if (isAutoFiring) {
                        displayText = AppUtils.formatDuration(autoFireRemainMillis / 1000);
                    } else {
                        displayText = countdownSeconds + "s";
                    }

                    if (openFireBtn instanceof TextView) {
                        // The text goes to clockText, the clock next to the fire button, not to
                        // openFireBtn itself.
                        clockText.setText(displayText);
                    } else if (openFireBtn instanceof MyTextView) {
                        ((MyTextView) clockText).setText(displayText);
                    }
                }

                XHttp.handler.postDelayed(this, 1000);
                Log.e("countdownTime-->", countdownSeconds + "");
            } else {
                Log.e("end"+"--downTime-->", countdownSeconds + "");
                // Reaching zero ends the session: showDispensingDialog stops the timers and starts
                // the "end" report.
                showDispensingDialog();
            }
        }
    };
    /**
     * Auto-fire tick. Each run sends one fire through restartFire and reposts after 2000/fireSpeed
     * ms, until the budget runs out.
     */
    public Runnable autoFireRunnable = new Runnable() {

        @Override
        public void run() {
            if(!isBadUser){
                countdownSeconds = getCountdownSeconds();
            }
            //自动开炮
            if (isAutoFiring) {
                // 剩余时间每次减少 2000/fireSpeed 毫秒
                countdownSeconds = getCountdownSeconds();
                // With a 60000 ms budget at fireSpeed 2, each tick takes 1000. The tick that
                // reaches 0 still fires, and the next one goes to -1000 and calls stopAutoFire
                // instead.
                autoFireRemainMillis -= (2000/fireSpeed);
                if (autoFireRemainMillis < 0) {
                    stopAutoFire();
                    return;
                }
            }
            restartFire();
            XHttp.handler.postDelayed(this, 2000/fireSpeed);
        }

    };
    /**
     * Auto-push tick, every 2000/pushSpeed ms. It stops on its own as soon as the balance is below
     * the machine price, clearing isAutoPushing and isAutoPushConfirmed. No other check ends it.
     */
    public Runnable autoPushRunnable = new Runnable() {
        @Override
        public void run() {
            //自动投币
            if(gameItem.data.getUser_cost() < gameItem.data.getMachine_price()){
                //余额不足
                showLowBalanceToast();
                isAutoPushing = false;
                isAutoPushConfirmed = false;
                XHttp.handler.removeCallbacks(this);
                return;
            }
            isPushWaiting = false;
            pendingReset = false;
            // Sends the same GL_PUSH_COIN command as a manual tap; the balance update arrives
            // later through onOrderResult.
            sendDraleLor(DieDieLeFragment.this);//发送投币请求
            XHttp.handler.postDelayed(this, 2000/pushSpeed);
        }
    };
    /**
     * Posted 500 ms after auto push is cancelled, so pendingReset turns true only if no auto-push
     * tick cleared it in between.
     */
    public Runnable resetPushRunnable = new Runnable() {
        @Override
        public void run() {
            pendingReset = true;
        }
    };

    public Dialog progressDialog = null;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the fragment. The upload worker hands its results to it by message instead of
     * touching views itself.
     */
    public Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String imgUrl = bundle.getString("img_url");
            String strParam = bundle.getString("saveparam");
            // Messages carry a saveparam key: "end" sends the payout query, "start" attaches the
            // image to the game log, and "refreshBtnPos" repositions the buttons.
            if (strParam.equals("end")) {
                // Reports the current pushAmount, with the image when the upload worked.
                viewModel.queryCoinCount(OrderType.MJ_OUT_MONEY, "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", pushAmount, imgUrl,0);
            }else if (strParam.equals("start")){
                // An empty img_url marks a failed upload, and in that case nothing is sent for
                // "start".
                if(!TextUtils.isEmpty(imgUrl)){
                    viewModel.updateOrderLogImgIn("https://game-server.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", imgUrl);
                }
            }else if (strParam.equals("refreshBtnPos")) {
                // Arrives one second after entering the room, posted by scheduleRefreshBtnPos.
                updateButtonLayout(gameActivity.posChoose);
            }
        }
    };

    /**
     * Static helper used by autoPushRunnable. It sends one GL_PUSH_COIN order through the
     * fragment's view model.
     */
    public static void sendDraleLor(DieDieLeFragment fragment) {
        fragment.viewModel.sendCommandWithUrl(OrderType.GL_PUSH_COIN, "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
    }

    @Override
    public void showResult(String message, String status, String coinCount, String balance, OrderType orderType) {
        boolean showWarning = false;
        if ((orderType == OrderType.MJ_PUSH_COIN || orderType == OrderType.PUSH_COIN || orderType == OrderType.GL_PUSH_COIN) &&
                TextUtils.equals(status, "-1")) {
            showWarning = true;
            showLowBalanceToast();

        } else if (TextUtils.equals(status, "-2")) {
            showWarning = true;
            Log.e("status", "不在直播间");
            getActivity().finish();

        } else if (TextUtils.equals(status, "-3") || TextUtils.equals(status, "-4")) {
            showWarning = true;
        } else {
            // Precondition: coinCount and balance must be numeric strings on this path, because
            // Integer.parseInt throws on anything else, including empty.
            int second = Integer.parseInt(coinCount);
            if (second >= 1) {
                handleCoinCount(coinCount);
            }
            // Only status "1" records the returned balance as lastCoinCost.
            if (status.equals("1")) {
                lastCoinCost = Integer.parseInt(balance);
            }
        }

        if (!showWarning) {
            int second = Integer.parseInt(coinCount);
            int coin = Integer.parseInt(balance);
            Log.e("DieDieLeFragment", "退币---->: returnCheckBalances" + orderType);
            if (orderType == OrderType.MJ_SELECT_ICON)
            {
                Log.e("DieDieLeFragment", "退币---->: -myCoin-"+coin+"Indsex===");
                //挑币操作
                dismissProgress();
                ((DieDieLeActivity)gameActivity).isOtherPlayerGame=false;

                showNoticeDialog(message);
                // After a MJ_SELECT_ICON result the local push tally starts again from zero.
                pushAmount = 0;
                return;
            }else if (orderType== OrderType.MJ_OUT_MONEY){
                //退币操作
                dismissProgress();
                showNoticeDialog(message);
                return;
            }
        }
    }


    @Override
    public void saveScreenshot(String filePath,Bitmap bitmap,String saveparam) {
        //保存图片
        final String save_path = filePath;
        final Bitmap save_bitmap = bitmap;
        final String strParam = saveparam;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = System.currentTimeMillis() + ".png";
                ImageSaver imgSaver = new ImageSaver();
                imgSaver.save(save_path,fileName,save_bitmap);

                ImageUploadCallback callback = new ImageUploadCallback(){
                    @Override
                    public void onFailure() {
                        Message message_error = new Message();
                        Bundle bundle_error = new Bundle();
                        // Failure is sent as an empty img_url, which the "start" branch skips and
                        // the "end" branch forwards as is.
                        bundle_error.putString("img_url", "");
                        bundle_error.putString("saveparam", strParam);
                        message_error.setData(bundle_error);
                        Log.d("onSaveSuccess", "request===="+strParam);
                        resultHandler.sendMessage(message_error);
                    }

                    @Override
                    public void onSuccess(String requestParam) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", requestParam);
                        bundle.putString("saveparam", strParam);
                        message.setData(bundle);
                        Log.d("onSaveSuccess","request="+requestParam+"==="+strParam);
                        resultHandler.sendMessage(message);
                    }
                };
                // Uploads the same path the saver just wrote, with strParam passed through so the
                // server can tell start images from end images.
                imgSaver.upload(gameActivity,filePath+"/"+fileName,strParam,callback);

            }
        });
        thread.start();
    }

    public void onViewReady() {

    }

    public void onViewRelease() {

    }

    @Override
    public void bindViews() {
        gameActivity.findViewById(R.id.push_coin_machine_comment_iv).setOnClickListener(
                v-> showCommentDialog());
        ((DraleLorView)viewDelegate).findView(R.id.test_chat_send).setOnClickListener(v -> {
            String msg = ((DraleLorView)viewDelegate).getChatText();
            if (!TextUtils.isEmpty(msg)) {
                sendChatMessage(msg);
                ((DraleLorView)viewDelegate).clearChatInput();
            } else {
                ToastUtils.show(getContext(), "内容不能为空");
            }
        });
        ((DraleLorView)viewDelegate).findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartGameClick);
        ((DraleLorView)viewDelegate).findView(R.id.swing_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.drawable.btn_spyx_yyyx);
                        if (gameItem != null) {
                            viewModel.requestDraleLor(OrderType.STOP.code, gameItem);
                        }
                        break;
                }
                return true;
            }
        });

        FrameLayout coinBtnLayout = (FrameLayout)viewDelegate.findView(R.id.push_coin_machine_coin_btn_ly);
        coinBtn = (TextView)viewDelegate.findView(R.id.push_coin_machine_coin_btn);
        TextView coinBtnCost = (TextView)viewDelegate.findView(R.id.push_coin_machine_coin_btn_cost);
        openFireLayout = (FrameLayout)viewDelegate.findView(R.id.open_fire_btn_ly);
        openFireBtn = (TextView)viewDelegate.findView(R.id.open_fire_btn);
        openFireCostText = (TextView)viewDelegate.findView(R.id.open_fire_btn_cost);
        // Action type 5 marks the coin button and 6 the fire button; PushTouchListener branches on
        // these values and reposts the runnable it is given.
        coinBtn.setOnTouchListener(new PushTouchListener(5, autoPushRunnable, "投币"));
        openFireBtn.setOnTouchListener(new PushTouchListener(6, autoFireRunnable, "发炮"));

        clockLayout = (FrameLayout) viewDelegate.findView(R.id.clock_ly);
        clockText = (TextView) viewDelegate.findView(R.id.clock_tv);
        ((DraleLorView)viewDelegate).findView(R.id.auto_push_tips_btn).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int action = event.getAction();
                        switch (action) {

                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundResource(R.drawable.btn_spyx_tboff);
                                break;
                            case MotionEvent.ACTION_UP:
                                stopAutoFire();
                                v.setBackgroundResource(R.drawable.btn_spyx_tb);
                                break;
                        }
                        return true;
                    }
                }
        );
        autoPushTipsLayout = (FrameLayout) viewDelegate.findView(R.id.auto_push_tips_ly);
        countDownView = (CircleCountDownView) viewDelegate.findView(R.id.clock);

        //约游和取消约游按钮
        ((DraleLorView)viewDelegate).findView(R.id.push_coin_machine_yuyue_game_btn).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int action = event.getAction();
                        switch (action) {

                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
                                break;
                            case MotionEvent.ACTION_UP:
                                v.setBackgroundResource(R.drawable.btn_spyx_yyyx);
                                if (gameItem != null) {
                                    viewModel.updateDollState(RoomAction.YUYUE_GAME.code, gameItem); // 调用约游戏
                                }
                                break;
                        }
                        return true;
                    }
                }
        );
        ((DraleLorView)viewDelegate).findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int action = event.getAction();
                        switch (action) {

                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundResource(R.drawable.btn_spyx_qxyyoff);
                                break;
                            case MotionEvent.ACTION_UP:
                                v.setBackgroundResource(R.drawable.btn_spyx_qxyy);
                                if (gameItem != null) {
                                    viewModel.updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, gameItem); // 调用取消约游戏
                                }
                                break;
                        }
                        return true;
                    }
                }
        );
        ((DraleLorView)viewDelegate).findView(R.id.traceroute_rootview).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int action = event.getAction();
                        switch (action) {

                            case MotionEvent.ACTION_DOWN:

                              touchDownTime = System.currentTimeMillis();
                            break;
                            case MotionEvent.ACTION_UP:
                                // While an overlay machine panel is open, the tap only removes it
                                // and clears the static reference; nothing is fired.
                                if (GameActivity.machineFragment != null) {
                                    FrameLayout frameLayout = (FrameLayout) ((DieDieLeActivity)gameActivity).baseView.findView(R.id.game_machine);
                                    frameLayout.removeAllViews();
                                    GameActivity.machineFragment = null;
                                    return true;
                                }
                                if (gameActivity.posChoose!=1 || !isMyGame) {
                                    return false;
                                }
                                long duration = System.currentTimeMillis() - touchDownTime;
                                // A low balance goes to lowBalanceListener instead of firing.
                                if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                                    //余额不足
                                    if (lowBalanceListener != null) {
                                        lowBalanceListener.onLowBalance();
                                    }
                                } else {
                                    boolean ispli = gameActivity.effectEnabled;
                                    // The long-press dialog needs a lowBalanceListener and a
                                    // hidden start-game layout, so it cannot open before a game
                                    // has started.
                                    if (duration >= 1000 && lowBalanceListener != null) {
                                        if(((DraleLorView)viewDelegate).findView(R.id.push_coin_machine_start_game_btn_ly).getVisibility() != View.VISIBLE)
                                        showAutoSettingDialog(autoFireRunnable,openFireBtn,2);
                                    }
                                    // Cancelling auto fire here resets the budget and the layouts,
                                    // then still sends one fire.
                                    if(isAutoFiring){
                                        isAutoFiring = false;
                                        autoFireRemainMillis = 0;
                                        AppUtils.showToast(getContext(),"取消自动发炮");
                                        setFireLayoutVisibility(View.GONE);
                                        XHttp.handler.removeCallbacks(autoFireRunnable);
                                        openFireBtn.setBackgroundResource(R.drawable.btn_spyx_ksyx);
                                        restartFire();

                                    }else{
                                        restartFire();
                                    }

                                }
                                break;
                        }
                        return false;
                    }
                }
        );

        seeTimeText = (TextView) viewDelegate.findView(R.id.tv_see_time);
        seeTimeDescText = (TextView) viewDelegate.findView(R.id.tv_see_time_desc);
        TextView charterTimeText = (TextView)viewDelegate.findView(R.id.tv_charter_time);
        TextView charterTimeDescText = (TextView)viewDelegate.findView(R.id.tv_charter_time_desc);

    }

    @Override
    public Class<DraleLorView> getViewClass() {
        return DraleLorView.class;
    }




    /**
     * 显示自动投币设置弹窗
     *
     * @param type 滑动条类型(1-投币 2-发炮)
     */
    public void showAutoSettingDialog(Runnable runnable, View targetView,int type) {
        ProgressPickerDialog dialog = new ProgressPickerDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        if(type ==1){
            args.putInt("progress",pushSpeed-1);
        }else{
            args.putInt("progress",fireSpeed-1);
            args.putInt("max",2);
        }
        dialog.setArguments(args);
        dialog.callback = new ProgressPickerDialog.DraleLorSettingCallback() {

            @Override
            public void onResult(boolean enabled, int speed,int minutes) {
                // Removing the pending runnable first means a re-confirmed dialog restarts the
                // tick chain rather than running two chains side by side.
                XHttp.handler.removeCallbacks(runnable);
                if(type ==1){
                    isAutoPushConfirmed = enabled;
                    pushSpeed = speed+1;
                }else{
                    // minutes is 0-based: 0 gives 60000 ms, and 4 gives 300000 ms.
                    autoFireRemainMillis =(minutes+1) * 60 * 1000; // 转换为毫秒
                    autoFireStartTime = System.currentTimeMillis();
                    isAutoFireConfirmed = enabled;
                    fireSpeed = speed+1;
                }
                if(enabled){
                    if(type ==1){
                        isAutoPushing = true;
                        // Enabling auto push sends one push at once; the runnable's first tick
                        // follows 300 ms later.
                        viewModel.sendCommandWithUrl(OrderType.GL_PUSH_COIN, "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                        targetView.setBackgroundResource(R.drawable.btn_spyx_tboff);
                        coinBtn.setText("自动投币中");
                    }else{
                        isAutoFiring = true;
                        // Enabling auto fire fires once immediately and swaps the fire layout for
                        // the tips layout.
                        restartFire();
                        targetView.setBackgroundResource(R.drawable.btn_spyx_ksyxoff);
                        setFireLayoutVisibility(View.VISIBLE);
                        openFireCostText.setText("自动射击中");
                    }
                    XHttp.handler.postDelayed(runnable,300);
                }else if(type !=1){
                    // Disabling from the fire picker tears auto fire down through stopAutoFire;
                    // disabling push only changes flags and background.
                    stopAutoFire();
                }
                if(!enabled && type ==2 && !isAutoFiring){
                    targetView.setBackgroundResource(R.drawable.btn_spyx_ksyx);
                }else {
                    if(!enabled && type ==1  && !isAutoPushing){
                        targetView.setBackgroundResource(R.drawable.btn_spyx_tb);
                    }
                }
            }
        };
        dialog.show(getChildFragmentManager(), dialog.toString());
    }

    /**
     * Shared press handler for the coin (type 5) and fire (type 6) buttons. A press cancels a
     * running auto mode. A release sends one command, except that a coin hold of 1000 ms or more
     * opens the speed dialog instead.
     */
    public class PushTouchListener implements View.OnTouchListener{
        public int actionType;
        public Runnable runnable;
        public String actionName;
        /**
         * Records whether this press began while auto push was running, so the matching release
         * does not also send a plain push.
         */
        public boolean pushCancelled;
        public PushTouchListener(int type, Runnable runnable, String name) {
            this.actionType = type;
            this.runnable = runnable;
            this.actionName = name;
        }
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only the coin branch uses this order; the fire branch goes through restartFire,
            // which sends GL_OPEN_FIRE.
            OrderType order = OrderType.GL_PUSH_COIN;

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if(actionType ==5){
                        view.setBackgroundResource(R.drawable.btn_spyx_tboff);
                        pushCancelled = isAutoPushing;
                        if(isAutoPushing){
                            isAutoPushing=false;
                            view.setBackgroundResource(R.drawable.btn_spyx_tb);
                            isAutoPushConfirmed = false;
                            ToastUtils.show(getContext(), "取消自动" + actionName);
                            XHttp.handler.removeCallbacks(runnable);
                            // Starts the 500 ms pendingReset timer and clears the flag now, so it
                            // turns true only once that delay has passed.
                            XHttp.handler.postDelayed(resetPushRunnable, 500);
                            pendingReset = false;
                            // Cancelling auto push still sends one GL_PUSH_COIN, so the press
                            // itself counts as a push.
                            viewModel.sendCommandWithUrl(order, "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                            coinBtn.setText("投币");
                        }
                    }else if(actionType ==6){
                        view.setBackgroundResource(R.drawable.btn_spyx_ksyxoff);
                        if(isAutoFiring){
                            view.setBackgroundResource(R.drawable.btn_spyx_ksyx);

                            isAutoFiring=false;//是否自动发炮
                            autoFireRemainMillis = 0;
                            ToastUtils.show(getContext(), "取消自动" + actionName);
                            XHttp.handler.removeCallbacks(runnable);
                            restartFire();
                            openFireCostText.setText("");
                        }
                    }
                    touchUpTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // Measured from the ACTION_DOWN stamp; for example, a 1200 ms hold on the coin
                    // button opens the speed dialog.
                    long duration = System.currentTimeMillis() - touchUpTime;
                    Log.e("DieDieLeFragment", "onTouch: "+duration);
                    if(actionType ==5) {
                        // The coin sound plays on every coin release when effects are on, even
                        // when the push is then refused for low balance.
                        if (((DieDieLeActivity)gameActivity).effectEnabled)
                        {
                            gameActivity.playCoinDownSound();
                        }
                        // The balance is checked before the long-press test, so a low balance
                        // blocks both the push and the dialog.
                        if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                            //余额不足
                            showLowBalanceToast();
                            return true;
                        } else if (duration >= 1000 ) {
                            showAutoSettingDialog(runnable,view,1);
                            return true;
                        }else{
                            //这个里面是点击事件的逻辑
                            view.setBackgroundResource(R.drawable.btn_spyx_tb);
                            if (isAutoPushing) {
                                isAutoPushing = false;
                                isAutoPushConfirmed = false;
                                ToastUtils.show(getContext(), "取消自动" + actionName);
                                XHttp.handler.removeCallbacks(runnable);
                                XHttp.handler.postDelayed(resetPushRunnable, 500);
                                pendingReset = false;
                                viewModel.sendCommandWithUrl(order, "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                                return true;
                            }else{
                                // A plain tap sends a single push unless auto push is still
                                // confirmed or was cancelled by this press.
                                if(!isAutoPushConfirmed && !pushCancelled)
                                    viewModel.sendCommandWithUrl(order, "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
                            }
                        }
                    }else if(actionType ==6){
                        // A fire release always fires once before the duration check; a long hold
                        // on this button fires but opens no dialog here.
                        countdownSeconds = getCountdownSeconds();
                        isFireRequested = true;
                        restartFire();
                        if (duration >= 1000) {
                            return true;
                        }
                        // Auto fire was already cancelled by the press, so this branch only
                        // applies if something restarted it during the hold.
                        view.setBackgroundResource(R.drawable.btn_spyx_ksyx);
                        if (isAutoFiring){
                            view.setBackgroundResource(R.drawable.btn_spyx_ksyx);

                            isAutoFiring=false;//是否自动发炮
                            ToastUtils.show(getContext(), "取消自动" + actionName);
                            XHttp.handler.removeCallbacks(runnable);
                            restartFire();
                            return true;
                        }
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * 发炮逻辑
     */
    public void restartFire() {
        countDownTimer.cancel();
        countDownTimer.start();
        viewModel.sendCommandWithUrl(OrderType.GL_OPEN_FIRE, "https://game-server.example/JinBiTuiTuiLe_Web/doll_WanShengYe.do", 2, 0);
        countdownSeconds = getCountdownSeconds();
        setCountdown(true,(int)gameItem.data.getCountDown());
    }

    /**
     * Resets the budget and button background, removes the pending auto-fire tick, and restores
     * the clock and fire layouts.
     */
    public void stopAutoFire(){
        autoFireRemainMillis = 0;
        isAutoFiring = false;
        openFireBtn.setBackgroundResource(R.drawable.btn_spyx_ksyx);
        isAutoFiring = false;
        XHttp.handler.removeCallbacks(autoFireRunnable);
        setFireLayoutVisibility(View.GONE);
    }
    /**
     * Narrows the item's countDown to int; it is the reset value for every countdown in this
     * class.
     */
    public int getCountdownSeconds() {
        return (int)gameItem.data.getCountDown();
    }

    /**
     * Handles the enter-room reply. A result code of -10 applies the room data, and if this user
     * is playing, starts both countdowns and forwards a pending channel id. It then schedules the
     * button layout pass, and GameState.channelId is cleared so the id is forwarded once.
     */
    public void onEnterRoomResult(GameStartReturn gsr) {
        //进入房间
        if (gsr != null && -10 == gsr.getResultCode()) {
            Log.e("DieDieLeFragment", "IntoRoomLiveData RoomData size=" + gsr.getRoomData().size());
            onRoomDataRefresh(gsr);

            if (isMyGame) {
                startCountdownRun();
                if(GameState.channelId!=null  && !GameState.channelId.trim().equals("")){
                    viewModel.setUserCostLogId(GameState.channelId.trim());
                }
                setCountdown(true,(int)gameItem.data.getCountDown());
            }
            scheduleRefreshBtnPos();
            GameState.channelId = "";
        }
    }
    public void onGameStatusResult(GameStartReturn gsr) {
        // A null reply is ignored.
        if (gsr == null) return;

        String status = gsr.getIs_game();
        String msg = gsr.getInfo();

        //is_game=0  开始游戏
        if ("0".equals(status)) {
            isMyGame = true;
            countdownSeconds = getCountdownSeconds();
            startCountdownRun();
            countDownTimer.start();
            viewDelegate.setPlaying(true);
            viewDelegate.setGameOver(false);
            viewDelegate.showControlPanel(true);
            // The timed room refresh is tied to the dialogListener being present; without one, no
            // polling starts.
            if (dialogListener != null) {
                dialogListener.startGrayService();
                XHttp.handler.post(timedRefreshRunnable);
            }
            setCountdown(true,(int)gameItem.data.getCountDown());
        }

        //is_game=-2
        if ("-2".equals(status)) {
            ToastUtils.show(getContext(), msg);
            getActivity().finish();
        }

        //is_game = 1   提示消息
        if ("1".equals(status)) {
            ToastUtils.show(getContext(), msg);
        }

        //is_game=-1
        if ("-1".equals(status)) {
            if (lowBalanceListener != null) {
                lowBalanceListener.onLowBalance();
            }
        }

        //is_game=0
        if ("0".equals(gsr.getIs_game())) {
            startCountdownRun();
        }

    }

    /**
     * Clears the input, submits the text with the machine and user ids through
     * submitRepairMessage, then hides the soft keyboard. Nothing is sent when no game item is
     * loaded.
     */
    public final void sendChatMessage(String content) {
        ((DraleLorView)viewDelegate).chatInput.setText("");
        if (gameItem != null) {
            //发送消息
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
                    content
            );
            DraleLorView view = this.viewDelegate;
            view.inputMethodManager.hideSoftInputFromWindow(view.contentView.getWindowToken(), 2);
        }
    }

    /**
     * Handles order replies. Any result code other than -10 carries a new balance: it is parsed,
     * the coin tip is shown, and both the item and the delegate are updated. The idle countdown is
     * then reset depending on the order type and isBadUser.
     */
    public void onOrderResult(GoldLegendBean bean) {
        Log.d("操做指令", "操做指令" + bean.getOrderType());
        if (bean.getResultCode() != -10) {
            //更新余额
            int cost = Integer.parseInt(bean.getCost());
            handleCoinCount(bean.getCionCount()); // 刷新界面
            gameItem.data.setUser_cost(cost);
            viewDelegate.setUserCost(cost);

            // Normal users get more time from both push and fire results; users flagged by
            // isBadUser only from push results.
            if(!isBadUser){//正常用户
                if (OrderType.GL_PUSH_COIN.code == bean.getOrderType() || OrderType.GL_OPEN_FIRE.code == bean.getOrderType()) {
                    countdownSeconds = getCountdownSeconds();
                }
            }else{//坏人
                if (OrderType.GL_PUSH_COIN.code == bean.getOrderType()) {
                    countdownSeconds = getCountdownSeconds();
                }
            }
            // The payout reply closes the dispensing dialog opened by showDispensingDialog.
            if (OrderType.MJ_OUT_MONEY.code == bean.getOrderType()) {
                dismissProgress();

            }
        }
    }
    /**
     * Dispatches on machine_types first and then on machine_type to the activity for that game,
     * passing the item as JSON. Each branch except the 9010 DieDieLeActivity one also finishes the
     * current activity.
     */
    public void enterGameByType() {
        //相关游戏页面跳转
        if (pendingGameItem != null) {
            //进入金币传奇
            if (pendingGameItem.data.getMachine_types() == 9003) {
                GoldLegendActivity.launch(getContext(), AppUtils.toJson(pendingGameItem));
                gameActivity.finish();
            }else if (pendingGameItem.data.getMachine_types() == 9004){
                //进入天降元气
                SkyPowerActivity.launchWithGameItem(getContext(), AppUtils.toJson(pendingGameItem));
                gameActivity.finish();
            }else if (pendingGameItem.data.getMachine_types() == 9005){
                //进入马戏团
                CircusActivity.startCircus(getContext(), AppUtils.toJson(pendingGameItem));
                gameActivity.finish();
            }else if (pendingGameItem.data.getMachine_types() == 9006){
                //进入面包店
                BakeriaActivity.launch(getContext(), AppUtils.toJson(pendingGameItem));
                gameActivity.finish();
            }else if (pendingGameItem.data.getMachine_types() == 9007){
                //进入蹦蹦乐
                BouncingBallActivity.startBouncingBall(getContext(), AppUtils.toJson(pendingGameItem));
                gameActivity.finish();
            }else if (pendingGameItem.data.getMachine_types() == 9010){
                DieDieLeActivity.launch(getContext(), AppUtils.toJson(pendingGameItem));
            }else if (pendingGameItem.data.getMachine_types() == 9020){
                NewVerticalGameActivity.startGameActivity(getContext(), AppUtils.toJson(pendingGameItem));
                gameActivity.finish();
            }else if (pendingGameItem.data.getMachine_type().equals("1")) {
                //进入夹娃娃页面
                WaWaJiActivity.launch(getContext(), AppUtils.toJson(pendingGameItem));
                gameActivity.finish();
            } else if (pendingGameItem.data.getMachine_type().equals("2")) {
                //进入推币机页面
                PrilaVoActivity.start2(getContext(), AppUtils.toJson(pendingGameItem));
                gameActivity.finish();
            } else if (pendingGameItem.data.getMachine_type().equals("3")) {
                //进入开火游戏
                OpenFireGameActivity.start(getContext(), AppUtils.toJson(pendingGameItem));
                gameActivity.finish();
            }
            // The pending item is cleared even when no branch matched, so an unknown type is
            // dropped.
            pendingGameItem = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        gameActivity = (GameActivity) getActivity();
        // The game item comes from the "GAME_ITEM_BUNDLE" argument; the rest of this method and
        // most handlers assume it is non-null.
        AnalyticsLogger.log(gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE"));
        super.onViewCreated(view, savedInstanceState);
        gameActivity.screenshotSaver = this;
        ModuleRegistry.INSTANCE.register(this);
        viewModel = ViewModelLocator.getProvider(getActivity()).get(GameViewModel2.class);

        // The session timer lasts countDown seconds with one-second ticks; for example, countDown
        // 60 gives 60000 ms.
        countDownTimer = new GameCountDownTimer(1000 * gameItem.data.getCountDown(), 1000, getActivity());

        //进入房间
        viewModel.getEnterRoomLiveData().observe(getActivity(), this::onEnterRoomResult);
        //刷新房间
        viewModel.getTimedRefreshLiveData().observe(getActivity(), gsr -> {
            if (gsr != null && -10 == gsr.getResultCode()) {
                Log.e("DieDieLeFragment", "RefreshRoom RoomData size=" + gsr.getRoomData().size());
                onRoomDataRefresh(gsr);
            }
        });
        //开始游戏
        viewModel.getStartGameLiveData().observe(getActivity(), this::onGameStatusResult);
        //退出游戏到房间界面
        viewModel.getOutGameLiveData().observe(getActivity(), gsr -> {
            // Leaving the game resets the playing UI; a queued room switch in pendingEnterRoomId
            // is carried out only after that.
            isMyGame = false;
            ((DraleLorView)viewDelegate).setReserved(false);
            ((DraleLorView)viewDelegate).setPlaying(false);
            setBaojiVisibility(View.GONE);
            setFireLayoutVisibility(View.GONE);
            ((DraleLorView)viewDelegate).showControlPanel(false);
            if(pendingEnterRoomId !=null ){
                ((DieDieLeActivity)gameActivity).enterRoom(pendingEnterRoomId);
                pendingEnterRoomId = null;
            }

        });
        //退出房间
        viewModel.getOutRoomLiveData().observe(getActivity(), gsr -> {
        });

        //是否预约成功返回监听
        viewModel.getYuyueGameLiveData().observe(getActivity(), gsr -> {
            // Only a reply with is_game "1" is shown to the user.
            if ("1".equals(gsr.getIs_game())) {
                ToastUtils.show(getContext(), gsr.getInfo());
            }
        });

        //操作指令监听
        viewModel.getGoldLegendLiveData().observe(getActivity(), this::onOrderResult);

        // Seeds the price, balance, integral and collect state from the launch item before the
        // first room refresh arrives.
        if (gameItem != null) {
            viewDelegate.setMachinePrice(gameItem.data.getMachine_price());
            viewDelegate.setUserCost(gameItem.data.getUser_cost());
            viewDelegate.setUserIntegral(gameItem.data.getUser_integral());
            gameActivity.onCollectChanged(gameItem.getData().getCollect_status());
        }

        gameActivity.findViewById(R.id.push_coin_machine_hide).setOnClickListener(new HideClickListener(this));

        gameActivity.findViewById(R.id.push_coin_game_tip).setOnClickListener(new GameTipClickListener(this));

        ((DraleLorView)viewDelegate).findView(R.id.tv_recharge_ly).setOnClickListener(new RechargeClickListener(this));

        gameActivity.findViewById(R.id.push_coin_machine_baoji_btn).setOnClickListener(new BaojiClickListener(this));

        gameActivity.findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this));

        // The chuansong button is hidden while GameState reports channel 2.
        gameActivity.findViewById(R.id.btn_chuansong).setVisibility(GameState.isChannel2()?View.GONE:View.VISIBLE);
        gameActivity.findViewById(R.id.btn_chuansong).setOnClickListener(new ChuansongClickListener(this));

        gameActivity.findViewById(R.id.btn_shoucang).setOnClickListener(new CollectClickListener(this));

        gameActivity.findViewById(R.id.btn_tixing).setOnClickListener(new RemindClickListener(this));

        gameActivity.setupLayouts();

        if (getActivity() != null){
            ((DieDieLeActivity)getActivity()).gameFragment = this;
        }

        ((DraleLorView)viewDelegate).findView(R.id.control_ly).setVisibility(View.GONE);
        ((DraleLorView)viewDelegate).findView(R.id.push_coin_machine_coin_btn_ly).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Session timer. onFinish takes the machine down and ends play; onTick shows the continue
     * dialog at ten seconds and counts it down. The activity is held weakly, and each callback
     * checks it first.
     */
    public class GameCountDownTimer extends CountDownTimer {
        public WeakReference<Activity> activityWeakReference;

        public GameCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            // Finish work runs only while the activity is alive and not finishing, so a timer that
            // expires during teardown does nothing.
            if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing()) {
                gameActivity.downMachine();
                ((DraleLorView)viewDelegate).clearGameState();
                ((DraleLorView)viewDelegate).setGameOver(true);
                ((DraleLorView)viewDelegate).setPlaying(false);
                XHttp.handler.removeCallbacks(timedRefreshRunnable);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (activityWeakReference.get() != null) {
                // Integer division truncates, so 10999 ms and 10000 ms both count as 10 seconds.
                long s = millisUntilFinished / 1000;
                if (s == 10) {
                    //剩余10秒时显示对话框
                    DraleLorView view = viewDelegate;
                    FragmentManager childFragmentManager = getChildFragmentManager();
                    // Continue fires again, which restarts this timer; give up takes the machine
                    // down.
                    ConfirmDialog.ConfirmAction continueListener = () -> restartFire();
                    ConfirmDialog.CancelAction giveUpListener = () -> gameActivity.downMachine();
                    // The dialog is created once and kept on the delegate, so later countdowns
                    // reuse it with the same actions.
                    if (view.confirmDialog == null) {
                        ConfirmDialog dialog = new ConfirmDialog();
                        view.confirmDialog = dialog;
                        dialog.confirmAction = continueListener;
                        dialog.cancelAction = giveUpListener;
                    }
                    if (view.confirmDialog == null || !view.confirmDialog.isAdded()) {
                        view.confirmDialog.show(childFragmentManager, "dialog");
                    }
                }

                // From ten seconds down, the dialog's number is updated and the last-time sound
                // plays on each tick when effects are on.
                if (s <= 10) {
                    ConfirmDialog dialog = ((DraleLorView)viewDelegate).confirmDialog;
                    if (dialog != null) {
                        dialog.updateSeconds(s);
                    }
                    if(gameActivity.effectEnabled) {
                        gameActivity.playLastTimeSound();
                    }
                }
            }
        }
    }

    /**
     * 投币
     */
    public void handleCoinCount(String cionCount) {
        // An empty count is treated as 0, and nothing happens unless the count is positive.
        int coinCount = TextUtils.isEmpty(cionCount) ? 0 : Integer.parseInt(cionCount);
        if (coinCount > 0) {
            if (coinPushListener != null) {
                coinPushListener.onCoinEvent(10);
            }
            // A positive coin count restarts the session timer, so winnings extend play as fires
            // do.
            countDownTimer.cancel();
            countDownTimer.start();
            DraleLorView view = viewDelegate;
            // The tip goes into the first of the three coin slots that is GONE; when all three are
            // showing, no tip is added but the timer is still restarted.
            if (view.coinSlot1.getVisibility() == View.GONE) {
                view.showCoinTip(view.coinSlot1, String.valueOf(coinCount), view.coinText1);
            } else if (view.coinSlot2.getVisibility() == View.GONE) {
                view.showCoinTip(view.coinSlot2, String.valueOf(coinCount), view.coinText2);
            } else if (view.coinSlot3.getVisibility() == View.GONE) {
                view.showCoinTip(view.coinSlot3, String.valueOf(coinCount), view.coinText3);
            }
            setCountdown(true,(int)gameItem.data.getCountDown());
        }
    }

    /**
     * 请忽离开
     */
    public void showDispensingDialog() {
        stopCountdown();
        XHttp.handler.removeCallbacks(countdownRunnable);
        pushAmount = 0;
        long beforeTime = System.currentTimeMillis();
        int price = gameItem.data.getUser_cost();
        // The dialog is built once and reused; only its message changes, depending on baoji mode.
        if (progressDialog == null) {
            progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
            progressDialog.setContentView(R.layout.progressdialog);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView msg = progressDialog.findViewById(R.id.tv_loadingmsg);
        if(gameActivity.isBaojiMode()) {
            msg.setText("包机出票中,请勿离开...");
        }else{
            msg.setText("出票中,请勿离开...");
        }
        progressDialog.show();

        if(gameActivity!=null) {
            new Thread(new DieDieLeSendRunnable(((DieDieLeActivity)gameActivity),"end")).start();
        }
    }
    public void dismissProgress()
    {
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends START_GAME only when the balance covers the machine price; otherwise the low-balance
     * listener is called.
     */
    public void onStartGameClick(View v) {
        if (gameItem == null) {
            return;
        }
        if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
                viewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
                if (coinPushListener != null) {
                    coinPushListener.onCoinEvent(11);
                }
        } else {
            // 余额不足
            if (lowBalanceListener != null) {
                lowBalanceListener.onLowBalance();
            }
        }
    }

    public void showLowBalanceToast() {
        if(gameActivity!=null) {
            ToastUtils.show(gameActivity, "余额不足！");
        }
    }

    /**
     * Shows the reservation-success dialog only while isQueued is set, and clears it first so
     * later refreshes do not repeat the dialog. Confirming starts the game.
     */
    public void showReserveSuccess(){
        //预约成功
        if(!isQueued){
            return;
        }
        isQueued = false;
        TipDialog messageDialog = new TipDialog(getActivity(), "提示", "预约成功，请开始游戏。", "确定", false);
        messageDialog.show();
        messageDialog.submitListener = new SubmitListener() {
            @Override
            public void onSubmit() {
                countdownSeconds = getCountdownSeconds();
                viewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
            }
        };

    }
    @Override
    public void showError() {
    }

    @Override
    public void showEmpty() {
    }

    /**
     * Non-cancelable notice used for payout and pick results; its confirm action is
     * NoticeConfirmListener.
     */
    public void showNoticeDialog(String text){
        MessageDialog dialog = new MessageDialog(getActivity(), "提示", text, "确定", true);
        dialog.submitListener = new NoticeConfirmListener(this);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        ((DraleLorView)viewDelegate).clearGameState();

        stopAllTimers();
        //关闭定时
        XHttp.handler.removeCallbacks(countdownRunnable);
        // 清理所有延迟任务
        resultHandler.removeCallbacksAndMessages(null);
        dismissProgress();
        ModuleRegistry.INSTANCE.unregister(this);
        super.onDestroy();
    }

    /**
     * 停止所有定时器
     */
    public void stopAllTimers() {
        XHttp.handler.removeCallbacks(timedRefreshRunnable);
        XHttp.handler.removeCallbacks(autoFireRunnable);
        XHttp.handler.removeCallbacks(autoPushRunnable);

        if (coinBtn != null) {
            coinBtn.setClickable(true);
            coinBtn.setBackgroundResource(R.drawable.btn_spyx_tb);
        }

        if (openFireBtn != null) {
            openFireBtn.setClickable(true);
            openFireBtn.setBackgroundResource(R.drawable.btn_spyx_ksyx);
            openFireCostText.setText("");
        }
    }

    /**
     * Applies a room snapshot: balance, price, integral, playing or queue state, viewing time,
     * room timeout, the bad-user flag and chat. Both the enter-room and timed-refresh observers
     * route here.
     */
    public final void onRoomDataRefresh(GameStartReturn gsr) {
        gameItem.data.setUser_cost(gsr.getUserCost());
        if (this.viewDelegate != null) {
            //设置投币价格和用户余额
            ((DraleLorView)viewDelegate).setReserved(String.valueOf(GameStatus.RESERVE.code).equals(gsr.getIs_gameUser()));
            ((DraleLorView)viewDelegate).setMachinePrice(gameItem.data.getMachine_price());
            ((DraleLorView)viewDelegate).setUserCost(gsr.getUserCost());
            ((DraleLorView)viewDelegate).setUserIntegral(gsr.getUserIntegral());

            ((DraleLorView)viewDelegate).findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
            ((DraleLorView)viewDelegate).findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);
            isMyGame = false;
            String isQueue = gsr.getGameUser().getIs_queue();
            // When is_gameUser is "1", is_my_game "0" means this user is playing. Otherwise a
            // non-empty is_queue picks the cancel or reserve button, and an empty one treats the
            // reservation as done and shows the start button.
            if(gsr.getIs_gameUser().equals("1") ) {
                if(gsr.getIs_my_game().equals("0")){
                    isMyGame =true;
                    ((DraleLorView)viewDelegate).showControlPanel(true);
                    ((DraleLorView)viewDelegate).getStartGameLayout().setVisibility(View.INVISIBLE);
                    ((DraleLorView)viewDelegate).setPlaying(true);

                }else{
                    if(!TextUtils.isEmpty(isQueue)) {
                        if (gsr.getGameUser().getIs_queue().equals("1")) {
                            isQueued = true;
                            ((DraleLorView) viewDelegate).showCancelReserve();
                        } else {
                            isQueued = false;
                            ((DraleLorView) viewDelegate).showReserve();
                        }
                        ((DraleLorView) viewDelegate).setQueueNums(gsr.getGameUser().getQueue_nums());
                        ((DraleLorView)viewDelegate).getStartGameLayout().setVisibility(View.INVISIBLE);
                    }else{
                        //预约成功
                        showReserveSuccess();
                        ((DraleLorView)viewDelegate).getStartGameLayout().setVisibility(View.VISIBLE);
                        ((DraleLorView)viewDelegate).setPlaying(false);
                        ((DraleLorView)viewDelegate).findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
                        ((DraleLorView)viewDelegate).findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);
                    }
                }
            }else{
                Integer queue_nums = gsr.getGameUser().getQueue_nums();
                if(!TextUtils.isEmpty(isQueue)) {
                    // Queued with queue_nums 1, or not queued with queue_nums 0, counts as
                    // reservation success. For example, is_queue "1" with queue_nums 3 instead
                    // shows the cancel-reserve button and the count.
                    if ((isQueue.equals("1") && queue_nums==1) || (isQueue.equals("0") && queue_nums==0)){
                        //预约成功
                        showReserveSuccess();
                    }else{
                        if (isQueue.equals("1")) {
                            isQueued = true;
                            ((DraleLorView) viewDelegate).showCancelReserve();
                        } else {
                            isQueued = false;
                            ((DraleLorView) viewDelegate).showReserve();
                        }
                        ((DraleLorView) viewDelegate).setQueueNums(gsr.getGameUser().getQueue_nums());
                        ((DraleLorView)viewDelegate).getStartGameLayout().setVisibility(View.INVISIBLE);
                    }
                }else{
                    //预约成功
                    showReserveSuccess();
                }
            }
        }

        //本场可观看时长 room_time_num
        String seeTime = gsr.getRoomTimeNum();
        // "n" hides the viewing-time views, any other non-empty value shows it, and an empty value
        // leaves them as they are.
        if(TextUtils.isEmpty(seeTime) || !seeTime.equals("n")){//非n时不隐藏
            if (!TextUtils.isEmpty(seeTime)) {
                seeTimeText.setVisibility(View.VISIBLE);
                seeTimeDescText.setVisibility(View.VISIBLE);
                seeTimeText.setText(seeTime);
            }
        }else if(seeTime.equals("n")){//n隐藏
            seeTimeText.setVisibility(View.GONE);
            seeTimeDescText.setVisibility(View.GONE);
        }
        String roomTimeOut = gsr.getRoomTimeOut();
        // A room timeout of "-1" sends OUT_ROOM and closes the activity.
        if(!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            if(gameActivity!=null && !gameActivity.isFinishing()) {
                viewModel.updateDollState(RoomAction.OUT_ROOM.code, gameItem);
                if(gameActivity!=null && !gameActivity.isFinishing()){
                    gameActivity.finish();
                }
            }

        }
        String userIsBad = gsr.getUser_is_bad();
        Log.i("onGameRoomOrderSuc", "userIsBad: "+userIsBad);
         if(!TextUtils.isEmpty(userIsBad) && userIsBad.equals("0")){
            isBadUser = false; //正常用户
        }else if(!TextUtils.isEmpty(userIsBad) && userIsBad.equals("1")){
            isBadUser = true; //坏人
        }

        final List<GameStartReturn.ChatDataBean> newChatList = gsr.getChatData();
        // Only an update whose first entry has a new info_id refills chatList. The adapter is
        // created once over chatList, re-set on the recycler, and scrolled to the bottom after
        // layout.
        if(newChatList.size()!=0 && !lastChatInfoId.equals(newChatList.get(0).getInfo_id())){
            chatList.clear();
            chatList.addAll(newChatList);
            //设置聊天内容
            DraleLorView view = viewDelegate;
            String nickname = gsr.getUser_nickname();
            String userImg = gsr.getUser_img();
            if (view.chatAdapter == null) {
                view.chatAdapter = new ChatAdapter(view.getHostContext(), chatList, nickname, userImg);
            }
            view.chatRecyclerView.setAdapter(view.chatAdapter);
            view.chatRecyclerView.post(() -> view.scrollChatToBottom());
            lastChatInfoId = newChatList.get(0).getInfo_id();
        }
    }

    /**
     * Places the control layout and the reserve, cancel-reserve and start buttons for the chosen
     * position. Position 2 puts both groups bottom-right, 0 centers the buttons at the bottom, and
     * other values keep them bottom-right.
     */
    public void updateButtonLayout(int position) {
        setFireLayoutVisibility(View.GONE);
        LinearLayout controlLayout = (LinearLayout) viewDelegate.findView(R.id.control_ly);
        if (isMyGame == true) {
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            controlLayout.setVisibility(View.INVISIBLE);
        }

        // Sizes are copied from the views' current width and height, so they must already be laid
        // out; the one-second delayed refreshBtnPos message calls this after entering the room.
        RelativeLayout.LayoutParams controlParams = new RelativeLayout.LayoutParams(controlLayout.getWidth(), controlLayout.getHeight());
        if (position == 2) {
            controlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            controlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            controlParams.rightMargin = DimenUtils.dpToPx(gameActivity, 11);

            controlLayout.setLayoutParams(controlParams);

            FrameLayout yuyueBtnLayout = (FrameLayout) viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly);
            RelativeLayout.LayoutParams yuyueBtnParams = new RelativeLayout.LayoutParams(yuyueBtnLayout.getWidth(), yuyueBtnLayout.getHeight());
            yuyueBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            yuyueBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            yuyueBtnParams.rightMargin = DimenUtils.dpToPx(gameActivity, 11);
            ((DraleLorView)viewDelegate).findView(R.id.push_coin_machine_yuyue_game_ly).setLayoutParams(yuyueBtnParams);
            ((DraleLorView)viewDelegate).findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setLayoutParams(yuyueBtnParams);
            ((DraleLorView)viewDelegate).findView(R.id.push_coin_machine_start_game_btn_ly).setLayoutParams(yuyueBtnParams);
        } else {
            if(position == 0) {
                controlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                controlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                controlParams.rightMargin = DimenUtils.dpToPx(gameActivity, 11);
            } else {
                controlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                controlParams.rightMargin = DimenUtils.dpToPx(gameActivity, 11);
            }

            // Added for every non-2 position, so position 1 also ends up bottom-aligned.
            controlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            controlLayout.setLayoutParams(controlParams);

            FrameLayout yuyueBtnLayout = (FrameLayout) viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly);
            RelativeLayout.LayoutParams yuyueBtnParams = new RelativeLayout.LayoutParams(yuyueBtnLayout.getWidth(), yuyueBtnLayout.getHeight());
            if (position == 0) {
                yuyueBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                yuyueBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                yuyueBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            } else {
                yuyueBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                yuyueBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                yuyueBtnParams.rightMargin = DimenUtils.dpToPx(gameActivity, 11);
            }
            ((DraleLorView)viewDelegate).findView(R.id.push_coin_machine_yuyue_game_ly).setLayoutParams(yuyueBtnParams);
            ((DraleLorView)viewDelegate).findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setLayoutParams(yuyueBtnParams);
            ((DraleLorView)viewDelegate).findView(R.id.push_coin_machine_start_game_btn_ly).setLayoutParams(yuyueBtnParams);
        }

    }
    /**
     * Toggles the auto-fire tips against the clock and the fire button. VISIBLE shows the tips,
     * makes the clock INVISIBLE and the fire button GONE; GONE shows the clock and the fire
     * button. In position 1 the tips and the fire button are hidden in either case.
     */
    public void setFireLayoutVisibility(int type){
        if(autoPushTipsLayout!=null){
            autoPushTipsLayout.setVisibility(type);
            clockLayout.setVisibility(type == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            openFireLayout.setVisibility(type != View.GONE ? View.GONE : View.VISIBLE);
            if(gameActivity.posChoose == 1){
                autoPushTipsLayout.setVisibility(View.GONE);
                openFireLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Sets the circle view's length in seconds and restarts its animation when isStart is true.
     */
    public void setCountdown(boolean isStart,int time){
        countDownView.setCountdownTime(time);
        if (isStart)
            countDownView.startCountDown();
    }
    /**
     * Removes any pending tick before posting, so repeated calls restart the countdown at the full
     * value instead of running two ticks.
     */
    public void startCountdownRun(){
        XHttp.handler.removeCallbacks(countdownRunnable);

        countdownSeconds = getCountdownSeconds();
        Log.e("postGameOrder-->","startCountdownRun:开启倒计时 ");
        XHttp.handler.postDelayed(countdownRunnable, 0);
    }
    /**
     * Cancels the session timer, clears the activity's unusedFlag and the delegate's game state,
     * then stops the handler runnables.
     */
    public void stopCountdown(){

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        gameActivity.unusedFlag = false;
        viewDelegate.clearGameState();
        stopAllTimers();

    }
    /**
     * Posts a refreshBtnPos message one second ahead; resultHandler then calls updateButtonLayout
     * with the activity's current position.
     */
    public void scheduleRefreshBtnPos() {
        Message message_two = new Message();
        Bundle bundle_two = new Bundle();
        bundle_two.putString("img_url", "");
        bundle_two.putString("saveparam", "refreshBtnPos");
        message_two.setData(bundle_two);
        resultHandler.sendMessageDelayed(message_two,1000);
    }

    public void setBaojiVisibility(int visibility) {
        gameActivity.findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(visibility);
    }
    /**
     * Opens the comment dialog for the current machine; it is bound to the activity's comment icon
     * in bindViews.
     */
    public void showCommentDialog(){
        CommentDialog commentDialog = new CommentDialog(gameActivity,gameItem);
        commentDialog.show();

    }
}
