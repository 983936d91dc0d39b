/*
 * Runs the player side of a coin-pusher machine screen. It wires the game view's buttons and
 * observes the GameViewModel2 LiveData streams for entering, refreshing, starting and leaving a
 * game. Taps become orders (add coin, push, search, stop, leave) sent through
 * viewModel.requestDraleLor or a direct form post. Repeating work runs as Runnables on the shared
 * static uiHandler. RoomCountDownTimer is restarted whenever a drop is sent or coins are won, and
 * when it runs out it calls showLoading to stop play. Screenshots are saved and uploaded on a
 * worker thread, and the upload result comes back through messageHandler keyed by its saveparam
 * name. The handlers read activity, gameItem, viewModel and roomTimer, which onViewCreated
 * assigns.
 */
package app.dralelor.ui;

import android.app.Activity;
import android.app.Dialog;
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

import app.activity.GameState;
import app.analytics.AnalyticsLogger;
import app.base.fragment.BaseFragment;
import app.chat.ChatAdapter;
import app.dialog.MessageDialog;
import app.game.dialog.CommentDialog;
import app.game.GameActivity;
import app.game.GameViewModel2;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import app.http.request.HttpExecutor;
import app.http.request.HttpRequest;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.GameCallback;
import app.listener.LowBalanceListener;
import app.constants.GameStatus;
import app.model.OrderType;
import app.room.RoomAction;
import app.recharge.dialog.ProgressPickerDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.NoticeDialog;
import common.util.AppUtils;
import app.live.upload.ImageUploadCallback;
import app.ui.util.ImageSaver;
import app.ui.util.ToastUtils;
import app.viewmodel.ViewModelLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class DraleLorFragment2 extends BaseFragment<DraleLorView> implements GameCallback {

    public static long lastSharedTime;
    /**
     * Static and built with the no-argument constructor, so it posts to the Looper of the thread
     * that first loaded this class, and it is shared by every instance. Tasks are removed by
     * passing their own Runnable, so stopTimers only touches this instance's tasks.
     */
    public static final Handler uiHandler = new Handler();
    public boolean pushPending;
    /**
     * True while auto coin, started from the speed picker with why 5, is running. A press on the
     * coin button clears it and adds a single coin instead.
     */
    public boolean autoCoinActive;
    /**
     * True while autoDropTask is counting autoDropRemaining down. While it is set, the room
     * timer's clock text shows the remaining auto-drop time instead of the room seconds.
     */
    public boolean autoDropActive;
    public boolean autoDropEnabled;
    /**
     * Set to false when auto coin is cancelled, then set back to true 500 ms later by
     * enableAutoPushTask.
     */
    public boolean pushCooldownOver;
    public CoinPushListener gameCallback;
    public LowBalanceListener endListener;
    public DialogListener coinTask;
    public GameActivity activity;
    public GameViewModel2 viewModel;
    public GameItem gameItem;
    public RoomCountDownTimer roomTimer;
    public View coinBtnLayout;
    public TextView coinButton;
    public FrameLayout clockLayout;
    public TextView clockText;
    public TextView getCoinButton;
    public TextView seeTimeText;
    public TextView seeTimeDescText;
    public FrameLayout autoTipsLayout;
    public CircleCountDownView clockView;
    /**
     * Refreshed from gameItem's countdown on each auto-drop tick and on each coin or drop button
     * release.
     */
    public int countDown;
    /**
     * Info id of the first chat entry last rendered. It starts empty, so the first non-empty chat
     * list from the server is always shown.
     */
    public String lastChatInfoId = "";
    public List<GameStartReturn.ChatDataBean> chatList = new ArrayList<>();
    /**
     * Game to open next. switchToPendingGame consumes it and resets it to null.
     */
    public GameItem pendingGame = null;
    /**
     * Room to enter once the leave-game result arrives. The out-game observer consumes it and
     * resets it to null.
     */
    public String pendingRoomId = null;
    public boolean inGame = false;
    /**
     * One-shot flag: showQueueTip only shows its dialog when this is true, and it clears the flag
     * first so the tip appears once per queue turn.
     */
    public boolean inQueue = false;
    public long rootTouchTime = 0L;
    /**
     * Seconds left before another drop is allowed for nickname "04". startPushing sets it to 5,
     * and searchCoinTask lowers it by one each second, clamping it at 0. For example, 5 is reached
     * after a drop and reaches 0 after five search ticks.
     */
    public int coinCooldown = 0;
    /**
     * Milliseconds of auto drop left. The speed picker sets it to (val + 1) minutes, and
     * autoDropTask lowers it by one tick period each run.
     */
    public long autoDropRemaining = 0L;
    public long autoDropStartTime = 0L;
    public boolean autoPushEnabled = false;
    public long lastTouchTime = 0L;
    public boolean autoPushActive = false;
    /**
     * The three speed levels are 1-based. Picker progress plus one gives the level, and the level
     * divides the base period of the matching task.
     */
    public int coinSpeedLevel = 1;
    public int dropSpeedLevel = 1;
    public int pushSpeedLevel = 1;
    /**
     * 搜币任务，每秒执行一次
     */
    public Runnable searchCoinTask = new Runnable() {
        // Polls the machine once a second. Each run posts a search-coin order for the current
        // gameItem as form field mapStr, with the token header, and the result goes to
        // SearchCoinCallback. It then reschedules itself and counts coinCooldown down, so it keeps
        // looping until stopTimers, onFinish or onDestroy removes it.
        @Override
        public void run() {
            int orderCode = OrderType.SEARCH_COIN.code;
            // Captured once, so the whole request describes the same game item even if the field
            // changes during the run.
            GameItem item = gameItem;
            if (orderCode != 0) {
                HashMap<String, String> params = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("user_id", item.data.getUser_id());
                    object.put("machine_id", item.data.getMachine_id());
                    object.put("machine_alias", item.data.getMachine_alias());
                    object.put("message", String.valueOf(orderCode));
                    object.put("user_code", item.data.getUser_code());
                    // Random request tag in 100000..999999. Math.random() is in [0, 1), so for
                    // example 0.5 gives (4.5 + 1) * 100000 = 550000, and the cast truncates to an
                    // int.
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
                Map<String, String> formParams = new LinkedHashMap<>();
                formParams.put("mapStr", mapStr);
                // The form body is the same JSON text that was put in params, sent with the order
                // code and an empty file list.
                HttpRequest request = new HttpRequest("https://game-api.example/JinBiTuiTuiLe_Web//doll_TuiBiJi.do",
                        null, formParams, headers, files, orderCode);
                new HttpExecutor(request).execute(new SearchCoinCallback(DraleLorFragment2.this.viewModel, item));
            }
            // Rescheduled whether or not the order code was non-zero, so the cooldown still counts
            // down each second.
            uiHandler.postDelayed(this, 1000L);
            if (--coinCooldown < 0) {
                coinCooldown = 0;
            }
        }
    };
    /**
     * 自动掉币任务
     */
    public Runnable autoDropTask = new Runnable() {
        // Auto drop tick. Each run sends one drop through startPushing and reschedules itself
        // every 2000 / dropSpeedLevel ms with integer division: level 1 gives 2000 ms, level 2
        // gives 1000 ms and level 3 gives 666 ms.
        @Override
        public void run() {
            if (autoDropActive) {
                countDown = getGameCountDown();
                // Subtracts the same period used for rescheduling, so autoDropRemaining tracks
                // wall time. With 60000 ms at level 1, the thirtieth tick leaves 0 and still
                // drops, and the next tick goes to -2000 and stops.
                autoDropRemaining -= (2000 / dropSpeedLevel);
                if (autoDropRemaining < 0) {
                    // cancelAutoDrop removes this task and resets the drop button, and the return
                    // skips the final drop and the reschedule.
                    cancelAutoDrop();
                    return;
                }
            }
            startPushing();
            uiHandler.postDelayed(this, 2000 / dropSpeedLevel);
        }
    };
    /**
     * 自动投币任务
     */
    public Runnable autoPushTask = new Runnable() {
        // Auto coin loop. It adds one coin every 1000 / pushSpeedLevel ms until the balance falls
        // below the machine price, for example every 500 ms at level 2.
        @Override
        public void run() {
            //如果余额不足
            if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                if (endListener != null) {
                    // Lets the listener handle the low balance, for example by offering a
                    // recharge, before the loop stops.
                    endListener.onLowBalance();
                }
                // The current run has already been dequeued, so this removes any other pending
                // copy and nothing reschedules.
                uiHandler.removeCallbacks(this);
                activity.unusedFlag = false;
                return;
            }
            addCoin();
            uiHandler.postDelayed(this, 1000 / pushSpeedLevel);

            int baseDelay = 1000 / pushSpeedLevel;
        }
    };
    /**
     * 投币冷却结束
     */
    public Runnable enableAutoPushTask = new Runnable() {
        @Override
        public void run() {
            // Posted 500 ms after auto coin is cancelled from the coin button.
            pushCooldownOver = true;
        }
    };
    /**
     * Receives upload results from saveScreenshot's worker thread and the delayed refreshBtnPos
     * message, and handles them on the Looper of the thread that built the fragment. The saveparam
     * value chooses the action, and img_url holds the uploaded image reference, which is empty on
     * a failed upload.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String refFolder = bundle.getString("img_url");
            String paramName = bundle.getString("saveparam");

            if (paramName.equals("fixmachine")) {//维修机器截图上传后的回调
                // An empty reference means the upload failed, so no service request is sent.
                if (!TextUtils.isEmpty(refFolder)) {

                    viewModel.addMachineService(getContext(), gameItem.data.getMachine_id(), gameItem.data.getMachine_name(), gameItem
                            .data.getUser_id(), ((SkyPowerActivity) activity).lastMachineId, refFolder);
                }
            } else if (paramName.equals("end")) {//用户退出游戏截图上传后的回调

                // The token is cleared first, so after a failed upload it stays empty and no
                // leave-game order is sent.
                GameState.token = "";
                if (!TextUtils.isEmpty(refFolder)) {
                    GameState.token = refFolder;
                    // The leave-game order is sent only after the exit screenshot has uploaded,
                    // and it carries the image reference through GameState.token.
                    viewModel.requestDraleLor(OrderType.OUT_GAME.code, gameItem);
                }
            } else if (paramName.equals("start")) {//用户进入游戏截图上传后的回调
                if (!TextUtils.isEmpty(refFolder)) {

                    String urlFil = "https://game-api.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do";
                    // Attaches the entry screenshot to the game log, only when the upload returned
                    // a reference.
                    viewModel.updateOrderLogImgIn(urlFil, refFolder);
                }
            } else if (paramName.equals("refreshBtnPos")) {
                int position = activity.posChoose;
                // Delivered by scheduleRefresh one second after entering the room, so the controls
                // are laid out again once the room data has been applied.
                refreshControls();
            }
        }
    };
    /**
     * loading弹窗
     */
    public Dialog loadingDialog = null;

    /**
     * Opens the speed picker for auto coin (why 5) or auto drop (why 6). type picks the initial
     * value: 1 seeds it from coinSpeedLevel, and any other type seeds it from dropSpeedLevel with
     * a maximum progress of 2, which allows levels 1 to 3. The result callback updates the speed,
     * starts or stops the given task and sets the button background.
     */
    public void showSpeedDialog(Runnable task, View view, int type, int why) {

        ProgressPickerDialog dialog = new ProgressPickerDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        if (type == 1) {
            args.putInt("progress", coinSpeedLevel - 1);
        } else {
            args.putInt("progress", dropSpeedLevel - 1);
            args.putInt("max", 2);
        }

        // The title and description are set only for the drop picker (why 6).
        if (why != 5 && why == 6) {
            args.putString("title", "落币速度");
            args.putString("desc", "点击落币键即可取消自动落币");
        }

        dialog.setArguments(args);
        // Replaces any earlier callback on this new dialog instance, since a new picker is built
        // on each call.
        dialog.callback = new ProgressPickerDialog.DraleLorSettingCallback() {
            @Override
            public void onResult(boolean isEnabled, int rate, int val) {
                // Removes any running copy first, so enabling twice never leaves two loops posting
                // in parallel.
                uiHandler.removeCallbacks(task);
                if (why == 5) {
                    autoPushActive = isEnabled;
                    // autoPushTask's period comes from pushSpeedLevel, so the rate chosen here is
                    // stored in coinSpeedLevel and shown again the next time the picker opens.
                    coinSpeedLevel = rate + 1;
                } else {
                    autoDropEnabled = isEnabled;
                    dropSpeedLevel = rate + 1;
                    // For example, rate 1 with val 4 gives dropSpeedLevel 2, a 1000 ms period and
                    // 300000 ms (five minutes) of auto drop.
                    autoDropRemaining = (val + 1) * 60 * 1000;
                    autoDropStartTime = System.currentTimeMillis();
                }

                if (isEnabled) {
                    if (why == 5) {
                        autoCoinActive = true;
                        // One coin is sent at once. The loop then starts 300 ms later through the
                        // postDelayed below.
                        addCoin();
                        view.setBackgroundResource(R.drawable.btn_spyx_tboff);

                    } else {
                        autoDropActive = true;
                        autoDropEnabled = true;
                        startPushing();
                        view.setBackgroundResource(R.drawable.btn_spyx_lboff);
                        getCoinButton.setText("自动落币中");
                    }
                    // Delays the first loop run so that it does not fire in the same instant as
                    // the immediate coin or drop above.
                    uiHandler.postDelayed(task, 300);
                } else {
                    if (why != 5) {
                        // Turning auto drop off resets the drop button and stops its task. Turning
                        // auto coin off only removes the task, which was done above.
                        cancelAutoDrop();
                    }
                }
                if (!isEnabled && why == 5 && !autoCoinActive) {
                    view.setBackgroundResource(R.drawable.btn_spyx_tb);
                } else if (!isEnabled && why == 6 && !autoPushActive) {
                    view.setBackgroundResource(R.drawable.btn_spyx_lb);
                }
            }
        };
        // The dialog's toString is used as the tag, which keeps it unique per instance.
        dialog.show(getChildFragmentManager(), dialog.toString());
    }

    /**
     * Ends play and shows a blocking progress dialog while tickets are issued. stopGame runs
     * first, so no timer or loop can send orders after the end command. The dialog is built once,
     * cannot be cancelled, and is reused on later calls.
     */
    public void showLoading() {
        stopGame();
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getActivity(), R.style.progress_dialog);
            loadingDialog.setContentView(R.layout.progressdialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView msgText = loadingDialog.findViewById(R.id.tv_loadingmsg);
        // The message text depends on whether the activity is in baoji mode.
        if (activity.isBaojiMode()) {
            msgText.setText("包机出票中,请勿离开...");
        } else {
            msgText.setText("出票中,请勿离开...");
        }
        loadingDialog.show();
        if (activity != null) {
            ((SkyPowerActivity) activity).sendCommand("end");
        }
    }

    /**
     * setButtonsVisibility(View.GONE) shows the clock and coin layout, and the control row is then
     * shown only while in a game. Outside a game it is made INVISIBLE, which keeps its space, and
     * the drop button is hidden.
     */
    public void refreshControls() {

        setButtonsVisibility(View.GONE);
        LinearLayout controlLayout = (LinearLayout) pushView.findView(R.id.control_ly);
        if (inGame) {
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            controlLayout.setVisibility(View.INVISIBLE);
            getCoinButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Stops the three repeating loops and puts the coin button back in its idle, clickable state.
     * enableAutoPushTask and the room timer are left untouched.
     */
    public void stopTimers() {
        uiHandler.removeCallbacks(searchCoinTask);
        uiHandler.removeCallbacks(autoPushTask);
        uiHandler.removeCallbacks(autoDropTask);
        if (coinButton != null) {
            coinButton.setClickable(true);
            coinButton.setBackgroundResource(R.drawable.btn_spyx_tb);
        }
    }

    /**
     * Applies the server's reply to a start request. "0" starts play, "-2" shows the info and
     * closes the activity, "1" stops the timer and shows the info, and "-1" reports a low balance.
     * Any other status does nothing.
     */
    public final void handleStartStatus(String status, String info) {
        if ("0".equals(status)) {
            inGame = true;
            // Cancelling before starting restarts the full room countdown, instead of continuing a
            // timer that is already running.
            roomTimer.cancel();
            roomTimer.start();
            pushView.setPlaying(true);
            ((DraleLorView) pushView).findView(R.id.push_coin_machine_start_game_btn_ly).setVisibility(View.INVISIBLE);
            pushView.showControlPanel(true);
            // The search loop starts only when a coinTask listener is set. Without one, no
            // periodic search-coin orders are sent.
            if (coinTask != null) {
                coinTask.startGrayService();
                uiHandler.removeCallbacks(searchCoinTask);
                uiHandler.post(searchCoinTask);
            }
            pushView.getCoinControlLayout().setVisibility(View.VISIBLE);
            // The drop button refreshControls hid outside the game comes back with the controls,
            // except in posChoose 1 where a tap on the screen drops.
            getCoinButton.setVisibility(activity.posChoose == 1 ? View.GONE : View.VISIBLE);
            // The start of play adds one coin at once, and the clock starts from the item's full
            // countdown.
            addCoin();
            setClockCountdown(true, (int) gameItem.data.getCountDown());
        }
        if ("-2".equals(status)) {
            ToastUtils.show(getContext(), info);
            getActivity().finish();
        }
        if ("1".equals(status)) {
            if (roomTimer != null) {
                roomTimer.cancel();
            }
            ToastUtils.show(getContext(), info);
        }
        if ("-1".equals(status)) {
            if (endListener != null) {
                endListener.onLowBalance();
            }
        }
    }

    /**
     * Handles command-specific results from the coin and search stream. cmd is the order code as
     * text. A leave-game reply closes the loading dialog and shows the server's info in a notice
     * the player must acknowledge. A push reply with status "-1" shows the info and stops auto
     * drop. Other codes are ignored here.
     */
    public void handleCoinResult(String cmd, CoinAndSwingBean searchCoin) {
        if (cmd.equals(String.valueOf(OrderType.OUT_GAME.code))) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            String result = searchCoin.getInfo();

            NoticeDialog dialog = new NoticeDialog();
            dialog.listener = new OutGameDialogListener(this);
            Bundle args = new Bundle();
            args.putString("text", result);
            dialog.setArguments(args);
            // It cannot be cancelled, so the player has to use the dialog's own action, which
            // OutGameDialogListener handles.
            dialog.setCancelable(false);
            dialog.show(getChildFragmentManager(), dialog.toString());
            return;
        }
        if (cmd.equals(String.valueOf(OrderType.PUSH_COIN.code))) { //投币
            String result = searchCoin.getStatus();
            if (result.equals("-1")) {
                ToastUtils.show(getContext(), searchCoin.getInfo());
                cancelAutoDrop();
            }
        }
    }

    /**
     * Sends the text through submitRepairMessage with the machine, user and user code ids. The
     * input is cleared before gameItem is checked, so the text is dropped even when there is no
     * item.
     */
    public final void sendChat(String msg) {
        ((DraleLorView) pushView).chatInput.setText("");

        if (gameItem != null) {
            String machineId = gameItem.data.getMachine_id();
            String userId = gameItem.data.getUser_id();
            String userCode = gameItem.data.getUser_code();
            gameItem.data.getMachine_group_num();
            viewModel.submitRepairMessage(getContext(), machineId, userId, userCode, msg);

            DraleLorView pcv = (DraleLorView) pushView;
            // The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
            pcv.inputMethodManager.hideSoftInputFromWindow(pcv.contentView.getWindowToken(), 2);
        }
    }

    /**
     * Queues the refreshBtnPos message one second ahead. The empty img_url is ignored by that
     * branch of messageHandler.
     */
    public void scheduleRefresh() {
        Message message2 = new Message();
        Bundle bundle1 = new Bundle();
        bundle1.putString("img_url", "");
        bundle1.putString("saveparam", "refreshBtnPos");
        message2.setData(bundle1);
        messageHandler.sendMessageDelayed(message2, 1000);
    }

    /**
     * Restarts the auto coin loop at the given speed. gameType becomes the period divisor, so 2
     * gives a 500 ms period. true starts the loop at once and calls setButtonsVisibility(VISIBLE),
     * and false only hides it with GONE.
     */
    public void setAutoPush(boolean machineType, int gameType) {
        uiHandler.removeCallbacks(autoPushTask);
        pushSpeedLevel = gameType;
        if (machineType) {
            uiHandler.post(autoPushTask);
            setButtonsVisibility(View.VISIBLE);
        } else {
            setButtonsVisibility(View.GONE);
        }
    }

    /**
     * The raw numbers are Android's View constants: 0 VISIBLE, 4 INVISIBLE and 8 GONE. Passing
     * VISIBLE hides the clock and the coin layout, and passing GONE shows both. In posChoose 1 the
     * tips and the drop button are always hidden. The null check skips everything until bindViews
     * has found the views.
     */
    public void setButtonsVisibility(int why) {
        if (autoTipsLayout != null) {
            clockLayout.setVisibility(why == 0 ? 4 : 0);
            coinBtnLayout.setVisibility(why == 8 ? 0 : 8);
            if (activity.posChoose == 1) {
                autoTipsLayout.setVisibility(View.GONE);
                getCoinButton.setVisibility(View.GONE);
            }
        }
    }

    public void setBaojiVisibility(int useType) {
        activity.findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(useType);
    }

    /**
     * The countdown value is always set, but the countdown runs only when showCount is true.
     */
    public void setClockCountdown(boolean showCount, int gameCount) {
        clockView.setCountdownTime(gameCount);
        if (showCount) {
            clockView.startCountDown();
        }
    }

    /**
     * 评论
     */
    public void showComment() {
        CommentDialog dialog = new CommentDialog(activity, gameItem);
        dialog.show();
    }

    /**
     * 显示预约提示
     */
    public void showQueueTip() {
        // The dialog appears at most once per queue turn because the flag is cleared before it is
        // shown.
        if (!inQueue) {
            return;
        }
        inQueue = false;
        MessageDialog dialog = new MessageDialog(getActivity(), "提示", "预约成功，请开始游戏。", "确定", false);
        dialog.show();
        // Confirming sends the start-game state for the current item.
        dialog.submitListener = () -> viewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
    }

    /**
     * Stops the room timer and the repeating loops and clears the view's game state. The loading
     * dialog and messageHandler are left alone.
     */
    public void stopGame() {
        if (roomTimer != null) {
            roomTimer.cancel();
        }
        activity.unusedFlag = false;
        pushView.clearGameState();
        stopTimers();
    }

    /**
     * Applies a room snapshot: the balance, the reserve and queue state, which controls show, the
     * viewer-time text, a forced room exit, and the chat list. inGame is reset to false and set
     * again only when the server says this user owns the running game.
     */
    public final void refreshRoom(GameStartReturn game) {
        gameItem.data.setUser_cost(game.getUserCost());

        if (pushView != null) {
            // The reserved flag is true when is_gameUser equals the RESERVE status code.
            boolean isUserGame = String.valueOf(GameStatus.RESERVE.code).equals
                    (game.getIs_gameUser());

            ((DraleLorView) pushView).setReserved(isUserGame);
            pushView.setMachinePrice(gameItem.data.getMachine_price());
            pushView.setUserCost(game.getUserCost());
            pushView.setUserIntegral(game.getUserIntegral());
            ((DraleLorView) pushView).findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View
                    .INVISIBLE);
            ((DraleLorView) pushView).findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);

            inGame = false;
            String queueStatus = game.getGameUser().getIs_queue();
            // "1" with is_my_game "0" means this user is playing. Otherwise a queue status shows
            // reserve or cancel-reserve, and an empty queue status shows the start layout with the
            // controls hidden.
            if (game.getIs_gameUser().equals("1")) {

                if (game.getIs_my_game().equals("0")) {
                    inGame = true;
                    pushView.getStartGameLayout().setVisibility(View.INVISIBLE);
                    pushView.showControlPanel(true);
                    pushView.setPlaying(true);
                } else if (!TextUtils.isEmpty(queueStatus)) {
                    if (game.getGameUser().getIs_queue().equals("1")) {
                        inQueue = true;
                        pushView.showCancelReserve();
                    } else {
                        inQueue = false;
                        pushView.showReserve();
                    }
                    pushView.setQueueNums(game.getGameUser().getQueue_nums());
                    pushView.getStartGameLayout().setVisibility(View.INVISIBLE);
                } else {
                    showQueueTip();
                    pushView.getStartGameLayout().setVisibility(View.VISIBLE);
                    ((LinearLayout) pushView.findView(R.id.control_ly)).setVisibility(View.INVISIBLE);
                    pushView.getCoinControlLayout().setVisibility(View.INVISIBLE);
                    ((DraleLorView) pushView).findView(R.id.push_coin_machine_quxiaoyuyue_game_ly)
                            .setVisibility(View.INVISIBLE);
                    ((DraleLorView) pushView).findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View
                            .INVISIBLE);
                }
            } else {
                Integer queueNum = game.getGameUser().getQueue_nums();
                if (TextUtils.isEmpty(queueStatus)) {
                    showQueueTip();
                } else if ((queueStatus.equals("1") && queueNum == 1) || (queueStatus.equals("0") &&
                        queueNum == 0)) {
                    showQueueTip();
                } else {
                    if (queueStatus.equals("1")) {
                        inQueue = true;
                        pushView.showCancelReserve();
                    } else {
                        inQueue = false;
                        pushView.showReserve();
                    }
                    pushView.setQueueNums(game.getGameUser().getQueue_nums());
                    pushView.getStartGameLayout().setVisibility(View.INVISIBLE);
                }
            }
        }
        String TimeString = game.getRoomTimeNum();
        // "n" hides the viewer-time row, and any other non-empty value is shown in it. An empty
        // value leaves the row as it was.
        if (!TextUtils.isEmpty(TimeString) && TimeString.equals("n")) {
            seeTimeText.setVisibility(View.GONE);
            seeTimeDescText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(TimeString)) {
            seeTimeText.setVisibility(View.VISIBLE);
            seeTimeDescText.setVisibility(View.VISIBLE);
            seeTimeText.setText(TimeString);
        }
        String RoomTime = game.getRoomTimeOut();
        // A timeout of "-1" sends the out-room state and finishes the activity, once, while it is
        // not already finishing.
        if (!TextUtils.isEmpty(RoomTime) && RoomTime.equals("-1")) {
            if (activity != null) {
                if (!(activity).isFinishing()) {
                    viewModel.updateDollState(RoomAction.OUT_ROOM.code, gameItem);
                    if (activity != null) {
                        if (!(activity).isFinishing()) {
                            activity.finish();
                        }
                    }
                }
            }
        }

        List<GameStartReturn.ChatDataBean> chatData = game.getChatData();

        if (!(chatData.size() == 0)) {
            // New chat is detected only by a change in the first entry's info id. A list with the
            // same first id is not redrawn.
            if (!lastChatInfoId.equals(chatData.get(0).getInfo_id())) {
                chatList.clear();
                chatList.addAll(chatData);

                DraleLorView pcv = (DraleLorView) pushView;
                // The adapter is created once and holds chatList itself, so clearing and refilling
                // that list is what updates it. The nickname and avatar passed here are the ones
                // from the first snapshot.
                if (pcv.chatAdapter == null) {
                    pcv.chatAdapter = new ChatAdapter(pcv.getHostContext(), chatList, game.getUser_nickname(),
                            game.getUser_img());
                }
                pcv.chatRecyclerView.setAdapter(pcv.chatAdapter);
                // Posted so the scroll runs after the RecyclerView has laid out the new items.
                pcv.chatRecyclerView.post(() -> pcv.scrollChatToBottom());
                lastChatInfoId = chatData.get(0).getInfo_id();
            }
        }
    }

    @Override
    public void saveScreenshot(String path, Bitmap cap, String simpleName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String screenName = System.currentTimeMillis() + ".png";
                ImageSaver saver = new ImageSaver();
                saver.save(path, screenName, cap);

                ImageUploadCallback callback = new ImageUploadCallback() {
                    @Override
                    public void onFailure() {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", "");
                        bundle.putString("saveparam", simpleName);
                        message.setData(bundle);
                        Log.e("onSaveSuccess", "request====" + simpleName);
                        messageHandler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", result);
                        bundle.putString("saveparam", simpleName);
                        message.setData(bundle);
                        Log.e("onSaveSuccess", "request=" + result + "===" + simpleName);
                        messageHandler.sendMessage(message);
                    }
                };
                // The upload reads the file just written, at path plus "/" plus the generated
                // name.
                saver.upload(activity, path + "/" + screenName, simpleName, callback);
            }

        }).start();
    }

    /** The view delegate under this fragment's own name. */
    public DraleLorView pushView;

    @Override
    public void bindViews() {
        // Saved under the fragment's own field so the rest of the code reaches the delegate as
        // pushView.
        pushView = viewDelegate;

        activity.findViewById(R.id.push_coin_machine_comment_iv).setOnClickListener(v -> showComment());

        //聊天
        ((DraleLorView) pushView).findView(R.id.test_chat_send).setOnClickListener(v -> {
            String chatContent = ((DraleLorView) pushView).getChatText();
            // Blank input only shows a toast. Otherwise the text is sent and the field is cleared.
            if (!TextUtils.isEmpty(chatContent)) {
                sendChat(chatContent);
                ((DraleLorView) pushView).clearChatInput();
            } else {
                ToastUtils.show(getContext(), "内容不能为空");
            }

        });

        //点击开始游戏按钮
        ((DraleLorView) pushView).findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartClick);

        ((DraleLorView) pushView).findView(R.id.swing_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes the touch, so only the press shading and the release
                // action run. Releasing sends the STOP order for the lever.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundResource(R.drawable.btn_spyx_yyyx);
                        if (gameItem != null) {
                            viewModel.requestDraleLor(OrderType.STOP.code, gameItem);//停止拉杆
                        }
                        break;
                }
                return true;
            }
        });

        coinBtnLayout = pushView.findView(R.id.push_coin_machine_coin_btn_ly);
        TextView costText = (TextView) pushView.findView(R.id.push_coin_machine_coin_btn_cost);
        clockLayout = (FrameLayout) pushView.findView(R.id.clock_ly);
        clockText = (TextView) pushView.findView(R.id.clock_tv);
        getCoinButton = (TextView) pushView.findView(R.id.push_coin_machine_getcoin_btn);
        coinButton = (TextView) ((DraleLorView) pushView).findView(R.id.push_coin_machine_coin_btn);
        // The 5 and 6 passed to ButtonTouchListener are the same codes showSpeedDialog uses for
        // auto coin and auto drop.
        coinButton.setOnTouchListener(new ButtonTouchListener(5, autoPushTask, "投币"));
        getCoinButton.setOnTouchListener(new ButtonTouchListener(6, autoDropTask, "落币"));

        ((DraleLorView) pushView).findView(R.id.auto_push_tips_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundResource(R.drawable.btn_spyx_tboff);
                        break;
                    // Releasing the tips button stops auto coin and hides the auto controls
                    // through setAutoPush(false, 0).
                    case MotionEvent.ACTION_UP:
                        if (autoPushTask != null) uiHandler.removeCallbacks(autoPushTask);
                        activity.unusedFlag = false;
                        setAutoPush(false, 0);
                        view.setBackgroundResource(R.drawable.btn_spyx_tb);
                        break;
                }
                return true;
            }
        });

        autoTipsLayout = (FrameLayout) pushView.findView(R.id.auto_push_tips_ly);
        clockView = (CircleCountDownView) pushView.findView(R.id.clock);

        ((DraleLorView) pushView).findView(R.id.push_coin_machine_yuyue_game_btn).setOnTouchListener(new View
                .OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
                        break;
                    // Releasing sends the reserve state for the current item, and only when an
                    // item is loaded.
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundResource(R.drawable.btn_spyx_yyyx);
                        if (gameItem != null) {
                            viewModel.updateDollState(RoomAction.YUYUE_GAME.code, gameItem);//游戏预约
                        }
                        break;
                }
                return true;
            }
        });

        ((DraleLorView) pushView).findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setOnTouchListener(new
                View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundResource(R.drawable.btn_spyx_qxyyoff);
                        break;
                    // Releasing sends the cancel-reserve state for the current item.
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundResource(R.drawable.btn_spyx_qxyy);
                        if (gameItem != null) {
                            viewModel.updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, gameItem);//取消游戏预约
                        }
                        break;
                }

                return true;
            }
        });

        ((DraleLorView) pushView).findView(R.id.traceroute_rootview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press time is kept so the release can tell a long hold from a tap.
                        rootTouchTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        // While a machine overlay fragment is shown, a release only closes that
                        // overlay and consumes the event.
                        if (GameActivity.machineFragment != null) {
                            ((FrameLayout) ((SkyPowerActivity) activity).baseView.findView(R.id.game_machine))
                                    .removeAllViews();
                            GameActivity.machineFragment = null;
                            return true;
                        }
                        // In posChoose 1 the whole screen acts as the drop button during play. A
                        // hold of 1000 ms or more first opens the drop speed picker, as long as a
                        // low-balance listener is set and the start button is hidden.
                        if (activity.posChoose == 1 && inGame) {
                            long interval = System.currentTimeMillis() - rootTouchTime;
                            if (activity.effectEnabled) {
                                activity.playCoinDownSound();
                            }
                            // 长按大屏幕其他区域时弹出落币倍速选择框
                            if (interval >= 1000 && endListener != null
                                    && ((DraleLorView) pushView).findView(R.id.push_coin_machine_start_game_btn_ly)
                                    .getVisibility() != View.VISIBLE) {
                                showSpeedDialog(autoDropTask, getCoinButton, 2, 6);
                            }
                            // When auto drop is running, a tap cancels it inline, resets the
                            // remaining time and hides the auto controls, then drops once. Without
                            // auto drop the tap just drops once.
                            if (autoDropActive) {
                                getCoinButton.setBackgroundResource(R.drawable.btn_spyx_lb);
                                getCoinButton.setText("\u843d\u5e01");
                                autoDropActive = false;
                                AppUtils.showToast(getContext(), "\u53d6\u6d88\u81ea\u52a8\u843d\u5e01");
                                setButtonsVisibility(View.GONE);
                                autoDropRemaining = 0;
                                uiHandler.removeCallbacks(autoDropTask);
                                startPushing();
                            } else {
                                startPushing();
                            }
                        }
                        break;
                }
                return false;
            }
        });
        seeTimeText = (TextView) pushView.findView(R.id.tv_see_time);
        seeTimeDescText = (TextView) pushView.findView(R.id.tv_see_time_desc);
        TextView charterTimeText = (TextView) pushView.findView(R.id.tv_charter_time);
        TextView charterTimeDescText = (TextView) pushView.findView(R.id.tv_charter_time_desc);
    }

    @Override
    public Class<DraleLorView> getViewClass() {
        return DraleLorView.class;
    }

    /**
     * Stops auto drop: it clears the remaining time and the active flag, restores the drop
     * button's background and label, and removes autoDropTask. autoDropEnabled is left as it was.
     */
    public void cancelAutoDrop() {
        autoDropRemaining = 0;
        autoDropActive = false;
        getCoinButton.setBackgroundResource(R.drawable.btn_spyx_lb);
        getCoinButton.setText("\u843d\u5e01");
        autoDropActive = false;
        uiHandler.removeCallbacks(autoDropTask);
    }

    public int getGameCountDown() {
        // The item's countdown, in seconds, truncated to int.
        return (int) gameItem.data.getCountDown();
    }

    /**
     * Opens the activity that matches the pending item, trying numeric machine_types codes first
     * and then the machine_type string. All branches except the 9004 one also finish this
     * activity. pendingGame is cleared even when no branch matches.
     */
    public void switchToPendingGame() {
        if (pendingGame != null) {
            if (pendingGame.data.getMachine_types() == 9003) {
                GoldLegendActivity.launch(getContext(), AppUtils.toJson(pendingGame));
                activity.finish();
            } else if (pendingGame.data.getMachine_types() == 9004) {
                SkyPowerActivity.launchWithGameItem(getContext(), AppUtils.toJson(pendingGame));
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

    @Override
    public void onDestroy() {
        // The timer is cancelled and dropped so no further onTick or onFinish reaches this
        // fragment.
        if (roomTimer != null) {
            roomTimer.cancel();
            roomTimer = null;
        }
        GameState.nickname = "";
        pushView.clearGameState();
        stopTimers();
        // Removes queued refreshBtnPos messages and upload results, so none are handled after the
        // fragment is gone.
        messageHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // activity and gameItem are set before super.onViewCreated, and the handlers below read
        // them.
        activity = (GameActivity) getActivity();
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");

        AnalyticsLogger.log(gameItem);
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelLocator.getProvider(getActivity()).get(GameViewModel2.class);

        // The room countdown lasts the item's countdown in seconds converted to milliseconds, with
        // a one-second tick, for example 60 gives 60000 ms.
        roomTimer = new RoomCountDownTimer(1000L * gameItem.data.getCountDown(), 1000L, getActivity());
        //进入房间
        viewModel.getEnterRoomLiveData().observe(getActivity(), this::onIntoRoom);
        //刷新房间
        viewModel.getTimedRefreshLiveData().observe(getActivity(), result -> {
            // Result code -10 marks a usable room snapshot. Other results are ignored.
            if (result != null && -10 == result.getResultCode()) {
                Log.e("SkyTowerFragment", "RefreshRoom" + " RoomData size=" + result.getRoomData().size());
                refreshRoom(result);
            }
        });
        //开始游戏
        viewModel.getStartGameLiveData().observe(getActivity(), result -> {
            if (result == null) return;
            handleStartStatus(result.getIs_game(), result.getInfo());
        });
        //退出游戏
        viewModel.getOutGameLiveData().observe(getActivity(), result -> {
            // Leaving a game resets the play state, hides the controls and baoji button, and then
            // enters the queued room, if one was requested.
            inGame = false;
            ((DraleLorView) pushView).setReserved(false);

            setBaojiVisibility(View.GONE);
            ((DraleLorView) pushView).showControlPanel(false);
            setButtonsVisibility(View.GONE);
            if (pendingRoomId != null) {
                ((SkyPowerActivity) activity).enterRoom(pendingRoomId);
                pendingRoomId = null;
            }
            ((DraleLorView) pushView).getCoinControlLayout().setVisibility(View.INVISIBLE);
        });
        //离开房间
        viewModel.getOutRoomLiveData().observe(getActivity(), result -> {
        });
        //投币、搜币结果
        viewModel.getCoinAndSwingLiveData().observe(getActivity(), this::onSearchCoinResult);
        //预约游戏
        viewModel.getYuyueGameLiveData().observe(getActivity(), result -> {

            // Only an is_game value of "1" produces feedback, as a toast with the info text.
            if ("1".equals(result.getIs_game())) {
                ToastUtils.show(getContext(), result.getInfo());
            }
        });
        //刚进来把数据展示一下
        if (gameItem != null) {
            pushView.setMachinePrice(gameItem.data.getMachine_price());
            pushView.setUserCost(gameItem.data.getUser_cost());
            pushView.setUserIntegral(gameItem.data.getUser_integral());
            activity.onCollectChanged(gameItem.getData().getCollect_status());
        }

        activity.findViewById(R.id.push_coin_machine_hide).setOnClickListener(new HideClickListener(this));

        activity.findViewById(R.id.push_coin_game_tip).setOnClickListener(new GameTipClickListener(this));

        ((DraleLorView) pushView).findView(R.id.tv_recharge_ly).setOnClickListener(new RechargeClickListener(this));

        activity.findViewById(R.id.push_coin_machine_baoji_btn).setOnClickListener(new BaojiClickListener(this));

        // 刷新
        activity.findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this));

        // 传送
        activity.findViewById(R.id.btn_chuansong).setOnClickListener(new ChuansongClickListener(this));

        // 收藏
        activity.findViewById(R.id.btn_shoucang).setOnClickListener(new CollectClickListener(this));

        // 提醒
        activity.findViewById(R.id.btn_tixing).setOnClickListener(new RemindClickListener(this));

        activity.setupLayouts();

        if (getActivity() != null) {
            ((SkyPowerActivity) getActivity()).currentFragment = this;
            activity.screenshotSaver = this;
        }
    }

    //点击开始按钮后进行接口请求
    public void onStartClick(View v) {
        // Starting needs at least one machine price of balance. Otherwise the low-balance listener
        // is called and no request is sent.
        if (gameItem == null) return;
        if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
            viewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
            if (gameCallback != null) {
                // Reports event 11 to the coin listener after the start request is sent.
                gameCallback.onCoinEvent(11);
            }
        } else {//小于投币价格时
            if (endListener != null) {
                endListener.onLowBalance();
            }
        }
    }

    /**
     * Handles the enter-room result. It applies the snapshot and, when the user is already
     * playing, restarts the timer, search loop and clock. It then lays out the controls now and
     * again one second later.
     */
    public void onIntoRoom(GameStartReturn result) {

        if (result != null && -10 == result.getResultCode()) {
            Log.e("SkyTowerFragment", "IntoRoomLiveData" + " RoomData size=" + result.getRoomData().size());
            refreshRoom(result);

            if (inGame) {
                roomTimer.cancel();
                roomTimer.start();
                uiHandler.removeCallbacks(searchCoinTask);
                uiHandler.post(searchCoinTask);//搜币

                String logId = GameState.channelId;
                if (logId != null && !logId.trim().equals("")) {
                    // Sends a non-blank channel id, trimmed, as the cost log id.
                    // GameState.channelId is cleared at the end, so it is sent only once.
                    viewModel.setUserCostLogId(GameState.channelId.trim());
                }
                setClockCountdown(true, getGameCountDown());
            }
            int position = activity.posChoose;
            refreshControls();

            scheduleRefresh();

            GameState.channelId = "";
        }
    }

    // 投币、搜币结果
    public void onSearchCoinResult(CoinAndSwingBean searchCoin) {
        // A null result or code -10 only triggers a fresh search-coin order. Other results are
        // applied only when they carry a cost.
        if (searchCoin == null || searchCoin.getResultCode() == -10) {
            OrderType searchCoin2 = OrderType.SEARCH_COIN;
            //搜币
            viewModel.requestDraleLor(searchCoin2.code, gameItem);
        } else {
            if (searchCoin.getCost() != null) {

                handleCoinResult(searchCoin.getMessage(), searchCoin);
                // The cost must be a decimal integer string, or Integer.parseInt throws a
                // NumberFormatException.
                int balance = Integer.parseInt(searchCoin.getCost());
                updateCoinCount(searchCoin.getCionCount());
                // The parsed balance replaces the stored one, which the balance checks in the coin
                // paths then read.
                gameItem.data.setUser_cost(balance);

                pushView.setUserCost(balance);
            }
        }
    }

    /**
     * 搜币的数量
     */
    public void updateCoinCount(String result) {
        // An empty count counts as 0. Any positive count reports event 10, restarts the room timer
        // and clock, and shows the count in the first of three tip slots that is GONE. When all
        // three are showing, no tip is added. For example, "3" with slot 1 hidden shows 3 in slot
        // 1.
        int ret;
        if (TextUtils.isEmpty(result))
            ret = 0;
        else ret = Integer.parseInt(result);
        if (ret > 0) {
            if (gameCallback != null) gameCallback.onCoinEvent(10);
            roomTimer.cancel();
            roomTimer.start();
            DraleLorView pcv = (DraleLorView) pushView;
            if (pcv.coinSlot1.getVisibility() == View.GONE) {
                pcv.showCoinTip(pcv.coinSlot1, String.valueOf(ret), pcv.coinText1);
            } else if (pcv.coinSlot2.getVisibility() == View.GONE) {
                pcv.showCoinTip(pcv.coinSlot2, String.valueOf(ret), pcv.coinText2);
            } else if (pcv.coinSlot3.getVisibility() == View.GONE) {
                pcv.showCoinTip(pcv.coinSlot3, String.valueOf(ret), pcv.coinText3);
            }

            setClockCountdown(true, (int) gameItem.data.getCountDown());
        }
    }

    /**
     * 落币
     */
    public void startPushing() {
        int countDown = getGameCountDown();

        // Each drop resets the idle countdown, so the game does not time out while the player
        // keeps dropping.
        if (roomTimer != null) {
            roomTimer.cancel();
            roomTimer.start();
            setClockCountdown(true, (int) gameItem.data.getCountDown());
        }

        // Shows the full countdown at once, for example "60s", before the next tick updates it.
        clockText.setText(gameItem.data.getCountDown() + "s");
        // With nickname "04", a call while searchCoinTask is still counting coinCooldown down only
        // shows the wait toast. Otherwise it sends PUSH_COIN and sets the cooldown to 5.
        if (GameState.nickname.equals("04") && coinCooldown > 0) {
            ToastUtils.show(getContext(), "请等待叠币结束");
        } else {
            viewModel.requestDraleLor(OrderType.PUSH_COIN.code, gameItem);
            // The cooldown is set even for other nicknames, but it only blocks drops for "04".
            coinCooldown = 5;
        }
    }

    public final void addCoin() {
        // One coin per call. Auto coin, the start of play and button taps all go through here.
        OrderType order = OrderType.ADD_COIN;
        Log.d("onDraleLor", "" + order.code);
        viewModel.requestDraleLor(order.code, gameItem);
    }

    /**
     * 游戏计时器
     */
    public class RoomCountDownTimer extends CountDownTimer {
        /**
         * Holds the activity through a WeakReference so the timer does not keep it alive, and its
         * callbacks check that it still exists.
         */
        public WeakReference<Activity> activityRef;

        public RoomCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * 计时结束
         */
        @Override
        public void onFinish() {
            // Does nothing once the activity is gone or finishing. Otherwise it runs the
            // end-of-game flow through showLoading.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            showLoading();
            pushView.clearGameState();
            pushView.setPlaying(false);
            uiHandler.removeCallbacks(searchCoinTask);//搜币
        }

        /**
         * 每次计时回调
         *
         * @param millisUntilFinished 剩余的毫秒数
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // In baoji mode the room timer is stopped on its first tick, and the clock shows the
            // full countdown.
            if (((SkyPowerActivity) activity).isBaojiMode()) {
                if (roomTimer != null) {
                    roomTimer.cancel();
                }

                clockText.setText(gameItem.data.getCountDown() + "s");
                return;
            }
            if (activityRef.get() != null) {
                // Integer division rounds down, so 10500 ms left shows 10.
                long secs = millisUntilFinished / 1000;
                clockText.setText(String.valueOf(secs) + "s");
                if (autoDropActive) {
                    clockText.setText(AppUtils.formatDuration(autoDropRemaining / 1000));
                }
                // When 10 seconds are left and GameState.isEnabled is set, a confirm dialog offers
                // to keep playing. It is created once per view, and its actions are attached only
                // at creation. Confirming drops again, which restarts the timer, if the balance is
                // positive and covers the price. Cancelling calls downMachine.
                if (secs == 10 && GameState.isEnabled) {
                    DraleLorView pushcoinview = (DraleLorView) pushView;
                    FragmentManager fm = getChildFragmentManager();

                    ConfirmDialog.ConfirmAction confirm = () -> {
                        if (gameItem.data.getUser_cost() > 0 && gameItem.data.getUser_cost() >= gameItem.data
                                .getMachine_price()) {
                            startPushing();
                        } else {
                            if (endListener != null) {
                                endListener.onLowBalance();
                            }
                        }
                    };
                    ConfirmDialog.CancelAction cancel = () -> activity.downMachine();
                    if (pushcoinview.confirmDialog == null) {
                        pushcoinview.confirmDialog = new ConfirmDialog();
                        pushcoinview.confirmDialog.confirmAction = confirm;
                        pushcoinview.confirmDialog.cancelAction = cancel;
                    }
                    // A check on isAdded stops the same dialog from being shown twice.
                    if (pushcoinview.confirmDialog == null || !pushcoinview.confirmDialog.isAdded()) {
                        pushcoinview.confirmDialog.show(fm, "dialog");
                    }
                }
                // During the last ten seconds, each tick updates the dialog's seconds and plays
                // the last-time sound when effects are on.
                if (secs <= 10) {
                    ConfirmDialog dialog = ((DraleLorView) pushView).confirmDialog;
                    if (dialog != null) {
                        dialog.updateSeconds(secs);
                    }
                    if (activity.effectEnabled) {
                        activity.playLastTimeSound();
                    }
                }
            }
        }
    }

    /**
     * Touch handler shared by the coin button (type 5) and the drop button (type 6). A press
     * cancels the running auto mode and sends one coin or drop. A release sends one coin or drop
     * unless the press already did, and a long hold on the drop button opens the speed picker.
     */
    public class ButtonTouchListener implements View.OnTouchListener {
        public int buttonType;
        public Runnable task;
        public String label;
        /**
         * Set when this press has already cancelled an auto mode and sent its single coin or drop,
         * so the release does not send a second one.
         */
        private boolean cancelledOnPress;

        public ButtonTouchListener(int type, Runnable task, String label) {
            this.buttonType = type;
            this.task = task;
            this.label = label;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int id = view.getId();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelledOnPress = false;
                    if (buttonType == 5) {
                        view.setBackgroundResource(R.drawable.btn_spyx_tboff);
                        if (autoCoinActive) {
                            autoCoinActive = false;
                            view.setBackgroundResource(R.drawable.btn_spyx_tb);
                            autoPushActive = false;
                            ToastUtils.show(getContext(), "\u53d6\u6d88\u81ea\u52a8" + label);
                            uiHandler.removeCallbacks(task);
                            // Cancelling auto coin clears pushCooldownOver, which
                            // enableAutoPushTask sets back to true after 500 ms.
                            uiHandler.postDelayed(enableAutoPushTask, 500);
                            pushCooldownOver = false;
                            pushPending = false;
                            cancelledOnPress = true;
                            addCoin();
                        }
                    } else if (buttonType == 6) {
                        view.setBackgroundResource(R.drawable.btn_spyx_lboff);
                        if (autoDropActive) {
                            view.setBackgroundResource(R.drawable.btn_spyx_lb);
                            autoDropActive = false;
                            autoDropEnabled = false;
                            autoDropRemaining = 0;
                            ToastUtils.show(getContext(), "\u53d6\u6d88\u81ea\u52a8" + label);
                            uiHandler.removeCallbacks(task);
                            getCoinButton.setText("\u843d\u5e01");
                            cancelledOnPress = true;
                            startPushing();
                        }
                    }
                    // Press time, used on release to tell a long hold (1000 ms or more) from a
                    // tap.
                    lastTouchTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    long diffTime = System.currentTimeMillis() - lastTouchTime;
                    Log.e("SkyTowerFragment", "onTouch: " + diffTime);
                    countDown = getGameCountDown();
                    if (buttonType == 5) {
                        if (activity.effectEnabled) {
                            activity.playCoinDownSound();
                        }
                        // With too little balance, the release only shows a toast and stops there,
                        // so no coin is requested.
                        if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                            if (activity != null) {
                                ToastUtils.show(activity, "\u4f59\u989d\u4e0d\u8db3\uff01");
                            }
                            return true;
                        }
                        //点击的是投币
                        view.setBackgroundResource(R.drawable.btn_spyx_tb);
                        // On release, a tap adds a single coin unless auto push is still marked
                        // active or the press already added one.
                        if (autoCoinActive) {
                            autoCoinActive = false;
                            autoPushActive = false;
                            ToastUtils.show(getContext(), "\u53d6\u6d88\u81ea\u52a8" + label);
                            uiHandler.removeCallbacks(task);
                            uiHandler.postDelayed(enableAutoPushTask, 500);
                            pushCooldownOver = false;
                            pushPending = false;
                            addCoin();
                        } else if (!autoPushActive && !cancelledOnPress) {
                            pushPending = false;
                            addCoin();
                        }
                    } else if (buttonType == 6) {
                        if (activity.effectEnabled) {
                            activity.playCoinDownSound();
                        }
                        // Release drops once unless the press already cancelled auto drop and
                        // dropped. A hold of 1000 ms or more then opens the
                        // speed dialog; a short tap instead cancels any auto drop that is still
                        // active.
                        if (!cancelledOnPress) {
                            startPushing();
                        }

                        if (diffTime >= 1000) {
                            // Opens the drop picker (type 2) for this button's task. The drop
                            // above has already been sent.
                            showSpeedDialog(task, view, 2, buttonType);
                        } else {
                            view.setBackgroundResource(R.drawable.btn_spyx_lb);
                            if (autoDropActive) {
                                view.setBackgroundResource(R.drawable.btn_spyx_lb);
                                autoDropActive = false;
                                autoDropEnabled = false;
                                ToastUtils.show(getContext(), "\u53d6\u6d88\u81ea\u52a8" + label);
                                uiHandler.removeCallbacks(task);
                                startPushing();
                            }
                        }
                    }
            }
            return true;
        }
    }
}
