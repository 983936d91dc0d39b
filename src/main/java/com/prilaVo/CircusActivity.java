/*
 * Runs one coin-pusher game room: it shows the machine's video, the current player, the watchers
 * and the charter ("baoji") status, and it opens the room's dialogs. onCreate publishes this
 * screen and its CircusFragment through the static activeActivity and gameFragment fields, so that
 * static helpers and listener objects can reach them. It also subscribes to four LiveData streams
 * of the shared game view model. Server results with code -10 flow into refreshGameInfo, which
 * writes into the shared GameActivity.gameItem and redraws the room views on baseView. onCreate
 * must run before any result is rendered, because refreshGameInfo reads announcementBar and
 * baseView. onDestroy clears the static references again.
 */
package com.prilaVo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.util.List;

import app.activity.listeners.CircusFixMachineListener;
import app.activity.listeners.CircusNoOpSubmitListener;
import app.activity.listeners.CircusPageChangeListener;
import app.activity.CircusRechargeListener;
import app.activity.listeners.CircusSecondaryListener;
import app.activity.listeners.CircusActionListener;
import app.activity.listeners.CircusShowCloseListener;
import app.activity.listeners.CircusShowMoreListener;
import app.activity.listeners.CircusStateListener;
import app.activity.listeners.CircusToggleListener;
import app.dralelor.ui.CircusFragment;
import app.activity.dralelor.CircusTransferListener;
import app.base.fragment.BaseFragment;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.LowBalanceListener;
import app.dialog.BaojiEndDialog;
import app.dialog.FirstBaojiDialog;
import app.common.base.core.dialog.SettingDialog;
import app.dialog.MessageDialog;
import app.game.CircusGameActivity;
import app.game.CircusItemDecoration;
import app.game.GameActivity;
import app.game.GameViewModel2;
import app.game.dialog.MachineFixDialog;
import app.image.glide.loader.ImageLoader;
import app.analytics.AnalyticsLogger;
import app.room.RoomAction;
import lib.shared.app.core.UserManager;
import app.support.lib.common.dialog.RechargeDialog;
import com.base.app.core.util.DeviceHelper;
import app.activity.GameState;
import app.recharge.dialog.AutoPushSettingDialog;
import app.ui.game.adapter.RoomAvatarAdapter;
import app.display.statusbar.StatusBarUtils;
import common.util.AppUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view type parameter makes baseView a CircusGameActivity. This screen passes itself to the
 * fragment as its push, coin-shortage and game-tick listener, so the interface callbacks below are
 * driven from the fragment.
 */
public class CircusActivity extends GameActivity<CircusGameActivity>
        implements CoinPushListener, LowBalanceListener, DialogListener {

    /**
     * Both are set in onCreate. onDestroy clears gameFragment and, if it still refers to this
     * screen, activeActivity.
     */
    public static Activity activeActivity = null;
    /**
     * Every assignment in the shown code puts either a CircusFragment or null here. Many methods
     * cast this field to CircusFragment without a null check, so they must only run while the
     * field is set.
     */
    public static Fragment gameFragment = null;

    /**
     * Acts only while the shared GameActivity.mediaPlayer exists. Without a player the call does
     * nothing, whatever the value of enabled.
     */
    public static void toggleSound(CircusActivity activity, boolean enabled) {
        if (enabled) {
            if (GameActivity.mediaPlayer != null) {
                activity.setAudioEnabled(true);
            }
        } else if (GameActivity.mediaPlayer != null) {
            activity.setAudioEnabled(false);
        }
    }

    /**
     * The listener is attached right after show(), so it receives the dialog's later user actions.
     * Those actions are handled by CircusRechargeListener with this screen.
     */
    public static void showRechargeDialog(CircusActivity activity) {
        RechargeDialog dialog = new RechargeDialog(activity);
        dialog.show();
        dialog.listener = new CircusRechargeListener(activity);
    }

    /** The room settings (music, effects, button position). */
    public void showRecordsDialog() {
        SettingDialog dialog = new SettingDialog(this);
        dialog.show();
        // The settings dialog reports back through CircusStateListener, which holds this screen.
        dialog.listener = new CircusStateListener(this);
    }

    public static void openCustomerService(CircusActivity activity) {
        try {
            // Loads the customer-service screen by class name through reflection. If the class
            // cannot be found, the exception is printed and nothing opens.
            Class<?> serviceClass = Class.forName("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity");
            activity.startActivity(new Intent(activity, serviceClass));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposes the static view model inherited from GameActivity, for callers that only hold the
     * class.
     */
    public static GameViewModel2 getGameViewModel() {
        return gameViewModel;
    }

    /**
     * Chooses between two paths. If a game fragment already exists, a room screen is alive. In
     * that case the game restarts in place on activeActivity and the sound button icon is reset.
     * Otherwise a new CircusActivity is launched, carrying the data under GAME_ITEM_DATA.
     */
    public static void startCircus(Context context, String gameItemData) {
        Intent intent = new Intent(context, CircusActivity.class);
        intent.putExtra("GAME_ITEM_DATA", gameItemData);

        if (gameFragment != null) {
            GameActivity.startGame(gameItemData, CircusActivity.activeActivity);
            BaseFragment fragment = (CircusFragment) gameFragment;
            if (fragment.viewDelegate != null) {
                View view = fragment.viewDelegate.findView(R.id.push_coin_sound);

                if (view != null) {
                    view.setBackgroundResource(R.drawable.push_icon_sound);
                }
            }
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onOtherUserPlaying() {
        // Sends the "end" command through the fragment's host screen when that screen is known.
        // The cast requires that host to be a CircusActivity.
        GameActivity circusActivity =
                ((CircusFragment) gameFragment).circusActivity;
        if(circusActivity != null){
            ((CircusActivity) circusActivity).sendGameCommand("end");
        }

    }

    @Override
    public void onCollectChanged(boolean isCollected) {
        // Stores the new collect state in the shared game item before swapping the icon. Later
        // readers of the item then see the same state as the button.
        GameActivity.gameItem.getData().setCollect_status(isCollected);
        ImageView imageView = (ImageView) findViewById(R.id.btn_shoucang);
        if(isCollected){
            imageView.setImageResource(R.drawable.game_icon_collection_yi);
        }else {
            imageView.setImageResource(R.drawable.game_icon_collection);
        }
    }

    @Override
    public void removeGameFragment() {
        // Clears only the child views of the game_machine container. The fragment in
        // game_content_fl and the gameFragment field are left as they are.
        FrameLayout frameLayout = (FrameLayout) baseView.findView(R.id.game_machine);
        frameLayout.removeAllViews();
    }

    @Override
    public void onIdleReset() {
        // Cancelling before start restarts the room countdown from its full length. If the
        // fragment has no timer, nothing happens.
        if (((CircusFragment) gameFragment).roomTimer != null) {
            ((CircusFragment) gameFragment).roomTimer.cancel();
            ((CircusFragment) gameFragment).roomTimer.start();
        }
    }
    @Override
    public void onJumpMachine(String machineId) {
        if (gameFragment != null) {
            // Asks for confirmation first. Only the submit handler, CircusTransferListener, moves
            // the user to machineId. When no fragment exists, nothing is shown.
            MessageDialog messageDialog = new MessageDialog(((CircusFragment) gameFragment).getActivity(), "提示", "是否传送?", "确定", false);
            messageDialog.show();
            messageDialog.submitListener = new CircusTransferListener(
                    (CircusFragment) gameFragment, machineId
            );
        }
    }

    @Override
    public void onCoinEvent(int freeCoin) {
        if (effectEnabled) {
            // Only when effects are enabled. A value of exactly 10 plays the coin-add sound, and
            // any other value, 0 included, plays the other sound.
            if (freeCoin == 10) {
                playCoinAddSound();
            } else {
                playDraleLorSound();
            }
        }
    }

    @Override
    public void onStreamStarted() {
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final int screenWidth = displayMetrics.widthPixels;
        // The view changes are posted through runOnUiThread, so they run on the UI thread
        // whichever thread delivers this callback.
        CircusActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (baseView != null) {
                    ((CircusGameActivity) baseView).findView(R.id.mxtimageView).setVisibility(View.VISIBLE);
                }

                // Stops before any scaling while the player reports no size yet, because the ratio
                // below divides by the video width.
                if (liveStreamPlayer.getVideoWidth() <= 0 ||
                        liveStreamPlayer.getVideoHeight() <= 0) {
                    return;
                }
                int videoWidth = liveStreamPlayer.getVideoWidth();
                int currentWidth = displayMetrics.widthPixels;
                int videoHeight = liveStreamPlayer.getVideoHeight();
                // Keeps the aspect ratio at full screen width. For example, a 1280x720 video on a
                // 1080 px wide screen gives 720 * (1080 / 1280) = 607.5, which is truncated to 607
                // px.
                int newHeight = (int) (videoHeight * (currentWidth / (float) videoWidth));

                ViewGroup.LayoutParams lp = findViewById(R.id.game_sv).getLayoutParams();
                lp.height = newHeight;
                lp.width = currentWidth;
                findViewById(R.id.game_sv).setLayoutParams(lp);
            }
        });

    }

    @Override
    public void onLongPress() {
        AutoPushSettingDialog dialog = new AutoPushSettingDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        // The dialog's progress is zero-based, so it receives coinPosA - 1. For example, coinPosA
        // 2 gives progress 1, within the range set by max 2. The chosen value comes back through
        // CircusPageChangeListener.
        bundle.putInt("progress", this.coinPosA - 1);
        bundle.putInt("max", 2);
        bundle.putInt("notchoose", 1);
        bundle.putString("otherdesc", "每2秒1币");

        dialog.setArguments(bundle);
        dialog.callback = new CircusPageChangeListener(this);
        dialog.show(this.getSupportFragmentManager(), dialog.toString());
    }

    @Override
    public void onTrtcStarted() {
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final int screenWidth = displayMetrics.widthPixels;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (baseView != null) {
                    ((CircusGameActivity) baseView).findView(R.id.mxtimageView).setVisibility(View.VISIBLE);
                }

                // Mirrors onStreamStarted for the TRTC player. Here the resize is skipped when the
                // player is missing or reports a size of zero.
                if (trtcPlayer != null && trtcPlayer.videoWidth > 0 && trtcPlayer.videoHeight > 0) {
                    int videoWidth = trtcPlayer.videoWidth;
                    int currentWidth = displayMetrics.widthPixels;
                    int videoHeight = trtcPlayer.videoHeight;
                    int newHeight = (int) (videoHeight * (currentWidth / (float) videoWidth));

                    ViewGroup.LayoutParams lp = findViewById(R.id.trtc_base_game_video).getLayoutParams();
                    lp.height = newHeight;
                    lp.width = currentWidth;
                    findViewById(R.id.trtc_base_game_video).setLayoutParams(lp);
                }
            }
        });
    }

    public Intent grayServiceIntent;

    @Override
    public void startGrayService() {
        String brand = Build.MANUFACTURER;
        // The intent is kept so that stopGrayService and onDestroy can stop the same service. Both
        // of them do nothing until this method has run.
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
    public void enterRoom(String machineId) {
        // Asks the server for the machine's data, using the machine id, the user code and the
        // device id. The request runs asynchronously through Retrofit, and this method returns
        // before the answer arrives.
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", machineId);
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().findMachineById(body.toJson(), DeviceHelper.getInstance(
                this
        ).getDeviceId(), "android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(
                    Call<ResponseBody> call,
                    Response<ResponseBody> response
            ) {
                try {
                    // An empty body is dropped without any message. If reading the body throws an
                    // IOException, it is printed.
                    if (response.body() == null) {
                        return;
                    }
                    GameItem gameItem = AppUtils.fromJson(response.body().string(), GameItem.class);
                    if ("200".equals(gameItem.getCode())) {
                        // The screen may have been destroyed while the request was in flight.
                        // onDestroy nulls gameFragment, so the response is then ignored.
                        if (gameFragment == null) {
                            return;
                        }
                        // Runs before the fragment's game item is replaced, so the
                        // reservation-cancel state is sent for the previous machine. After that,
                        // the new item is stored as both pending and current game, and the machine
                        // screen is launched.
                        getGameViewModel().updateDollState(RoomAction.QUXIAO_YUYUE_GAME.code, ((CircusFragment) gameFragment).gameItem);

                        ((CircusFragment) gameFragment).pendingGame = gameItem;
                        ((CircusFragment) gameFragment).gameItem = gameItem;
                        if (gameFragment != null) {
                            ((CircusFragment) gameFragment).launchMachineActivity();
                        }

                    } else if (activeActivity != null) {
                        // Any code other than "200" shows the server's info text, but only while a
                        // room screen is registered in activeActivity.
                        MessageDialog messageDialog = new MessageDialog(
                                activeActivity, "提示", gameItem.getInfo(), "确定", true);
                        messageDialog.show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so the user stays in the current room with no
            // feedback.
            @Override
            public void onFailure(
                    Call<ResponseBody> call,
                    Throwable throwable
            ) {

            }
        });
    }

    @Override
    public void onLowBalance() {
        openRecharge();
    }

    @Override
    public void bindBackButton() {
        View backButton = baseView.findView(R.id.base_title_ibt_back);
        // Routes the on-screen back button into the same exit path as the hardware back key in
        // onKeyDown. Both pass whether another user is currently playing.
        backButton.setOnClickListener(v -> onExitRequest(isGameUserOther));
    }

    @Override
    public Class<CircusGameActivity> getViewClass() {
        return CircusGameActivity.class;
    }

    /**
     * Set by refreshGameInfo. It is true only when the server reports a player in the room
     * (is_gameUser "1") and that player is not this user (is_my_game "0").
     */
    public boolean isGameUserOther = false;
    public CustomScrollBar announcementBar;
    /**
     * Holds the last announcement text shown, so that an unchanged announcement is not set on the
     * bar again. An empty response resets it to "".
     */
    public String lastAnnouncement = "";

    /**
     * Observer for the enter-room result. Only result code -10 is stored and rendered; any other
     * code is just logged.
     */
    public void onGameStartState(GameStartReturn baseEntity) {
        Log.e("CircusActivity", new StringBuilder("into state=").append(baseEntity.getIs_gameUser()).append("  ==").append(baseEntity.getGameUser()).append(" == ").append(baseEntity.getResultCode()).toString());
        if (-10 == baseEntity.getResultCode()) {
            gameStartReturn = baseEntity;
            refreshGameInfo(baseEntity);
        }
    }
    public boolean isReady = true;
    public boolean isVisible = true;
    public int coinProgress = 2;
    /**
     * Set to true when a charter ends (see onResume and refreshGameInfo). While it is true, the
     * next -10 out-game result sends a START_GAME request. Both onGameStarted and the start-game
     * observer reset it.
     */
    public boolean startGamePending = false;
    public String storedText = "";

    /**
     * Observer for the out-game result. A null result is skipped. On code -10 the view is
     * refreshed and the fragment's game is released before any pending START_GAME is sent for the
     * shared game item.
     */
    public void onGameStarted(GameStartReturn baseEntity) {
        if(baseEntity == null){
            return;
        }
        if (-10 == baseEntity.getResultCode()) {
            gameStartReturn = baseEntity;
            refreshGameInfo(baseEntity);
            ((CircusFragment) gameFragment).releaseGame();
            if (startGamePending) {
                GameActivity.gameViewModel.updateDollState(RoomAction.START_GAME.code, GameActivity.gameItem);
            }
            // The flag is cleared only inside the -10 branch. A result with another code leaves a
            // pending start waiting.
            startGamePending = false;
        }
    }

    public void onMachineFixClick(View source) {
        // The dialog opens only while a game fragment exists. Its repair requests are handled by
        // CircusFixMachineListener with this screen.
        if ((Fragment) gameFragment != null) {
            MachineFixDialog machineFixDialog = new MachineFixDialog(
                    CircusActivity.activeActivity, GameActivity.gameItem);
            machineFixDialog.show();
            machineFixDialog.listener = new CircusFixMachineListener(this);
        }
    }

    @Override
    public boolean isBaojiMode() {
        // Reads the charter flag that refreshGameInfo keeps on the view. It is set when the game
        // user has a countdown and cleared when the charter runs out.
        return ((CircusGameActivity) baseView).baojiActive;
    }

    public void sendGameCommand(final String message) {
        // Each call starts its own thread, so commands sent in quick succession may not go out in
        // call order. The live-stream player takes priority, and TRTC is used only when that
        // player is null. With neither player, the message is dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (liveStreamPlayer != null) {
                    liveStreamPlayer.sendMessage(message);
                } else if (trtcPlayer != null) {
                    trtcPlayer.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("CircusActivity", "onCreate: CircusActivity");
        // activeActivity and GameState are set before the null check below. This screen is
        // therefore registered even when onCreate returns early.
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true);
        CircusActivity.activeActivity = this;
        GameState.setCurrentActivity(this);
        GameItem gameItem = GameActivity.gameItem;
        // Without a shared game item, no observers, click listeners or fragment are set up.
        // gameFragment keeps whatever value it had before.
        if (gameItem == null) return;

        gameItem.data.getMachine_number();

        Log.e("CircusActivity", "initResultLiveData");
        announcementBar = (CustomScrollBar) findViewById(R.id.push_coin_tv_announcement);
        GameActivity.gameViewModel.getEnterRoomLiveData().observe(this, this::onGameStartState);
        // On a periodic refresh, is_game "-2" means the machine can no longer be used here. The
        // server's message is shown, the machine is released and the screen closes. Any other -10
        // result just redraws.
        GameActivity.gameViewModel.getTimedRefreshLiveData().observe(this, result -> {
            if (result != null && -10 == result.getResultCode()) {
                if (!TextUtils.equals(result.getIs_game(), "-2")) {
                    refreshGameInfo(result);
                } else {
                    AppUtils.showToast(this, result.getInfo());
                    downMachine();
                    finish();
                }
            }
        });
        GameActivity.gameViewModel.getStartGameLiveData().observe(this, result -> {
            // Any start-game delivery, null included, cancels a pending start. Only a -10 result
            // is rendered.
            startGamePending = false;
            if (result == null) {
                return;
            }
            if (-10 == result.getResultCode()) {
                refreshGameInfo(result);
            }
        });
        GameActivity.gameViewModel.getOutGameLiveData().observe(this, this::onGameStarted);
        baseView.findView(R.id.push_coin_machine_fix_btn).setOnClickListener(this::onMachineFixClick);
        baseView.findView(R.id.push_coin_sound).setOnClickListener(new CircusToggleListener(this));
        baseView.findView(R.id.push_coin_set).setOnClickListener(new CircusActionListener(this));
        baseView.findView(R.id.btn_kefu).setOnClickListener(new CircusSecondaryListener(this));
        baseView.findView(R.id.showmore).setOnClickListener(new CircusShowCloseListener(this));
        baseView.findView(R.id.closemore).setOnClickListener(new CircusShowMoreListener(this));
        //机台名称
        TextView tvMachineName = (TextView) baseView.findView(R.id.tv_machine_name);
        if (tvMachineName != null) {
            tvMachineName.setText(GameActivity.gameItem.getData().getMachine_name() + " " + GameActivity.gameItem.getData().getMachine_price() + "币机");
        }

        if (GameActivity.gameItem != null) {
            // The fragment gets this screen as three listeners and the game item as a serializable
            // argument. The static reference is set before commit, so gameFragment is non-null
            // before the fragment is attached.
            CircusFragment newFragment = new CircusFragment();
            newFragment.pushListener = this;
            newFragment.coinShortageListener = this;
            newFragment.gameTickListener = this;
            Bundle args = new Bundle();
            args.putSerializable("GAME_ITEM_BUNDLE", GameActivity.gameItem);
            newFragment.setArguments(args);
            CircusActivity.gameFragment = newFragment;

            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack("");
            transaction.add(R.id.game_content_fl, newFragment);
            transaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        Log.d("onDestroy", "222222222" );
        super.onDestroy();
        // Drops any queued charter-end result so that a later screen's onResume does not show it.
        // The gray service is stopped too, in case stopGrayService was never called.
        AnalyticsLogger.pendingBaoJiEnd = null;
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }

        if (gameFragment != null) {
            gameFragment = null;
        }
        // A newer room screen may already have replaced activeActivity in its own onCreate. Only a
        // reference to this instance is cleared.
        if (activeActivity == this) {
            activeActivity = null;
        }

        GameState.isEnabled = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key-down and sent to onExitRequest, so the default finish does not
        // run here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onExitRequest(isGameUserOther);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // isEnabled is false only while paused; onResume sets it true again.
        GameState.isEnabled = false;
    }

    @Override
    public void onRestart() { super.onRestart(); }

    @Override
    public void onResume() {
        super.onResume();

        // Shows a charter-end result queued in AnalyticsLogger while this screen was not visible.
        // The queue is then cleared, so the dialog appears once. The steps after it match the end
        // handling in refreshGameInfo: a restart is marked pending, the machine is released and
        // the fragment's game is released.
        GameStartReturn.GameUserBaoJiEnd baojiEnd = AnalyticsLogger.pendingBaoJiEnd;
        if (baojiEnd != null) {
            BaojiEndDialog dialog = new BaojiEndDialog(activeActivity, baojiEnd);
            dialog.show();
            dialog.listener = new CircusNoOpSubmitListener(this);
            AnalyticsLogger.pendingBaoJiEnd = null;

            if (activeActivity != null) {
                startGamePending = true;
                ((GameActivity)activeActivity).downMachine();
                ((CircusFragment)gameFragment).releaseGame();
            }
        }

        GameState.isEnabled = true;
    }

    /**
     * This method requires onCreate to have set announcementBar and baseView. It also writes
     * the user's cost and integral into the shared game item.
     */
    public final void refreshGameInfo(GameStartReturn r) {
        // Copies the user's cost and integral into the shared game item, so other readers of that
        // item see the server's latest values.
        GameActivity.gameItem.getData().setUser_cost(r.getUserCost());
        GameActivity.gameItem.getData().setUser_integral(r.getUserIntegral());
        String info = r.getInfo_data();
        if (!TextUtils.isEmpty(info)) {
            if (!lastAnnouncement.equals(info)) {
                lastAnnouncement = info;
                announcementBar.setVisibility(View.VISIBLE);
                announcementBar.setText(info);
            }
        } else {
            lastAnnouncement = "";
            announcementBar.setVisibility(View.GONE);
        }

        // Both strings are compared by calling equals on them, so the response must carry them
        // non-null. For example, "1"/"0" gives true, while "1"/"1" or "0"/anything gives false.
        if (r.getIs_gameUser().equals("1") && r.getIs_my_game().equals("0")) {
            isGameUserOther = true;
        } else {
            isGameUserOther = false;
        }

        CircusGameActivity view = baseView;
        List userIamges = r.getRoomData();

        String userName = r.getUser_nickname();
        String userIamge = r.getUser_img();

        ((TextView) view.findView(R.id.view_room_count_tv_person_count)).setText(userIamges.size() + "人围观");
        LinearLayout moreLayout = (LinearLayout) view.findView(R.id.more);
        RecyclerView recyclerView = (RecyclerView) view.findView(R.id.view_room_count_img_recycler_view);
        RoomAvatarAdapter adapter = view.adapter;
        // The first call builds a horizontal list with its adapter and item decoration. Later
        // calls reuse the adapter and only swap its data, so the decoration is added just once.
        if (adapter == null) {
            view.adapter = new RoomAvatarAdapter(view.getHostActivity(), userIamges);
            LinearLayoutManager manager = new LinearLayoutManager(view.getHostActivity());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(view.adapter);
            recyclerView.addItemDecoration(new CircusItemDecoration(view));
        } else {
            adapter.roomData = userIamges;
            adapter.userImg = userIamge;
            adapter.notifyDataSetChanged();
        }

        CircusGameActivity view2 = baseView;

        boolean isPlaying = "1".equals(r.getIs_gameUser());
        GameStartReturn.GameUserBean gameUser = r.getGameUser();
        String userName2 = r.getUser_nickname();
        String userImage = r.getUser_img();
        ImageView avatarView = (ImageView) view2.findView(R.id.push_coin_machine_game_user);
        ImageView frameView = (ImageView) view2.findView(R.id.push_coin_machine_game_userframe);
        TextView nameView = (TextView) view2.findView(R.id.tv_name);
        TextView tipView = (TextView) view2.findView(R.id.tv_tip);
        // A player is shown only when is_gameUser is "1" and a game user object is present. In
        // every other case a placeholder avatar and name are shown, and the frame is hidden.
        if (gameUser != null && isPlaying) {
            if (!view2.avatarUrl.equals(gameUser.getUser_img())) {
                view2.avatarUrl = gameUser.getUser_img();
            }
            ImageLoader.loadWithPlaceholder(avatarView, gameUser.getUser_img(), R.drawable.ttl_default_avatar);
            nameView.setText(gameUser.getUser_nickname());
            tipView.setText("");
            tipView.setVisibility(View.GONE);
            // A non-empty privilege logo is loaded as the avatar frame. An empty one hides the
            // frame but keeps its space (INVISIBLE).
            if (!gameUser.getPrivilege_logo().equals("")) {
                ImageLoader.load(frameView, gameUser.getPrivilege_logo());
                frameView.setVisibility(View.VISIBLE);
            } else {
                frameView.setVisibility(View.INVISIBLE);
            }
        } else {
            ImageLoader.loadResource(avatarView, R.drawable.ttl_default_avatar);
            ImageLoader.loadResource(frameView, R.drawable.ttl_default_avatar);
            nameView.setText("虚位以待");
            tipView.setText("");
            tipView.setVisibility(View.GONE);
            tipView.setTextColor(Color.parseColor("#ffffff"));
            frameView.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(r.getInfo_data())) {
            CircusGameActivity view3 = baseView;
            String info_data = r.getInfo_data();

            // The announcement view is looked up once and then cached on baseView.
            if (view3.announcementView == null) {
                view3.announcementView = (CustomScrollBar) view3.findView(R.id.push_coin_tv_announcement);
            }

            if (info_data != null && !info_data.isEmpty()) {
                if (!view3.announcement.equals(info_data)) {
                    view3.announcement = info_data;
                    view3.announcementView.setVisibility(View.VISIBLE);
                    view3.announcementView.setText(info_data);
                }
            } else {
                view3.announcementView.setVisibility(View.GONE);
            }
        }

        CircusGameActivity view3 = baseView;
        boolean isGameUserOther = this.isGameUserOther;

        String baoji_cutdown_time = "";
        TextView tvBaoji = (TextView) view3.findView(R.id.tv_baoji);
        // The response may carry no game user, so r.getGameUser() is checked before use.
        Log.d("setBaoJiUserInfo = ", r.getGameUser() == null ? "" : r.getGameUser().getBaoji_end_time());
        // The countdown comes first from the game user, and only that path sets baojiActive.
        // Otherwise it is taken from the positionData entry whose user_id matches the game user's.
        // If several entries match, the last one wins. positionData must be non-null here.
        if (r.getGameUser() != null && !r.getGameUser().getBaoji_cutdown_time().equals("")) {
            baoji_cutdown_time = r.getGameUser().getBaoji_cutdown_time();
            view3.baojiActive = true;
        } else {
            for (GameStartReturn.PositionDataBean bean : r.getPositionData()) {
                if (r.getGameUser() != null &&
                        r.getGameUser().getUser_id() != null &&
                        bean.getUser_id() != null &&
                        bean.getUser_id().equals(r.getGameUser().getUser_id())) {
                    baoji_cutdown_time = bean.getBaoji_cutdown_time();
                }
            }
        }

        if (!baoji_cutdown_time.equals("")) {
            String timeString = baoji_cutdown_time;
            // The value is in seconds. For example, "3725" gives 3,725,000 ms, which splits into
            // l=1, l1=2, l2=5 and reads "01:02:05". "125" gives l=0 and is shortened to "02:05". A
            // non-numeric value throws NumberFormatException. A value of 0 or less leaves the
            // label unchanged.
            long millisUntilFinished = Long.valueOf(timeString) * 1000;
            if (millisUntilFinished > 0L) {
                long l = millisUntilFinished / (1000 * 60 * 60);
                long l1 = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60);
                long l2 = (millisUntilFinished % (1000 * 60)) / 1000;

                String formattedTime = String.format("%02d:%02d:%02d", l, l1, l2);

                String text = "包机中";
                if (l == 0) {
                    formattedTime = String.format("%02d:%02d", l1, l2);
                }

                text += formattedTime;
                tvBaoji.setText(text);
                tvBaoji.setVisibility(View.VISIBLE);
                tvBaoji.setTextColor(Color.parseColor("#fffedd"));
            }
        } else {
            // no charter (any more): the label hides
            tvBaoji.setVisibility(View.INVISIBLE);
        }

        ImageButton machineFixView =
                (ImageButton) view2.getHostActivity().findViewById(R.id.push_coin_machine_fix_btn);
        // The repair button shows only while another user is playing. isGameUserOther was already
        // updated above in this same call.
        machineFixView.setVisibility(isGameUserOther ? View.VISIBLE : View.GONE);


        // A charter-start dialog is shown every time a response carries start data.
        if (r.getBaoJiStart() != null) {
            GameStartReturn.GameUserBaoJiStart baojistart = r.getBaoJiStart();
            FirstBaojiDialog dialog = new FirstBaojiDialog(activeActivity, baojistart);
            dialog.show();
        }

        // Detects that a charter has just run out. The view must be flagged active, a game user
        // must be present, the exit tip must not be shown yet, and the countdown must be empty or
        // at most 0. Long.valueOf is reached only for a non-empty countdown, because of the
        // short-circuit before it.
        if (((CircusGameActivity) baseView).baojiActive &&
                r.getGameUser() != null &&
                !r.getGameUser().getIs_show_out_baoji_tip() &&
                (r.getGameUser().getBaoji_cutdown_time().equals("") ||
                        Long.valueOf(r.getGameUser().getBaoji_cutdown_time()) <= 0)) {
            ((CircusGameActivity) baseView).baojiActive = false;
            // Clears the flag and restarts the room timer from full length, so idle timing resumes
            // once the charter ends.
            if (((CircusFragment)CircusActivity.gameFragment).roomTimer != null) {
                ((CircusFragment)CircusActivity.gameFragment).roomTimer.cancel();
                ((CircusFragment)CircusActivity.gameFragment).roomTimer.start();
            }

            // Blanks the times and marks the tip as shown on this response object. The same object
            // then will not trigger this block again.
            r.getGameUser().setBaoji_end_time("");
            r.getGameUser().setBaoji_cutdown_time("");
            r.getGameUser().setIs_show_out_baoji_tip(true);
        }


        // While a charter is active, the charter button on the fragment's host screen is hidden.
        if (((CircusGameActivity) baseView).baojiActive) {
            ((CircusFragment)CircusActivity.gameFragment).circusActivity
                    .findViewById(R.id.push_coin_machine_baoji_btn).setVisibility(View.GONE);
        }

        // A charter-end result shows its dialog immediately. The queued copy in AnalyticsLogger is
        // cleared so onResume does not show it a second time. The machine is released and a
        // START_GAME is marked pending for the next out-game result.
        if (r.getBaoJiEnd() != null) {
            GameStartReturn.GameUserBaoJiEnd baojiEnd = r.getBaoJiEnd();
            BaojiEndDialog dialog = new BaojiEndDialog(activeActivity, baojiEnd);
            dialog.show();
            dialog.listener = new CircusNoOpSubmitListener(this);
            AnalyticsLogger.pendingBaoJiEnd = null;

            if (activeActivity != null) {
                startGamePending = true;
                ((GameActivity)activeActivity).downMachine();
                ((CircusFragment)gameFragment).releaseGame();
            }
        }
    }

    /**
     * Has an empty body. Resizing is done in onStreamStarted and onTrtcStarted.
     */
    public void resizeVideoView() {}
}
