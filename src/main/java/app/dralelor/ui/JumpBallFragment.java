/*
 * Runs one player's session at a jump-ball coin machine. It reads the GameItem from the arguments,
 * sends start, push-coin, stop and search orders through GameViewModel, and updates the screen
 * from the view model's LiveData results. A 46-second RoomCountDownTimer measures idle time:
 * pushes, coin gains and control resets restart it, at ten seconds left a confirm dialog offers to
 * keep playing, and at zero the fragment leaves the game. After the server reports status "0",
 * coinPushRunnable polls for coins every second through the static mainHandler until the timer
 * ends or the fragment is destroyed. The buttons wired in bindViews read gameItem, viewModel and
 * countDownTimer, which onViewCreated sets.
 */
package app.dralelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.game.bean.GameStartReturn;
import com.game.view.MaskImageView;
import com.huwang.live.qisheng.R;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCTextureView;

import app.analytics.AnalyticsLogger;
import lib.shared.app.core.UserManager;
import app.base.fragment.BaseFragment;
import app.ui.dialog.ConfirmDialog;
import app.ui.util.ToastUtils;
import app.constants.GameStatus;
import app.model.OrderType;
import app.room.RoomAction;
import app.game.GameActivity2;
import app.viewmodel.ViewModelLocator;
import androidx.lifecycle.MutableLiveData;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.PostFormRequest;
import com.zhy.http.okhttp.request.RequestCall;
import app.game.GameViewModel;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.LowBalanceListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 跳球游戏主界面Fragment
 * 管理游戏流程、房间状态、视频流和用户操作等核心交互
 * 继承自BaseFragment，实现游戏状态管理、视频流控制和定时任务
 */
public class JumpBallFragment extends BaseFragment<DraleLorBinding> {
    // 主线程Handler，用于定时任务调度
    public static final Handler mainHandler = new Handler();
    // 游戏视图模型，管理游戏数据和状态
    public GameViewModel viewModel;
    // 推币事件监听器
    public CoinPushListener coinListener;
    // 余额不足提示监听器
    public LowBalanceListener rechargeListener;
    // 游戏状态监听器
    public DialogListener stateListener;
    // 房间倒计时定时器
    public RoomCountDownTimer countDownTimer;
    // 投币按钮
    public ImageView coinButton;
    // 出币按钮
    public View getCoinButton;
    // 观看时间文本
    public TextView seeTimeTv;
    // 观看时间描述文本
    public TextView seeTimeDescTv;
    // 服务时间文本
    public TextView serviceTimeTv;
    // 游戏数据对象
    public GameItem gameItem;
    // 投币按钮防抖定时器
    public CountDownTimer coinTimer;
    // 父Activity引用
    public GameActivity2<?> activity;
    // 静音状态
    public boolean voice = false;
    // 定期查询出币定时任务
    public Runnable coinPushRunnable = new Runnable() {

        // Each run sends one SEARCH_COIN order for the current gameItem and then schedules itself
        // 1000 ms later, so it repeats until mainHandler.removeCallbacks removes it. Each post of
        // this runnable starts its own chain, and removeCallbacks clears all of them.
        @Override
        public void run() {
            int orderType = OrderType.SEARCH_COIN.code;
            GameItem item = gameItem;
            // The request is sent only for a nonzero code, but the next run is scheduled either
            // way.
            if (orderType != 0) {
                HashMap<String, String> map = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("user_id", item.data.getUser_id());
                    object.put("machine_id", item.data.getMachine_id());
                    object.put("machine_alias", item.data.getMachine_alias());
                    object.put("message", String.valueOf(orderType));
                    object.put("user_code", item.data.getUser_code());
                    // A random six-digit number: Math.random() in [0,1) gives 1 to just under 10,
                    // times 100000, before the cast. So 0.5 yields 550000, and the range is 100000
                    // to 999999.
                    object.put("rand", (int) ((Math.random() * 9.0 + 1.0) * 100000.0));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                map.put("mapStr", object.toString());
                Log.e("JumpBallFragment", "postGameOrder params=" + object.toString()
                        + " url=https://api.example/JinBiTuiTuiLe_Web/doll_TiaoTiaoQiu.do");
                ArrayList<PostFormBuilder.FileInput> files = new ArrayList<>();
                String headerToken = ApiUtil.getHeaderToken();
                HashMap<String, String> headers = new LinkedHashMap<>();
                headers.put("token", headerToken);
                String mapStr = object.toString();
                HashMap<String, String> params = new LinkedHashMap<>();
                params.put("mapStr", mapStr);
                // The JSON is sent as a single form field, mapStr, with the session token in the
                // token header. GameOrderCallback receives this fragment and the item read at the
                // start of this run.
                PostFormRequest request = new PostFormRequest("https://api.example/JinBiTuiTuiLe_Web/doll_TiaoTiaoQiu.do", null, params, headers,
                        files, orderType);
                new RequestCall(request).execute(new GameOrderCallback(JumpBallFragment.this, item));
            }
            mainHandler.postDelayed(this, 1000);
        }
    };
    // 等待对话框
    public Dialog mWeiboDialog = null;

    /**
     * 初始化事件监听器
     * 包括按钮点击、聊天发送和视频刷新
     */
    // 控件
    public DraleLorBinding binding;

    @Override
    public void bindViews() {
        binding = viewDelegate;
        binding.findView(R.id.push_coin_machine_comment_iv).setOnClickListener(view -> {
            binding.toggleChatPanel();
        });

        binding.findView(R.id.test_chat_send).setOnClickListener(view -> {
            // Empty content gets a toast and leaves the panel as it is. Non-empty content is sent,
            // and then the panel is toggled.
            String content = binding.getChatInput();
            if (!TextUtils.isEmpty(content)) {
                sendChatMessage(content);
                binding.toggleChatPanel();
            } else {
                ToastUtils.show(getContext(), "内容不能为空");
            }
        });

        binding.findView(R.id.push_coin_machine_start_game_btn).setOnClickListener(this::onStartGameClick);
        coinButton = (ImageView) binding.findView(R.id.push_coin_machine_coin_btn);
        coinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 投币状态改变
                coinButton.setEnabled(false);
                // The 3 s timer is built once and restarted on every press. The button stays
                // disabled until the timer finishes, whether or not the balance check below lets
                // the push go ahead.
                if (coinTimer == null) {
                    coinTimer = new CountDownTimer(3 * 1000, 1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            coinButton.setEnabled(true);
                        }
                    };
                }
                coinTimer.start();

                // user_cost is the balance kept locally from room and coin updates. With cost 4
                // and price 5 the recharge listener runs; with cost 5, coin event 11 fires and a
                // push order is sent.
                if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                    if (rechargeListener != null) {
                        rechargeListener.onLowBalance();
                    }
                } else {
                    if (coinListener != null) {
                        coinListener.onCoinEvent(11);
                    }
                    draleLor();
                }
            }
        });

        getCoinButton = binding.findView(R.id.push_coin_machine_get_coin_btn);
        getCoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A STOP order is sent. Both buttons stay disabled and the idle countdown stays
                // stopped until resetControls runs, which handleCoinUpdate calls when a STOP
                // result or a failed result arrives.
                viewModel.postGameOrder(OrderType.STOP.code, gameItem);

                getCoinButton.setEnabled(false);
                coinButton.setEnabled(false);
                if (coinTimer != null) {
                    coinTimer.cancel();
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }


                // The progress dialog is created once, cannot be dismissed by the user, and stays
                // up until resetControls or onDestroy dismisses it.
                if (mWeiboDialog == null) {
                    mWeiboDialog = new Dialog(activity, R.style.progress_dialog);
                    mWeiboDialog.setContentView(R.layout.jump_ball_progressdialog);
                    mWeiboDialog.setCancelable(false);
                    mWeiboDialog.setCanceledOnTouchOutside(false);
                    mWeiboDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                TextView msgTv = (TextView) mWeiboDialog.findViewById(R.id.tv_loadingmsg);

                msgTv.setText("出票中,请勿离开...\n如没成功，再试一次！");
                mWeiboDialog.show();

            }
        });


        MaskImageView upCloseAll = (MaskImageView) binding.findView(R.id.push_coin_machine_close_all);
        // Toggles operate_layout between VISIBLE and INVISIBLE and swaps the icon to match.
        upCloseAll.setOnClickListener(view -> {
            if (binding.findView(R.id.operate_layout).getVisibility() == View.VISIBLE) {
                binding.findView(R.id.operate_layout).setVisibility(View.INVISIBLE);
                upCloseAll.setImageDrawable(getResources().getDrawable(R.drawable.push_coin_close));
            } else {
                binding.findView(R.id.operate_layout).setVisibility(View.VISIBLE);
                upCloseAll.setImageDrawable(getResources().getDrawable(R.drawable.push_coin_open));
            }
        });

        binding.findView(R.id.push_coin_machine_recharge_btn).setOnClickListener(button -> {
            if (rechargeListener != null) {
                rechargeListener.onLowBalance();
            }
        });

        seeTimeTv = (TextView) binding.findView(R.id.tv_see_time);
        seeTimeDescTv = (TextView) binding.findView(R.id.tv_see_time_desc);
        TextView charterTimeTv = (TextView) binding.findView(R.id.tv_charter_time);
        TextView charterTimeDescTv = (TextView) binding.findView(R.id.tv_charter_time_desc);
        serviceTimeTv = (TextView) binding.findView(R.id.tv_service_time);
        LinearLayout controlLayout = (LinearLayout) binding.findView(R.id.test_chat_ll);

        // Hides the refresh-video hint 4000 ms after the views are bound, using the static
        // mainHandler.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.findView(R.id.test_btn_refresh_video_desc).setVisibility(View.GONE);
            }
        }, 4 * 1000);
        // Acts only when a surface exists. The old surface is stopped and released,
        // initSurfaceView is called, and startPlay is called on the activity's field read again
        // afterwards, not on the local.
        binding.findView(R.id.push_coin_machine_refresh_video).setOnClickListener(button -> {
            GameActivity2<?> gameActivity = activity;
            LEBWebRTCTextureView surfaceView = gameActivity.surfaceView;
            if (surfaceView != null) {
                surfaceView.stopPlay();
                gameActivity.surfaceView.release();
                gameActivity.initSurfaceView();
                gameActivity.surfaceView.startPlay();
            }
        });
    }

    /**
     * 发送聊天消息
     *
     * @param message 聊天内容
     */
    public final void sendChatMessage(String message) {
        // The input is cleared before the null check, so the typed text is lost even when gameItem
        // is null and nothing is sent.
        binding.chatInput.setText("");
        if (gameItem != null) {
            gameItem.data.getMachine_group_num();
            viewModel.sendComment(getContext(), gameItem.data.getMachine_id(), gameItem.data.getUser_id(), gameItem.data.getUser_code(), message);
            binding.inputMethodManager.hideSoftInputFromWindow(binding.rootView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public Class<DraleLorBinding> getViewClass() {
        return DraleLorBinding.class;
    }

    /**
     * 切换音效开关状态
     *
     * @param mute true为静音，false为开启
     */
    public final void voiceMute(boolean mute) {
        // voice is true when muted. The sound button passes !voice, and onResume restarts music
        // only when voice is false.
        this.voice = mute;
        if (mute) {
            ((ImageView) binding.findView(R.id.push_coin_sound)).setImageResource(R.drawable.push_icon_muke);
            // Music is switched only when the activity has a player; the icon changes either way.
            if (activity.player != null) {
                activity.setMusicEnabled(false);
            }
        } else {
            ((ImageView) binding.findView(R.id.push_coin_sound)).setImageResource(R.drawable.push_icon_sound);
            if (activity.player != null) {
                activity.setMusicEnabled(true);
            }
        }
    }

    /**
     * 更新房间信息
     * 刷新余额、服务时间、观看时间，房间超时则关闭页面
     *
     * @param gameStartReturn 房间数据
     */
    public final void updateRoomInfo(GameStartReturn gameStartReturn) {
        // The local balance is updated first, so the coin and start buttons check against the
        // server's figure.
        gameItem.data.setUser_cost(gameStartReturn.getUserCost());
        if (binding != null) {
            // Passes true only when is_gameUser equals the RESERVE code as a string.
            binding.setStartGameVisible(String.valueOf(GameStatus.RESERVE.code).equals(gameStartReturn.getIs_gameUser()));
            binding.showBalance(gameStartReturn.getUserCost());
        }
        if (!TextUtils.isEmpty(gameStartReturn.getService_time())) {
            serviceTimeTv.setText(gameStartReturn.getService_time());
        }
        String roomTimeNum = gameStartReturn.getRoomTimeNum();
        // A roomTimeNum of "n" hides the watch-time pair. Any other non-empty value shows the pair
        // with that text. An empty or null value leaves both as they were.
        if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
            seeTimeTv.setVisibility(View.GONE);
            seeTimeDescTv.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(roomTimeNum)) {
            seeTimeTv.setVisibility(View.VISIBLE);
            seeTimeDescTv.setVisibility(View.VISIBLE);
            seeTimeTv.setText(roomTimeNum);
        }
        String roomTimeOut = gameStartReturn.getRoomTimeOut();
        // A room timeout of "-1" closes the activity; other values are ignored.
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 重置界面控件状态
     * 重置按钮、启动倒计时并关闭加载对话框
     */
    public final void resetControls() {
        // Both buttons are re-enabled here, which ends the disabled state started by the get-coin
        // button.
        coinButton.setEnabled(true);
        getCoinButton.setEnabled(true);
        if (countDownTimer != null) {
            // Cancelled first, since a failed coin update can arrive while it runs, so start here
            // always begins a fresh 46 s.
            countDownTimer.cancel();
            countDownTimer.start();
        }
        if (mWeiboDialog != null) {
            mWeiboDialog.dismiss();
        }

    }

    /**
     * 初始化游戏数据、视图模型和观察者
     * 设置各种LiveData的观察者以响应数据变化
     *
     * @param view               根视图
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // activity and gameItem are read before super.onViewCreated. The arguments must be present
        // and hold GAME_ITEM_BUNDLE.
        activity = (GameActivity2<?>) getActivity();
        AnalyticsLogger.log(gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE"));
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelLocator.getProvider(getActivity()).get(GameViewModel.class);
        // 46 000 ms with 1 s ticks. draleLor, updateCoinCount and resetControls restart it.
        countDownTimer = new RoomCountDownTimer(46 * 1000, 1000, getActivity());
        // Room results update the screen only when resultCode is -10; null results and other codes
        // are ignored. The timed-refresh observer below does the same.
        viewModel.getEnterRoomLiveData().observe(this, gameStartReturn -> {
            if (gameStartReturn == null) {
                return;
            }

            if (-10 == gameStartReturn.getResultCode()) {
                Log.e("JumpBallFragment", "IntoRoomLiveData" + " RoomData size=" + gameStartReturn.getRoomData().size());
                updateRoomInfo(gameStartReturn);
            }
        });

        // Each LiveData the view model may not have yet is created here before observing, so
        // observe has an instance to attach to.
        if (viewModel.timedRefreshLiveData == null) {
            viewModel.timedRefreshLiveData = new MutableLiveData<>();
        }
        // Like the other registrations, this one passes the fragment.
        viewModel.timedRefreshLiveData.observe(this, gameStartReturn -> {
            if (gameStartReturn != null) {
                if (-10 == gameStartReturn.getResultCode()) {
                    Log.e("JumpBallFragment", "RefreshRoom" + " RoomData size=" + gameStartReturn.getRoomData().size());
                    updateRoomInfo(gameStartReturn);

                }
            }
        });

        // The is_game and info pair from a start result is handed to handleGameStatus.
        viewModel.getStartGameLiveData().observe(JumpBallFragment.this, draleLorResult -> {
            if (draleLorResult == null) {
                return;
            }
            String is_game = draleLorResult.getIs_game();
            String info = draleLorResult.getInfo();
            handleGameStatus(is_game, info);
        });

        if (viewModel.outGameLiveData == null) {
            viewModel.outGameLiveData = new MutableLiveData<>();
        }
        // Any out-game result, including null, calls setStartGameVisible(false).
        viewModel.outGameLiveData.observe(this, result -> {
            binding.setStartGameVisible(false);
        });

        if (viewModel.outRoomLiveData == null) {
            viewModel.outRoomLiveData = new MutableLiveData<>();
        }
        viewModel.outRoomLiveData.observe(this, stringStringHashMap -> {
        });

        if (viewModel.coinAndSwingLiveData == null) {
            viewModel.coinAndSwingLiveData = new MutableLiveData<>();
        }
        viewModel.coinAndSwingLiveData.observe(this, coinAndSwingBean -> {
            handleCoinUpdate(coinAndSwingBean);
        });
        // Price and balance are shown only when the arguments supplied a GameItem.
        if (gameItem != null) {
            ((TextView) binding.findView(R.id.push_coin_machine_need_coin_tv)).setText(String.valueOf(gameItem.data.getMachine_price()));
            binding.showBalance(gameItem.data.getUser_cost());
        }

        binding.findView(R.id.push_coin_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voiceMute(!voice);
            }
        });

        // The starting mute state comes from the user's stored setting: "1" mutes, and any other
        // value unmutes.
        if ("1".equals(UserManager.getInstance().getUserInfo().getUser_game_music())) {
            voiceMute(true);
        } else {
            voiceMute(false);
        }


    }

    /**
     * With enough balance, a press sends START_GAME, then a PUSH_COIN through draleLor (which
     * restarts the 46 s countdown), then coin event 11. With a balance below the price, only the
     * recharge listener runs.
     */
    public void onStartGameClick(View view) {
        if (gameItem == null) {
            return;
        }
        // 检查游戏币是否足够，不足则启动充值流程

        if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
            if (rechargeListener != null) {
                rechargeListener.onLowBalance();
            }
            return;
        } else {
            viewModel.postRoomOrder(RoomAction.START_GAME.code, gameItem);
            draleLor();
            if (coinListener != null) {
                coinListener.onCoinEvent(11);
            }
        }

    }

    /**
     * 处理投币更新结果
     * 根据返回结果更新游戏状态和界面显示
     * 
     * @param coinAndSwingBean 投币结果数据
     */
    public void handleCoinUpdate(CoinAndSwingBean coinAndSwingBean) {
        // A non-null result whose code is not -10 counts as a coin result. For non-STOP orders the
        // cost string is parsed as the new balance (a non-numeric cost throws
        // NumberFormatException), the coin count is shown, and the balance is stored and
        // displayed. A STOP result resets the controls.
        if (coinAndSwingBean != null && coinAndSwingBean.getResultCode() != -10) {
            if (coinAndSwingBean.getOrderType() != OrderType.STOP.code) {
                int balance = Integer.parseInt(coinAndSwingBean.getCost());
                updateCoinCount(coinAndSwingBean.getCionCount());
                gameItem.data.setUser_cost(balance);
                binding.showBalance(balance);
            } else {
                resetControls();
            }
        } else {
            // A null result or a -10 code resets the controls and asks for coins once more with a
            // SEARCH_COIN order.
            resetControls();
            viewModel.postGameOrder(OrderType.SEARCH_COIN.code, gameItem);
        }
    }

    /**
     * 处理游戏状态变化
     * 根据游戏状态码更新界面和执行相应操作
     * 
     * @param gameStatusCode 游戏状态码
     * @param info 状态描述信息
     */
    public final void handleGameStatus(String gameStatusCode, String info) {
        // The codes are checked by separate ifs, and unknown codes do nothing. Status "0" starts
        // play: a push is sent, the controls appear, the start button hides, and coin polling
        // starts only if stateListener is set.
        if ("0".equals(gameStatusCode)) {
            draleLor();
            binding.setControlVisible(true);
            binding.setStartButtonVisible(false);
            if (stateListener != null) {
                stateListener.startGrayService();
                mainHandler.post(coinPushRunnable);
            }
        }
        // A status of -2 shows info and finishes the activity, 1 only shows info, and -1 asks for
        // a recharge.
        if ("-2".equals(gameStatusCode)) {
            ToastUtils.show(getContext(), info);
            getActivity().finish();
        }
        if ("1".equals(gameStatusCode)) {
            ToastUtils.show(getContext(), info);
        }

        if ("-1".equals(gameStatusCode)) {
            if (rechargeListener != null) {
                rechargeListener.onLowBalance();
            }
        }
    }

    /**
     * 更新投币数量显示
     * 显示投币动画并处理倒计时更新
     * 
     * @param countStr 投币数量字符串
     */
    public void updateCoinCount(String countStr) {
        // A null or empty string counts as 0 and does nothing; a non-numeric string throws
        // NumberFormatException.
        int count = 0;
        if (!TextUtils.isEmpty(countStr)) {
            count = Integer.parseInt(countStr);
        }

        // A gain restarts the 46 s countdown and uses the first free coin slot, so "3" with slot 1
        // busy shows "3" in slot 2. With all three slots busy, the timer is still restarted but no
        // tip appears.
        if (count > 0) {
            if (coinListener != null) {
                coinListener.onCoinEvent(10);
            }
            countDownTimer.cancel();
            countDownTimer.start();
            if (binding.addCoin1Tv.getVisibility() == View.GONE) {
                binding.showCoinAnimation(binding.addCoin1Tv, String.valueOf(count), binding.addCoin1Anim);
            } else if (binding.addCoin2Tv.getVisibility() == View.GONE) {
                binding.showCoinAnimation(binding.addCoin2Tv, String.valueOf(count), binding.addCoin2Anim);
            } else if (binding.addCoin3Tv.getVisibility() == View.GONE) {
                binding.showCoinAnimation(binding.addCoin3Tv, String.valueOf(count), binding.addCoin3Anim);
            }
        }
    }

    /**
     * 发送推币指令到服务器
     * 通知服务器执行推币操作并启动倒计时
     */
    public final void draleLor() {
        // countDownTimer must exist here, which holds from onViewCreated until onDestroy sets it
        // to null.
        viewModel.postGameOrder(OrderType.PUSH_COIN.code, gameItem);// 通知服务端启动推币机
        countDownTimer.cancel();
        countDownTimer.start();// 这里已经在游戏中，需要刷新自己的时间
    }

    /**
     * 恢复时调用
     * 重新启动游戏音效
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the shared player only when it exists and the fragment is not muted.
        if (GameActivity2.player != null && !voice) {
            GameActivity2.player.player.start();
        }
    }

    /**
     * 暂停时调用
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Fragment销毁时的清理工作
     * 清理定时器、倒计时对话框和定时任务
     */
    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy. The countdown is stopped and cleared, both dialogs
        // are dismissed, and pending coin polls are removed from the static handler, which would
        // otherwise keep running them.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (binding.countdownDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even after the fragment state has
            // been saved.
            binding.countdownDialog.dismissAllowingStateLoss();
        }
        if (mWeiboDialog != null) {
            mWeiboDialog.dismiss();
        }
        mainHandler.removeCallbacks(coinPushRunnable);
        super.onDestroy();
    }

    /**
     * 游戏房间倒计时内部类
     * 处理游戏时间倒计时、时间提示和自动退出功能
     */
    public class RoomCountDownTimer extends CountDownTimer {
        /**
         * Both callbacks check this reference and stop once the activity is gone; onFinish also
         * stops while the activity is finishing.
         */
        public WeakReference<Activity> activityRef;

        public RoomCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * 倒计时完成回调
         * 处理游戏时间耗尽后的退出流程
         */
        @Override
        public void onFinish() {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }

            // When time is up, the countdown label hides, OUT_GAME is sent, the dialog closes, the
            // start layout comes back, the controls hide and coin polling stops.
            binding.findView(R.id.push_coin_machine_down_time_tv).setVisibility(View.GONE);
            viewModel.postRoomOrder(RoomAction.OUT_GAME.code, gameItem);
            if (binding.countdownDialog != null) {
                binding.countdownDialog.dismissAllowingStateLoss();
            }
            binding.setStartGameVisible(true);
            binding.setControlVisible(false);
            mainHandler.removeCallbacks(coinPushRunnable);
        }

        /**
         * 倒计时进行中回调
         * 更新倒计时显示并在10秒时显示提醒对话框
         * 
         * @param millisUntilFinished 剩余毫秒数
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (activityRef.get() == null) return;
            // Integer division truncates, so 10,999 ms left shows "10s" and triggers the dialog,
            // while 9,999 ms shows "9s".
            long secondsLeft = millisUntilFinished / 1000;
            binding.countdownTv.setVisibility(View.VISIBLE);
            binding.countdownTv.setText(String.valueOf(secondsLeft) + "s");
            // At ten seconds the confirm dialog is created once and kept on the binding. Confirm
            // pushes again, restarting the 46 s, when the balance is positive and at least the
            // price; otherwise it opens recharge. Cancel calls exitWithConfirm(true) on the
            // activity.
            if (secondsLeft == 10) {
                DraleLorBinding view = binding;
                FragmentManager childFragmentManager = getChildFragmentManager();
                ConfirmDialog.ConfirmAction confirmAction = () -> {
                    int cost = gameItem.data.getUser_cost();
                    if (cost <= 0 || cost < gameItem.data.getMachine_price()) {
                        if (rechargeListener != null) {
                            rechargeListener.onLowBalance();
                        }
                    } else {
                        draleLor();
                    }
                };
                ConfirmDialog.CancelAction cancelAction = () -> activity.exitWithConfirm(true);
                if (view.countdownDialog == null) {
                    ConfirmDialog dialog = new ConfirmDialog();
                    view.countdownDialog = dialog;
                    dialog.confirmAction = confirmAction;
                    dialog.cancelAction = cancelAction;
                }
                Fragment shownDialog = view.countdownDialog;
                // The dialog is shown only if it is not already added, so a repeated ten-second
                // tick does not add a second copy.
                if (shownDialog == null || !shownDialog.isAdded()) {
                    view.countdownDialog.show(childFragmentManager, "countdownDialog");
                }
            }
            // From ten seconds down, the dialog's own counter follows the timer.
            if (secondsLeft <= 10) {
                if (binding.countdownDialog != null) {
                    binding.countdownDialog.updateSeconds(secondsLeft);
                }
            }
        }
    }
}
