/*
 * Loads the customer service page and nests a viewer for it. initData sends the init id and the
 * app's channel to getUtilInitData. On success it adds a HelpQuestionDetailsFragment built from
 * the returned init_key into fl_service. That container stays empty until the request succeeds; a
 * failure only shows a toast.
 */
package com.gz.goldcoin.ui.fragment;

import com.example.http.bean.AboutUsBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;

import app.ui.base.BaseFragment;

/**
 * 在线客服: the service page is init data like the agreements (init id 112). Its content, a URL or
 * HTML, is shown by a HelpQuestionDetailsFragment inside this one.
 */
public class OnlineCustomServiceFragment extends BaseFragment {
    /**
     * Sent as init_id; the init_key of the response is what the nested fragment shows.
     */
    public static final String INIT_ID_CUSTOMER_SERVICE = "112";

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_online_custom_service;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody();
        body.add("init_id", INIT_ID_CUSTOMER_SERVICE);
        body.add("channel_id", AppUtil.getChannel(getActivity()));
        ApiUtil.getTtlApi().getUtilInitData(body.toJson()).enqueue(new MyRetrofitCallback<AboutUsBean.AboutUsData>() {
            @Override
            public void onSuccess(AboutUsBean.AboutUsData result, String msg) {
                // The nested fragment is created per successful response and gets the content and
                // the host activity through its constructor.
                addFragment(R.id.fl_service, new HelpQuestionDetailsFragment(result.getInit_key(), getActivity()));
            }

            @Override
            public void onFailure(String msg, String errCode) {
                showToast(msg);
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
}
