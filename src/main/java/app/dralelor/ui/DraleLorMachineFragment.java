/*
 * Runs one coin-push machine room: it turns view-model results into UI state, sends push, stop,
 * reserve and start orders, and keeps the timers that hold a game alive. Room snapshots pass
 * through applyRoomData, which sets isQueued and waitingStart. Those flags then gate the push
 * paths, the idle countdown and the once-a-second coin poll. The coin button, the auto-push loop,
 * room-view taps and the timeout dialog all push through sendPush, which restarts the countdown
 * and the circle. Repeating loops run on the static mainHandler and upload results return through
 * messageHandler; onDestroy removes both.
 */
package app.dralelor.ui;

import android.app.Activity;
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
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.PostFormRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.chat.ChatAdapter;
import app.base.fragment.BaseFragment;
import app.ui.game.panel.SubmitListener;
import app.activity.DimenUtils;
import app.activity.GameState;
import app.constants.GameStatus;
import app.model.OrderType;
import app.room.RoomAction;
import app.dialog.MessageDialog;
import app.game.GameActivity;
import app.game.GameViewModel2;
import app.viewmodel.ViewModelLocator;
import common.util.AppUtils;
import app.game.dialog.CommentDialog;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.GameCallback;
import app.listener.LowBalanceListener;
import app.net.GameLogger;
import app.live.upload.ImageUploadCallback;
import app.ui.dialog.ConfirmDialog;
import app.ui.util.ImageSaver;
import app.ui.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the GameCallback for its host; all view lookups and display updates go through the
 * DraleLorMachinePresenter view delegate held in presenter.
 */
public class DraleLorMachineFragment extends BaseFragment<DraleLorMachinePresenter> implements GameCallback {
    public static long lastStartTime;
    /**
     * Static and built without a looper argument, so it binds to the looper of the thread that
     * first initializes this class and is shared by every instance. removeCallbacks matches by
     * Runnable identity, so each instance only cancels its own loops.
     */
    public static final Handler mainHandler = new Handler();
    public CoinPushListener gameCallback;
    public GameActivity activity;
    public GameViewModel2 viewModel;
    public DraleLorMachineFragment.RoomCountDownTimer countDownTimer;
    public LowBalanceListener noCoinListener;
    public GameItem gameItem;
    public FrameLayout coinBtnLayout;
    public FrameLayout clockLayout;
    public TextView clockText;
    public TextView seeTimeText;
    public TextView seeTimeDescText;
    public FrameLayout autoPushTipsLayout;
    public CircleCountDownView circleCountDown;
    public boolean autoPushEnabled;
    /**
     * Info id of the newest chat entry already shown. applyRoomData rebuilds the chat list only
     * when the first entry's id differs from this.
     */
    public String lastInfoId = "";
    /**
     * Backing list handed to the ChatAdapter once. Later refreshes clear and refill this same list
     * instance instead of replacing it.
     */
    public List<GameStartReturn.ChatDataBean> chatMessages = new ArrayList<>();
    /**
     * Read and then cleared by jumpToGameMachine.
     */
    public GameItem pendingGame = null;
    /**
     * Room to enter once the out-game result arrives; the out-game observer enters it and then
     * clears it.
     */
    public String pendingRoomId = null;
    /**
     * Set by applyRoomData and onGameStatus when this user holds the machine. It decides whether
     * layoutButtons shows the control bar and whether room-view taps push coins.
     */
    public boolean isQueued = false;
    public boolean reservedFlag = false;
    /**
     * Armed while the user waits in the queue. showStartPrompt acts only while it is true and
     * clears it, so the prompt appears once per arming.
     */
    public boolean waitingStart = false;
    /**
     * Press time on the room view, used to measure long presses on release.
     */
    public long lastTouchTime = 0;
    public long lastCoinPressTime = 0;
    /**
     * Pushes per second for the auto loop, which waits 1000 / pushSpeed ms between ticks, so 4
     * gives 250 ms. It must be positive whenever the loop is posted.
     */
    public int pushSpeed = 1;

    public boolean pendingRefresh;
    public DialogListener searchListener;
    public TextView coinButton;

    /**
     * Polls the machine with a SEARCH_COIN order sent as a form request. It reposts itself
     * unconditionally, so it stops only when removeCallbacks runs on mainHandler, as in stopTimers
     * or the countdown's onFinish. Callers remove it before posting to keep a single chain.
     */
    public Runnable searchCoinRunnable = new Runnable() {
        @Override
        public void run() {
            int msgId = OrderType.SEARCH_COIN.code;
            // Read on every tick, so a replaced gameItem is picked up by the next poll.
            GameItem gameItem = DraleLorMachineFragment.this.gameItem;
            // With a zero code only the reschedule at the end runs.
            if (msgId != 0) {
                Map<String, String> postData = new HashMap<>();
                JSONObject dataObj = new JSONObject();
                try {
                    dataObj.put("user_id", gameItem.data.getUser_id());
                    dataObj.put("machine_id", gameItem.data.getMachine_id());
                    dataObj.put("machine_alias", gameItem.data.getMachine_alias());
                    dataObj.put("message", String.valueOf(msgId));
                    dataObj.put("user_code", gameItem.data.getUser_code());
                    // Gives 100000 to 999999: a random value of 0.5 gives (0.5 * 9 + 1) * 100000 =
                    // 550000.
                    int randValue = (int) ((Math.random() * 9 + 1) * 100000);
                    dataObj.put("rand", randValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postData.put("mapStr", dataObj.toString());
                List<PostFormBuilder.FileInput> serverParams = new ArrayList<>();
                // The auth token travels as a header named token, and the JSON text goes as the
                // single form field mapStr.
                String authToken = ApiUtil.getHeaderToken();
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("token", authToken);
                String mapStr = dataObj.toString();
                Map<String, String> params = new LinkedHashMap<>();
                params.put("mapStr", mapStr);
                // Built and run directly rather than through the library's builder, with no tag,
                // an empty file list and msgId as the request id.
                PostFormRequest httpRequest = new PostFormRequest(
                    "https://server.example/JinBiTuiTuiLe_Web//doll_TuiBiJi.do",
                    null,
                    params,
                    headers,
                    serverParams,
                    msgId
                );
                RequestCall httpExecutor = new RequestCall(httpRequest);
                // Runs asynchronously; the tick reschedules without waiting for the reply.
                httpExecutor.execute(new SearchCoinCallback(DraleLorMachineFragment.this.viewModel, gameItem));
            }
            // Reposts after 1000 ms even when msgId is zero.
            DraleLorMachineFragment.mainHandler.postDelayed(this, 1000L);
        }
    };
    /**
     * Each tick checks the balance before pushing. Once user_cost drops below machine_price,
     * auto-push stops, the low-balance listener fires and activity.unusedFlag is cleared.
     */
    public Runnable autoPushRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: user_cost 3 with machine_price 5 stops the loop; 5 with 5 still pushes,
            // since only a strictly smaller cost stops it.
            if (DraleLorMachineFragment.this.gameItem.data.getUser_cost() < DraleLorMachineFragment.this.gameItem.data.getMachine_price()) {
                LowBalanceListener listener = DraleLorMachineFragment.this.noCoinListener;
                if (listener != null) {
                    listener.onLowBalance();
                }
                // Drops any queued tick. setAutoPush below also removes it and hides the auto
                // tips.
                DraleLorMachineFragment.mainHandler.removeCallbacks(this);
                DraleLorMachineFragment.this.activity.unusedFlag = false;
                DraleLorMachineFragment draleLorMachineFragment = DraleLorMachineFragment.this;
                draleLorMachineFragment.setAutoPush(false, 0);
            } else {
                // sendPush also restarts the room countdown, so a running auto loop keeps the room
                // from timing out.
                DraleLorMachineFragment.this.sendPush();
                Handler handler = DraleLorMachineFragment.mainHandler;
                Runnable runnable = DraleLorMachineFragment.this.autoPushRunnable;
                int pushSpeed = DraleLorMachineFragment.this.pushSpeed;
                // Chains the next tick. Example: pushSpeed 2 gives a 500 ms gap; integer division
                // makes any speed above 1000 give 0 ms.
                handler.postDelayed(runnable, 1000 / pushSpeed);
                int i = 1000 / pushSpeed;
            }
        }
    };

    /**
     * Bound to the thread that constructs the fragment. Upload callbacks from saveScreenshot's
     * worker thread and the delayed refreshBtnPos message are therefore handled there. Each
     * message carries img_url and saveparam, and saveparam picks the branch.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String imgUrl = data.getString("img_url");
            String saveParam = data.getString("saveparam");
            // fixmachine needs a non-empty URL and requires the host to be a BakeriaActivity,
            // whose pendingMessage is sent with the service request.
            if (saveParam.equals("fixmachine")) {
                if (TextUtils.isEmpty(imgUrl)) {
                    return;
                }
                GameViewModel2 vm = DraleLorMachineFragment.this.viewModel;
                Context ctx = DraleLorMachineFragment.this.getContext();
                String machineId = DraleLorMachineFragment.this.gameItem.data.getMachine_id();
                String machineName = DraleLorMachineFragment.this.gameItem.data.getMachine_name();
                String userId = DraleLorMachineFragment.this.gameItem.data.getUser_id();
                String pendingMsg = ((BakeriaActivity) DraleLorMachineFragment.this.activity).pendingMessage;
                vm.addMachineService(ctx, machineId, machineName, userId, pendingMsg, imgUrl);
            } else if (saveParam.equals("start")) {
                if (TextUtils.isEmpty(imgUrl)) {
                    return;
                }
                // start attaches the uploaded image to the game log through updateOrderLogImgIn.
                DraleLorMachineFragment.this.viewModel.updateOrderLogImgIn("https://server.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", imgUrl);
            } else if (saveParam.equals("end")) {
                // end still reports OUT_GAME when the upload gave no URL; only the image update is
                // skipped.
                if (!TextUtils.isEmpty(imgUrl)) {
                    DraleLorMachineFragment.this.viewModel.updateOrderLogImg("https://server.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", imgUrl);
                }
                DraleLorMachineFragment.this.viewModel.updateDollState(RoomAction.OUT_GAME.code, DraleLorMachineFragment.this.gameItem);
            } else if (saveParam.equals("refreshBtnPos")) {
                // refreshBtnPos re-places the controls for the host's current posChoose.
                DraleLorMachineFragment.this.layoutButtons(DraleLorMachineFragment.this.activity.posChoose);
            }
        }
    };

    /**
     * Opens the activity that matches pendingGame, passing it as JSON, and finishes the current
     * host. Numeric machine_types codes are tested first, then the string machine_type values 1, 2
     * and 3; a game matching none launches nothing. pendingGame is cleared in every case, so a
     * second call does nothing until it is set again.
     */
    public void jumpToGameMachine() {
        GameItem game = this.pendingGame;
        if (game == null) {
            return;
        }
        int typeId = game.data.getMachine_types();
        if (typeId == 9003) {
            GoldLegendActivity.launch(getContext(), AppUtils.toJson(this.pendingGame));
            activity.finish();
        } else {
            if (this.pendingGame.data.getMachine_types() == 9004) {
                SkyPowerActivity.launchWithGameItem(getContext(), AppUtils.toJson(this.pendingGame));
                activity.finish();
            } else {
                if (this.pendingGame.data.getMachine_types() == 9005) {
                    CircusActivity.startCircus(getContext(), AppUtils.toJson(this.pendingGame));
                    activity.finish();
                } else {
                    if (this.pendingGame.data.getMachine_types() == 9006) {
                        // Unlike the other branches, this one does not finish the current host.
                        BakeriaActivity.launch(getContext(), AppUtils.toJson(this.pendingGame));
                    } else {
                        if (this.pendingGame.data.getMachine_types() == 9007) {
                            BouncingBallActivity.startBouncingBall(getContext(), AppUtils.toJson(this.pendingGame));
                            activity.finish();
                        } else {
                            if (this.pendingGame.data.getMachine_types() == 9010) {
                                DieDieLeActivity.launch(getContext(), AppUtils.toJson(this.pendingGame));
                                activity.finish();
                            } else {
                                if (this.pendingGame.data.getMachine_types() == 9020) {
                                    NewVerticalGameActivity.startGameActivity(getContext(), AppUtils.toJson(this.pendingGame));
                                    activity.finish();
                                } else {
                                    if (this.pendingGame.data.getMachine_type().equals("1")) {
                                        WaWaJiActivity.launch(getContext(), AppUtils.toJson(this.pendingGame));
                                        activity.finish();
                                    } else {
                                        if (this.pendingGame.data.getMachine_type().equals("2")) {
                                            PrilaVoActivity.start2(getContext(), AppUtils.toJson(this.pendingGame));
                                            activity.finish();
                                        } else {
                                            if (this.pendingGame.data.getMachine_type().equals("3")) {
                                                OpenFireGameActivity.start(getContext(),
                                                        AppUtils.toJson(this.pendingGame));
                                                activity.finish();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        this.pendingGame = null;
    }

    /**
     * Handles coin-and-swing results: null or code -10 is ignored, and a result without a cost
     * changes nothing. Otherwise the cost is parsed as an int and the won-coin display runs first.
     * The cost is then written to gameItem and the presenter so later balance checks use it.
     * Example: cost 42 with a count of 3 shows a tip of 3 and sets user_cost to 42.
     */
    public void onCoinUpdate(CoinAndSwingBean coinData) {
        if (coinData == null || coinData.getResultCode() == -10) return;
        if (coinData.getCost() != null) {
            int updatedCost = Integer.parseInt(coinData.getCost());
            String coinsCountStr = coinData.getCionCount();
            showCoinsWon(coinsCountStr);
            gameItem.data.setUser_cost(updatedCost);
            presenter.setUserCost(updatedCost);
        }
    }

    /**
     * An empty or null count counts as zero and nothing happens. A positive count fires coin event
     * 10, restarts the countdown and circle, and shows a tip.
     */
    public void showCoinsWon(String cionCount) {
        int isGame = 0;
        if (!TextUtils.isEmpty(cionCount)) {
            isGame = Integer.parseInt(cionCount);
        }
        if (isGame > 0) {
            if (gameCallback != null) {
                gameCallback.onCoinEvent(10);
            }
            // A win counts as activity, so the idle countdown starts over.
            countDownTimer.cancel();
            countDownTimer.start();
            DraleLorMachinePresenter view = presenter;
            // Show the amount in the first coin tip that is not already visible
            if (view.firstCoinTip.getVisibility() == 8) {
                view.showCoinTip(view.firstCoinTip, String.valueOf(isGame), view.firstCoinAnim);
            } else if (view.secondCoinTip.getVisibility() == 8) {
                view.showCoinTip(view.secondCoinTip, String.valueOf(isGame), view.secondCoinAnim);
            } else if (view.thirdCoinTip.getVisibility() == 8) {
                view.showCoinTip(view.thirdCoinTip, String.valueOf(isGame), view.thirdCoinAnim);
            }
            // Runs even when all three tips were busy and no tip was added; the circle restarts at
            // the full countDown.
            setCountdown(true, (int)gameItem.data.getCountDown());
        }
    }

    /**
     * Saves and uploads on a new thread so disk and network work stay off the caller's thread. The
     * tag comes back as saveparam and picks the messageHandler branch, and a failed upload still
     * posts a message with an empty img_url. Example: imageName shots at millis 1234 saves
     * 1234.png and uploads shots/1234.png.
     */
    @Override
    public void saveScreenshot(String imageName, Bitmap bitmap, String tag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = System.currentTimeMillis() + ".png";
                ImageSaver imageSaver = new ImageSaver();
                imageSaver.save(imageName, fileName, bitmap);
                ImageUploadCallback callback = new ImageUploadCallback() {
                    @Override
                    public void onFailure() {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", "");
                        bundle.putString("saveparam", tag);
                        message.setData(bundle);
                        Log.e("onSaveSuccess", "request====" + tag);
                        messageHandler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(String imgUrl) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", imgUrl);
                        bundle.putString("saveparam", tag);
                        message.setData(bundle);
                        Log.e("onSaveSuccess", "request=" + imgUrl + "===" + tag);
                        messageHandler.sendMessage(message);
                    }
                };
                // Upload starts only after the local save returns, using the same folder and file
                // name.
                imageSaver.upload(activity, imageName + "/" + fileName, tag, callback);
            }
        }).start();
    }

    /**
     * layoutButtons sizes its params from getWidth and getHeight, which stay zero until layout,
     * and the one-second delay gives layout a chance to run first.
     */
    public void scheduleRefresh() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("img_url", "");
        bundle.putString("saveparam", "refreshBtnPos");
        message.setData(bundle);
        messageHandler.sendMessageDelayed(message, 1000L);
    }

    /**
     * Always removes the pending tick first, so enabling twice never runs two chains. Disabling
     * hides the auto tips and brings back the coin button. Enabling posts a tick at once, so the
     * first push is immediate and later ones follow every 1000 / speed ms; speed must be positive
     * when enabled.
     */
    public void setAutoPush(boolean enabled, int speed) {
        mainHandler.removeCallbacks(autoPushRunnable);
        pushSpeed = speed;
        if (!enabled) {
            setControlVisibility(8);
            return;
        }
        mainHandler.post(autoPushRunnable);
        setControlVisibility(View.VISIBLE);
    }

    /**
     * Example with VISIBLE: the tips show, the clock goes INVISIBLE and keeps its space, and the
     * coin button is GONE. With GONE (8), the tips hide and the clock and coin button show. With
     * posChoose 1, tips and coin button stay gone, since pushes then come from room-view taps.
     * Before bindViews sets autoPushTipsLayout this does nothing.
     */
    public void setControlVisibility(int visibility) {
        if (autoPushTipsLayout != null) {
            autoPushTipsLayout.setVisibility(visibility);
            clockLayout.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            coinBtnLayout.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
            if (activity.posChoose == 1) {
                autoPushTipsLayout.setVisibility(8);
                coinBtnLayout.setVisibility(8);
            }
        }
    }

    public void setBaojiButtonVisibility(int visibility) {
        activity.findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(visibility);
    }

    /**
     * The displayed time is reset even when start is false; only start makes it run.
     */
    public void setCountdown(boolean start, int seconds) {
        circleCountDown.setCountdownTime(seconds);
        if (start) {
            circleCountDown.startCountDown();
        }
    }

    public void showGameDialog() {
        (new CommentDialog(activity, gameItem)).show();
    }

    /**
     * The flag is cleared before the dialog shows, so repeated room refreshes cannot stack
     * prompts. Confirming sends START_GAME for the current gameItem.
     */
    public void showStartPrompt() {
        if (!waitingStart) {
            return;
        }
        waitingStart = false;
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
     * Unlike onDestroy, keeps countDownTimer so it can be started again. It also turns off auto
     * mode and drops the timeout dialog so the next 10-second mark builds a fresh one. stopTimers
     * then removes both handler loops.
     */
    public void stopAllTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        activity.unusedFlag = false;
        DraleLorMachinePresenter view = presenter;
        if (view.confirmDialog != null) {
            view.confirmDialog.dismiss();
            view.confirmDialog = null;
        }
        stopTimers();
    }

    /**
     * Applies a room snapshot from room entry or the timed refresh; the cost is stored even
     * without a presenter. The UI part hides both reserve layouts and clears isQueued, then
     * rebuilds state from is_gameUser, is_my_game and the queue fields. After that it updates the
     * viewing-time text, leaves the room on a timeout of -1, and refreshes chat when a newer first
     * message arrives.
     */
    public final void applyRoomData(GameStartReturn gsr) {
        gameItem.data.setUser_cost(gsr.getUserCost());
        if (presenter != null) {
            DraleLorMachinePresenter fragView = presenter;
            // Reserved means is_gameUser equals the RESERVE code written as a string.
            String gameUserStatus = String.valueOf(GameStatus.RESERVE.code);
            String isGameUser = gsr.getIs_gameUser();
            boolean isReserved = gameUserStatus.equals(isGameUser);
            fragView.setReserved(isReserved);
            int machinePrice = gameItem.data.getMachine_price();
            fragView.setMachinePrice(machinePrice);
            fragView.setUserCost(gsr.getUserCost());
            fragView.setUserIntegral(gsr.getUserIntegral());
            DraleLorMachinePresenter fragView2 = presenter;
            fragView2.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(4);
            fragView2.findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(4);
            // Cleared before each rebuild, so afterwards it is true only if this snapshot says so.
            isQueued = false;
            String is_queue = gsr.getGameUser().getIs_queue();

            // is_gameUser 1 with is_my_game 0 is the only case here that sets isQueued, marks the
            // game started and hides the start layout.
            if (gsr.getIs_gameUser().equals("1")) {
                if (gsr.getIs_my_game().equals("0")) {
                    isQueued = true;
                    presenter.getStartGameLayout().setVisibility(View.INVISIBLE);
                    presenter.setGameStarted(true);
                } else if (!TextUtils.isEmpty(is_queue)) {
                    if (gsr.getGameUser().getIs_queue().equals("1")) {
                        waitingStart = true;
                        presenter.showCancelReserve();
                    } else {
                        waitingStart = false;
                        presenter.showReserve();
                    }
                    presenter.setQueueCount(gsr.getGameUser().getQueue_nums());
                    presenter.getStartGameLayout().setVisibility(View.INVISIBLE);
                } else {
                    showStartPrompt();
                    presenter.getStartGameLayout().setVisibility(View.VISIBLE);
                    ((LinearLayout)presenter.findView(R.id.control_ly)).setVisibility(View.INVISIBLE);
                    presenter.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
                    presenter.findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);
                }
            } else {
                // Example: is_queue 1 with queue_nums 1, or 0 with 0, goes to the prompt. is_queue
                // 1 with 3 arms waitingStart and shows cancel-reserve with count 3. The prompt
                // only appears if an earlier snapshot armed waitingStart.
                Integer queueNums = gsr.getGameUser().getQueue_nums();
                if (!TextUtils.isEmpty(is_queue)) {
                    if (is_queue.equals("1") && queueNums == 1 || is_queue.equals("0") && queueNums == 0) {
                        showStartPrompt();
                    } else {
                        if (is_queue.equals("1")) {
                            waitingStart = true;
                            presenter.showCancelReserve();
                        } else {
                            waitingStart = false;
                            presenter.showReserve();
                        }
                        presenter.setQueueCount(gsr.getGameUser().getQueue_nums());
                        presenter.getStartGameLayout().setVisibility(View.INVISIBLE);
                    }
                } else {
                    showStartPrompt();
                }
            }
        }

        // n hides the viewing-time labels and any other non-empty value is shown as text; an empty
        // value leaves them as they were.
        String roomTimeNum = gsr.getRoomTimeNum();
        if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
            seeTimeText.setVisibility(View.GONE);
            seeTimeDescText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(roomTimeNum)) {
            seeTimeText.setVisibility(View.VISIBLE);
            seeTimeDescText.setVisibility(View.VISIBLE);
            seeTimeText.setText(roomTimeNum);
        }

        // -1 reports OUT_ROOM and closes the host, only while the host is not already finishing.
        String roomTimeOut = gsr.getRoomTimeOut();
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            if (activity != null && !activity.isFinishing()) {
                viewModel.updateDollState(RoomAction.OUT_ROOM.code, gameItem);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }

        List<GameStartReturn.ChatDataBean> chatData = gsr.getChatData();
        // Example: lastInfoId a1 and a new first entry a2 replace the whole list. An empty list or
        // the same first id changes nothing.
        if (chatData.size() != 0 && !lastInfoId.equals(chatData.get(0).getInfo_id())) {
            chatMessages.clear();
            chatMessages.addAll(chatData);
            DraleLorMachinePresenter chatPresenter = presenter;
            List<GameStartReturn.ChatDataBean> msgs = chatMessages;
            String nickname = gsr.getUser_nickname();
            String imgUrl = gsr.getUser_img();
            // The adapter is built once around chatMessages; later refreshes mutate that list and
            // reattach the same adapter.
            if (chatPresenter.chatAdapter == null) {
                chatPresenter.chatAdapter = new ChatAdapter(chatPresenter.getHostContext(), msgs, nickname, imgUrl);
            }
            chatPresenter.chatList.setAdapter(chatPresenter.chatAdapter);
            // Scrolling is posted so it runs after the list has taken the adapter.
            chatPresenter.chatList.post(() -> chatPresenter.scrollChatToBottom());
            lastInfoId = chatData.get(0).getInfo_id();
        }
    }

    /**
     * A null gameItem does nothing. Cost 10 with price 10 sends START_GAME and fires coin event
     * 11, while cost 9 only calls the low-balance listener.
     */
    public void onStartGameClick(View v) {
        if (gameItem == null) return;
        if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
            viewModel.updateDollState(RoomAction.START_GAME.code, gameItem);
            if (gameCallback != null) {
                gameCallback.onCoinEvent(11);
            }
        } else if (noCoinListener != null) {
            noCoinListener.onLowBalance();
        }
    }

    /**
     * Handles the room-entry result and processes only code -10. If the applied snapshot marks the
     * user as holding the machine, it restarts the countdown, starts coin polling when a search
     * listener is set, records the channel id and restarts the circle. Each time it schedules the
     * button refresh and clears GameState.channelId, so a channel id serves one entry only.
     */
    public void onStartGameStatus(GameStartReturn result) {
        if (result == null) return;
        if (-10 == result.getResultCode()) {
            String roomDataSize = "IntoRoomLiveData RoomData size=" + result.getRoomData().size();
            String tag = "BakeriaFragment";
            Log.e(tag, roomDataSize);
            applyRoomData(result);
            if (isQueued) {
                countDownTimer.cancel();
                countDownTimer.start();
                if (searchListener != null) {
                    // Removing before posting keeps a single polling chain even when entry results
                    // repeat.
                    mainHandler.removeCallbacks(searchCoinRunnable);
                    mainHandler.post(searchCoinRunnable);
                }

                String channelId = GameState.channelId;
                if (channelId != null && !channelId.trim().equals("")) {
                    // Blank ids are skipped, and the id is trimmed before use.
                    viewModel.setUserCostLogId(GameState.channelId.trim());
                }

                setCountdown(true, (int) gameItem.data.getCountDown());
            }

            scheduleRefresh();
            GameState.channelId = "";
        }
    }

    /**
     * Reacts to the start-game result by is_game. 0 starts play, -2 shows info and closes the
     * host, 1 stops the countdown and shows info, and -1 reports low balance. Other values and a
     * null result do nothing.
     */
    public void onGameStatus(GameStartReturn gsr) {
        if (gsr == null) return;
        String isGame = gsr.getIs_game();
        String info = gsr.getInfo();
        if ("0".equals(isGame)) {
            // Starting play marks the user as holding the machine, restarts the idle countdown and
            // hides the start button layout.
            isQueued = true;
            countDownTimer.cancel();
            countDownTimer.start();
            presenter.setGameStarted(true);
            presenter.findView(R.id.push_coin_machine_start_game_btn_ly).setVisibility(4);
            if (searchListener != null) {
                // startGrayService runs before polling begins, and both need searchListener.
                searchListener.startGrayService();
                mainHandler.removeCallbacks(searchCoinRunnable);
                mainHandler.post(searchCoinRunnable);
            }

            // The host must be a BakeriaActivity; it is sent start.
            if (this.activity != null) {
                ((BakeriaActivity) this.activity).sendMessage("start");
            }
            // The circle restarts at the full countDown alongside the countdown timer.
            setCountdown(true, (int)gameItem.data.getCountDown());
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

        if ("-1".equals(isGame)) {
            LowBalanceListener listener = noCoinListener;
            if (listener != null) {
                listener.onLowBalance();
            }
        }
    }

    /**
     * Order matters. activity and gameItem are assigned before the superclass call, so anything it
     * triggers already sees them. The view model exists before the timer and observers that use it
     * are created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity = (GameActivity) getActivity();
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");
        GameLogger.log(gameItem);

        super.onViewCreated(view, savedInstanceState);

        viewModel = ViewModelLocator.getProvider(getActivity()).get(GameViewModel2.class);

        // Example: countDown 30 gives a 30000 ms timer ticking each second.
        countDownTimer = new DraleLorMachineFragment.RoomCountDownTimer(1000L * gameItem.data.getCountDown(), 1000L, getActivity());

        // Observers use the host activity as lifecycle owner, so LiveData keeps them until the
        // host is destroyed.
        viewModel.getEnterRoomLiveData().observe(getActivity(), this::onStartGameStatus);
        // Timed refreshes only apply the snapshot; unlike room entry they do not restart timers or
        // polling.
        viewModel.getTimedRefreshLiveData().observe(getActivity(), data -> {
            if (data != null && -10 == data.getResultCode()) {
                String frag = "BakeriaFragment";
                Log.e(frag, "RefreshRoom RoomData size=" + data.getRoomData().size());
                applyRoomData(data);
            }
        });

        viewModel.getStartGameLiveData().observe(getActivity(), this::onGameStatus);
        // Leaving a game clears in-game state and hides the baoji button and auto tips. A room
        // switch queued in pendingRoomId is entered only now, after the game has ended.
        viewModel.getOutGameLiveData().observe(getActivity(), data -> {
            isQueued = false;
            presenter.setReserved(false);
            setBaojiButtonVisibility(8);
            setControlVisibility(8);
            if (pendingRoomId != null) {
                ((BakeriaActivity) activity).enterRoom(pendingRoomId);
                pendingRoomId = null;
            }
        });

        viewModel.getOutRoomLiveData().observe(getActivity(), data -> {});
        viewModel.getCoinAndSwingLiveData().observe(getActivity(), data -> onCoinUpdate(data));
        // Reservation replies only show a toast when is_game is 1.
        viewModel.getYuyueGameLiveData().observe(getActivity(), data -> {
            String isGame = data.getIs_game();
            String info = data.getInfo();
            if ("1".equals(isGame)) {
                ToastUtils.show(getContext(), info);
            }
        });

        // Seeds price, cost and points from the launch item until the first room snapshot arrives.
        if (gameItem != null) {
            int machinePrice = gameItem.data.getMachine_price();
            presenter.setMachinePrice(machinePrice);
            presenter.setUserCost(gameItem.data.getUser_cost());
            presenter.setUserIntegral(gameItem.data.getUser_integral());
            activity.onCollectChanged(gameItem.getData().getCollect_status());
        }

        activity.findViewById(R.id.push_coin_machine_hide).setOnClickListener(new HideClickListener(this));
        activity.findViewById(R.id.push_coin_game_tip).setOnClickListener(new GameTipClickListener(this));
        presenter.findView(R.id.tv_recharge_ly).setOnClickListener(new RechargeClickListener(this));
        activity.findViewById(R.id.push_coin_machine_baoji_btn).setOnClickListener(new BaojiClickListener(this));
        activity.findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this));
        // btn_chuansong is GONE (8) on channel 2 and VISIBLE (0) otherwise.
        int visibility = GameState.isChannel2() ? 8 : 0;
        activity.findViewById(R.id.btn_chuansong).setVisibility(visibility);
        activity.findViewById(R.id.btn_chuansong).setOnClickListener(new ChuansongClickListener(this));
        activity.findViewById(R.id.btn_shoucang).setOnClickListener(new CollectClickListener(this));
        activity.findViewById(R.id.btn_tixing).setOnClickListener(new RemindClickListener(this));

        activity.setupLayouts();

        // Registers this fragment with the host as its current fragment and screenshot saver, so
        // the host can call back into it.
        if (getActivity() != null) {
            ((BakeriaActivity)getActivity()).currentFragment = this;
            activity.screenshotSaver = this;
        }

        // The baoji and fix buttons start GONE.
        activity.findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(8);
        activity.findViewById(R.id.push_coin_machine_fix_btn).setVisibility(8);
    }

    /**
     * Idle countdown for the room. Every push, win or game start restarts it, and running out
     * calls downMachine on the host. It holds the activity weakly and checks it before acting, so
     * a finishing or collected host is left alone.
     */
    public class RoomCountDownTimer extends CountDownTimer {
        public WeakReference<Activity> activityRef;

        public RoomCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                // Uses the fragment's activity field for the call, while the weak reference serves
                // only the liveness check. Coin polling stops here too.
                activity.downMachine();
                mainHandler.removeCallbacks(searchCoinRunnable);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // In baoji mode the timer cancels itself on its first tick and shows the full
            // countDown as a fixed label, so it never reaches onFinish.
            if (((BakeriaActivity)activity).isBaojiMode()) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                clockText.setText(gameItem.data.getCountDown() + "s");
            } else {
                if (activityRef.get() != null) {
                    // Integer seconds: 10400 ms left shows 10s and 9999 shows 9s.
                    long second = millisUntilFinished / 1000;
                    clockText.setText(second + "s");
                    // At the 10-second mark a dialog asks to continue. Confirm pushes, which
                    // restarts the timer, when cost is positive and covers the price; otherwise it
                    // reports low balance and stops auto push. Cancel calls downMachine at once.
                    if (second == 10) {
                        DraleLorMachinePresenter view = presenter;
                        FragmentManager manager = getChildFragmentManager();
                        ConfirmDialog.ConfirmAction confirmAction = () -> {
                            if (gameItem.data.getUser_cost() > 0 && gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
                                sendPush();
                            } else {
                                if (noCoinListener != null) {
                                    noCoinListener.onLowBalance();
                                }

                                setAutoPush(false, 0);
                            }
                        };
                        ConfirmDialog.CancelAction cancelAction = () -> DraleLorMachineFragment.this.activity.downMachine();
                        // Built once and kept on the presenter so stopAllTimers and onDestroy can
                        // dismiss it; it is shown only when not already added.
                        if (view.confirmDialog == null) {
                            view.confirmDialog = new ConfirmDialog();
                            view.confirmDialog.confirmAction = confirmAction;
                            view.confirmDialog.cancelAction = cancelAction;
                        }

                        Fragment dialog = view.confirmDialog;
                        if (dialog == null || !dialog.isAdded()) {
                            view.confirmDialog.show(manager, "dialog");
                        }
                    }

                    // In the last ten seconds the dialog's counter follows the timer, and with
                    // effects on a warning sound plays each tick.
                    if (second <= 10) {
                        if (presenter.confirmDialog != null) {
                            presenter.confirmDialog.updateSeconds(second);
                        }

                        if (activity.effectEnabled) {
                            activity.playLastTimeSound();
                        }
                    }
                }
            }
        }
    }

    /**
     * Touch handler for coin buttons; runnable is the auto-push loop that a tap in auto mode
     * removes. It returns true for every event, consuming the whole gesture.
     */
    public class CoinTouchListener implements View.OnTouchListener {
        public Runnable runnable;

        public CoinTouchListener(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int viewId = view.getId();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setBackgroundResource(R.drawable.btn_spyx_lboff);
                    // Press start for the long-press check on release.
                    lastCoinPressTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    long pressDuration = System.currentTimeMillis() - lastCoinPressTime;
                    view.setBackgroundResource(R.drawable.btn_spyx_tb);
                    // Low balance consumes the release without pushing or leaving auto mode.
                    if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                        if (noCoinListener != null) {
                            noCoinListener.onLowBalance();
                        }
                        return true;
                    }
                    if (gameCallback != null) {
                        // With a gameCallback, the coin button with effects off skips both the
                        // sound and coin event 11; any other view always gets them.
                        if (viewId == R.id.push_coin_machine_coin_btn && !((BakeriaActivity) activity).effectEnabled) {
                            Log.e("playCoinDownBtn", "playCoinDownBtn1");
                        } else {
                            Log.e("playCoinDownBtn", "playCoinDownBtn2");
                            activity.playCoinDownSound();
                            gameCallback.onCoinEvent(11);
                        }
                    }
                    // A hold of 1000 ms or more, such as a release 1200 ms after the press, counts
                    // as a long press, but only while the start button layout is not VISIBLE (0).
                    if (pressDuration >= 1000L && noCoinListener != null
                            && presenter.findView(R.id.push_coin_machine_start_game_btn_ly).getVisibility() != 0) {
                        noCoinListener.onLongPress();
                    }
                    // While auto mode is on, a tap only turns it off: the flag is cleared, the
                    // tips hidden and the loop removed, and no push is sent.
                    if (activity.unusedFlag) {
                        activity.unusedFlag = false;
                        AppUtils.showToast(getContext(), "取消自动上票");
                        setControlVisibility(8);
                        mainHandler.removeCallbacks(runnable);
                        autoPushEnabled = false;
                        return true;
                    }
                    sendPush();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * mainHandler is static and outlives this fragment, so both self-reposting loops are removed
     * here; otherwise they keep calling into a destroyed fragment. Pending messageHandler messages
     * are dropped for the same reason, and the timer is cancelled and nulled.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        DraleLorMachinePresenter view = presenter;
        if (view.confirmDialog != null) {
            view.confirmDialog.dismiss();
            view.confirmDialog = null;
        }

        stopTimers();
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

    /** The view delegate under this fragment's own name. */
    public DraleLorMachinePresenter presenter;

    @Override
    public void bindViews() {
        // presenter stays null until this assignment, which is why applyRoomData checks it.
        presenter = viewDelegate;
        activity.findViewById(R.id.push_coin_machine_comment_iv).setOnClickListener(v -> showGameDialog());
        // Empty input shows a toast instead of sending; a sent message also clears the field.
        presenter.findView(R.id.test_chat_send).setOnClickListener(view -> {
            String msg = presenter.getInputText();
            if (!TextUtils.isEmpty(msg)) {
                sendChatMessage(msg);
                presenter.resetInput();
            } else {
                ToastUtils.show(getContext(), "内容不能为空");
            }
        });

        presenter.findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartGameClick);

        // swing_btn sends STOP on release; press and release also swap its image.
        presenter.findView(R.id.swing_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundResource(R.drawable.btn_spyx_yyyx);
                        if (gameItem != null) {
                            viewModel.requestDraleLor(OrderType.STOP.code, gameItem);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        coinBtnLayout = (FrameLayout) presenter.findView(R.id.push_coin_machine_coin_btn_ly);
        coinButton = (TextView) presenter.findView(R.id.push_coin_machine_coin_btn);
        // Given autoPushRunnable, so a tap during auto mode can remove that loop.
        coinButton.setOnTouchListener(new CoinTouchListener(autoPushRunnable));

        TextView coinBtnCost = (TextView) presenter.findView(R.id.push_coin_machine_coin_btn_cost);
        clockLayout = (FrameLayout) presenter.findView(R.id.clock_ly);
        clockText = (TextView) presenter.findView(R.id.clock_tv);
        // Releasing the auto tips button ends auto mode through setAutoPush, which brings back the
        // coin button.
        presenter.findView(R.id.auto_push_tips_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundResource(R.drawable.btn_spyx_tboff);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (autoPushRunnable != null) {
                            mainHandler.removeCallbacks(autoPushRunnable);
                        }
                        activity.unusedFlag = false;
                        setAutoPush(false, 0);
                        view.setBackgroundResource(R.drawable.btn_spyx_tb);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        autoPushTipsLayout = (FrameLayout) presenter.findView(R.id.auto_push_tips_ly);
        circleCountDown = (CircleCountDownView) presenter.findView(R.id.clock);
        // Reserve and cancel-reserve send their room actions on release, and reserve replies reach
        // the yuyue observer.
        presenter.findView(R.id.push_coin_machine_yuyue_game_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundResource(R.drawable.btn_spyx_yyyx);
                        if (gameItem != null) {
                            viewModel.updateDollState(RoomAction.YUYUE_GAME.code, gameItem);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        presenter.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundResource(R.drawable.btn_spyx_qxyyoff);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundResource(R.drawable.btn_spyx_qxyy);
                        if (gameItem != null) {
                            viewModel.updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, gameItem);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Taps on the room view. If a machine fragment is open, the release only closes it.
        // Otherwise, with posChoose 1 and isQueued, a release works like the coin button: low
        // balance stops it, long presses are reported, auto mode is cancelled, and else one push
        // is sent.
        presenter.findView(R.id.traceroute_rootview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (GameActivity.machineFragment != null) {
                            FrameLayout layout = (FrameLayout) ((BakeriaActivity) activity).baseView.findView(R.id.game_machine);
                            layout.removeAllViews();
                            GameActivity.machineFragment = null;
                            return true;
                        }
                        if (activity.posChoose == 1 && isQueued) {
                            long touchDuration = System.currentTimeMillis() - lastTouchTime;
                            if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                                if (noCoinListener != null) {
                                    noCoinListener.onLowBalance();
                                }
                            } else {
                                // Here the sound and coin event need effects on, unlike the coin
                                // button listener.
                                if (gameCallback != null && activity.effectEnabled) {
                                    activity.playCoinDownSound();
                                    gameCallback.onCoinEvent(11);
                                }

                                if (touchDuration >= 1000 && noCoinListener != null && presenter.findView(R.id.push_coin_machine_start_game_btn_ly).getVisibility() != 0) {
                                    noCoinListener.onLongPress();
                                }

                                if (activity.unusedFlag) {
                                    activity.unusedFlag = false;
                                    AppUtils.showToast(DraleLorMachineFragment.this.getContext(), "取消自动上票");
                                    setControlVisibility(View.GONE);
                                    mainHandler.removeCallbacks(autoPushRunnable);
                                    setAutoPush(false, 0);
                                } else {
                                    sendPush();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returns false so the view's own touch handling still runs.
                return false;
            }
        });

        seeTimeText = (TextView) presenter.findView(R.id.tv_see_time);
        seeTimeDescText = (TextView) presenter.findView(R.id.tv_see_time_desc);
        TextView charterTimeText = (TextView) presenter.findView(R.id.tv_charter_time);
        TextView charterTimeDescText = (TextView) presenter.findView(R.id.tv_charter_time_desc);
    }

    /**
     * Every push sends PUSH_COIN and restarts the idle timer and the circle, so with countDown 30
     * the room gets a fresh 30 s after each push. It needs countDownTimer non-null, so it must not
     * run after onDestroy.
     */
    public void sendPush() {
        viewModel.requestDraleLor(OrderType.PUSH_COIN.code, gameItem);
        countDownTimer.cancel();
        countDownTimer.start();
        setCountdown(true, (int)gameItem.data.getCountDown());
    }

    /**
     * Places the control bar and the three game layouts for posChoose. 2 puts them bottom-right
     * with an 11 dp right margin, 0 centers them and aligns them to the bottom, and any other
     * value aligns them right with the margin and at the bottom. Sizes come from current widths
     * and heights, which are zero before layout.
     */
    public void layoutButtons(int posChoose) {
        setControlVisibility(8);
        LinearLayout layout = (LinearLayout) presenter.findView(R.id.control_ly);
        if (isQueued) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.INVISIBLE);
        }

        // Rule ids are RelativeLayout constants: 11 ALIGN_PARENT_RIGHT, 12 ALIGN_PARENT_BOTTOM, 14
        // CENTER_HORIZONTAL, 15 CENTER_VERTICAL, with -1 meaning TRUE.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layout.getWidth(), layout.getHeight());
        int leftMargin;
        RelativeLayout.LayoutParams params;
        FrameLayout frame;
        if (posChoose == 2) {
            layoutParams.addRule(11, -1);
            layoutParams.addRule(12, -1);
            leftMargin = DimenUtils.dpToPx(activity, 11.0F);
            layoutParams.rightMargin = leftMargin;
            layout.setLayoutParams(layoutParams);
            frame = (FrameLayout) presenter.findView(R.id.push_coin_machine_yuyue_game_ly);
            params = new RelativeLayout.LayoutParams(frame.getWidth(), frame.getHeight());
            params.addRule(11, -1);
            params.addRule(12, -1);
            params.rightMargin = DimenUtils.dpToPx(activity, 11.0F);
            presenter.findView(R.id.push_coin_machine_yuyue_game_ly).setLayoutParams(params);
            presenter.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setLayoutParams(params);
            presenter.findView(R.id.push_coin_machine_start_game_btn_ly).setLayoutParams(params);
        } else {
            if (posChoose == 0) {
                layoutParams.addRule(15, -1);
                layoutParams.addRule(14, -1);
                layoutParams.addRule(12, -1);
            } else {
                layoutParams.addRule(11, -1);
                layoutParams.rightMargin = DimenUtils.dpToPx(activity, 11.0F);
            }

            // Bottom alignment applies to both non-2 cases.
            layoutParams.addRule(12, -1);
            layout.setLayoutParams(layoutParams);
            frame = (FrameLayout) presenter.findView(R.id.push_coin_machine_yuyue_game_ly);
            params = new RelativeLayout.LayoutParams(frame.getWidth(), frame.getHeight());
            if (posChoose == 0) {
                params.addRule(15, -1);
                params.addRule(14, -1);
                params.addRule(12, -1);
            } else {
                params.addRule(11, -1);
                params.addRule(12, -1);
                params.rightMargin = DimenUtils.dpToPx(activity, 11.0F);
            }

            // One params object serves all three layouts, each taking the size of the reserve
            // layout.
            presenter.findView(R.id.push_coin_machine_yuyue_game_ly).setLayoutParams(params);
            presenter.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setLayoutParams(params);
            presenter.findView(R.id.push_coin_machine_start_game_btn_ly).setLayoutParams(params);
        }
    }

    @Override
    public Class<DraleLorMachinePresenter> getViewClass() {
        return DraleLorMachinePresenter.class;
    }

    /**
     * Removes both handler loops and restores the coin button's clickability and normal image;
     * cancelling the countdown is left to the caller.
     */
    public void stopTimers() {
        mainHandler.removeCallbacks(searchCoinRunnable);
        mainHandler.removeCallbacks(autoPushRunnable);
        if (coinButton != null) {
            coinButton.setClickable(true);
            coinButton.setBackgroundResource(R.drawable.btn_spyx_tb);
        }
    }

    /**
     * Clears the input first. With a gameItem it sends the text through submitRepairMessage with
     * machine id, user id and user code, then hides the keyboard (flag 2 is HIDE_NOT_ALWAYS).
     * Without a gameItem the input is still cleared but nothing is sent.
     */
    public final void sendChatMessage(String content) {
        presenter.chatInput.setText("");
        if (gameItem != null) {
            GameViewModel2 vm = viewModel;
            Context ctx = getContext();
            String machineId = gameItem.data.getMachine_id();
            String userId = gameItem.data.getUser_id();
            String userCode = gameItem.data.getUser_code();
            gameItem.data.getMachine_group_num();
            vm.submitRepairMessage(ctx, machineId, userId, userCode, content);
            DraleLorMachinePresenter view = presenter;
            view.inputMethodManager.hideSoftInputFromWindow(view.rootView.getWindowToken(), 2);
        }
    }
}
