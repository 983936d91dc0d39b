/*
 * Settings screen: three image switches toggle the background music, sound and vibration flags in
 * the logged-in user's UserInfo. Each toggle saves the change locally, redraws the switch images
 * and sends all settings to the server. Other rows open the push, account logout and privacy
 * screens, and the exit button asks for confirmation before resetting login preferences, logging
 * out and returning to the splash screen. On a special channel a version row with an update red
 * dot is also shown.
 */
package com.gz.goldcoin.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.LogoutActivity;
import com.gz.goldcoin.ui.activity.SettingPushActivity;
import com.gz.goldcoin.ui.activity.SplashActivity;
import com.gz.goldcoin.ui.activity.YinSiSettingActivity;
import com.gz.goldcoin.ui.dialog.TipsDialog;
import com.gz.goldcoin.ui.dialog.UpdateApkDialog;

import app.ui.game.panel.SubmitListener;
import lib.shared.app.core.UserManager;
import lib.shared.app.core.util.VersionHelper;
import app.activity.GameState;
import lib.shared.app.core.util.LogUtil;
import common.util.AppUtils;
import app.ui.base.BaseFragment;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment {

    public ImageView switchBgMusicIv;
    public ImageView switchVoiceIv;
    public ImageView switchVibrateIv;
    public TextView logoutIv;
    public ConstraintLayout pushCl;
    public ConstraintLayout logoutCl;
    public ConstraintLayout logoutYs;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_setting;
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        switchBgMusicIv = mView.findViewById(R.id.iv_switch_bgmusic);
        switchVoiceIv = mView.findViewById(R.id.iv_switch_voice);
        switchVibrateIv = mView.findViewById(R.id.iv_switch_vibrate);
        logoutIv = mView.findViewById(R.id.iv_logout_exit);
        pushCl = mView.findViewById(R.id.cl_push);
        logoutCl = mView.findViewById(R.id.cl_logout);
        logoutYs = mView.findViewById(R.id.cl_logyinsi);

        // This single UserInfo object is captured by all three toggle lambdas, so each toggle
        // changes the same instance before saving it.
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // When not logged in, the activity is finished with a toast, but the rest of initView
        // still runs.
        if (!UserManager.getInstance().isLogin()) {
            showToast("未登录");
            getActivity().finish();
        } else {
            updateSwitch(userInfo);
        }

        switchBgMusicIv.setOnClickListener((v) -> {

            // The switch stays disabled until settingInfo's callback re-enables all three through
            // setSwitchEnable.
            switchBgMusicIv.setEnabled(false);

            // "1" becomes "0" and anything else (null, "0") becomes "1".
            userInfo.setUser_game_music("1".equals(userInfo.getUser_game_music()) ? "0" : "1");

            UserManager.getInstance().saveUserInfo(userInfo);

            updateSwitch(userInfo);

            settingInfo();

        });

        switchVoiceIv.setOnClickListener((v) -> {

            switchVoiceIv.setEnabled(false);

            userInfo.setUser_game_sound("1".equals(userInfo.getUser_game_sound()) ? "0" : "1");

            UserManager.getInstance().saveUserInfo(userInfo);

            updateSwitch(userInfo);

            settingInfo();

        });

        switchVibrateIv.setOnClickListener((v) -> {

            switchVibrateIv.setEnabled(false);

            userInfo.setUser_shake("1".equals(userInfo.getUser_shake()) ? "0" : "1");

            UserManager.getInstance().saveUserInfo(userInfo);

            updateSwitch(userInfo);

            settingInfo();

        });

        pushCl.setOnClickListener((v) -> {
            SettingPushActivity.startActivity(getActivity());
        });

        logoutCl.setOnClickListener((v) -> {
            LogoutActivity.startActivity(getActivity());
        });

        logoutYs.setOnClickListener((v) -> {
            YinSiSettingActivity.startActivity(getActivity());
        });

        // Exit: confirming sets user_first_login to true and open_install to false, clears
        // user_login_code, logs out and starts the splash activity.
        logoutIv.setOnClickListener((v) -> {

            final TipsDialog dialog = new TipsDialog(getActivity(), "提示", "确定退出吗？", "退出");
            dialog.show();
            dialog.setOnClickSubmitListener(new SubmitListener() {
                @Override
                public void onSubmit() {
                    AppUtils.putBoolean(getActivity(), "user_first_login", true);
                    AppUtils.putBoolean(getActivity(), "open_install", false);
                    AppUtils.putPrefString(getActivity(), "user_login_code", "");
                    UserManager.getInstance().logout();
                    SplashActivity.startActivity(getActivity());
                }
            });
        });

        // The version row and its red dot are set up only for the special channel; otherwise the
        // row keeps its layout visibility.
        if (GameState.isSpecialChannel()) {
            ((TextView) mView.findViewById(R.id.tv_version)).setText("v" + VersionHelper.getInstance(getActivity()).getVersionName());
            mView.findViewById(R.id.cl_veresion).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.cl_veresion).setOnClickListener(view -> showUpdateDialog(view));
            TextView textView = mView.findViewById(R.id.redPoint);
            textView.setVisibility(View.INVISIBLE);
            // The red dot shows only when a version model exists and its newVersionStr is
            // non-empty.
            if (AppUtil.getVersionModel() != null && !AppUtil.getVersionModel().getNewVersionStr().equals("")) {
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showUpdateDialog(View view) {
        // Same condition as the red dot: without a pending version, the tap does nothing.
        if (AppUtil.getVersionModel() != null && !AppUtil.getVersionModel().getNewVersionStr().equals("")) {
            // The version model's getVersion_url value is stored in GameState.sessionId before the
            // update dialog is shown.
            GameState.sessionId = AppUtil.getVersionModel().getVersion_url();
            UpdateApkDialog dialog = new UpdateApkDialog(getActivity());
            dialog.show();
        }
    }

    /**
     * A flag of "1" shows the open image; any other value, including null, shows the closed one.
     */
    private void updateSwitch(UserInfo userInfo) {
        if ("1".equals(userInfo.getUser_game_music())) {
            switchBgMusicIv.setImageResource(R.mipmap.ttl_switch_open);
        } else {
            switchBgMusicIv.setImageResource(R.mipmap.ttl_switch_close);
        }
        if ("1".equals(userInfo.getUser_game_sound())) {
            switchVoiceIv.setImageResource(R.mipmap.ttl_switch_open);
        } else {
            switchVoiceIv.setImageResource(R.mipmap.ttl_switch_close);
        }
        if ("1".equals(userInfo.getUser_shake())) {
            switchVibrateIv.setImageResource(R.mipmap.ttl_switch_open);
        } else {
            switchVibrateIv.setImageResource(R.mipmap.ttl_switch_close);
        }
    }

    /**
     * 更新设置信息
     */
    private void settingInfo() {
        // Reads the saved UserInfo back from UserManager and sends all five flags plus user_id;
        // the two hide flags are sent unchanged.
        UserInfo info = UserManager.getInstance().getUserInfo();
        HttpBody body = HttpBody.getBody();
        body.add("user_game_music", info.getUser_game_music());
        body.add("user_game_sound", info.getUser_game_sound());
        body.add("user_shake", info.getUser_shake());
        body.add("user_is_hide", info.getUser_is_hide());
        body.add("user_is_hide_vip", info.getUser_is_hide_vip());
        body.add("user_id", info.getUser_id());
        LogUtil.log("LogUtil", "settingInfo body=" + body.toJson());
        ApiUtil.getTtlApi().updateUserSetUp(body.toJson()).enqueue(new MyRetrofitCallback<Object>() {
            @Override
            public void onFailure(String info, String code) {
                showToast(info);
                // Failure also re-enables the switches, and only a toast reports it; the locally
                // saved value stays toggled.
                setSwitchEnable(true);
            }

            @Override
            public void onSuccess(Object data, String info) {
                showToast(info);
                setSwitchEnable(true);
            }
        });
    }

    /**
     * Re-enables all three switches, not just the one that was clicked.
     */
    private void setSwitchEnable(boolean isEnable) {
        switchBgMusicIv.setEnabled(isEnable);
        switchVoiceIv.setEnabled(isEnable);
        switchVibrateIv.setEnabled(isEnable);
    }
}
