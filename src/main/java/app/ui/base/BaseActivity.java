/*
 * Base screen that the app's activities extend. onCreate pushes the activity onto the shared
 * ActivityStack, builds it through the abstract initView, initData and initListener hooks,
 * registers with EventBus and wires any promotion buttons found in the layout. Those buttons
 * either fetch data through Retrofit calls and open a dialog from the callback, or open a dialog
 * directly. onGetMessage turns HttpEvent statuses into a relogin dialog, stored token values, or
 * calls to empty hooks that subclasses override. Static fields hold the foreground flag, the
 * started-activity count and the listeners, so all instances share them.
 */
package app.ui.base;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.bean.ActivityBean;
import com.example.bean.CunQianGuanBean;
import com.example.bean.HappyTimeBean;
import com.example.bean.IndexBean;
import com.example.bean.JpWheelBean;
import com.example.bean.UserInfo;
import com.example.event.HttpEvent;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.JsonResult;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.R;

import java.util.Stack;

import app.ui.game.panel.SubmitListener;
import lib.shared.app.core.UserManager;
import app.dialog.CunQianGuanDialog;
import app.dialog.HaoYunJiaBeiDialog;
import app.view.popup.game.dialog.HappyTimeDialog;
import app.ui.dialog.JpWheelDialog;
import app.dialog.LoadingDialog;
import app.dialog.MachineTiXingDialog;
import app.dialog.RemainMachineDialog;
import app.dialog.ReLoginDialog;
import app.dialog.XuHangHaoLiDialog;
import core.ext.app.helper.HttpClient;
import app.util.StatusBarUtil;
import common.util.AppUtils;

import app.activity.ActivityStack;
import app.activity.ActivityType;
import app.activity.EventType;
import app.activity.GameState;
import app.activity.PermissionRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public abstract class BaseActivity extends AppCompatActivity {
    public static final String KEY_DATA = "data_key";
    public static Fragment mMachineFragment;

    /**
     * Holds at most one loading dialog: showLoading dismisses the previous one before creating
     * another, and onDestroy dismisses whatever is left.
     */
    public LoadingDialog xLoadingDialog;
    /**
     * Each reminder dialog field is replaced, not stacked: its show method dismisses the previous
     * dialog before creating a new one.
     */
    public MachineTiXingDialog mMachineTiXingDialog = null;
    public RemainMachineDialog mRemainMachineDialog = null;

    @SuppressLint("StaticFieldLeak")
    public ReLoginDialog mReLogindialog = null;
    /**
     * Static, so whichever listener was set last is the one every activity's relogin dialog calls
     * on submit.
     */
    public static ReLoginListener reLoginListener;
    public static GoToLobbyListener goToLobbyListener;
    public Handler handler;
    public static boolean isInForeground = true;    // true 应用再前台，false 应用在后台
    /**
     * Counts BaseActivity instances between onStart and onStop; when onStop brings it to zero or
     * below, the app is treated as in the background.
     */
    private static int sStartedCount = 0;
    /**
     * Read in onCreate only after initView, initData and initListener have run, so a subclass must
     * set it by then for the light status bar flag to be applied.
     */
    public boolean mIsDarkMode = false;

    /**
     * Creates the main-looper handler on first call; the public field stays null until this method
     * has run once.
     */
    public final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }
    /**
     * A value of zero or less skips setContentView, so this base class gives the activity no
     * layout.
     */
    public abstract int initLayoutId();
    public abstract void initListener();
    public abstract void initData();
    public abstract void initView();

    public FrameLayout xuHangHaoLiLy;
    public ImageView xuHangHaoLiTv;
    public FrameLayout cunQianGuanLy;
    public ImageView cunQianGuanTv;
    public FrameLayout haoYunJiaBeiLy;
    public ImageView haoYunJiaBeiTv;
    public FrameLayout jpWheelLy;
    public ImageView jpWheelTv;

    /**
     * Does nothing when the layout has no haoYunJiaBeiLy; otherwise GameState.isHaoYunActive
     * decides visibility, and a click on the button, if present, opens the dialog.
     */
    public void initHaoYunJiaBei() {
        haoYunJiaBeiLy = findViewById(R.id.haoYunJiaBeiLy);

        if(haoYunJiaBeiLy != null) {
            if(GameState.isHaoYunActive()){
                haoYunJiaBeiLy.setVisibility(View.VISIBLE);
            } else {
                haoYunJiaBeiLy.setVisibility(View.GONE);
            }
            haoYunJiaBeiTv = findViewById(R.id.haoYunJiaBeiBtn);
            if (haoYunJiaBeiTv != null) {
                haoYunJiaBeiTv.setOnClickListener(v -> getHaoYunJiaBei());
            }
        }
    }

    public void initCunQianGuan() {
        cunQianGuanLy = findViewById(R.id.cunQianGuanLy);

        if(cunQianGuanLy != null) {
            if(GameState.isCunQianActive()){
                cunQianGuanLy.setVisibility(View.VISIBLE);
            } else {
                cunQianGuanLy.setVisibility(View.GONE);
            }
            cunQianGuanTv = findViewById(R.id.cunQianGuanBtn);
            if (cunQianGuanTv != null) {
                cunQianGuanTv.setOnClickListener(v -> getCunQianGuan());
            }
        }
        // Also runs the other four init methods, so onCreate, which calls them again right after,
        // sets each of those views up twice; a repeat call only repeats the lookup and replaces
        // the listener.
        initXuHangHaoLi();
        initHaoYunJiaBei();
        initJpWheel();
        initHappyTime();
    }
    public void initXuHangHaoLi() {
        xuHangHaoLiLy = findViewById(R.id.xuhanghaoliLy);

        if(xuHangHaoLiLy != null){
            if(GameState.isXuHangActive()){
                xuHangHaoLiLy.setVisibility(View.VISIBLE);
            } else {
                xuHangHaoLiLy.setVisibility(View.GONE);
            }
            xuHangHaoLiTv = findViewById(R.id.xuhanghaoliBtn);
            if (xuHangHaoLiTv!=null) {
                xuHangHaoLiTv.setOnClickListener(v -> getXuHangHaoLi());
            }
        }
    }

    public void initJpWheel(){
        jpWheelLy = findViewById(R.id.jpWheelLy);
        if(jpWheelLy != null){
            // Unlike the other buttons, the click handler sits on the container itself, because no
            // separate button view is looked up.
            jpWheelLy.setOnClickListener(v -> getJpWheel());
            if(GameState.isJPWheelActive()){
                jpWheelLy.setVisibility(View.VISIBLE);
            } else {
                jpWheelLy.setVisibility(View.GONE);
            }
        }
    }

    /**Happy time start*/
    public FrameLayout happyTimeLy;
    public ImageView happyTimeIv;
    public void initHappyTime() {
        happyTimeLy = findViewById(R.id.happyTimeLy);
        if(happyTimeLy != null) {
            happyTimeLy.setOnClickListener(v -> getHappyTime());

            // Happy time counts as active only when activityMap has an entry for the HappyTime id
            // whose isOpen is the string "1"; a null or empty map, a missing entry or any other
            // value hides the view.
            boolean isHappyTimeActive = false;
            int happyTimeId = ActivityType.HappyTime.id;

            if(GameState.activityMap != null && !GameState.activityMap.isEmpty()){
                ActivityBean.ActivityData data = GameState.activityMap.get(happyTimeId);
                if(data != null &&  data.getIsOpen().equals("1")){
                    isHappyTimeActive = true;
                }
            }

            if(isHappyTimeActive){
                happyTimeLy.setVisibility(View.VISIBLE);
            } else {
                happyTimeLy.setVisibility(View.GONE);
            }
        }
    }
    /**Happy time end*/

    @Override
    @Subscribe
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Every screen builds its pages again here (initView and the requests after it), so the
        // pages saved at a rotation or a process restore are not brought back: they would stand
        // under the new ones, or fail to be rebuilt without the data they were made with.
        super.onCreate(null);

        // Restores the request header token saved by onSaveInstanceState under KEY_DATA; a missing
        // or empty value leaves ApiUtil's current token unchanged.
        if (savedInstanceState != null) {
            String data = savedInstanceState.getString(KEY_DATA);
            if (data != null && !data.isEmpty()) {
                ApiUtil.setHeaderToken(data);
            }
        }

        // The stack is shared by all activities and created on first use; each new activity is
        // pushed onto it here.
        if (ActivityStack.activityStack == null) {
            ActivityStack.activityStack = new Stack<>();
        }

        ActivityStack.activityStack.add(this);

        // initLayoutId is called twice, so it must return the same id both times.
        if (initLayoutId() > 0) {
            setContentView(initLayoutId());
        }

        // All three hooks run before EventBus registration, so events posted while they run are
        // not delivered to this activity.
        initView();
        initData();
        initListener();

        EventBus.getDefault().register(this);

        StatusBarUtil.setStatusBar(this, true);
        // The light status bar flag needs API 23, which the version check ensures; it is OR-ed
        // into the current flags so those set by StatusBarUtil stay.
        if (mIsDarkMode && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    int vis = decorView.getSystemUiVisibility();
                    //使用此API需要使用target 23+
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(vis);
                }
            }
        }

        GameState.setCurrentActivity(this);

        // These run after setContentView and initView, so the promotion views exist only if the
        // subclass's layout contains them.
        initCunQianGuan();
        initXuHangHaoLi();
        initHaoYunJiaBei();
        initJpWheel();
        initHappyTime();
    }

    /**
     * 存钱罐 api
     */
    public void getCunQianGuan() {
        // The same body is passed to createApi and serialized as the request payload.
        HttpBody body = HttpBody.getBody();
        Call<JsonResult<CunQianGuanBean>> listCall = HttpClient.createApi(body, "user_id")
                .cunQianGuan(body.toJson());
        listCall.enqueue(new MyRetrofitCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                CunQianGuanBean data = (CunQianGuanBean) result;
                // A null result is dropped without any message. Failures show the server's
                // message.
                if (data != null) {

                    new CunQianGuanDialog(BaseActivity.this, data).show();
                }
            }
            @Override
            public void onFailure(String message, String errorCode) {
                AppUtils.showToast(BaseActivity.this, message);
            }
        });
    }
    /**
     * jpWheel api
     */
    public void getJpWheel() {
        HttpBody body = HttpBody.getBody();
        Call<JsonResult<JpWheelBean>> listCall = HttpClient.createApi(body, "user_id")
                .getJpWheelInfo(body.toJson());
        listCall.enqueue(new MyRetrofitCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                JpWheelBean data = (JpWheelBean) result;
                // As with CunQianGuan, a null result is ignored silently; otherwise openJpWheel
                // shows the wheel dialog.
                if (data != null) {

                    openJpWheel(data);
                }
            }
            @Override
            public void onFailure(String message, String errorCode) {
                AppUtils.showToast(BaseActivity.this, message);
            }
        });
    }

    /**
     * Opens its dialog at once, with no request, as getXuHangHaoLi does.
     */
    public void getHaoYunJiaBei() {
        new HaoYunJiaBeiDialog(this).show();

    }

    public void getXuHangHaoLi() {
        new XuHangHaoLiDialog(this).show();
    }

    public void getHappyTime() {
        HttpBody body = HttpBody.getBody();
        Call<JsonResult<HappyTimeBean>> checkVersion = HttpClient.createApi(body, "user_id")
                .happyTime(body.toJson());
        checkVersion.enqueue(new MyRetrofitCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                HappyTimeBean data = (HappyTimeBean) result;
                // With isEnable equal to 1 the dialog opens and info is shown only when non-empty;
                // any other value shows info as a toast, even when it is empty.
                if (data != null) {
                    if(data.isEnable() == 1){
                        openHappyTime(data);
                        if (!data.getInfo().isEmpty()) {
                            showToast(data.getInfo());
                        }
                    } else {
                        showToast(data.getInfo());
                    }
                }
            }

            @Override
            public void onFailure(String message, String code) {
                AppUtils.showToast(BaseActivity.this, message);
            }
        });
    }

    public void openJpWheel(JpWheelBean data){
        JpWheelDialog jpWheelDialog = new JpWheelDialog(this, data);
        jpWheelDialog.show();
        jpWheelDialog.callback = new JpWheelDialog.WheelCallback() {
            @Override
            public void execute() {
            }
        };
    }

    public void openHappyTime(HappyTimeBean data){
        HappyTimeDialog happyTimeDialog = new HappyTimeDialog(this, data);
        happyTimeDialog.show();
        // Entering a room from the dialog goes through enterRoom, which does nothing unless a
        // subclass overrides it.
        happyTimeDialog.listener = new HappyTimeDialog.EnterRoomListener() {
            @Override
            public void onEnterRoom(String api) {
                enterRoom(api);
            }
        };
    }

    /**
     * Only a link_fun of 16 starts the CunQianGuan request and a null link_fun is skipped; a
     * non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    public void baseActivityBannerClick(IndexBean.indexIconList iconList){
        if(iconList.getLink_fun() != null){
            if(Integer.valueOf(iconList.getLink_fun()) == 16){
                getCunQianGuan();
            }
        }
    }

    /**
     * Receives HttpEvent posts on the main thread and branches on status; a status that matches no
     * branch is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(HttpEvent event) {
        if (event.getStatus() == 401) {
            // isTesting is set before the null check, so a repeated 401 sets it again even though
            // it returns without showing a second dialog.
            GameState.isTesting = true;
            if (mReLogindialog == null) {
                mReLogindialog = new ReLoginDialog(this, "提示", "登录超时，请重新登录", "去登录", true);
            } else {
                return;
            }

            mReLogindialog.show();
            mReLogindialog.setOnSubmitListener(new SubmitListener() {
                @Override
                public void onSubmit() {
                    // Submitting clears isTesting and then forwards to the static reLoginListener,
                    // if one was set.
                    GameState.isTesting = false;
                    if (reLoginListener != null) {
                        reLoginListener.onSubmit();
                    }
                }
            });
        } else if (event.getStatus() == 9999) {
            //token刷新成功后 保存token/过期时间/刷新过期时间
            UserManager userManager = UserManager.getInstance();
            UserInfo user = userManager.getUserInfo();
            user.setRefreshTime(ApiUtil.getHeaderTokenRefreshtime());
            user.setExpireTime(ApiUtil.getHeaderTokenExpiretime());
            user.setToken(ApiUtil.getHeaderToken());
            userManager.saveUserInfo(user);
        } else if(event.getStatus() == 10000){

        } else if(event.getStatus() == EventType.Activity.getId()){
            refreshActivityList();
        } else if (event.getStatus() == EventType.RefreshLuckyTree.getId()){
            // Both lucky tree statuses lead to the same refreshLuckyTree hook.
            refreshLuckyTree();
        } else if (event.getStatus() == EventType.RewardLuckyTree.getId()){
            refreshLuckyTree();
        } else if (event.getStatus() == EventType.FrameReFresh.getId()){
            frameRefresh();
        } else if(event.getStatus() == EventType.MqttService_TiXing.getId()) {
            showTiXingDialog();
        } else if(event.getStatus() == EventType.MqttService_OpenKongXianMachine.getId()){
            // The remaining-machine dialog is shown only while GameState.isInitialized is false.
            if(!GameState.isInitialized){
                showRemainMachineDialog();
            }
        } else if(event.getStatus() == EventType.MqttService_JumpMachine.getId()){
            // pageNumber works as a once-only gate: the first jump event sets it to 1, so later
            // ones are ignored until onResume resets it to 0. The room id comes from
            // GameState.searchKeyword.
            if (GameState.pageNumber == 0 && !GameState.isInitialized){
                GameState.pageNumber = 1;
                Log.d("mJumpMachineIndex", "1");
                enterRoom(GameState.searchKeyword);
            }
        }
    }

    /**通用handle处理*/
    public void enterRoom(String typeId){}
    /**
     * Empty hooks for subclasses; enterRoom, refreshActivityList, refreshLuckyTree and
     * frameRefresh are reached from onGetMessage, and enterRoom also from the happy time dialog.
     */
    public void refreshActivityList(){}
    public void refreshLuckyTree(){}
    public void refreshPopTask(){}
    public void frameRefresh(){}

    @Override
    @Subscribe
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.ttl_in_from_left, R.anim.ttl_out_from_right);
        // Matches the register call in onCreate; every dialog this class tracks is then dismissed
        // and cleared.
        EventBus.getDefault().unregister(this);
        if (mMachineTiXingDialog != null) {
            mMachineTiXingDialog.dismiss();
            mMachineTiXingDialog = null;
        }
        if (mRemainMachineDialog != null) {
            mRemainMachineDialog.dismiss();
            mRemainMachineDialog = null;
        }
        if (mReLogindialog != null) {
            mReLogindialog.dismiss();
            mReLogindialog = null;
        }
        dissmissLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null token is stored as null, and the restore check in onCreate skips it.
        outState.putString(KEY_DATA, ApiUtil.getHeaderToken());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results reach PermissionRequest.listener only when a request code is set (not -1) and
        // matches. An empty grantResults array means the request was cancelled and is reported as
        // denied.
        if (PermissionRequest.requestCode != -1 && requestCode == PermissionRequest.requestCode
                && PermissionRequest.listener != null) {
            //申请权限结果
            //确认是否所有请求权限都已经授权
            boolean grantedAll = grantResults.length > 0;
            // A single entry that is not granted makes the whole request count as denied.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    grantedAll = false;
                    break;
                }
            }
            if (grantedAll) {
                PermissionRequest.listener.onPermissionGranted();
            } else {
                PermissionRequest.listener.onPermissionDenied();
            }
        }
        // The base class and apkDownloader receive every permission result, whether or not it
        // matched PermissionRequest's code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(GameState.apkDownloader != null){
            GameState.apkDownloader.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dialogs left from before the pause are dismissed on return, so each resume starts with
        // no relogin, reminder or remaining-machine dialog showing.
        if (mReLogindialog != null) {
            mReLogindialog.dismiss();
            mReLogindialog = null;
        }

        if (mMachineTiXingDialog != null) {
            mMachineTiXingDialog.dismiss();
            mMachineTiXingDialog = null;
        }

        if (mRemainMachineDialog != null) {
            mRemainMachineDialog.dismiss();
            mRemainMachineDialog = null;
        }
        // isInForeground is static, so every BaseActivity writes the same flag: true on resume,
        // false when the last started one stops.
        isInForeground = true;

        // Resetting pageNumber reopens the gate that lets the next jump event enter a room.
        GameState.pageNumber = 0;
        Log.d("mJumpMachineIndex", "0");
    }

    @Override
    public void onStart() {
        super.onStart();
        // When A starts B, B's onStart runs before A's onStop, so the count goes 1, 2, 1 and never
        // reaches zero during the switch.
        sStartedCount++;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.d("onStop","onStop");
        sStartedCount--;
        // Clamped at zero so that a stop without a matching start cannot leave the count negative.
        if (sStartedCount <= 0) {
            sStartedCount = 0;
            isInForeground = false;
        }
    }

    /**
     * Reports the shared static flag, not whether this particular activity is visible.
     */
    public boolean isAcInForeground() {
        return isInForeground;
    }

    /**
     * 弹窗提醒
     */
    public void showTiXingDialog(){
        Log.d("showTiXingDialog","showTiXingDialog");
        if (mMachineTiXingDialog != null) {
            mMachineTiXingDialog.dismiss();
            mMachineTiXingDialog = null;
        }
        mMachineTiXingDialog = new MachineTiXingDialog(BaseActivity.this);
        mMachineTiXingDialog.show();
        // The dismiss listener clears the field, so the next show or onResume does not dismiss a
        // dialog that is already gone.
        mMachineTiXingDialog.setDismissListener(new MachineTiXingDialog.DismissListener() {
            @Override
            public void onDismiss() {
                mMachineTiXingDialog = null;
            }
        });
    }

    /**
     * 弹窗提醒
     */
    public void showRemainMachineDialog(){
        if (mRemainMachineDialog != null) {
            mRemainMachineDialog.dismiss();
            mRemainMachineDialog = null;
        }
        mRemainMachineDialog = new RemainMachineDialog(BaseActivity.this);
        mRemainMachineDialog.show();
        // This listener is empty, so mRemainMachineDialog still points at a dismissed dialog until
        // the next show, onResume or onDestroy clears it.
        mRemainMachineDialog.setDismissListener(new RemainMachineDialog.DismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    public void showLoading() {
        // Nothing is shown once the activity is finishing; otherwise any existing loading dialog
        // is replaced by a new one.
        if(!isFinishing()){
            dissmissLoading();
            xLoadingDialog = new LoadingDialog(this);
            xLoadingDialog.show();
        }
    }

    public void dissmissLoading() {
        if(xLoadingDialog != null) {
            xLoadingDialog.dismiss();
            xLoadingDialog = null;
        }
    }

    public void showToast(final String _msg) {
        // Posted to the UI thread so that network callbacks and other threads can call it.
        runOnUiThread(new Runnable() {
            public void run() {
                AppUtils.showToast(BaseActivity.this, _msg);
            }
        });
    }

    public void addFragment(int containerViewId, BaseFragment fragment) {
        FragmentManager mm = getSupportFragmentManager();
        FragmentTransaction transaction = mm.beginTransaction();
        // Added without a back stack entry, so pressing back does not remove the fragment.
        transaction.add(containerViewId, fragment);
        transaction.commit();
    }

    public interface ReLoginListener {
        void onSubmit();
    }

    public interface GoToLobbyListener {
    }

    public void setOnReLoginListener(ReLoginListener listener) {
        // Writes a static field, so the last activity to call this replaces any earlier listener
        // for all activities.
        reLoginListener = listener;
    }

    public void setOnGoToLobbyListener(GoToLobbyListener listener) {
        goToLobbyListener = listener;
    }
}
