/*
 * Cancels the account and logs the user out. initListener ties the logout button to a TipsDialog,
 * and cancelAccount runs only from that dialog's submit callback, so the request never goes out
 * without the user's confirmation. cancelAccount hands the body and the key user_id to
 * HttpClient.createApi before serializing it. On success it resets the stored login values and
 * starts SplashActivity.
 */
package com.gz.goldcoin.ui.fragment;

import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.SplashActivity;
import com.gz.goldcoin.ui.dialog.TipsDialog;

import app.ui.base.BaseFragment;
import common.util.AppUtils;
import core.ext.app.helper.HttpClient;
import lib.shared.app.core.UserManager;

/**
 * 注销账号: what cancelling means, then a confirmation. After the server has cancelled the account
 * the user is logged out here as the settings screen's 退出 does, back to the start screen.
 */
public class LogoutFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_logout;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mView.findViewById(R.id.tv_logout).setOnClickListener(v -> {
            TipsDialog dialog = new TipsDialog(getActivity(), "提示", "注销后账号的金币、积分和记录将全部清除且无法恢复，确定注销吗？", "注销");
            dialog.show();
            // The submit listener is set after show(); it only has to be in place before the user
            // taps the button.
            dialog.setOnClickSubmitListener(() -> cancelAccount());
        });
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    private void cancelAccount() {
        HttpBody body = HttpBody.getBody();
        // The body is turned to JSON only after createApi has received it with the user_id key, so
        // whatever createApi adds to it is sent.
        HttpClient.createApi(body, "user_id").cancelAccount(body.toJson()).enqueue(new MyRetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                showToast(msg);
                // The flag writes and UserManager.logout both come before SplashActivity starts,
                // so the saved login state is already reset when it opens.
                AppUtils.putBoolean(getActivity(), "user_first_login", true);
                AppUtils.putBoolean(getActivity(), "open_install", false);
                AppUtils.putPrefString(getActivity(), "user_login_code", "");
                UserManager.getInstance().logout();
                SplashActivity.startActivity(getActivity());
            }

            @Override
            public void onFailure(String msg, String code) {
                // On failure only a toast shows, and the user stays logged in with nothing
                // cleared.
                showToast(msg);
            }
        });
    }
}
