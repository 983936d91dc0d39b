/*
 * Two switch images mirror the push flags in the saved user info. A tap snapshots both flags,
 * flips one of them, saves, redraws and then sends the whole settings set. A failed request puts
 * the snapshot back and redraws, so the screen and the stored info end up as they were before the
 * tap.
 */
package com.gz.goldcoin.ui.fragment;

import android.widget.ImageView;

import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 推送设置: system notices (user_system_inform) and activity messages (user_activity_message),
 * "1" on and "0" off, each flipped, saved and sent with updateUserSetUp as on the settings screen.
 */
public class SettingPushFragment extends BaseFragment {
    public ImageView switchSystemIv;
    public ImageView switchActivityIv;
    /**
     * Snapshot taken just before each flip, read back in onFailure to undo it.
     */
    private String oldSystemInform;
    private String oldActivityMessage;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_setting_push;
    }

    @Override
    public void initView() {
        switchSystemIv = mView.findViewById(R.id.iv_switch_system);
        switchActivityIv = mView.findViewById(R.id.iv_switch_activity);
        UserInfo info = UserManager.getInstance().getUserInfo();
        switchSystemIv.setOnClickListener(view -> {
            // Both switches stay disabled until the request answers, so a second tap cannot
            // overwrite the snapshot while a request is pending.
            setSwitchEnable(false);
            oldSystemInform = info.getUser_system_inform();
            oldActivityMessage = info.getUser_activity_message();
            // Flipping: "1" becomes "0", and anything else, null included, becomes "1".
            info.setUser_system_inform("1".equals(info.getUser_system_inform()) ? "0" : "1");
            // Saving has to come before settingInfo, because settingInfo reads the values from
            // UserManager and not from this local object.
            UserManager.getInstance().saveUserInfo(info);
            updateSwitch();
            settingInfo();
        });
        switchActivityIv.setOnClickListener(view -> {
            setSwitchEnable(false);
            oldSystemInform = info.getUser_system_inform();
            oldActivityMessage = info.getUser_activity_message();
            info.setUser_activity_message("1".equals(info.getUser_activity_message()) ? "0" : "1");
            UserManager.getInstance().saveUserInfo(info);
            updateSwitch();
            settingInfo();
        });
        updateSwitch();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    private void setSwitchEnable(boolean enable) {
        switchSystemIv.setEnabled(enable);
        switchActivityIv.setEnabled(enable);
    }

    private void updateSwitch() {
        UserInfo info = UserManager.getInstance().getUserInfo();
        // Any value other than "1" shows the closed image, so the switch art agrees with how the
        // flip treats unknown values.
        switchSystemIv.setImageResource("1".equals(info.getUser_system_inform()) ? R.mipmap.ttl_switch_open : R.mipmap.ttl_switch_close);
        switchActivityIv.setImageResource("1".equals(info.getUser_activity_message()) ? R.mipmap.ttl_switch_open : R.mipmap.ttl_switch_close);
    }

    /**
     * Sends the push and privacy settings, read from the saved user info.
     */
    private void settingInfo() {
        UserInfo info = UserManager.getInstance().getUserInfo();
        HttpBody body = HttpBody.getBody();
        body.add("user_system_inform", info.getUser_system_inform());
        body.add("user_activity_message", info.getUser_activity_message());
        // The two hide settings are sent unchanged, so every update carries the full set of
        // settings.
        body.add("user_is_hide", info.getUser_is_hide());
        body.add("user_is_hide_vip", info.getUser_is_hide_vip());
        body.add("user_id", info.getUser_id());
        ApiUtil.getTtlApi().updateUserSetUp(body.toJson()).enqueue(new MyRetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object result, String msg) {
                showToast(msg);
                setSwitchEnable(true);
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
                // Both flags are restored even though only one was flipped; the untouched one
                // simply gets its own old value back.
                info.setUser_system_inform(oldSystemInform);
                info.setUser_activity_message(oldActivityMessage);
                UserManager.getInstance().saveUserInfo(info);
                updateSwitch();
                setSwitchEnable(true);
            }
        });
    }
}
