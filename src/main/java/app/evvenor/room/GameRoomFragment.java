/*
 * Abstract base fragment for a machine game room: it turns server replies about the player's seat,
 * queue, coins and room into UI updates and room actions. onGameUser receives the full room
 * snapshot and drives the seat, queue, viewer, chat and seat-head views, and onGameStatus and
 * showResult react to status codes. A per-second countdown on the shared static uiHandler ends the
 * turn through onGameOrderEnd. Room actions go out through GameApp.INSTANCE.machineOrder, and much
 * of the code casts this to OpenFireFragment, so the concrete subclass must be one. It registers
 * with ModuleRegistry in onCreate and unregisters in onDestroy, where it also clears its handler
 * callbacks.
 */
package app.evvenor.room;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.AuthResult;
import com.bean.PayResult;
import com.game.activity.OpenFireGameActivity;
import com.game.bean.GameStartReturn;
import com.game.view.RecyclerViewNoBugLinearLayoutManager;
import com.huwang.live.qisheng.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.dialog.BaojiEndDialog;
import app.dialog.FirstBaojiDialog;
import app.listener.GameCallback;
import app.chat.ChatAdapter;
import app.game.openfire.BaojiEndCallback;
import app.game.openfire.OpenFireFragment;
import app.game.base.BaseGameActivity;
import app.model.GameState;
import app.model.MachineType;
import app.model.OrderType;
import app.room.RoomAction;
import app.game.order.GameApp;
import app.module.feature.listener.CommandResultListener;
import app.module.feature.listener.GameEventListener;
import app.module.api.game.GameOrderListener;
import app.module.core.ModuleRegistry;
import app.recharge.dialog.LastTimeGameDialog;
import app.recharge.dialog.OutMoneyFailDialog;
import app.ui.game.adapter.PosHeadsAdapter;
import app.ui.game.adapter.Seat9009Decoration;
import app.ui.game.adapter.Seat9011Decoration;
import app.ui.game.adapter.Seat9013Decoration;
import app.ui.game.adapter.SeatListAdapter;
import app.ui.game.adapter.ViewerListAdapter;
import app.ui.util.ToastUtils;
import app.utils.UiUtils;
import app.widget.recycler.item.decoration.ContextGridSpacingItemDecoration;
import app.widget.recycler.item.decoration.GridSpacingItemDecoration;
import common.util.AppUtils;

/**
 * Subclasses supply the countdown length, the end-of-turn handling and the three queue-state
 * views. They must also be OpenFireFragment instances, because this class reads that type's views
 * and fields directly.
 */
public abstract class GameRoomFragment extends BaseGameFragment implements GameOrderListener, GameEventListener, CommandResultListener, GameCallback {
    /**
     * Message.what value that the constructor's handler treats as a pay result whose obj is a Map
     * of strings.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message.what value that the constructor's handler treats as an auth result whose obj is a
     * Map of strings.
     */
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Static and created with no Looper argument, so it is bound to the Looper of the thread that
     * loads the class and is shared by every instance. Each instance must remove its own runnables
     * from it.
     */
    public static final Handler uiHandler = new Handler();
    public TextView viewerCountText;
    public TextView roomNameText;
    public ViewerListAdapter viewerAdapter;
    public SeatListAdapter seatAdapter;
    public RecyclerView gameRecycler;
    public RecyclerView posRecycler;
    /**
     * Charter mode. While it is true, the countdown runnable stops on its next tick, and
     * onGameUser hides the seated info and the rule text. It is set when the snapshot carries a
     * non-empty baoji_cutdown_time and cleared by resetGameUi or when the charter time runs out.
     */
    public boolean isCharterTicket = false;
    /**
     * Turn state. onGameUser sets START_GAME when the player takes the seat, the countdown sets
     * GAME_ORDER when it expires, and resetGameState returns it to WAITING_GAME, except that
     * MJ_GAME_END_TIME_OUT_COIN is kept.
     */
    public GameState gameState = GameState.WAITING_GAME;
    /**
     * Seconds left in the turn. It is reloaded from getCountdownSeconds() on an MJ_OPEN_FIRE
     * result and on a fresh seat, and countdownRunnable lowers it by one per tick.
     */
    public int countdownSeconds;
    /**
     * One-shot flag. When it is true on a fresh seat, onGameUser clears it and keeps the current
     * countdownSeconds instead of reloading the value.
     */
    public Boolean firstOrderPending = false;
    /**
     * Sends an MJ_SELECT_ICON tip message and reposts itself every second until it is removed,
     * which happens in onDestroy and in resetGameState when the state is GAME_ORDER.
     */
    public Runnable selectIconTicker = new Runnable() {
        @Override
        public void run() {
            GameRoomFragment.this.postTipMessage(OrderType.MJ_SELECT_ICON);
            GameRoomFragment.uiHandler.postDelayed(this, 1000L);
        }
    };
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Both paths that end the turn below set this state before calling onGameOrderEnd.
            GameState state = GameState.GAME_ORDER;
            // In charter mode the tick returns without reposting, so the loop stops quietly and
            // onGameOrderEnd is not called.
            if (GameRoomFragment.this.isCharterTicket) {
                GameRoomFragment.this.isCounting = false;
                return;
            }
            BaseGameActivity gameActivity = GameRoomFragment.this.gameActivity;
            // 每秒累计一次，达到 xiaJiTimeLimit 后结束本局
            if (gameActivity.xiaJiStopped) {
                // Each tick raises the activity's xiaJiCounter, and the counter goes back to 0
                // when it reaches the limit. For example, with xiaJiTimeLimit 3 the ticks count 1
                // and 2, and on the third tick the counter resets and the turn ends.
                boolean limitReached = true;
                if (++gameActivity.xiaJiCounter >= gameActivity.xiaJiTimeLimit) {
                    gameActivity.xiaJiCounter = 0;
                } else {
                    limitReached = false;
                }
                if (limitReached) {
                    GameRoomFragment.this.gameState = state;
                    GameRoomFragment.this.isSeated = false;
                    GameRoomFragment.this.onGameOrderEnd();
                }
                // This branch reposts every second whether or not the limit was reached, so the
                // loop continues until stopCountdown removes it.
                GameRoomFragment.uiHandler.postDelayed(this, 1000L);
                return;
            }
            // The normal countdown runs while at least one second is left. The value is lowered
            // after the checks, so the screen shows the already lowered number.
            int i = GameRoomFragment.this.countdownSeconds;
            if (i >= 1) {
                // At exactly 11 seconds left, and only while the activity is resumed, the back
                // dialog is closed and a ten-second last-time dialog opens. If the activity is not
                // resumed at that tick, no dialog is shown for this turn.
                if (i == 11 && gameActivity.resumed) {
                    if (BaseGameFragment.backDialog != null) {
                        BaseGameFragment.backDialog.dismissAllowingStateLoss();
                    }
                    // Only one last-time dialog exists at a time. dismissCountdownDialog nulls the
                    // field so that a later turn can create a new one.
                    if (GameRoomFragment.this.fireDialog == null) {
                        GameRoomFragment.this.fireDialog = new LastTimeGameDialog(GameRoomFragment.this.gameActivity);
                        GameRoomFragment.this.fireDialog.countdown = 10;
                        new Bundle().putString("time", "10");
                        GameRoomFragment.this.fireDialog.listener = new DraleLorSelectListener(GameRoomFragment.this);
                        GameRoomFragment.this.fireDialog.show(GameRoomFragment.this.getChildFragmentManager(), GameRoomFragment.this.fireDialog.toString());
                    }
                }
                GameRoomFragment.this.countdownSeconds--;
                OpenFireFragment openFireFragment = (OpenFireFragment) GameRoomFragment.this;
                // With auto fire running, the label shows the formatted duration of
                // countdownMillis in whole seconds plus an auto-fire note. Otherwise it shows the
                // seconds, so 30 seconds left before this tick displays "29s".
                String displayText = openFireFragment.autoOpenFireRunning ? AppUtils.formatDuration(openFireFragment.countdownMillis / 1000L) + "\n自动开炮中" : openFireFragment.countdownSeconds + "s";
                TextView ruleTextView = openFireFragment.ruleTextView;
                if (ruleTextView != null) {
                    ruleTextView.setText(displayText);
                }
                // The tick reposts itself one second later. Only stopCountdown or reaching zero
                // ends the loop.
                GameRoomFragment.uiHandler.postDelayed(this, 1000L);
                Log.e("countdownTime-->", "" + GameRoomFragment.this.countdownSeconds);
            } else {
                // At zero or below the turn ends: the state becomes GAME_ORDER, the player is
                // unseated and onGameOrderEnd runs. There is no repost, so the loop stops here.
                Log.e("end--downTime-->", "" + GameRoomFragment.this.countdownSeconds);
                GameRoomFragment.this.gameState = state;
                GameRoomFragment.this.isSeated = false;
                GameRoomFragment.this.onGameOrderEnd();
            }
        }
    };
    /**
     * The last-time dialog while it is showing, otherwise null.
     */
    public LastTimeGameDialog fireDialog;
    public int pendingRetries;
    /**
     * True while the snapshot marks the player as holding this machine. Payout results, the end of
     * the countdown and resetGameUi clear it, and onGameUser uses it to choose between endPlay and
     * outGame on a room timeout.
     */
    public boolean isSeated;
    public RecyclerView posHeadsRecycler;
    public PosHeadsAdapter posHeadsAdapter;
    /**
     * Coin count from the most recent result whose code was "1".
     */
    public int pendingCoins;
    /**
     * Set the first time showEmpty is called and never cleared in this class.
     */
    public boolean initialized;
    /**
     * The ticket-issuing spinner. showLoadingDialog builds it lazily and reuses it, and the
     * select-icon and out-money results in showResult dismiss it.
     */
    public Dialog loadingDialog;
    /**
     * Follows the snapshot's user_is_bad field. Only "0" or "1" changes it, and any other value
     * leaves the previous setting.
     */
    public boolean isBadUser = false;

    /**
     * The constructor sets up a handler that turns pay and auth result messages into toasts, and
     * it leaves the spinner to be built on first use.
     */
    public GameRoomFragment() {
        // 支付与授权结果处理
        new Handler() {
            @SuppressWarnings("unused")
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is cast to Map<String, String> without a check, so a message with any
                // other obj type throws ClassCastException here.
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_LONG)
                                    .show();

                        }
                        break;
                    }
                    case SDK_AUTH_FLAG: {
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();

                        // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            // Both outcomes include the auth code from the result in the toast
                            // text.
                            Toast.makeText(getActivity(),
                                    "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // 其他状况出现时
                            Toast.makeText(getActivity(),
                                    "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        this.loadingDialog = null;
    }

    /**
     * Static entry point for helpers that hold a fragment reference. It forwards to
     * dismissCountdownDialog.
     */
    public static void dismissOrderDialog(GameRoomFragment gameRoomFragment) {
        gameRoomFragment.dismissCountdownDialog();
    }

    /**
     * No toast is shown when gameActivity is null.
     */
    public void showLowBalanceToast() {
        BaseGameActivity activity = this.gameActivity;
        if (activity != null) {
            ToastUtils.show(activity, "余额不足！");
        }
    }

    /**
     * The dialog is built once, cannot be cancelled by the back key or an outside touch, and has a
     * transparent window background. The message is set again on every call, so a change in
     * charter mode shows the right text the next time it opens.
     */
    public Dialog showLoadingDialog() {
        if (loadingDialog == null) {
            // 开启申请出票的转圈弹框
            loadingDialog = new Dialog(gameActivity, R.style.progress_dialog);
            loadingDialog.setContentView(R.layout.progressdialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        Dialog loadingDialog = this.loadingDialog;

        TextView tv_loadingmsg = (TextView) loadingDialog.findViewById(R.id.tv_loadingmsg);
        if (isCharterTicket) {
            tv_loadingmsg.setText("包机出票中,请勿离开...");
        } else {
            tv_loadingmsg.setText("出票中,请勿离开...");
        }
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Existing ticks are removed first, so two copies of the runnable never run together. The
     * zero-delay post makes the first tick lower the count at once, so a value of 30 shows "29s"
     * right away.
     */
    public void startCountdown() {
        stopCountdown();
        Log.e("postGameOrder-->", "startCountdownRun:开启倒计时 ");
        ((OpenFireFragment) this).ruleTextView.setVisibility(View.VISIBLE);
        isCounting = true;
        uiHandler.postDelayed(countdownRunnable, 0L);
    }

    @Override
    public void showResult(String message, String code, String count, String coins, OrderType orderType) {
        if (orderType == OrderType.MJ_PUSH_COIN || orderType == OrderType.PUSH_COIN) {
            if (TextUtils.equals(code, "-1")) {
                this.showLowBalanceToast();
                return;
            }
        }
        if (TextUtils.equals(code, "-2")) {
            Log.e("status", "不在直播间");
            this.getActivity().finish();
        } else if (TextUtils.equals(code, "-3") || TextUtils.equals(code, "-4")) {
            OutMoneyFailDialog dialog = new OutMoneyFailDialog();
            dialog.callback = new ServerErrorListener(this);
            dialog.show(getChildFragmentManager(), dialog.toString());
        } else {
            // Whatever isBadUser holds, an MJ_OPEN_FIRE result reloads countdownSeconds. Order
            // types are compared by their code field here.
            if (!this.isBadUser) {
                if (OrderType.MJ_OPEN_FIRE.code == orderType.code) {
                    this.countdownSeconds = getCountdownSeconds();
                }
            } else if (OrderType.MJ_OPEN_FIRE.code == orderType.code) {
                this.countdownSeconds = getCountdownSeconds();
            }

            // count and coins go through Integer.parseInt, so a null or non-numeric value throws
            // NumberFormatException. The coin sound plays for a count of 1 or more.
            if (Integer.parseInt(count) >= 1) {
                this.gameActivity.playAddCoinSound();
            }
            // code must not be null from here on, because it is compared with String.equals.
            if (code.equals("1")) {
                this.pendingCoins = Integer.parseInt(coins);
            }

            int coinCount = Integer.parseInt(coins);
            OpenFireFragment fragment = (OpenFireFragment) this;
            RoomAction synchronousAction = RoomAction.OUT_GAME;
            Log.e(OpenFireFragment.TAG, "退币---->: returnCheckBalances" + orderType);
            // A select-icon result ends the seat. The spinner closes, the close button comes back,
            // pendingIndex resets and onRoomEntered runs. OUT_GAME is always sent, and START_GAME
            // follows it only when the state is neither of the two out-coin states checked below.
            if (orderType == OrderType.MJ_SELECT_ICON) {
                Log.e(OpenFireFragment.TAG, "退币---->: -myCoin-" + coinCount + "Indsex===" + fragment.gameState.index);
                Dialog loadingDialog = fragment.loadingDialog;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                fragment.isSeated = false;
                fragment.closeBtn.setEnabled(true);
                fragment.applyStatus(message);
                fragment.gameActivity.playAddCoinSound();
                fragment.pendingIndex = 0;
                fragment.onRoomEntered();

                GameState gameState = fragment.gameState;
                if (gameState == GameState.MJ_GAME_END_TIME_OUT_COIN) {
                    fragment.sendRoomAction(synchronousAction);
                } else if (gameState == GameState.MJ_GAME_OUT_COIN) {
                    fragment.sendRoomAction(synchronousAction);
                } else {
                    fragment.sendRoomAction(synchronousAction);
                    fragment.sendRoomAction(RoomAction.START_GAME);
                }
            } else if (orderType != OrderType.MJ_PUSH_COIN && orderType == OrderType.MJ_OUT_MONEY) {
                Dialog loadingDialog = fragment.loadingDialog;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                fragment.isSeated = false;
                fragment.applyStatus(message);
                // A machine chosen while seated (pendingRoomId) opens once the game is paid out.
                if (fragment.pendingRoomId != null) {
                    fragment.onExitRoom();
                }
            }
        }
    }

    @Override
    public void onGameUser(String orderId, RoomAction action, boolean success, String gameCode,
                                       GameStartReturn gsr, String roomCode, String userCode) {
        MachineType newXinYunCaiShen = MachineType.NewXinYunCaiShen;
        if (action.code == 2) {
            BaseGameActivity.mainHandler.post(gameActivity.refreshRunnable);
        }

        OpenFireFragment fragment = (OpenFireFragment) this;
        // is_gameUser "1" with is_my_game "0" is the seated case here. is_gameUser "1" with any
        // other is_my_game resets the UI and locks the start button. An is_gameUser other than "1"
        // resets the UI and offers the start button.
        if (gsr.getIs_gameUser().equals("1")) {
            if (gsr.getIs_my_game().equals("0")) {
                isSeated = true;
                // The countdown starts only when the state is not already START_GAME or one of the
                // out-coin states, so repeated snapshots during a turn do not restart it.
                if (gameState != GameState.START_GAME && gameState != GameState.MJ_GAME_OUT_COIN && gameState != GameState.MJ_GAME_BACK_OUT_COIN && gameState != GameState.MJ_GAME_END_TIME_OUT_COIN) {
                    if (firstOrderPending) {
                        firstOrderPending = Boolean.FALSE;
                    } else {
                        countdownSeconds = getCountdownSeconds();
                    }
                    gameState = GameState.START_GAME;
                    startCountdown();
                }
                fragment.controlLayout.setVisibility(View.VISIBLE);
                fragment.sideControlLayout.setVisibility(View.VISIBLE);
                fragment.isSeated = true;
                fragment.waitingView.setVisibility(View.GONE);
                fragment.seatedInfoLayout.setVisibility(View.VISIBLE);
                // Side controls are hidden for machine names containing either substring. The
                // NewXinYunCaiShen type check runs after this one and shows them again.
                if (BaseGameActivity.currentGame.data.getMachine_name().indexOf("水浒") != -1
                        || BaseGameActivity.currentGame.data.getMachine_name().indexOf("爆爆乐") != -1) {
                    fragment.sideControlLayout.setVisibility(View.GONE);
                }
                if (BaseGameActivity.currentGame.data.getMachine_types() == newXinYunCaiShen.type) {
                    fragment.sideControlLayout.setVisibility(View.VISIBLE);
                }
                // A non-empty cutdown time turns on charter mode. The field must not be null,
                // because equals is called on it.
                if (!gsr.getGameUser().getBaoji_cutdown_time().equals("")) {
                    isCharterTicket = true;
                }
                if (gsr.getBaoJiStart() != null) {
                    GameStartReturn.GameUserBaoJiStart baoJiStart = gsr.getBaoJiStart();
                    new FirstBaojiDialog(fragment.getActivity(), baoJiStart).show();
                }
                Log.d("onGameRoomOrderSuc=", action.desc);
            } else {
                resetGameUi();
                fragment.playStartButton.setClickable(false);
                fragment.playStartButton.setEnabled(false);
                fragment.playStartButton.setBackgroundResource(app.activity.GameState.isPayChannelGroup() ? R.drawable.select_ic_in_the_fire_game_style1
                        : R.drawable.select_ic_in_the_fire_game);
                fragment.playStartButton.setVisibility(View.GONE);
                // A non-empty is_queue shows the queuing view for "1" and the not-queued view for
                // anything else, with the start button hidden. An empty value shows the idle view
                // with the button.
                if (!TextUtils.isEmpty(gsr.getGameUser().getIs_queue())) {
                    if (gsr.getGameUser().getIs_queue().equals("1")) {
                        showQueuingUi();
                    } else {
                        showNotQueuedUi();
                    }
                    updateQueueCount(gsr.getGameUser().getQueue_nums());
                    fragment.playStartButton.setVisibility(View.GONE);
                } else {
                    showIdleUi();
                    fragment.playStartButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            resetGameUi();
            fragment.playStartButton.setBackgroundResource(app.activity.GameState.isPayChannelGroup() ? R.drawable.btn_spyx_ksyx : R.drawable.wsy_btn_hpyx_tbsj);
            if (app.activity.GameState.isPayChannelGroup()) {
                fragment.playStartButton.setText(BaseGameActivity.currentGame.data.getMachine_position() + "P\n上机");
            }
            fragment.playStartButton.setClickable(true);
            fragment.playStartButton.setEnabled(true);
            fragment.waitingView.setVisibility(View.GONE);
            fragment.playStartButton.setVisibility(View.VISIBLE);
            String isQueue = gsr.getGameUser().getIs_queue();
            Integer queueNums = gsr.getGameUser().getQueue_nums();
            if (!TextUtils.isEmpty(isQueue)) {
                updateQueueCount(gsr.getGameUser().getQueue_nums());
                // && binds tighter than ||, so the idle view shows for ("1" with 1 in queue) or
                // ("0" with 0 in queue). For example, "1" with 3 shows the queuing view and hides
                // the button. queueNums is unboxed, so a null value throws.
                if (isQueue.equals("1") && queueNums.intValue() == 1 || isQueue.equals("0") && queueNums.intValue() == 0) {
                    showIdleUi();
                } else {
                    if (isQueue.equals("1")) {
                        showQueuingUi();
                    } else {
                        showNotQueuedUi();
                    }
                    fragment.playStartButton.setVisibility(View.GONE);
                }
            } else {
                showIdleUi();
            }
        }

        String userIsBad = gsr.getUser_is_bad();
        Log.i("onGameRoomOrderSuc", "userIsBad: " + userIsBad);
        if (!TextUtils.isEmpty(userIsBad) && userIsBad.equals("0")) {
            isBadUser = false;
        } else if (!TextUtils.isEmpty(userIsBad) && userIsBad.equals("1")) {
            isBadUser = true;
        }

        fragment.gameStartData = gsr;
        fragment.viewerAdapter.getItemCount();
        // The viewer count is the size of roomData, not the adapter's item count.
        fragment.viewerCountText.setText(gsr.getRoomData().size() + "人在围观");
        fragment.roomNameText.setText("在房间");
        fragment.showEnterPosAnimation();
        ViewerListAdapter viewerAdapter = fragment.viewerAdapter;
        List<GameStartReturn.RoomDataBean> roomData = gsr.getRoomData();
        gsr.getUser_nickname();
        String userImg = gsr.getUser_img();
        // The adapters take the snapshot's lists by reference.
        viewerAdapter.dataList = roomData;
        viewerAdapter.userImg = userImg;
        viewerAdapter.notifyDataSetChanged();
        SeatListAdapter seatAdapter = fragment.seatAdapter;
        if (seatAdapter != null) {
            List<GameStartReturn.PositionDataBean> positionDataA = gsr.getPositionDataA();
            gsr.getUser_nickname();
            seatAdapter.userImg = gsr.getUser_img();
            seatAdapter.dataList = positionDataA;
            seatAdapter.notifyDataSetChanged();
        }
        fragment.integralText.setText(gsr.getUserIntegral() + "");
        fragment.costText.setText("" + gsr.getUserCost());
        fragment.serviceTimeText.setText("" + gsr.getService_time());
        String roomTimeNum = gsr.getRoomTimeNum();
        TextUtils.isEmpty(roomTimeNum);
        String roomTimeOut = gsr.getRoomTimeOut();
        // A room timeout of "-1" ends play when the player is seated and leaves the game
        // otherwise.
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            if (fragment.isSeated) {
                fragment.endPlay();
            } else {
                fragment.outGame();
            }
        }
        String infoData = gsr.getInfo_data();
        // The notice text is set again only when it differs from lastNotice, and an empty notice
        // hides the view. info_data and lastNotice must not be null.
        if (!infoData.isEmpty()) {
            if (!fragment.lastNotice.equals(infoData)) {
                fragment.lastNotice = infoData;
                fragment.noticeText.setVisibility(View.VISIBLE);
                fragment.noticeText.setText(infoData);
            }
        } else {
            fragment.noticeText.setVisibility(View.GONE);
        }
        // Charter time has run out when the cutdown is empty or at most zero. Because ||
        // short-circuits, an empty value is never parsed, "0" ends the charter, and "120" keeps
        // it. The fields are cleared and the tip is marked shown, so the end tip appears once.
        if (fragment.isCharterTicket && !gsr.getGameUser().getIs_show_out_baoji_tip() && (gsr.getGameUser().getBaoji_cutdown_time()
                .equals("") || Long.valueOf(gsr.getGameUser().getBaoji_cutdown_time()) <= 0L)) {
            gsr.getGameUser().setBaoji_end_time("");
            gsr.getGameUser().setBaoji_cutdown_time("");
            gsr.getGameUser().setIs_show_out_baoji_tip(true);
            fragment.showBaojiEndTip();
            fragment.isCharterTicket = false;
            fragment.ruleTextView.setVisibility(View.VISIBLE);
        }
        if (gsr.getBaoJiEnd() != null) {
            GameStartReturn.GameUserBaoJiEnd baoJiEnd = gsr.getBaoJiEnd();
            BaojiEndDialog baojiEndDialog = new BaojiEndDialog(fragment.getActivity(), baoJiEnd);
            baojiEndDialog.show();
            baojiEndDialog.callback = new BaojiEndCallback(fragment);
        }
        // Charter mode hides the seated info and the rule text. When seated outside charter mode
        // the info shows, and the rule text shows only while auto fire is off.
        if (fragment.isCharterTicket) {
            fragment.seatedInfoLayout.setVisibility(View.GONE);
            fragment.ruleTextView.setVisibility(View.GONE);
        } else if (fragment.isSeated) {
            fragment.seatedInfoLayout.setVisibility(View.VISIBLE);
            if (!fragment.autoOpenFireRunning) {
                fragment.ruleTextView.setVisibility(View.VISIBLE);
            }
        }
        // Chat is rebuilt only when the first item's info_id differs from lastChatId. The whole
        // list is then replaced, the adapter is created on first use, and the scroll is posted so
        // that it runs after the data change.
        if (gsr.getChatData().size() != 0
                && !fragment.lastChatId.equals(((GameStartReturn.ChatDataBean) gsr.getChatData().get(0)).getInfo_id())) {
            List<GameStartReturn.ChatDataBean> chatList = fragment.chatList;
            if (chatList == null) {
                fragment.chatList = new ArrayList<>();
            } else {
                chatList.clear();
            }
            fragment.chatList.addAll(gsr.getChatData());
            fragment.lastChatId = fragment.chatList.get(0).getInfo_id();
            ChatAdapter chatAdapter = fragment.chatAdapter;
            if (chatAdapter == null) {
                ChatAdapter adapter = fragment.chatAdapter = new ChatAdapter(fragment.getActivity(), fragment.chatList, gsr.getUser_nickname(), gsr.getUser_img());
                fragment.chatRecycler.setAdapter(adapter);
            } else {
                chatAdapter.chatList = fragment.chatList;
                chatAdapter.notifyDataSetChanged();
            }
            fragment.chatRecycler.post(() -> fragment.scrollChatToBottom());
        }
        // Seat heads update only when the adapter exists, the machine is not one of the four
        // excluded types, and the seat count, name or type matches a listed case. gameStartData
        // was set to gsr above, so both position lists are the same list.
        if (posHeadsAdapter != null
                && BaseGameActivity.currentGame.data.getMachine_types() != newXinYunCaiShen.type
                && BaseGameActivity.currentGame.data.getMachine_types() != MachineType.TangGuoPaiDui.type
                && BaseGameActivity.currentGame.data.getMachine_types() != MachineType.NewShuiHu.type
                && BaseGameActivity.currentGame.data.getMachine_types() != MachineType.BaoShiBaoBaoLe.type
                && (gsr.getPositionData().size() == 4 || gsr.getPositionData().size() == 8 || fragment.gameStartData.getPositionData()
                .size() == 6 && BaseGameActivity.currentGame.data.getMachine_name().indexOf("星球大战") != -1
                || fragment.gameStartData.getPositionData().size() == 6
                && BaseGameActivity.currentGame.data.getMachine_name().indexOf("火龙凤舞") != -1
                || fragment.gameStartData.getPositionData().size() == 5
                && BaseGameActivity.currentGame.data.getMachine_name().indexOf("火凤凰") != -1 || fragment.gameStartData.getPositionData()
                .size() == 5 && BaseGameActivity.currentGame.data.getMachine_name().indexOf("小蜜蜂") != -1
                || BaseGameActivity.currentGame.data.getMachine_types() == 9011 || BaseGameActivity.currentGame.data.getMachine_types() == 9013
                || BaseGameActivity.currentGame.data.getMachine_types() == 9008 || BaseGameActivity.currentGame.data.getMachine_types() == 9009)) {
            // With eight seats only the half that holds the player's position is shown. For
            // example, position 6 shows subList(4, 8) and position 3 shows subList(0, 4).
            if (gsr.getPositionData().size() == 8) {
                if (Integer.parseInt(BaseGameActivity.currentGame.data.getMachine_position()) <= 4) {
                    posHeadsAdapter.setData(gsr.getPositionData().subList(0, 4), gsr.getUser_nickname(), gsr.getUser_img());
                } else {
                    posHeadsAdapter.setData(gsr.getPositionData().subList(4, 8), gsr.getUser_nickname(), gsr.getUser_img());
                }
            } else if (BaseGameActivity.currentGame.data.getMachine_name().indexOf("财神") != -1) {
                ArrayList list = new ArrayList<>();
                if (Integer.parseInt(BaseGameActivity.currentGame.data.getMachine_position()) <= 2) {
                    list.add(gsr.getPositionData().get(3));
                    list.add(gsr.getPositionData().get(2));
                    list.add(gsr.getPositionData().get(0));
                    list.add(gsr.getPositionData().get(1));
                    PosHeadsAdapter adapter = posHeadsAdapter;
                    gsr.getUser_nickname();
                    adapter.userImg = gsr.getUser_img();
                    adapter.dataList = list;
                    adapter.notifyDataSetChanged();
                } else {
                    list.add(gsr.getPositionData().get(1));
                    list.add(gsr.getPositionData().get(0));
                    list.add(gsr.getPositionData().get(2));
                    list.add(gsr.getPositionData().get(3));
                    PosHeadsAdapter adapter = posHeadsAdapter;
                    gsr.getUser_nickname();
                    adapter.userImg = gsr.getUser_img();
                    adapter.dataList = list;
                    adapter.notifyDataSetChanged();
                }
            } else if (BaseGameActivity.currentGame.data.getMachine_types() == 9011) {
                ArrayList list = new ArrayList<>();
                // Six seats for type 9011. Positions 1 to 3 get the order 3, 4, 5, 0, 1, 2, and
                // any other position gets 2, 1, 0, 5, 4, 3.
                int seat = Integer.parseInt(BaseGameActivity.currentGame.data.getMachine_position());
                if (seat != 1 && Integer.parseInt(BaseGameActivity.currentGame.data.getMachine_position()) != 2
                        && Integer.parseInt(BaseGameActivity.currentGame.data.getMachine_position()) != 3) {
                    list.add(gsr.getPositionData().get(2));
                    list.add(gsr.getPositionData().get(1));
                    list.add(gsr.getPositionData().get(0));
                    list.add(gsr.getPositionData().get(5));
                    list.add(gsr.getPositionData().get(4));
                    list.add(gsr.getPositionData().get(3));
                    PosHeadsAdapter adapter = posHeadsAdapter;
                    gsr.getUser_nickname();
                    adapter.userImg = gsr.getUser_img();
                    adapter.dataList = list;
                    adapter.notifyDataSetChanged();
                } else {
                    list.add(gsr.getPositionData().get(3));
                    list.add(gsr.getPositionData().get(4));
                    list.add(gsr.getPositionData().get(5));
                    list.add(gsr.getPositionData().get(0));
                    list.add(gsr.getPositionData().get(1));
                    list.add(gsr.getPositionData().get(2));
                    PosHeadsAdapter adapter = posHeadsAdapter;
                    gsr.getUser_nickname();
                    adapter.userImg = gsr.getUser_img();
                    adapter.dataList = list;
                    adapter.notifyDataSetChanged();
                }
            } else if (BaseGameActivity.currentGame.data.getMachine_types() == 9013) {
                ArrayList list = new ArrayList<>();
                // Type 9013. Positions 1 and 2 get the order 2, 3, 0, 1, and higher positions get
                // 0, 1, 3, 2.
                if (Integer.parseInt(BaseGameActivity.currentGame.data.getMachine_position()) <= 2) {
                    list.add(gsr.getPositionData().get(2));
                    list.add(gsr.getPositionData().get(3));
                    list.add(gsr.getPositionData().get(0));
                    list.add(gsr.getPositionData().get(1));
                } else {
                    list.add(gsr.getPositionData().get(0));
                    list.add(gsr.getPositionData().get(1));
                    list.add(gsr.getPositionData().get(3));
                    list.add(gsr.getPositionData().get(2));
                }
                PosHeadsAdapter adapter = posHeadsAdapter;
                gsr.getUser_nickname();
                adapter.userImg = gsr.getUser_img();
                adapter.dataList = list;
                adapter.notifyDataSetChanged();
            } else if (BaseGameActivity.currentGame.data.getMachine_types() == 9009) {
                ArrayList list = new ArrayList<>();
                // Type 9009. Positions 1, 2, 5 and 6 get the order 2, 3, 4, 5, 0, 1, and any other
                // position gets 1, 0, 5, 4, 3, 2.
                int seat = Integer.parseInt(BaseGameActivity.currentGame.data.getMachine_position());
                if (seat != 1 && Integer.parseInt(BaseGameActivity.currentGame.data.getMachine_position()) != 2
                        && Integer.parseInt(BaseGameActivity.currentGame.data.getMachine_position()) != 5
                        && Integer.parseInt(BaseGameActivity.currentGame.data.getMachine_position()) != 6) {
                    list.add(gsr.getPositionData().get(1));
                    list.add(gsr.getPositionData().get(0));
                    list.add(gsr.getPositionData().get(5));
                    list.add(gsr.getPositionData().get(4));
                    list.add(gsr.getPositionData().get(3));
                    list.add(gsr.getPositionData().get(2));
                    PosHeadsAdapter adapter = posHeadsAdapter;
                    gsr.getUser_nickname();
                    adapter.userImg = gsr.getUser_img();
                    adapter.dataList = list;
                    adapter.notifyDataSetChanged();
                } else {
                    list.add(gsr.getPositionData().get(2));
                    list.add(gsr.getPositionData().get(3));
                    list.add(gsr.getPositionData().get(4));
                    list.add(gsr.getPositionData().get(5));
                    list.add(gsr.getPositionData().get(0));
                    list.add(gsr.getPositionData().get(1));
                    PosHeadsAdapter adapter = posHeadsAdapter;
                    gsr.getUser_nickname();
                    adapter.userImg = gsr.getUser_img();
                    adapter.dataList = list;
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Other matching machines pass the position list through unchanged.
                posHeadsAdapter.setData(gsr.getPositionData(), gsr.getUser_nickname(), gsr.getUser_img());
            }
        }
    }

    @Override
    public void showEmpty() {
        // Only the first call changes anything.
        if (!this.initialized) {
            this.initialized = true;
        }
    }

    @Override
    public void onGameStatus(String code, String message, String type) {
        Log.e("4gameInfo-->", "失败----isGame: " + code + "--提示内容--" + message);
        if (TextUtils.equals(code, "-2")) {
            if (type.equals("0")) {
                AppUtils.showToast(getActivity(), message);
                getActivity().finish();
            } else {
                getActivity().finish();
            }
        } else if (TextUtils.isEmpty(code)) {
            getActivity().finish();
        } else {
            if (TextUtils.equals(code, "888")) {
                AppUtils.showToast(getActivity(), message);
                getActivity().finish();
            } else {
                if (TextUtils.equals(code, "1")) {
                    resetGameUi();
                    OpenFireFragment fragment = (OpenFireFragment) this;
                    fragment.playStartButton.setClickable(false);
                    fragment.playStartButton.setEnabled(false);
                }
                ((OpenFireFragment) this).playStartButton.setBackgroundResource(app.activity.GameState.isPayChannelGroup() ? R.drawable.select_ic_in_the_fire_game_style1 : R.drawable.select_ic_in_the_fire_game);
                showErrorMessage(message);
            }
        }
    }

    @Override
    public void updateCoin(int coins) {
        // START_GAME is sent only when the balance is positive and covers the machine price. With
        // a price of 100, a balance of 150 starts the game and 50 does nothing.
        if (coins > 0 && coins >= BaseGameActivity.currentGame.data.getMachine_price()) {
            GameApp.INSTANCE.machineOrder.updateMachineOrder(RoomAction.START_GAME);
        }
    }

    /**
     * Moves icon at once to posNum's screen location, using zero-duration animators, then bobs it
     * 3 pixels up and down each second without end. AnimatorEndListener is attached to the set.
     */
    public void animateSeatIcon(final View icon, final View posNum) {
        final float scale = this.gameActivity.getResources().getDisplayMetrics().density;
        final ArrayList<Animator> animatorList = new ArrayList<>();
        int[] posLocation = new int[2];
        posNum.getLocationOnScreen(posLocation);
        float startX = posLocation[0];
        Activity activity = this.gameActivity;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 横向偏移按 1280 宽度下的 22 像素换算
        float finalStartX = startX - (float) metrics.widthPixels / 1280 * 22.0F;
        // Integer division of the icon height. An icon that is not laid out has height 0, so it
        // gets no vertical centering.
        float finalStartY = posLocation[1] - icon.getHeight() / 2;
        float lowY = finalStartY - 3.0F;

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(icon, "x", new float[]{finalStartX});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(icon, "y", new float[]{finalStartY});

        animatorX.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorY.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorX.setDuration(0L);
        animatorY.setDuration(0L);

        animatorList.add(animatorX);
        animatorList.add(animatorY);

        // Keyframes run from 3 pixels above the start, to 3 pixels below it, and back. The repeat
        // count of -1 means it repeats forever.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(icon, "y", new float[]{lowY, 3.0F + finalStartY, lowY});
        objectAnimator.setDuration(1000L);
        objectAnimator.setRepeatCount(-1);
        objectAnimator.start();

        animatorList.add(objectAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new AnimatorEndListener(this, icon));
        animatorSet.start();
    }

    /**
     * Returns an animation that sets view to GONE when it ends. The caller must start it on that
     * view.
     */
    public Animation loadHideAnimation(final View view, int animRes) {
        Animation anim = AnimationUtils.loadAnimation(this.getActivity(), animRes);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        return anim;
    }

    /**
     * resetGameState runs first, and it may send OUT_GAME when the state is GAME_ORDER. After that
     * the controls hide, the start button shows, and the seat and charter flags clear.
     */
    public void resetGameUi() {
        resetGameState();
        OpenFireFragment fragment = (OpenFireFragment) this;
        fragment.controlLayout.setVisibility(View.GONE);
        fragment.sideControlLayout.setVisibility(View.GONE);
        fragment.playStartButton.setVisibility(View.VISIBLE);
        fragment.isSeated = false;
        fragment.seatedInfoLayout.setVisibility(View.GONE);
        fragment.isCharterTicket = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity must be an OpenFireGameActivity, because it is cast to that type to receive
        // order callbacks.
        if (getActivity() != null) {
            ((OpenFireGameActivity) getActivity()).gameOrderListener = this;
        }
        // Registered here and unregistered in onDestroy, so callbacks only reach a live fragment.
        ModuleRegistry.INSTANCE.register(this);
    }

    @Override
    public void onDestroy() {
        // It unregisters first so no new callbacks arrive, then closes the dialog and resets the
        // state. The runnables are removed last because the static uiHandler would otherwise keep
        // ticking against a destroyed fragment.
        super.onDestroy();
        ModuleRegistry.INSTANCE.unregister(this);
        if (fireDialog != null) {
            fireDialog.dismissAllowingStateLoss();
        }
        resetGameState();
        dismissCountdownDialog();
        hideCountdownView();
        uiHandler.removeCallbacks(this.selectIconTicker);
        stopCountdown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the dialog closes. The countdown keeps running, and it opens a new dialog at 11
        // seconds only while the activity is resumed.
        dismissCountdownDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void postTipMessage(OrderType orderType) {
        // Sends a tip with the fixed values time 2 and count 0.
        GameApp.INSTANCE.machineOrder.sendCoinMessage(orderType, R.string.post_push_coin_mojie, 2, 0);
    }

    public void postTipMessageWithCount(OrderType orderType, int time, int count) {
        GameApp.INSTANCE.machineOrder.sendCoinMessage(orderType, R.string.post_push_coin_mojie, time, count);
    }

    public void sendCommand(OrderType orderType, int time, int count) {
        postTipMessageWithCount(orderType, time, count);
    }

    public void sendRoomAction(RoomAction action) {
        GameApp.INSTANCE.machineOrder.updateMachineOrder(action);
    }

    /**
     * Removes only the countdown ticks. selectIconTicker keeps running.
     */
    public void stopCountdown() {
        isCounting = false;
        uiHandler.removeCallbacks(this.countdownRunnable);
    }

    /**
     * Nulling the field lets the countdown create a new last-time dialog later.
     */
    public final void dismissCountdownDialog() {
        if (this.fireDialog != null) {
            this.fireDialog.dismissAllowingStateLoss();
            this.fireDialog = null;
        }
    }

    public void resetGameState() {
        // hideCountdownView also stops the countdown. From GAME_ORDER the tip ticker stops and
        // OUT_GAME is sent. MJ_GAME_END_TIME_OUT_COIN is kept so that a later select-icon result
        // sends OUT_GAME without START_GAME.
        GameState state = GameState.WAITING_GAME;
        hideCountdownView();
        if (this.gameState != state) {
            if (this.gameState == GameState.GAME_ORDER) {
                uiHandler.removeCallbacks(this.selectIconTicker);
                hideCountdownView();
                GameApp.INSTANCE.machineOrder.updateMachineOrder(RoomAction.OUT_GAME);
                View view = ((OpenFireFragment) this).ruleTextView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
            if (this.gameState != GameState.MJ_GAME_END_TIME_OUT_COIN) {
                this.gameState = state;
            }
        }
    }

    public void hideCountdownView() {
        ((OpenFireFragment) this).ruleTextView.setVisibility(View.INVISIBLE);
        stopCountdown();
    }

    /**
     * Chooses a layout manager and a spacing decoration for the seat-head list by machine name and
     * type, with the first match winning. For NewXinYunCaiShen it returns before any adapter is
     * set, and onGameUser skips that type as well.
     */
    public void initPositionList(View view) {
        posHeadsRecycler = (RecyclerView) view.findViewById(R.id.posHeads_recycler_view);
        //增加之前先移除
        for (int j = 0; j < posHeadsRecycler.getItemDecorationCount(); j++) {
            posHeadsRecycler.removeItemDecorationAt(j);
        }

        if (BaseGameActivity.currentGame.data.getMachine_types() == MachineType.NewXinYunCaiShen.type) {
            return;
        }
        if (BaseGameActivity.currentGame.data.getMachine_name().indexOf("财神") != -1) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            posHeadsRecycler.setLayoutManager(gridLayoutManager);
        } else if (BaseGameActivity.currentGame.data.getMachine_name().indexOf("星球大战") != -1) {
            posHeadsRecycler.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity(), 6, LinearLayoutManager.VERTICAL, false));
        } else if (BaseGameActivity.currentGame.data.getMachine_name().indexOf("火龙凤舞") != -1) {
            posHeadsRecycler.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity(), 6, LinearLayoutManager.VERTICAL, false));
        } else if (BaseGameActivity.currentGame.data.getMachine_types() == 9011) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            posHeadsRecycler.setLayoutManager(gridLayoutManager);

        } else if (BaseGameActivity.currentGame.data.getMachine_types() == 9013) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            posHeadsRecycler.setLayoutManager(gridLayoutManager);
        } else if (BaseGameActivity.currentGame.data.getMachine_types() == 9008) {
            posHeadsRecycler.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity(), 5, LinearLayoutManager.VERTICAL, false));
        } else if (BaseGameActivity.currentGame.data.getMachine_types() == 9009) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            posHeadsRecycler.setLayoutManager(gridLayoutManager);
        } else if (BaseGameActivity.currentGame.data.getMachine_name().contains("火凤凰")) {
            posHeadsRecycler.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity(), 5, LinearLayoutManager.VERTICAL, false));
        } else if (BaseGameActivity.currentGame.data.getMachine_name().contains("小蜜蜂")) {
            posHeadsRecycler.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity(), 5, LinearLayoutManager.VERTICAL, false));
        } else {
            posHeadsRecycler.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity(), 4, LinearLayoutManager.VERTICAL, false));
        }

        // The adapter starts with null data and stable ids. onGameUser fills it later.
        posHeadsAdapter = new PosHeadsAdapter(getActivity(), null);
        posHeadsAdapter.setHasStableIds(true);
        posHeadsAdapter.listener = new PosHeadsAdapter.PosHeadsAdapterListener() {
        };
        posHeadsRecycler.setAdapter(posHeadsAdapter);
        // Each size is the scaled value minus 16 dp converted to pixels, truncated to int. At
        // density 2.0, 32 pixels are subtracted.
        int spacing = 16;
        final float scale = gameActivity.getResources().getDisplayMetrics().density;
        // This chain tests the first name before any other, and the layout-manager chain above
        // does not test it, so such machines get the default four-column manager with this
        // decoration.
        if (BaseGameActivity.currentGame.data.getMachine_name().indexOf("天天") != -1) {
            posHeadsRecycler.addItemDecoration(new GridSpacingItemDecoration(4, (int) (UiUtils.scaleWidth(gameActivity, 100) - scale * spacing), (int) (UiUtils.scaleHeight(gameActivity, 575) - scale * spacing)));
        } else if (BaseGameActivity.currentGame.data.getMachine_name().indexOf("财神") != -1) {
            posHeadsRecycler.addItemDecoration(new ContextGridSpacingItemDecoration(gameActivity, (int) (UiUtils.scaleWidth(gameActivity, 100) - scale * spacing), (int) (UiUtils.scaleHeight(gameActivity, 575) - scale * spacing)));
        } else if (BaseGameActivity.currentGame.data.getMachine_name().indexOf("星球大战") != -1) {
            posHeadsRecycler.addItemDecoration(new GridSpacingItemDecoration(6, (int) (UiUtils.scaleWidth(gameActivity, 105) - scale * spacing), (int) (UiUtils.scaleHeight(gameActivity, 575) - scale * spacing)));
        } else if (BaseGameActivity.currentGame.data.getMachine_name().indexOf("火龙凤舞") != -1) {
            posHeadsRecycler.addItemDecoration(new GridSpacingItemDecoration(6, (int) (UiUtils.scaleWidth(gameActivity, 65) - scale * spacing), (int) (UiUtils.scaleHeight(gameActivity, 575) - scale * spacing)));
        } else if (BaseGameActivity.currentGame.data.getMachine_types() == 9011) {
            posHeadsRecycler.addItemDecoration(new Seat9011Decoration(gameActivity));
        } else if (BaseGameActivity.currentGame.data.getMachine_types() == 9013) {
            posHeadsRecycler.addItemDecoration(new Seat9013Decoration(gameActivity));
        } else if (BaseGameActivity.currentGame.data.getMachine_types() == 9008) {
            posHeadsRecycler.addItemDecoration(new GridSpacingItemDecoration(5, (int) (UiUtils.scaleWidth(gameActivity, 140) - scale * spacing), (int) (UiUtils.scaleHeight(gameActivity, 555) - scale * spacing)));
        } else if (BaseGameActivity.currentGame.data.getMachine_types() == 9009) {
            posHeadsRecycler.addItemDecoration(new Seat9009Decoration(gameActivity, (int) (UiUtils.scaleWidth(gameActivity, 100) - scale * spacing), (int) (UiUtils.scaleHeight(gameActivity, 575) - scale * spacing)));
        } else if (BaseGameActivity.currentGame.data.getMachine_name().contains("火凤凰")) {
            posHeadsRecycler.addItemDecoration(new GridSpacingItemDecoration(5, (int) (UiUtils.scaleWidth(gameActivity, 140) - scale * spacing), (int) (UiUtils.scaleHeight(gameActivity, 555) - scale * spacing)));
        } else if (BaseGameActivity.currentGame.data.getMachine_name().contains("小蜜蜂")) {
            posHeadsRecycler.addItemDecoration(new GridSpacingItemDecoration(5, (int) (UiUtils.scaleWidth(gameActivity, 140) - scale * spacing), (int) (UiUtils.scaleHeight(gameActivity, 555) - scale * spacing)));
        } else {
            posHeadsRecycler.addItemDecoration(new GridSpacingItemDecoration(4, (int) (UiUtils.scaleWidth(gameActivity, 160) - scale * spacing), (int) (UiUtils.scaleHeight(gameActivity, 600) - scale * spacing)));
        }
    }

    public abstract void onGameStatusChanged(String code, String message);

    /**
     * Called from onGameUser when is_queue is "1".
     */
    public abstract void showQueuingUi();

    /**
     * Called from onGameUser when is_queue is non-empty and is not "1".
     */
    public abstract void showNotQueuedUi();

    /**
     * Called from onGameUser when is_queue is empty, or when the queue pair matches the idle case.
     */
    public abstract void showIdleUi();

    @Override
    public void showError() {
    }

    /**
     * Seconds loaded into countdownSeconds for a new turn or an MJ_OPEN_FIRE result.
     */
    public abstract int getCountdownSeconds();

    /**
     * Called by the countdown after gameState becomes GAME_ORDER and isSeated becomes false.
     */
    public abstract void onGameOrderEnd();

    public void onFullscreenChanged(boolean z) {
    }

    /**
     * Runs on a select-icon result before the room actions are sent. It does nothing by default.
     */
    public void onRoomEntered() {
    }

    /**
     * Receives the snapshot's queue_nums, which is unboxed from an Integer.
     */
    public abstract void updateQueueCount(int queueNums);
}
