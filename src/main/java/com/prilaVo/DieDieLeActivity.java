package com.prilaVo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import g.o.a.d0;

import java.io.IOException;

import app.activity.listeners.DieDieLeSendRunnable;
import app.activity.listeners.DieDieLeToggleListener;
import app.activity.listeners.DieDieLeActionListener;
import app.activity.listeners.DieDieLeSecondaryListener;
import app.activity.ShowMoreListener;
import app.activity.CloseMoreListener;
import app.activity.DownConfirmListener;
import app.activity.BaojiEndListener;
import app.activity.ProgressListener;
import app.activity.dralelor.TransferListener;
import app.dralelor.ui.DieDieLeFragment;
import app.recharge.dialog.DraleLorSettingDialog;
import app.recharge.dialog.BackConfirmDialog;
import app.dialog.BaojiEndDialog;
import app.dialog.FirstBaojiDialog;
import app.dialog.MessageDialog;
import app.game.GameActivity;
import app.game.DraleLorGameActivity;
import app.game.GameViewModel2;
import app.game.dialog.MachineFixDialog;
import app.ui.game.panel.SubmitListener;
import lib.shared.app.core.UserManager;
import app.activity.GameState;
import app.common.base.core.util.Token;
import app.common.base.core.widget.DownConfirmDialog;
import app.room.RoomAction;
import app.analytics.AnalyticsLogger;
import app.common.util.WindowUtils;
import app.listener.CoinPushListener;
import app.listener.LowBalanceListener;
import app.listener.DialogListener;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the push-coin game screen. It adds the game fragment, observes the view-model results and
 * applies only those whose result code is -10.
 */
public class DieDieLeActivity extends GameActivity<DraleLorGameActivity> implements CoinPushListener, LowBalanceListener, DialogListener {
    public boolean isOtherPlayerGame = false;
    /**
     * Kept static so launch and the static helpers can reach the running instance. onDestroy sets
     * it back to null.
     */
    public static DieDieLeFragment gameFragment;
    public String lastInfoData = "";
    public boolean isTransferring = false;
    public CustomScrollBar announcementBar;
    public boolean canExit = true;
    public int retryCount = 2;


    @Override
    public Class<DraleLorGameActivity> getViewModelClass() {
        return DraleLorGameActivity.class;
    }

    public void onGameStateChanged(GameStartReturn gameStartReturn) {
        Log.e("DieDieLeActivity", "into state=" +gameStartReturn.getIs_gameUser()+ "  ==" + gameStartReturn.getGameUser() + " == " +gameStartReturn.getResultCode() );
        if (-10 == gameStartReturn.getResultCode()) {
            DieDieLeActivity.this.gameStartReturn = gameStartReturn;
            updateGameState(gameStartReturn);

        }
    }

    public void onGameStateUpdated(GameStartReturn result) {
        if(result == null){
            return;
        }
        if (-10 == result.getResultCode()) {
            DieDieLeActivity.this.gameStartReturn = result;
            updateGameState(result);
            // gameFragment is set at the end of onCreate, so it must exist by the time refresh
            // results arrive.
            gameFragment.resetGameView();
        }
    }


    public void onMachineFixClick(View v) {
        if (gameFragment != null) {
            MachineFixDialog q = new MachineFixDialog(currentActivity,gameItem);
            q.show();
        }
    }


    /**
     * Set only in onCreate, and used as the dialog owner and for the downMachine cast.
     */
    public static Activity currentActivity;
    public final void startPolling() {
        DieDieLeSendRunnable sendRunnable = new DieDieLeSendRunnable(this, "start");
        new Thread(sendRunnable).start();
    }
    @Override
    public boolean isBaojiMode() {
        return delegate.baojiActive;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d("DieDieLeActivity", "onCreate: DieDieLeActivity");
        super.onCreate(savedInstanceState);
        WindowUtils.setup(this,true);

        currentActivity = this;
        GameState.register(this);

        GameItem item = gameItem;
        // With no game item, no views, observers or fragment are set up at all.
        if (item == null) return;

        Log.e("DieDieLeActivity", "initResultLiveData" );
        announcementBar = findViewById(R.id.push_coin_tv_announcement);

        gameViewModel.getGameStateData().e(this, this::onGameStateChanged);
        gameViewModel.getEnterRoomData().e(this, result -> {
            if (result != null && -10 == result.getResultCode()) {
                // An Is_game value of "-2" shows the info text and closes the screen instead of
                // applying the state.
                if (!TextUtils.equals(result.getIs_game(), "-2")) {
                    updateGameState(result);
                } else {
                    g.c0.a.s1(this, result.getInfo());
                    finish();
                }
            }
        });
        gameViewModel.getStartGameData().e(this, result -> {
            if(result == null){
                return;
            }
            if (-10 == result.getResultCode()) {
                updateGameState(result);
                // Polling starts only after a successful start result. Each call runs the sender
                // on a new thread.
                startPolling();
            }
        });
        gameViewModel.getRefreshData().e(this, this::onGameStateUpdated);
        delegate.findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::onMachineFixClick);

        delegate.findView(R.id.push_coin_sound).setOnClickListener(new DieDieLeToggleListener(this));
        delegate.findView(R.id.push_coin_set).setOnClickListener(new DieDieLeActionListener(this));
        delegate.findView(R.id.btn_kefu).setOnClickListener(new DieDieLeSecondaryListener(this));
        delegate.findView(R.id.showmore).setOnClickListener(new ShowMoreListener(this));
        delegate.findView(R.id.closemore).setOnClickListener(new CloseMoreListener(this));

        TextView tvMachineName = delegate.findView(R.id.tv_machine_name);
        if (tvMachineName != null) {
            tvMachineName.setText(gameItem.getData().getMachine_name() + " " + gameItem.getData().getMachine_price() + "币机");
        }
        if(gameItem!=null){
            DieDieLeFragment fragment = new DieDieLeFragment();
            // The callbacks are assigned before the fragment is committed, so they are in place
            // when it starts.
            fragment.coinPushListener = this;
            fragment.lowBalanceListener = this;
            fragment.dialogListener = this;
            Bundle bundle = new Bundle();
            bundle.putSerializable("GAME_ITEM_BUNDLE", gameItem);
            fragment.setArguments(bundle);
            DieDieLeActivity.gameFragment = fragment;
            FragmentManager fragmentManager = getSupportFragmentManager();
            d0 transaction = new g.o.a.a(fragmentManager);
            transaction.d("");
            transaction.b(R.id.game_content_fl, fragment);
            transaction.e();
        }
        getCacheDir().getPath();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that a later instance's onResume does not show a baoji end from this one.
        AnalyticsLogger.pendingBaoJiEnd = null;

        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
        if (gameFragment != null) {
            gameFragment = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on ACTION_DOWN. While someone else's game is shown a
        // confirmation follows; otherwise the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onExitRequest(isOtherPlayerGame);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    public Intent grayServiceIntent;

    public final void updateGameState(GameStartReturn result) {

        //更新游戏币
        gameItem.getData().setUser_cost(result.getUserCost());

        gameItem.getData().setUser_integral(result.getUserIntegral());

        String infoData = result.getInfo_data();
        if (!TextUtils.isEmpty(infoData)) {
            // lastInfoData starts empty, so the first non-empty text is always shown. Repeating
            // the same text does not reset the scrolling bar.
            if (!lastInfoData.equals(infoData)) {
                lastInfoData = infoData;
                announcementBar.setVisibility(View.VISIBLE);
                announcementBar.setText(infoData);
            }
        } else {
            announcementBar.setVisibility(View.GONE);
        }

        // Is_gameUser and Is_my_game must be non-null here, because equals is called on them
        // directly.
        if (result.getIs_gameUser().equals("1") && result.getIs_my_game().equals("0")){
            isOtherPlayerGame = true;
        }else {
            isOtherPlayerGame = false;
        }


        delegate.showRoomViewers(result.getRoomData(), result.getUser_nickname(), result.getUser_img());
        delegate.showGameUser("1".equals(result.getIs_gameUser()), result.getGameUser());
        if (TextUtils.isEmpty(result.getInfo_data())) {
            delegate.showAnnouncement(result.getInfo_data());
        }
        delegate.showBaojiInfo(result);

        delegate.setFixButtonVisible(isOtherPlayerGame);
        if (result.getBaoJiStart() != null) {
            GameStartReturn.GameUserBaoJiStart baoJiStart = result.getBaoJiStart();
            FirstBaojiDialog firstBaojiDialog = new FirstBaojiDialog(DieDieLeActivity.currentActivity, baoJiStart);
            firstBaojiDialog.show();
        }
        // Baoji ends locally when its out-tip has not been shown yet and the cutdown time is empty
        // or at most zero. For example, "0" ends it and "30" keeps it. Long.valueOf throws on any
        // other non-numeric text. Setting the tip flag stops this branch from firing again for the
        // same game user.
        if (delegate.baojiActive &&
                !result.getGameUser().getIs_show_out_baoji_tip() &&
                (result.getGameUser().getBaoji_cutdown_time().equals("") ||
                        Long.valueOf(result.getGameUser().getBaoji_cutdown_time()) <= 0)) {
            delegate.baojiActive = false;
            result.getGameUser().setBaoji_end_time("");
            result.getGameUser().setBaoji_cutdown_time("");
            result.getGameUser().setIs_show_out_baoji_tip(true);
        }
        // While baoji is active, the fragment's baoji button stays hidden.
        if (delegate.baojiActive) {
            gameFragment.rootView.findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(View.GONE);
        }
        // The pending end is cleared here so onResume does not show the same end dialog a second
        // time. The machine is then released and the fragment's view is reset.
        if (result.getBaoJiEnd() != null) {
            GameStartReturn.GameUserBaoJiEnd baoJiEnd1 = result.getBaoJiEnd();
            BaojiEndDialog baojiEndDialog = new BaojiEndDialog(currentActivity, baoJiEnd1);
            baojiEndDialog.show();
            baojiEndDialog.listener = new BaojiEndListener(this);
            AnalyticsLogger.pendingBaoJiEnd = null;
            if(currentActivity!=null){
                ((GameActivity)currentActivity).downMachine();
                gameFragment.resetGameView();
            }
        }
    }
    /**
     * Audio is switched only when a media player exists; otherwise the call does nothing.
     */
    public static void setWaitingState(DieDieLeActivity activity, boolean state) {

        if (state) {
            if (mediaPlayer != null) {

                activity.setAudioEnabled(true);
            }
        } else {
            if (mediaPlayer != null) {

                activity.setAudioEnabled(false);
            }
        }
    }

    public static void showConfirmDialog(DieDieLeActivity activity) {
        DownConfirmDialog dialog = new DownConfirmDialog(activity);
        dialog.show();
        dialog.listener = new DownConfirmListener(activity);

    }

    public static void openCustomerService(DieDieLeActivity activity) {
        try {
            // The activity class is looked up by name at run time. If it is absent, only the stack
            // trace is printed and nothing opens.
            Class<?> clazz = Class.forName("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity");
            activity.startActivity(new Intent(activity, clazz));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeGameFragment() {
        FrameLayout gameMachineLayout = delegate.findView(R.id.game_machine);
        gameMachineLayout.removeAllViews();
    }


    @Override
    public void showDownConfirmDialog() {
        MessageDialog dialog = new MessageDialog(
                this,
                "提示",
                "正在包机中，下机后将直接结束包机，确认下机吗？",
                "确定",
                false
        );
        dialog.show();
        dialog.listener = new SubmitListener() {
            @Override
            public void onSubmit() {
                downMachine();
            }
        };
    }

    @Override
    public void onExitRequest(boolean back) {
        // A true flag asks for confirmation, with the baoji dialog taking precedence. A false flag
        // finishes at once.
        if (back) {
            if (isBaojiMode()) {
                showDownConfirmDialog();
            } else {

                BackConfirmDialog dialog = new BackConfirmDialog();
                dialog.callback = new BackConfirmDialog.BackConfirmCallback() {
                    @Override
                    public void onConfirm() {

                        downMachine();
                    }

                    @Override
                    public void cancel() {

                    }
                };
                dialog.n(getSupportFragmentManager(), dialog.toString());


            }

        } else {
            finish();
        }
    }

    @Override
    public void downMachine() {
        // Nothing has been received yet, so there is no machine to leave.
        if (gameStartReturn == null) {
            return;
        }
        // This uses the same test as isOtherPlayerGame, but on the last stored result. In that
        // case leaving goes through the fragment; otherwise an OUT_GAME action is sent.
        if ("1".equals(gameStartReturn.getIs_gameUser()) && "0".equals(gameStartReturn.getIs_my_game())) {

            gameFragment.leaveMachine();
        } else{
            gameViewModel.sendAction(RoomAction.OUT_GAME.code, gameItem);
        }
    }

    @Override
    public void onCollectChanged(boolean statusChanged) {

        gameItem.getData().setCollect_status(statusChanged);
        ImageView imageView = findViewById(R.id.btn_shoucang);
        imageView.setImageResource(statusChanged ? R.drawable.game_icon_collection_yi : R.drawable.game_icon_collection);
    }


    @Override
    public void showProgressDialog() {
        DraleLorSettingDialog dialog = new DraleLorSettingDialog();
        Bundle args = new Bundle();
        args.putInt("type", 0);
        // The dialog receives coinPosA shifted down by one. For example, 3 becomes 2.
        args.putInt("progress", coinPosA - 1);
        dialog.setArguments(args);
        dialog.callback = new ProgressListener(this);
        dialog.n(getSupportFragmentManager(), dialog.toString());
    }

    @Override
    public void refresh() {
        refreshData();

    }

    @Override
    public void startGrayService() {
        String manufacturer = Build.MANUFACTURER;
        // The intent is kept so that stopGrayService and onDestroy stop the same service.
        grayServiceIntent = new Intent(this, GrayService.class);
        startService(grayServiceIntent);
    }


    @Override
    public void stopGrayService() {
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
    }


    @Override
    public void onJumpMachine(String machineId) {


        // The transfer prompt appears only while a game fragment exists.
        if (gameFragment != null) {
            MessageDialog dialog = new MessageDialog(gameFragment.getActivity(), "提示", "是否传送?", "确定");
            dialog.show();
            dialog.listener = new TransferListener(gameFragment, machineId);
        }


    }

    @Override
    public void bindBackButton() {
        delegate.findView(R.id.base_title_ibt_back).setOnClickListener(v -> {
            onExitRequest(isOtherPlayerGame);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A baoji end stored while this screen was not in front is shown once and then cleared.
        GameStartReturn.GameUserBaoJiEnd baoJiEnd = AnalyticsLogger.pendingBaoJiEnd;
        if (baoJiEnd != null) {
            BaojiEndDialog baojiEndDialog = new BaojiEndDialog(currentActivity, baoJiEnd);
            baojiEndDialog.show();
            baojiEndDialog.listener = new BaojiEndListener(this);
            AnalyticsLogger.pendingBaoJiEnd = null;
        }
        if (gameFragment != null) {
            long lastServerTimeReceivedTime = gameFragment.lastServerTimeReceivedTime;


            // countdown is in seconds and lastServerTimeReceivedTime is in milliseconds. The
            // countdown restarts only while its deadline is still ahead. For example, with
            // countdown 30 received at T, it restarts if now is before T + 30000.
            if (gameFragment.countdown * 1000L + lastServerTimeReceivedTime > System.currentTimeMillis()) {
                gameFragment.startCountdown();
            } else {
                gameFragment.countdown = System.currentTimeMillis() - gameFragment.lastServerTimeReceivedTime;
            }
        }
    }
    @Override
    public void enterRoom(String macId) {
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", macId);
        body.add("user_code", UserManager.getInstance().getUser().getUser_code());
        ApiUtil.getTtlApi().findMachineById(body.toJson(), Token.getInstance(this).getToken(), "android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String body = response.body().string();
                    GameItem result = g.c0.a.Y(body, GameItem.class);
                    if ("200".equals(result.getCode())) {
                        // The reservation action is sent with the fragment's current item before
                        // that item is replaced by the new machine's item, so the order matters.
                        getViewModel().sendAction(RoomAction.QUXIAO_YUYUE_GAME.code, gameFragment.gameItem);
                        gameFragment.nextGameItem = result;
                        gameFragment.gameItem = result;
                        gameFragment.enterMachine();

                    } else {
                        // Any code other than "200" shows the server's info text and leaves the
                        // current machine unchanged.
                        MessageDialog messageDialog = new MessageDialog(currentActivity, "提示", result.getInfo(), "确定", true);
                        messageDialog.show();

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are dropped without any message to the user.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void handleKeyCode(int key) {
        if (effectEnabled) {
            // Key 10 plays the special effect and every other key plays the default one. No effect
            // plays at all when effects are disabled.
            if (10 == key) {
                playSpecialEffect();
            } else {
                playDefaultEffect();
            }
        }
    }

    public static GameViewModel2 getViewModel() {
        return gameViewModel;
    }

    public static void launch(Context context, String gameItemData) {
        Intent intent = new Intent(context, DieDieLeActivity.class);
        intent.putExtra("GAME_ITEM_DATA", gameItemData);
        // When a game fragment already exists, the running game is reused through startGame and
        // unmuted, and the intent is never started.
        if (gameFragment != null) {
            startGame(gameItemData, DieDieLeActivity.currentActivity);
            gameFragment.muted = false;
            if (gameFragment.delegate != null && gameFragment.delegate.findView(R.id.push_coin_sound) != null) {
                gameFragment.delegate.findView(R.id.push_coin_sound).setBackgroundResource(R.drawable.push_icon_sound);
            }
        } else {
            context.startActivity(intent);
        }
    }
}
