/*
 * Shows two privacy switches, one for hiding VIP status and one for hiding the name, and saves
 * them to the server. Each tap flips the matching flag in the cached UserInfo at once, stores a
 * boolean preference, redraws the icons and posts all setup fields. A failed post puts back both
 * flags and both preferences from the values recorded just before the tap.
 */
package com.gz.goldcoin.ui.fragment;

import android.widget.ImageView;

import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import lib.shared.app.core.UserManager;
import app.ui.base.BaseFragment;
import app.activity.GameState;
import lib.shared.app.core.util.LogUtil;
import common.util.AppUtils;

public class YinSiSettingFragment extends BaseFragment {
    public ImageView switchBgVipIv;
    public ImageView switchNameIv;
    /**
     * savedInfo, prevHideVip and prevHide hold the state taken just before the latest tap, for use
     * by revertSwitch.
     */
    private UserInfo savedInfo;
    private String prevHideVip;
    private String prevHide;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_yinsi_setting;
    }

    @Override
    public void initView() {
        switchBgVipIv = mView.findViewById(R.id.iv_switch_bgmusic);
        switchNameIv = mView.findViewById(R.id.iv_switch_voice);
        UserInfo info = UserManager.getInstance().getUserInfo();
        // The tapped switch stays disabled until the request answers, whether it succeeds or
        // fails.
        switchBgVipIv.setOnClickListener(view -> {
            switchBgVipIv.setEnabled(false);
            savedInfo = info; prevHideVip = info.getUser_is_hide_vip(); prevHide = info.getUser_is_hide();
            // Flips between "1" and "2": "2" becomes "1", and any other value, null included,
            // becomes "2".
            info.setUser_is_hide_vip("2".equals(info.getUser_is_hide_vip())?"1":"2");
            UserManager.getInstance().saveUserInfo(info);
            // The preference is the negation of GameState.isHiddenVip, read after the new info has
            // been saved.
            AppUtils.putBoolean(getActivity(),"user_vip_forbid",!GameState.isHiddenVip(getActivity()));
            updateSwitch();
            settingInfo();
        });
        switchNameIv.setOnClickListener(view -> {
            switchNameIv.setEnabled(false);
            savedInfo = info; prevHideVip = info.getUser_is_hide_vip(); prevHide = info.getUser_is_hide();
            info.setUser_is_hide("2".equals(info.getUser_is_hide())?"1":"2");
            UserManager.getInstance().saveUserInfo(info);
            AppUtils.putBoolean(getActivity(),"user_name_forbid",!GameState.isHidden(getActivity()));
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
    /**
     * Restores both flags, not just the tapped one, because both were recorded. If the fragment is
     * detached, it stops after saving the info, so the preferences and icons stay as they were.
     */
    private void revertSwitch(){
        savedInfo.setUser_is_hide_vip(prevHideVip);
        savedInfo.setUser_is_hide(prevHide);
        UserManager.getInstance().saveUserInfo(savedInfo);
        if (getActivity() == null) return;
        AppUtils.putBoolean(getActivity(),"user_vip_forbid",!GameState.isHiddenVip(getActivity()));
        AppUtils.putBoolean(getActivity(),"user_name_forbid",!GameState.isHidden(getActivity()));
        updateSwitch();
    }
    private void setSwitchEnable(boolean enable){
        switchBgVipIv.setEnabled(enable);
        switchNameIv.setEnabled(enable);
    }
    /**
     * Shows the open icon where GameState reports the item hidden, and the closed icon otherwise.
     */
    private void updateSwitch(){
        if (GameState.isHiddenVip(getActivity())){
            switchBgVipIv.setImageResource(R.mipmap.ttl_switch_open);
        }else{
            switchBgVipIv.setImageResource(R.mipmap.ttl_switch_close);
        }
        if (GameState.isHidden(getActivity())){
            switchNameIv.setImageResource(R.mipmap.ttl_switch_open);
        }else{
            switchNameIv.setImageResource(R.mipmap.ttl_switch_close);
        }

    }
    /**
     * Reads the info as just saved and sends all five setup fields, so the untouched switch and
     * the two notification settings are resent unchanged.
     */
    private void settingInfo(){

        UserInfo info = UserManager.getInstance().getUserInfo();
        HttpBody body = HttpBody.getBody();
        body.add("user_system_inform",info.getUser_system_inform());
        body.add("user_activity_message",info.getUser_activity_message());
        body.add("user_is_hide",info.getUser_is_hide());
        body.add("user_is_hide_vip",info.getUser_is_hide_vip());
        body.add("user_id",info.getUser_id());
        LogUtil.log("LogUtil","settingInfo body="+body.toJson());
        ApiUtil.getTtlApi().updateUserSetUp(body.toJson()).enqueue(new MyRetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object result, String msg) {
                showToast(msg);
                setSwitchEnable(true);
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
                // Re-enabling follows the undo, so both switches become usable again after a
                // failure too.
                revertSwitch();
                setSwitchEnable(true);
            }
        });
    }
}
