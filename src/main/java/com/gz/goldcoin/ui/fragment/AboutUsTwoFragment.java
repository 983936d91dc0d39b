/*
 * Fills the about screen's version line from the app name and VersionHelper's version name, then
 * wires the two text links to lookInfo with fixed init ids. lookInfo posts the id and the channel
 * to getUtilInitData. It opens HelpQuestionDetailsActivity with the returned name as title and key
 * as content; a failed request only shows the server's message.
 */
package com.gz.goldcoin.ui.fragment;

import android.widget.TextView;

import com.example.http.bean.AboutUsBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.HelpQuestionDetailsActivity;

import app.ui.base.BaseFragment;
import lib.shared.app.core.util.VersionHelper;

/**
 * 关于我们: the app name and version, and the user agreement (init id 110) and privacy policy
 * (init id 111), fetched and opened the same way as SplashActivity.lookInfo does.
 */
public class AboutUsTwoFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_about_us;
    }

    @Override
    public void initView() {
        ((TextView) mView.findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " v" + VersionHelper.getInstance(getActivity()).getVersionName());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mView.findViewById(R.id.tv_agreement).setOnClickListener(v -> lookInfo("110"));
        mView.findViewById(R.id.tv_privacy).setOnClickListener(v -> lookInfo("111"));
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    /**
     * Builds a fresh HttpBody on every tap, so two quick taps send two independent requests and,
     * if both succeed, open the details screen twice.
     */
    private void lookInfo(String initId) {
        HttpBody body = HttpBody.getBody();
        body.add("init_id", initId);
        body.add("channel_id", AppUtil.getChannel(getActivity()));
        ApiUtil.getTtlApi().getUtilInitData(body.toJson()).enqueue(new MyRetrofitCallback<AboutUsBean.AboutUsData>() {
            @Override
            public void onSuccess(AboutUsBean.AboutUsData result, String msg) {
                // init_key goes where HomeHelpFragment passes a question's content, so the details
                // screen shows it as the body under init_name.
                HelpQuestionDetailsActivity.startActivity(getActivity(), result.getInit_name(), result.getInit_key());
            }

            @Override
            public void onFailure(String msg, String errCode) {
                showToast(msg);
            }
        });
    }
}
