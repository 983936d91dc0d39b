/*
 * Drives the room screen of a coin-pushing machine: it turns room and game replies from
 * GameViewModel2 into view state on a DraleLorView, and turns touches into machine orders. Replies
 * arrive through LiveData observers set up in onViewCreated. applyRoomState decides whether the
 * user is playing, queued or idle, and start, coin and out-game replies restart or stop the shared
 * RoomCountDownTimer. Two runnables repeat on the static MAIN_HANDLER: one polls for dropped coins
 * every second, the other pushes coins automatically. Screenshots are saved and uploaded on a
 * worker thread and come back through uiHandler, which picks the next step by a save tag.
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
import android.util.DisplayMetrics;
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

import app.chat.ChatAdapter;
import app.base.fragment.BaseFragment;
import core.ext.app.helper.HttpClient;
import app.constants.GameStatus;
import app.model.OrderType;
import app.room.RoomAction;
import app.game.GameActivity;
import app.game.GameViewModel2;
import app.game.dialog.CommentDialog;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.GameCallback;
import app.listener.LowBalanceListener;
import app.analytics.AnalyticsLogger;
import app.live.RtmpPlayer;
import app.live.TrtcPlayer;
import app.live.upload.ImageUploadCallback;
import app.ui.game.panel.SubmitListener;
import app.activity.DimenUtils;
import app.activity.GameState;
import app.dialog.MessageDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.util.ImageSaver;
import app.ui.util.ToastUtils;
import app.dialog.TipDialog;
import common.util.AppUtils;
import app.viewmodel.ViewModelLocator;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.PostFormRequest;
import com.zhy.http.okhttp.request.RequestCall;

import org.json.JSONException;
import org.json.JSONObject;

public class BouncingBallFragment extends BaseFragment<DraleLorView> implements GameCallback {
   public static long lastTime;
   /**
    * One handler shared by every instance; each instance removes only its own runnables, since
    * removeCallbacks matches by runnable identity.
    */
   public static final Handler MAIN_HANDLER;
   public GameActivity activity;
   /**
    * When set, entering or starting a game also starts the coin poll; a start reply additionally
    * calls startGrayService on it.
    */
   public DialogListener timerCallback;
   public CoinPushListener gameListener;
   /**
    * Time of the last ACTION_DOWN on the coin or get-coin button, used to tell a long press of
    * 1000 ms or more.
    */
   public long coinTouchDownTime;
   public FrameLayout coinBtnLayout;
   public CircleCountDownView countdownView;
   public TextView coinBtn;
   public TextView getCoinBtn;
   public TextView seeTimeDescText;
   public TextView seeTimeText;
   public boolean isCountingDown;
   public boolean isAutoPushing;
   public FrameLayout clockLayout;
   public TextView clockText;
   public FrameLayout autoPushTipsLayout;
   /**
    * Recreated in onViewCreated with the game's countdown length; cancelled and restarted on every
    * push, entry and coin return, so idle time counts again from full.
    */
   public RoomCountDownTimer countDownTimer;
   public GameItem gameItem;
   /**
    * Seconds given to the countdown view; starts at 20 and is reloaded from the game item's
    * countdown on each push or confirmed reservation.
    */
   public int countDownSeconds;
   public boolean isAutoEnabled;
   public LowBalanceListener gameCallback;
   public GameViewModel2 roomViewModel;
   public List<GameStartReturn.ChatDataBean> chatDataList;
   /**
    * Auto-push speed; coinPushRunnable waits 1000 / pushSpeed ms between pushes, so it must be
    * positive while auto-push runs.
    */
   public int pushSpeed;
   /**
    * True only after applyRoomState or a start reply marks this user as playing; gates the control
    * panel and the touch-to-push area.
    */
   public boolean isInGame = false;
   /**
    * Set when the server reports the user queued; showReservedHint consumes it once, so the ready
    * prompt appears only after a queued state.
    */
   public boolean isQueued = false;
   /**
    * info_id of the newest chat entry already shown; each refresh compares against it to skip
    * redrawing an unchanged chat list.
    */
   public String lastChatInfoId;
   /**
    * Built lazily by showOutDialog and reused; dismissed by an out-game reply or on destroy.
    */
   public Dialog loadingDialog;
   /**
    * Down time on the root touch area, for the long-press test in bindViews.
    */
   public long touchDownTime;
   /**
    * Room to enter once the out-game reply arrives; cleared after use.
    */
   public String pendingRoomId;
   /**
    * Game to open with jumpToGameActivity; that method clears it.
    */
   public GameItem pendingGame;
   public Runnable autoPushRunnable;
   public Runnable coinPushRunnable;
   public Handler uiHandler;

   /**
    * Sets starting values and builds the two repeating runnables and the handler for screenshot
    * results; nothing runs until they are posted.
    */
   public BouncingBallFragment() {
      this.lastChatInfoId = "";
      this.chatDataList = new ArrayList<>();
      this.pendingGame = null;
      this.pendingRoomId = null;
      this.isInGame = false;
      this.isQueued = false;
      this.countDownSeconds = 20;
      this.touchDownTime = 0L;
      this.isCountingDown = false;
      this.loadingDialog = null;
      this.coinTouchDownTime = 0L;
      this.pushSpeed = 1;
      // Asks the machine for dropped coins, then repeats every second.
      this.autoPushRunnable = new Runnable() {
         @Override
         public void run() {
            BouncingBallFragment fragment = BouncingBallFragment.this;
            // The request is skipped only for a zero order code, and the repost at the end runs
            // either way, so the poll stops only when MAIN_HANDLER.removeCallbacks removes it.
            int message = OrderType.SEARCH_COIN.code;
            GameItem game = fragment.gameItem;
            if (message != 0) {
               HashMap<String, String> map = new HashMap<>();
               JSONObject object = new JSONObject();
               // A JSONException is only logged, and the partly filled object is still sent.
               try {
                  object.put("user_id", game.data.getUser_id());
                  object.put("machine_id", game.data.getMachine_id());
                  object.put("machine_alias", game.data.getMachine_alias());
                  object.put("message", String.valueOf(message));
                  object.put("user_code", game.data.getUser_code());
                  // A six-digit value: Math.random() in [0, 1) maps to [1, 10), times 100000, so
                  // the cast yields 100000 to 999999.
                  object.put("rand", (int) ((Math.random() * 9.0 + 1.0) * 100000.0));
               } catch (JSONException e) {
                  e.printStackTrace();
               }
               map.put("mapStr", object.toString());
               ArrayList<PostFormBuilder.FileInput> files = new ArrayList<>();
               // The token travels as a header and the JSON as the form field mapStr; the reply
               // goes to SearchCoinCallback with the view model and game.
               String headerToken = ApiUtil.getHeaderToken();
               Map<String, String> headers = new LinkedHashMap<>();
               headers.put("token", headerToken);
               String mapStr = object.toString();
               Map<String, String> params = new LinkedHashMap<>();
               params.put("mapStr", mapStr);
               PostFormRequest request = new PostFormRequest("https://game-server.example/JinBiTuiTuiLe_Web//doll_TuiBiJi.do",
                       null, params, headers, files, message);
               new RequestCall(request).execute(new SearchCoinCallback(fragment.roomViewModel, game));
            }
            BouncingBallFragment.MAIN_HANDLER.postDelayed(this, 1000L);
         }
      };
      // Auto-push loop: checks the balance before each push and stops itself when the balance is
      // below the machine price.
      this.coinPushRunnable = new Runnable() {
         @Override
         public void run() {
            // Example: user_cost 5 with machine_price 10 reports low balance and stops; user_cost
            // 10 with price 10 pushes.
            if (BouncingBallFragment.this.gameItem.data.getUser_cost() < BouncingBallFragment.this.gameItem.data.getMachine_price()) {
               if (BouncingBallFragment.this.gameCallback != null) {
                  BouncingBallFragment.this.gameCallback.onLowBalance();
               }

               // Removing this runnable and turning auto-push off keeps a queued post from pushing
               // again after the balance ran out.
               BouncingBallFragment.MAIN_HANDLER.removeCallbacks(this);
               BouncingBallFragment.this.activity.unusedFlag = false;
               BouncingBallFragment.this.setAutoPush(false, 0);
            } else {
               // Integer division: pushSpeed 1 waits 1000 ms, 3 waits 333 ms.
               long delay = (long)(1000 / BouncingBallFragment.this.pushSpeed);
               BouncingBallFragment.this.startDraleLor();
               BouncingBallFragment.MAIN_HANDLER.postDelayed(this, delay);
            }

         }
      };
      // Receives upload results posted from saveScreenshot: img_url holds the uploaded URL, or an
      // empty string on failure, and saveparam names the follow-up step.
      this.uiHandler = new Handler() {
         @Override
         public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle data = message.getData();
            String imgUrl = data.getString("img_url");
            String saveParam = data.getString("saveparam");
            // The machine-service report and the in-game log image are sent only with a URL; an
            // empty one ends handling for those two tags.
            if (saveParam.equals("fixmachine")) {
               if (TextUtils.isEmpty(imgUrl)) {
                  return;
               }

               BouncingBallFragment.this.roomViewModel.addMachineService(BouncingBallFragment.this.getContext(), BouncingBallFragment.this.gameItem.data.getMachine_id(), BouncingBallFragment.this.gameItem.data.getMachine_name(), BouncingBallFragment.this.gameItem.data.getUser_id(), ((BouncingBallActivity)BouncingBallFragment.this.activity).cachedMachineId, imgUrl);
            } else if (saveParam.equals("start")) {
               if (TextUtils.isEmpty(imgUrl)) {
                  return;
               }

               BouncingBallFragment.this.roomViewModel.updateOrderLogImgIn("https://game-server.example/JinBiTuiTuiLe_Web/doll_updateUserMachineGameLog.do", imgUrl);
            } else if (saveParam.equals("end")) {
               // The uploaded URL (empty when the upload failed) is stored in GameState.token
               // before the out-game request is made.
               GameState.token = imgUrl;
               BouncingBallFragment.this.roomViewModel.requestDraleLor(OrderType.TTG_OUT_GAME.code, BouncingBallFragment.this.gameItem);
            } else if (saveParam.equals("refreshBtnPos")) {
               BouncingBallFragment.this.layoutControls(BouncingBallFragment.this.activity.posChoose);
            }

         }
      };
   }

   /**
    * Copies one room reply into the game item and view: balance, price and points, the playing,
    * queued or idle state, the watch-time labels, a forced exit and new chat messages. The balance
    * is stored on gameItem first, so later balance checks use the server value. With no view
    * delegate only the part from roomTimeNum on runs, and isInGame keeps its old value.
    */
   public final void applyRoomState(GameStartReturn room) {
      this.gameItem.data.setUser_cost(room.getUserCost());
      if (this.viewDelegate != null) {
         this.viewDelegate.setReserved(String.valueOf(GameStatus.RESERVE.code).equals(room.getIs_gameUser()));
         this.viewDelegate.setMachinePrice(this.gameItem.data.getMachine_price());
         this.viewDelegate.setUserCost(room.getUserCost());
         this.viewDelegate.setUserIntegral(room.getUserIntegral());
         // Both reservation layouts start hidden (4 is View.INVISIBLE) and isInGame false; each
         // branch below shows only what applies.
         this.viewDelegate.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(4);
         this.viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(4);
         this.isInGame = false;
         String isQueue = room.getGameUser().getIs_queue();
         // is_gameUser "1" with is_my_game "0" is the case treated as playing: isInGame turns
         // true, the start layout hides and the in-game start button shows.
         if (room.getIs_gameUser().equals("1")) {
            if (room.getIs_my_game().equals("0")) {
               this.isInGame = true;
               this.viewDelegate.getStartGameLayout().setVisibility(4);
               this.viewDelegate.setStartButtonVisible(true);
            } else if (!TextUtils.isEmpty(isQueue)) {
               // A queue flag of "1" shows the cancel-reservation button and "0" the reserve
               // button, with the queue count; with no flag the ready prompt may appear and the
               // start layout shows.
               if (room.getGameUser().getIs_queue().equals("1")) {
                  this.isQueued = true;
                  this.viewDelegate.showCancelReserve();
               } else {
                  this.isQueued = false;
                  this.viewDelegate.showReserve();
               }

               this.viewDelegate.setQueueNums(room.getGameUser().getQueue_nums());
               this.viewDelegate.getStartGameLayout().setVisibility(4);
            } else {
               this.showReservedHint();
               this.viewDelegate.getStartGameLayout().setVisibility(0);
               this.viewDelegate.setStartButtonVisible(false);
               this.viewDelegate.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(4);
               this.viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(4);
            }
         } else {
            // Same queue handling for other is_gameUser values, except that flag "1" with one in
            // queue, or "0" with none, only runs showReservedHint. Example: flag "1" with
            // queue_nums 3 shows cancel-reservation and the count 3.
            Integer queueNums = room.getGameUser().getQueue_nums();
            if (!TextUtils.isEmpty(isQueue)) {
               if (isQueue.equals("1") && queueNums.intValue() == 1
                       || isQueue.equals("0") && queueNums.intValue() == 0) {
                  this.showReservedHint();
               } else {
                  if (isQueue.equals("1")) {
                     this.isQueued = true;
                     this.viewDelegate.showCancelReserve();
                  } else {
                     this.isQueued = false;
                     this.viewDelegate.showReserve();
                  }

                  this.viewDelegate.setQueueNums(room.getGameUser().getQueue_nums());
                  this.viewDelegate.getStartGameLayout().setVisibility(4);
               }
            } else {
               this.showReservedHint();
            }
         }
      }

      String roomTimeNum = room.getRoomTimeNum();
      // roomTimeNum "n" hides the watch-time labels (8 is View.GONE), any other non-empty value
      // shows it, and an empty one leaves them unchanged.
      if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
         this.seeTimeText.setVisibility(8);
         this.seeTimeDescText.setVisibility(8);
      } else if (!TextUtils.isEmpty(roomTimeNum)) {
         this.seeTimeText.setVisibility(0);
         this.seeTimeDescText.setVisibility(0);
         this.seeTimeText.setText(roomTimeNum);
      }

      String roomTimeOut = room.getRoomTimeOut();
      // roomTimeOut "-1" sends OUT_ROOM and finishes the activity, skipped when the activity is
      // missing or already finishing.
      if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1") && this.activity != null && !this.activity.isFinishing()) {
         this.roomViewModel.updateDollState(RoomAction.OUT_ROOM.code, this.gameItem);
         if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.finish();
         }
      }

      List<GameStartReturn.ChatDataBean> chatData = room.getChatData();
      // Chat is redrawn only when the first entry's info_id changed; an empty list leaves it
      // alone. The list is refilled in place, the adapter built once from this same list object is
      // reattached, and scrolling to the end waits until the view has laid out.
      if (chatData.size() != 0 && !this.lastChatInfoId.equals(chatData.get(0).getInfo_id())) {
         this.chatDataList.clear();
         this.chatDataList.addAll(chatData);
         final DraleLorView delegate = this.viewDelegate;
         if (delegate.chatAdapter == null) {
            delegate.chatAdapter = new ChatAdapter(delegate.getHostContext(), this.chatDataList, room.getUser_nickname(), room.getUser_img());
         }
         delegate.chatRecyclerView.setAdapter(delegate.chatAdapter);
         delegate.chatRecyclerView.post(() -> delegate.scrollChatToBottom());
         this.lastChatInfoId = chatData.get(0).getInfo_id();
      }

   }

   /**
    * Clears the input first; with a game item, submits the text through submitRepairMessage with
    * machine, user and user code, then hides the keyboard (flag 2 is HIDE_NOT_ALWAYS). Without a
    * game item only the input is cleared.
    */
   public final void sendChatMessage(String message) {
      this.viewDelegate.chatInput.setText("");
      if (this.gameItem != null) {
         GameViewModel2 viewModel = this.roomViewModel;
         Context context = this.getContext();
         String machineId = this.gameItem.data.getMachine_id();
         String userId = this.gameItem.data.getUser_id();
         String userCode = this.gameItem.data.getUser_code();
         this.gameItem.data.getMachine_group_num();
         viewModel.submitRepairMessage(context, machineId, userId, userCode, message);
         DraleLorView delegate = this.viewDelegate;
         delegate.inputMethodManager.hideSoftInputFromWindow(delegate.rootView.getWindowToken(), 2);
      }

   }

   /**
    * Moves operate_layout down by 230 px scaled to the video: scale is video height over screen
    * height and topMargin is 230 divided by it. Example: video height 720 on a 1440 px screen
    * gives scale 0.5 and topMargin 460. liveStreamPlayer is preferred, then trtcPlayer; with no
    * known size the margin stays as it was.
    */
   public void adjustOperateLayoutMargin() {
      DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
      int widthPixels = displayMetrics.widthPixels;
      GameActivity gameActivity = this.activity;
      RtmpPlayer player = gameActivity.liveStreamPlayer;
      float videoWidth;
      float videoHeight;
      if (player != null) {
         videoWidth = player.getVideoWidth();
         videoHeight = this.activity.liveStreamPlayer.getVideoHeight();
      } else {
         TrtcPlayer trtcPlayer = gameActivity.trtcPlayer;
         if (trtcPlayer != null) {
            videoWidth = trtcPlayer.videoWidth;
            videoHeight = trtcPlayer.videoHeight;
         } else {
            videoWidth = 0.0F;
            videoHeight = 0.0F;
         }
      }

      if (videoWidth > 0.0F && videoHeight > 0.0F) {
         float scale = (float)((int)videoHeight) / displayMetrics.heightPixels;
         RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.activity.findViewById(R.id.operate_layout).getLayoutParams();
         layoutParams.topMargin = (int)(230.0F / scale);
         this.activity.findViewById(R.id.operate_layout).setLayoutParams(layoutParams);
      }
   }

   /**
    * Handles balance replies passed on by onCoinResult. An out-game reply closes the loading
    * dialog and shows the server text in a dialog that back cannot cancel, its button handled by
    * OutGameSubmitListener. A push-coin reply with status "-1" shows the text and stops auto-push.
    */
   public void onReturnCheckBalances(String message, CoinAndSwingBean bean) {
      Log.e("BouncingBallFragment", "退币---->: returnCheckBalances" + message);
      if (message.equals(String.valueOf(OrderType.TTG_OUT_GAME.code))) {
         if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
         }

         String info = bean.getInfo();
         MessageDialog dialog = new MessageDialog(this.getActivity(), "提示", info, "确定", true);
         dialog.submitListener = new OutGameSubmitListener(this);
         dialog.setCancelable(false);
         dialog.show();
         return;
      }
      if (message.equals(String.valueOf(OrderType.PUSH_COIN.code)) && bean.getStatus().equals("-1")) {
         ToastUtils.show(this.getContext(), bean.getInfo());
         this.setAutoPush(false, 0);
      }

   }

   /**
    * Queues a refreshBtnPos message on uiHandler with a 1000 ms delay; the handler then calls
    * layoutControls with posChoose as read at delivery time.
    */
   public void sendRefreshBtnPosMessage() {
      Message message = new Message();
      Bundle bundle = new Bundle();
      bundle.putString("img_url", "");
      bundle.putString("saveparam", "refreshBtnPos");
      message.setData(bundle);
      this.uiHandler.sendMessageDelayed(message, 1000L);
   }

   /**
    * Any queued push is removed first, so repeated calls never leave two loops running. Enabling
    * posts the first push at once and shows the tips; the speed must then be positive, since the
    * loop divides 1000 by it.
    */
   public void setAutoPush(boolean enabled, int speed) {
      MAIN_HANDLER.removeCallbacks(this.coinPushRunnable);
      this.pushSpeed = speed;
      if (enabled) {
         MAIN_HANDLER.post(this.coinPushRunnable);
         this.setTipsVisibility(0);
      } else {
         this.setTipsVisibility(8);
      }

   }

   /**
    * Swaps the auto-push tips against the clock and coin button: tips visible (0) makes the clock
    * invisible and the coin button gone, tips gone (8) shows both. With posChoose 1 the tips and
    * coin button stay gone. Does nothing before bindViews has found the tips layout.
    */
   public void setTipsVisibility(int visibility) {
      if (this.autoPushTipsLayout != null) {
         this.autoPushTipsLayout.setVisibility(visibility);
         this.clockLayout.setVisibility(visibility == 0 ? 4 : 0);
         this.coinBtnLayout.setVisibility(visibility != 8 ? 8 : 0);
         if (this.activity.posChoose == 1) {
            this.autoPushTipsLayout.setVisibility(8);
            this.coinBtnLayout.setVisibility(8);
         }
      }

   }

   public void setBaojiBtnVisibility(int visibility) {
      this.activity.findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(visibility);
   }

   /**
    * Sets the countdown view's time on every call but starts it only when start is true.
    */
   public void setCountdownVisible(boolean start, int time) {
      this.countdownView.setCountdownTime(time);
      if (start) {
         this.countdownView.startCountDown();
      }

   }

   public void showCoinDialog() {
      (new CommentDialog(this.activity, this.gameItem)).show();
   }

   /**
    * Runs once per queued state, since the flag is cleared before the dialog shows. Confirming
    * reloads countDownSeconds from the game item, asks to start the game and hides the start
    * button layout.
    */
   public void showReservedHint() {
      if (this.isQueued) {
         this.isQueued = false;
         TipDialog dialog = new TipDialog(this.getActivity(), "提示", "预约成功，请开始游戏。", "确定", false);
         dialog.show();
         dialog.submitListener = new SubmitListener() {
            @Override
            public void onSubmit() {
               BouncingBallFragment fragment = BouncingBallFragment.this;
               fragment.countDownSeconds = (int)fragment.gameItem.data.getCountDown();
               fragment.roomViewModel.updateDollState(RoomAction.START_GAME.code, fragment.gameItem);
               fragment.viewDelegate.findView(R.id.push_coin_machine_start_game_btn_ly).setVisibility(4);
            }
         };
      }

   }

   /**
    * Stops the timer without dropping it, resets the activity flag, clears the view's game state
    * and removes both runnables, so neither polling nor auto-push outlives the game.
    */
   public void stopCountDown() {
      CountDownTimer timer = this.countDownTimer;
      if (timer != null) {
         timer.cancel();
      }

      this.activity.unusedFlag = false;
      this.viewDelegate.clearGameState();
      this.clearCallbacks();
   }

   @Override
   public Class<DraleLorView> getViewClass() {
      return DraleLorView.class;
   }

   /**
    * Opens the activity for pendingGame's machine kind and then clears pendingGame, even when
    * nothing matched. Numeric machine_types are tested first, then the string machine_type "1",
    * "2" or "3". Each branch finishes the current activity except 9007, which starts
    * BouncingBallActivity and keeps this one open.
    */
   public void jumpToGameActivity() {
      if (this.pendingGame != null) {
         if (this.pendingGame.data.getMachine_types() == 9003) {
            GoldLegendActivity.launch(this.getContext(), AppUtils.toJson(this.pendingGame));
            this.activity.finish();
         } else if (this.pendingGame.data.getMachine_types() == 9004) {
            SkyPowerActivity.launchWithGameItem(this.getContext(), AppUtils.toJson(this.pendingGame));
            this.activity.finish();
         } else if (this.pendingGame.data.getMachine_types() == 9005) {
            CircusActivity.startCircus(this.getContext(), AppUtils.toJson(this.pendingGame));
            this.activity.finish();
         } else if (this.pendingGame.data.getMachine_types() == 9006) {
            BakeriaActivity.launch(this.getContext(), AppUtils.toJson(this.pendingGame));
            this.activity.finish();
         } else if (this.pendingGame.data.getMachine_types() == 9007) {
            BouncingBallActivity.startBouncingBall(this.getContext(), AppUtils.toJson(this.pendingGame));
         } else if (this.pendingGame.data.getMachine_types() == 9010) {
            DieDieLeActivity.launch(this.getContext(), AppUtils.toJson(this.pendingGame));
            this.activity.finish();
         } else if (this.pendingGame.data.getMachine_types() == 9020) {
            NewVerticalGameActivity.startGameActivity(this.getContext(), AppUtils.toJson(this.pendingGame));
            this.activity.finish();
         } else if (this.pendingGame.data.getMachine_type().equals("1")) {
            WaWaJiActivity.launch(this.getContext(), AppUtils.toJson(this.pendingGame));
            this.activity.finish();
         } else if (this.pendingGame.data.getMachine_type().equals("2")) {
            PrilaVoActivity.start2(this.getContext(), AppUtils.toJson(this.pendingGame));
            this.activity.finish();
         } else if (this.pendingGame.data.getMachine_type().equals("3")) {
            OpenFireGameActivity.start(this.getContext(), AppUtils.toJson(this.pendingGame));
            this.activity.finish();
         }

         this.pendingGame = null;
      }

   }

   /**
    * Starts only when the balance covers the price: user_cost 10 with price 10 sends START_GAME
    * and reports coin event 11, user_cost 9 reports low balance. A missing game item ignores the
    * click.
    */
   public void onStartGameClick(View view) {
      if (this.gameItem == null) {
         return;
      }

      if (this.gameItem.data.getUser_cost() >= this.gameItem.data.getMachine_price()) {
         this.roomViewModel.updateDollState(RoomAction.START_GAME.code, this.gameItem);
         if (this.gameListener != null) {
            this.gameListener.onCoinEvent(11);
         }
      } else if (this.gameCallback != null) {
         this.gameCallback.onLowBalance();
      }

   }

   /**
    * Acts only on result code -10. After applying room state, a game already running restarts the
    * timer and, with timerCallback set, the coin poll, forwards a non-blank channel id as the cost
    * log id and starts the countdown view. The controls are re-laid a second later and
    * GameState.channelId is emptied so it is used once.
    */
   public void onEnterRoomResult(GameStartReturn room) {
      if (room != null && -10 == room.getResultCode()) {
         Log.e("BouncingBallFragment", HttpClient.builderOf("IntoRoomLiveData RoomData size=").append(room.getRoomData().size()).toString());
         this.applyRoomState(room);
         if (this.isInGame) {
            this.countDownTimer.cancel();
            this.countDownTimer.start();
            if (this.timerCallback != null) {
               MAIN_HANDLER.removeCallbacks(this.autoPushRunnable);
               MAIN_HANDLER.post(this.autoPushRunnable);
            }

            String channelId = GameState.channelId;
            if (channelId != null && !channelId.trim().equals("")) {
               this.roomViewModel.setUserCostLogId(GameState.channelId.trim());
            }

            this.setCountdownVisible(true, (int)this.gameItem.data.getCountDown());
         }

         this.sendRefreshBtnPosMessage();
         GameState.channelId = "";
      }
   }

   /**
    * Tears down in order: timer cancelled and dropped, view state and both runnables cleared,
    * queued uiHandler messages removed so no upload result or refresh reaches a destroyed view,
    * and the loading dialog dismissed.
    */
   @Override
   public void onDestroy() {
      if (this.countDownTimer != null) {
         this.countDownTimer.cancel();
         this.countDownTimer = null;
      }

      this.viewDelegate.clearGameState();
      this.clearCallbacks();
      this.uiHandler.removeCallbacksAndMessages(null);
      if (this.loadingDialog != null) {
         this.loadingDialog.dismiss();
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

   /**
    * Acts on is_game, each value tested separately. "0" starts play: timer restarted, start button
    * shown, auto-push disabled in the view, gray service and coin poll started when timerCallback
    * is set, the "start" command sent and the countdown begun. "-2" shows the text and closes the
    * activity, "1" stops the timer and shows the text, "-1" reports low balance.
    */
   public void onStartGameResult(GameStartReturn room) {
      if (room != null) {
         String isGame = room.getIs_game();
         String info = room.getInfo();
         if ("0".equals(isGame)) {
            this.isInGame = true;
            this.countDownTimer.cancel();
            this.countDownTimer.start();
            this.viewDelegate.setStartButtonVisible(true);
            this.viewDelegate.setAutoPushEnabled(false);
            if (this.timerCallback != null) {
               this.timerCallback.startGrayService();
               MAIN_HANDLER.removeCallbacks(this.autoPushRunnable);
               MAIN_HANDLER.post(this.autoPushRunnable);
            }

            if (this.activity != null) {
               ((BouncingBallActivity)this.activity).sendCommand("start");
            }

            this.setCountdownVisible(true, (int)this.gameItem.data.getCountDown());
         }

         if ("-2".equals(isGame)) {
            ToastUtils.show(this.getContext(), info);
            this.getActivity().finish();
         }

         if ("1".equals(isGame)) {
            if (this.countDownTimer != null) {
               this.countDownTimer.cancel();
            }

            ToastUtils.show(this.getContext(), info);
         }

         if ("-1".equals(isGame) && this.gameCallback != null) {
            this.gameCallback.onLowBalance();
         }
      }

   }

   /**
    * activity and gameItem are assigned before the superclass call, so they are set if that call
    * reaches this class's methods. The timer lasts countDown seconds, e.g. 20 gives 20000 ms
    * ticking each second. Every observer uses the activity as lifecycle owner, so replies arrive
    * only while it is active.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      this.activity = (GameActivity)this.getActivity();
      AnalyticsLogger.log(this.gameItem = (GameItem)this.getArguments().getSerializable("GAME_ITEM_BUNDLE"));
      super.onViewCreated(view, savedInstanceState);
      // Screenshots taken by the activity come back to this fragment through saveScreenshot.
      this.activity.screenshotSaver = this;
      this.roomViewModel = ViewModelLocator.getProvider(this.getActivity()).get(GameViewModel2.class);
      this.countDownTimer = new RoomCountDownTimer(1000L * this.gameItem.data.getCountDown(), 1000L, this.getActivity());
      this.roomViewModel.getEnterRoomLiveData().observe(this.getActivity(), this::onEnterRoomResult);
      // Timed refreshes only update room state; unlike entering, they never restart the timer or
      // the poll.
      this.roomViewModel.getTimedRefreshLiveData().observe(this.getActivity(), room -> {
         if (room != null && -10 == room.getResultCode()) {
            Log.e("BouncingBallFragment", HttpClient.builderOf("RefreshRoom RoomData size=").append(room.getRoomData().size()).toString());
            this.applyRoomState(room);
         }
      });
      this.roomViewModel.getStartGameLiveData().observe(this.getActivity(), this::onStartGameResult);
      // After a game ends the controls reset; a room chosen while playing is entered now and then
      // forgotten.
      this.roomViewModel.getOutGameLiveData().observe(this.getActivity(), room -> {
         this.isInGame = false;
         this.viewDelegate.setReserved(false);
         this.viewDelegate.setStartButtonVisible(false);
         this.setBaojiBtnVisibility(8);
         this.setTipsVisibility(8);
         String roomId = this.pendingRoomId;
         if (roomId != null) {
            ((BouncingBallActivity)this.activity).enterRoom(roomId);
            this.pendingRoomId = null;
         }
      });
      this.roomViewModel.getOutRoomLiveData().observe(this.getActivity(), room -> {
      });
      this.roomViewModel.getCoinAndSwingLiveData().observe(this.getActivity(), this::onCoinResult);
      // A reservation reply with is_game "1" only shows its text.
      this.roomViewModel.getYuyueGameLiveData().observe(this.getActivity(), room -> {
         if ("1".equals(room.getIs_game())) {
            ToastUtils.show(this.getContext(), room.getInfo());
         }
      });
      this.activity.findViewById(R.id.btn_shoucang).setOnClickListener(new CollectClickListener(this));
      this.activity.findViewById(R.id.btn_tixing).setOnClickListener(new RemindClickListener(this));
      if (this.gameItem != null) {
         this.viewDelegate.setMachinePrice(this.gameItem.data.getMachine_price());
         this.viewDelegate.setUserCost(this.gameItem.data.getUser_cost());
         this.viewDelegate.setUserIntegral(this.gameItem.data.getUser_integral());
         this.activity.onCollectChanged(this.gameItem.getData().getCollect_status());
      }

      this.activity.findViewById(R.id.push_coin_machine_hide).setOnClickListener(new HideClickListener(this));
      this.activity.findViewById(R.id.push_coin_game_tip).setOnClickListener(new GameTipClickListener(this));
      this.viewDelegate.findView(R.id.tv_recharge_ly).setOnClickListener(new RechargeClickListener(this));
      this.activity.findViewById(R.id.push_coin_machine_baoji_btn).setOnClickListener(new BaojiClickListener(this));
      // The baoji and fix buttons start gone; chuansong is gone when GameState.isChannel2() is
      // true.
      this.activity.findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(View.GONE);
      this.activity.findViewById(R.id.push_coin_machine_fix_btn).setVisibility(View.GONE);
      this.activity.findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this));
      this.activity.findViewById(R.id.btn_chuansong).setVisibility(GameState.isChannel2() ? View.GONE : View.VISIBLE);
      this.activity.findViewById(R.id.btn_chuansong).setOnClickListener(new ChuansongClickListener(this));
      this.activity.setupLayouts();

   }

   /**
    * Writes the bitmap to dir under a millisecond-timestamp name ending in .png and uploads it,
    * both on a new thread. Either outcome posts a message to uiHandler with saveParam and the URL,
    * empty on failure, so the follow-up work runs on the handler's thread instead of the worker.
    */
   @Override
   public void saveScreenshot(final String dir, final Bitmap bitmap, final String saveParam) {
      (new Thread(new Runnable() {
         @Override
         public void run() {
            String fileName = System.currentTimeMillis() + ".png";
            ImageSaver saver = new ImageSaver();
            String path = dir;
            Bitmap image = bitmap;
            GameActivity gameActivity = BouncingBallFragment.this.activity;
            saver.save(path, fileName, image);
            ImageUploadCallback callback = new ImageUploadCallback() {
               @Override
               public void onFailure() {
                  Message message = new Message();
                  Bundle bundle = HttpClient.bundleOf("img_url", "");
                  HttpClient.appendAndLog(HttpClient.putStringAndSetData(bundle, "saveparam", saveParam, message, bundle).append("request===="), saveParam, "onSaveSuccess");
                  BouncingBallFragment.this.uiHandler.sendMessage(message);
               }

               @Override
               public void onSuccess(String url) {
                  Message message = new Message();
                  Bundle bundle = HttpClient.bundleOf("img_url", url);
                  StringBuilder builder = HttpClient.putStringAndSetData(bundle, "saveparam", saveParam, message, bundle);
                  HttpClient.appendParts(builder, "request=", url, "===");
                  HttpClient.appendAndLog(builder, saveParam, "onSaveSuccess");
                  BouncingBallFragment.this.uiHandler.sendMessage(message);
               }
            };
            saver.upload(BouncingBallFragment.this.activity, HttpClient.appendToString(new StringBuilder(), dir, "/", fileName), saveParam, callback);
         }
      })).start();
   }

   /**
    * Wires buttons and caches the views the rest of the class reads, among them the coin button,
    * tips, clock, countdown and watch-time labels. Touch handlers use ACTION_DOWN (0) for the
    * pressed image and ACTION_UP (1) to act.
    */
   @Override
   public void bindViews() {
      this.activity.findViewById(R.id.push_coin_machine_comment_iv).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            BouncingBallFragment.this.showCoinDialog();
         }
      });
      this.viewDelegate.findView(R.id.test_chat_send).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            String text = BouncingBallFragment.this.viewDelegate.getChatText();
            if (!TextUtils.isEmpty(text)) {
               BouncingBallFragment.this.sendChatMessage(text);
               BouncingBallFragment.this.viewDelegate.clearChatInput();
            } else {
               ToastUtils.show(BouncingBallFragment.this.getContext(), "内容不能为空");
            }

         }
      });
      this.viewDelegate.findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartGameClick);
      // Releasing the swing button sends STOP for the current game.
      this.viewDelegate.findView(R.id.swing_btn).setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            switch(event.getAction()) {
            case 0:
               view.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
               break;
            case 1:
               view.setBackgroundResource(R.drawable.btn_spyx_yyyx);
               if (BouncingBallFragment.this.gameItem != null) {
                  BouncingBallFragment.this.roomViewModel.requestDraleLor(OrderType.STOP.code, BouncingBallFragment.this.gameItem);
               }
            }

            return true;
         }
      });
      this.coinBtnLayout = (FrameLayout)this.viewDelegate.findView(R.id.push_coin_machine_coin_btn_ly);
      this.coinBtn = (TextView)this.viewDelegate.findView(R.id.push_coin_machine_coin_btn);
      // The coin button's listener holds coinPushRunnable so a tap can cancel auto-push; the
      // get-coin button needs no runnable.
      this.coinBtn.setOnTouchListener(new CoinTouchListener(this.coinPushRunnable));
      TextView coinCostText = (TextView)this.viewDelegate.findView(R.id.push_coin_machine_coin_btn_cost);
      this.getCoinBtn = (TextView)this.viewDelegate.findView(R.id.push_coin_machine_getcoin_btn);
      this.getCoinBtn.setOnTouchListener(new CoinTouchListener(null));
      this.clockLayout = (FrameLayout)this.viewDelegate.findView(R.id.clock_ly);
      this.clockText = (TextView)this.viewDelegate.findView(R.id.clock_tv);
      // Releasing the tips button always stops auto-push and clears the activity flag, whatever
      // the balance.
      this.viewDelegate.findView(R.id.auto_push_tips_btn).setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            switch(event.getAction()) {
            case 0:
               view.setBackgroundResource(R.drawable.btn_spyx_tboff);
               break;
            case 1:
               if (BouncingBallFragment.this.coinPushRunnable != null) {
                  BouncingBallFragment.MAIN_HANDLER.removeCallbacks(BouncingBallFragment.this.coinPushRunnable);
               }

               BouncingBallFragment.this.activity.unusedFlag = false;
               BouncingBallFragment.this.setAutoPush(false, 0);
               view.setBackgroundResource(R.drawable.btn_spyx_tb);
            }

            return true;
         }
      });
      this.autoPushTipsLayout = (FrameLayout)this.viewDelegate.findView(R.id.auto_push_tips_ly);
      this.countdownView = (CircleCountDownView)this.viewDelegate.findView(R.id.clock);
      // Release asks to reserve the machine through updateDollState.
      this.viewDelegate.findView(R.id.push_coin_machine_yuyue_game_btn).setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            switch(event.getAction()) {
            case 0:
               view.setBackgroundResource(R.drawable.btn_spyx_yyyxoff);
               break;
            case 1:
               view.setBackgroundResource(R.drawable.btn_spyx_yyyx);
               if (BouncingBallFragment.this.gameItem != null) {
                  BouncingBallFragment.this.roomViewModel.updateDollState(RoomAction.YUYUE_GAME.code, BouncingBallFragment.this.gameItem);
               }
            }

            return true;
         }
      });
      // Release cancels the reservation the same way.
      this.viewDelegate.findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            switch(event.getAction()) {
            case 0:
               view.setBackgroundResource(R.drawable.btn_spyx_qxyyoff);
               break;
            case 1:
               view.setBackgroundResource(R.drawable.btn_spyx_qxyy);
               if (BouncingBallFragment.this.gameItem != null) {
                  BouncingBallFragment.this.roomViewModel.updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, BouncingBallFragment.this.gameItem);
               }
            }

            return true;
         }
      });
      // The root area acts as a coin button when posChoose is 1 and a game is running. Returning
      // false leaves the view's own touch handling in place.
      this.viewDelegate.findView(R.id.traceroute_rootview).setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            switch(event.getAction()) {
            case 0:
               BouncingBallFragment.this.touchDownTime = System.currentTimeMillis();
               break;
            case 1:
               BouncingBallFragment fragment = BouncingBallFragment.this;
               GameActivity gameActivity = fragment.activity;
               // A remaining game view is closed first; the touch does nothing else.
               if (GameActivity.machineFragment != null) {
                  ((FrameLayout)((BouncingBallActivity)gameActivity).baseView.findView(R.id.game_machine)).removeAllViews();
                  GameActivity.machineFragment = null;
                  return false;
               }

               // Example: user_cost 8 with price 10 only reports low balance. With enough balance,
               // a hold of 1000 ms or more also reports a long press when the start layout is not
               // visible, and a tap during auto-push cancels it instead of pushing.
               if (gameActivity.posChoose == 1 && fragment.isInGame) {
                  long elapsed = System.currentTimeMillis() - BouncingBallFragment.this.touchDownTime;
                  if (fragment.gameItem.data.getUser_cost() < fragment.gameItem.data.getMachine_price()) {
                     if (fragment.gameCallback != null) {
                        fragment.gameCallback.onLowBalance();
                     }
                  } else {
                     if (fragment.gameListener != null && fragment.activity.effectEnabled) {
                        fragment.activity.playCoinDownSound();
                        fragment.gameListener.onCoinEvent(11);
                     }

                     if (elapsed >= 1000L && fragment.gameCallback != null && fragment.viewDelegate.findView(R.id.push_coin_machine_start_game_btn_ly).getVisibility() != 0) {
                        fragment.gameCallback.onLongPress();
                     }

                     if (fragment.activity.unusedFlag) {
                        fragment.activity.unusedFlag = false;
                        AppUtils.showToast(fragment.getContext(), "取消自动上票");
                        fragment.setTipsVisibility(8);
                        BouncingBallFragment.MAIN_HANDLER.removeCallbacks(fragment.coinPushRunnable);
                        fragment.setAutoPush(false, 0);
                     } else {
                        fragment.startDraleLor();
                     }
                  }
               }
            }

            return false;
         }
      });
      this.seeTimeText = (TextView)this.viewDelegate.findView(R.id.tv_see_time);
      this.seeTimeDescText = (TextView)this.viewDelegate.findView(R.id.tv_see_time_desc);
      TextView charterTimeText = (TextView)this.viewDelegate.findView(R.id.tv_charter_time);
      TextView charterTimeDescText = (TextView)this.viewDelegate.findView(R.id.tv_charter_time_desc);
   }

   /**
    * Parses the returned count, empty as 0; a non-numeric string throws NumberFormatException. A
    * positive count restarts timer and countdown and shows the count in the first of three gone
    * tip slots, e.g. "3" in slot 1 when slot 1 is gone. With all three showing, no tip is added
    * but the timer still restarts.
    */
   public void onCoinCountReturned(String coinCount) {
      int count;
      if (TextUtils.isEmpty(coinCount)) {
         count = 0;
      } else {
         count = Integer.parseInt(coinCount);
      }

      if (count > 0) {
         if (this.gameListener != null) {
            this.gameListener.onCoinEvent(10);
         }

         this.countDownTimer.cancel();
         this.countDownTimer.start();
         DraleLorView delegate = this.viewDelegate;
         if (delegate.coinSlot1.getVisibility() == 8) {
            delegate.showCoinTip(delegate.coinSlot1, String.valueOf(count), delegate.coinText1);
         } else if (delegate.coinSlot2.getVisibility() == 8) {
            delegate.showCoinTip(delegate.coinSlot2, String.valueOf(count), delegate.coinText2);
         } else if (delegate.coinSlot3.getVisibility() == 8) {
            delegate.showCoinTip(delegate.coinSlot3, String.valueOf(count), delegate.coinText3);
         }

         this.setCountdownVisible(true, (int)this.gameItem.data.getCountDown());
      }

   }

   /**
    * Replies with result code -10 or no cost are ignored. Otherwise the balance reply is handled
    * first, then the coin count, and last the new cost, parsed as an int, replaces both the stored
    * and the shown balance.
    */
   public void onCoinResult(CoinAndSwingBean bean) {
      Log.e("BouncingBallFragment", HttpClient.builderOf("").append(bean.getMessage()).append("code").append(bean.getResultCode()).toString());
      if (bean.getResultCode() != -10 && bean.getCost() != null) {
         this.onReturnCheckBalances(bean.getMessage(), bean);
         int cost = Integer.parseInt(bean.getCost());
         this.onCoinCountReturned(bean.getCionCount());
         this.gameItem.data.setUser_cost(cost);
         this.viewDelegate.setUserCost(cost);
      }

   }

   /**
    * Stops the game locally, shows a non-cancellable loading dialog, built once and reused, with
    * the baoji or normal text, and sends the "end" command. The dialog stays until an out-game
    * reply reaches onReturnCheckBalances or the fragment is destroyed.
    */
   public void showOutDialog() {
      this.stopCountDown();
      if (this.loadingDialog == null) {
         this.loadingDialog = new Dialog(this.getActivity(), R.style.progress_dialog);
         this.loadingDialog.setContentView(R.layout.progressdialog);
         this.loadingDialog.setCancelable(false);
         this.loadingDialog.setCanceledOnTouchOutside(false);
         this.loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      }

      TextView messageText = (TextView)this.loadingDialog.findViewById(R.id.tv_loadingmsg);
      if (this.activity.isBaojiMode()) {
         messageText.setText("包机出票中,请勿离开...");
      } else {
         messageText.setText("出票中,请勿离开...");
      }

      this.loadingDialog.show();
      if (this.activity != null) {
         ((BouncingBallActivity)this.activity).sendCommand("end");
      }

   }

   /**
    * Places the control panel and the three reservation and start layouts for a position choice.
    * RelativeLayout rules 11 and 12 are ALIGN_PARENT_RIGHT and ALIGN_PARENT_BOTTOM, 14 and 15
    * CENTER_HORIZONTAL and CENTER_VERTICAL, and -1 is TRUE. New params copy each view's current
    * width and height, replacing earlier rules and margins.
    */
   public void layoutControls(int position) {
      this.setTipsVisibility(8);
      // The panel is visible only while a game is running and invisible otherwise.
      LinearLayout controlLayout = (LinearLayout)this.viewDelegate.findView(R.id.control_ly);
      if (this.isInGame) {
         controlLayout.setVisibility(0);
      } else {
         controlLayout.setVisibility(4);
      }

      RelativeLayout.LayoutParams controlParams = new RelativeLayout.LayoutParams(controlLayout.getWidth(), controlLayout.getHeight());
      // Position 2 puts the panel and buttons bottom right with an 11 dp right margin.
      if (position == 2) {
         controlParams.addRule(11, -1);
         controlParams.addRule(12, -1);
         controlParams.rightMargin = DimenUtils.dpToPx(this.activity, 11.0F);
         controlLayout.setLayoutParams(controlParams);
         FrameLayout yuyueLayout = (FrameLayout)this.viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly);
         RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(yuyueLayout.getWidth(), yuyueLayout.getHeight());
         buttonParams.addRule(11, -1);
         buttonParams.addRule(12, -1);
         buttonParams.rightMargin = DimenUtils.dpToPx(this.activity, 11.0F);
         this.viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly).setLayoutParams(buttonParams);
         this.viewDelegate.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setLayoutParams(buttonParams);
         this.viewDelegate.findView(R.id.push_coin_machine_start_game_btn_ly).setLayoutParams(buttonParams);
      } else {
         // Position 0 centres the buttons at the bottom; any other value keeps them bottom right.
         // The panel sits bottom right in both, the bottom rule being added after the branch.
         if (position == 0) {
            controlParams.addRule(11, -1);
            controlParams.addRule(12, -1);
            controlParams.rightMargin = DimenUtils.dpToPx(this.activity, 11.0F);
         } else {
            controlParams.addRule(11, -1);
            controlParams.rightMargin = DimenUtils.dpToPx(this.activity, 11.0F);
         }

         controlParams.addRule(12, -1);
         controlLayout.setLayoutParams(controlParams);
         FrameLayout yuyueLayout = (FrameLayout)this.viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly);
         RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(yuyueLayout.getWidth(), yuyueLayout.getHeight());
         if (position == 0) {
            buttonParams.addRule(15, -1);
            buttonParams.addRule(14, -1);
            buttonParams.addRule(12, -1);
         } else {
            buttonParams.addRule(11, -1);
            buttonParams.addRule(12, -1);
            buttonParams.rightMargin = DimenUtils.dpToPx(this.activity, 11.0F);
         }

         // One params object is shared by all three layouts, so they take the same place.
         this.viewDelegate.findView(R.id.push_coin_machine_yuyue_game_ly).setLayoutParams(buttonParams);
         this.viewDelegate.findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setLayoutParams(buttonParams);
         this.viewDelegate.findView(R.id.push_coin_machine_start_game_btn_ly).setLayoutParams(buttonParams);
      }

   }

   /**
    * Removes both runnables from the shared handler and, once bound, makes the coin button
    * clickable again with its normal image.
    */
   public void clearCallbacks() {
      MAIN_HANDLER.removeCallbacks(this.autoPushRunnable);
      MAIN_HANDLER.removeCallbacks(this.coinPushRunnable);
      if (this.coinBtn != null) {
         this.coinBtn.setClickable(true);
         this.coinBtn.setBackgroundResource(R.drawable.btn_spyx_tb);
      }

   }

   /**
    * One coin push: restarts the idle timer, resets the clock text to the full countdown, sends
    * PUSH_COIN, and restarts the countdown view with countDownSeconds reloaded. It reads
    * clockText, so bindViews must have run.
    */
   public void startDraleLor() {
      this.countDownTimer.cancel();
      this.countDownTimer.start();
      this.clockText.setText(String.valueOf(this.gameItem.data.getCountDown()) + "s");
      this.roomViewModel.requestDraleLor(OrderType.PUSH_COIN.code, this.gameItem);
      this.setCountdownVisible(true, this.countDownSeconds = (int)this.gameItem.data.getCountDown());
   }

   static {
      // Created when the class loads, so it uses the looper of the thread that loads the class.
      MAIN_HANDLER = new Handler();
   }

   /**
    * Touch handler for the coin and get-coin buttons that always consumes the event; clickAction
    * is the runnable removed when a tap cancels auto-push.
    */
   public class CoinTouchListener implements View.OnTouchListener {
      public Runnable clickAction;

      public CoinTouchListener(Runnable clickAction) {
         this.clickAction = clickAction;
      }

      @Override
      public boolean onTouch(View view, MotionEvent event) {
         int viewId = view.getId();
         switch(event.getAction()) {
         case 0:
            if (viewId == R.id.push_coin_machine_coin_btn) {
               view.setBackgroundResource(R.drawable.btn_spyx_tboff);
               BouncingBallFragment.this.coinTouchDownTime = System.currentTimeMillis();
            } else if (viewId == R.id.push_coin_machine_getcoin_btn) {
               view.setBackgroundResource(R.drawable.btn_spyx_dfoff);
               BouncingBallFragment.this.coinTouchDownTime = System.currentTimeMillis();
            }
            break;
         case 1:
            // Time since ACTION_DOWN; 1000 ms or more counts as a long press.
            long elapsed = System.currentTimeMillis() - BouncingBallFragment.this.coinTouchDownTime;
            if (viewId == R.id.push_coin_machine_coin_btn) {
               view.setBackgroundResource(R.drawable.btn_spyx_tb);
               if (BouncingBallFragment.this.gameItem.data.getUser_cost() < BouncingBallFragment.this.gameItem.data.getMachine_price()) {
                  if (BouncingBallFragment.this.gameCallback != null) {
                     BouncingBallFragment.this.gameCallback.onLowBalance();
                  }

                  // Low balance consumes the tap without pushing.
                  return true;
               }

               if (BouncingBallFragment.this.gameListener != null) {
                  if (viewId == R.id.push_coin_machine_coin_btn && !((BouncingBallActivity)BouncingBallFragment.this.activity).effectEnabled) {
                     Log.e("playCoinDownBtn", "playCoinDownBtn1");
                  } else {
                     Log.e("playCoinDownBtn", "playCoinDownBtn2");
                  }
               }

               if (elapsed >= 1000L && BouncingBallFragment.this.gameCallback != null && BouncingBallFragment.this.viewDelegate.findView(R.id.push_coin_machine_start_game_btn_ly).getVisibility() != 0) {
                  BouncingBallFragment.this.gameCallback.onLongPress();
               }

               // While auto-push is on, a tap only cancels it and does not push.
               if (BouncingBallFragment.this.activity.unusedFlag) {
                  BouncingBallFragment.this.activity.unusedFlag = false;
                  AppUtils.showToast(BouncingBallFragment.this.getContext(), "取消自动上票");
                  BouncingBallFragment.this.setTipsVisibility(8);
                  BouncingBallFragment.MAIN_HANDLER.removeCallbacks(this.clickAction);
                  BouncingBallFragment.this.isAutoPushing = false;
                  return true;
               }

               BouncingBallFragment.this.startDraleLor();
            } else if (viewId == R.id.push_coin_machine_getcoin_btn) {
               // Get-coin sends TTG_GET_SCORE_GAME on release without a balance check.
               view.setBackgroundResource(R.drawable.btn_spyx_df);
               BouncingBallFragment.this.roomViewModel.requestDraleLor(OrderType.TTG_GET_SCORE_GAME.code, BouncingBallFragment.this.gameItem);
            }
            break;
         default:
            break;
         }

         return true;
      }
   }

   /**
    * Idle timer for a running game: each push or coin return restarts it, and reaching zero ends
    * the game through showOutDialog. It holds the host activity weakly and skips its work once
    * that activity is gone.
    */
   public class RoomCountDownTimer extends CountDownTimer {
      public WeakReference<Activity> activityRef;

      public RoomCountDownTimer(long millisInFuture, long countDownInterval, Activity hostActivity) {
         super(millisInFuture, countDownInterval);
         this.activityRef = new WeakReference<>(hostActivity);
      }

      @Override
      public void onFinish() {
         // Only with a live, unfinished activity: shows the out dialog, clears the view,
         // re-enables auto-push in the view, hides the start button and stops the coin poll.
         if (this.activityRef.get() != null && !this.activityRef.get().isFinishing()) {
            BouncingBallFragment.this.showOutDialog();
            BouncingBallFragment.this.viewDelegate.clearGameState();
            BouncingBallFragment.this.viewDelegate.setAutoPushEnabled(true);
            BouncingBallFragment.this.viewDelegate.setStartButtonVisible(false);
            BouncingBallFragment.MAIN_HANDLER.removeCallbacks(BouncingBallFragment.this.autoPushRunnable);
         }

      }

      @Override
      public void onTick(long millisUntilFinished) {
         // In baoji mode the timer cancels itself on the first tick and the clock shows the full
         // countdown, so the timeout never fires while that mode lasts.
         if (((BouncingBallActivity)BouncingBallFragment.this.activity).isBaojiMode()) {
            CountDownTimer timer = BouncingBallFragment.this.countDownTimer;
            if (timer != null) {
               timer.cancel();
            }

            BouncingBallFragment.this.clockText.setText(String.valueOf(BouncingBallFragment.this.gameItem.data.getCountDown()) + "s");
            return;
         }
         if (this.activityRef.get() != null) {
            // Whole seconds left, rounded down: 10999 ms shows 10s.
            long seconds = millisUntilFinished / 1000L;
            BouncingBallFragment.this.clockText.setText(String.valueOf(seconds) + "s");
            // Ten seconds before the end, offer to keep playing.
            if (seconds == 10L) {
               DraleLorView delegate = BouncingBallFragment.this.viewDelegate;
               FragmentManager childFragmentManager = BouncingBallFragment.this.getChildFragmentManager();
               // Confirming pushes a coin, which restarts the timer, when the balance is positive
               // and covers the price; otherwise low balance is reported and auto-push stops.
               // Cancelling calls downMachine on the activity.
               ConfirmDialog.ConfirmAction confirmAction = () -> {
                  if (BouncingBallFragment.this.gameItem.data.getUser_cost() > 0
                          && BouncingBallFragment.this.gameItem.data.getUser_cost() >= BouncingBallFragment.this.gameItem.data.getMachine_price()) {
                     BouncingBallFragment.this.startDraleLor();
                  } else {
                     if (BouncingBallFragment.this.gameCallback != null) {
                        BouncingBallFragment.this.gameCallback.onLowBalance();
                     }

                     BouncingBallFragment.this.setAutoPush(false, 0);
                  }
               };
               ConfirmDialog.CancelAction cancelAction = () -> BouncingBallFragment.this.activity.downMachine();
               // The dialog is made once per view and keeps the actions set at creation; later
               // ticks reuse it and show it only when it is not already added.
               if (delegate.confirmDialog == null) {
                  ConfirmDialog dialog = new ConfirmDialog();
                  delegate.confirmDialog = dialog;
                  dialog.confirmAction = confirmAction;
                  dialog.cancelAction = cancelAction;
               }

               Fragment dialogFragment = delegate.confirmDialog;
               if (dialogFragment == null || !dialogFragment.isAdded()) {
                  delegate.confirmDialog.show(childFragmentManager, "dialog");
               }
            }

            // From 10 down, the dialog shows the seconds left and, with effects on, the
            // last-seconds sound plays on each tick.
            if (seconds <= 10L) {
               ConfirmDialog dialog = BouncingBallFragment.this.viewDelegate.confirmDialog;
               if (dialog != null) {
                  dialog.updateSeconds(seconds);
               }

               GameActivity gameActivity = BouncingBallFragment.this.activity;
               if (gameActivity.effectEnabled) {
                  gameActivity.playLastTimeSound();
               }
            }
         }

      }
   }
}
