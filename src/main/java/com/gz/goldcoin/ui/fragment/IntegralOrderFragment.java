/*
 * Loads the order history page by page into one growing list. getOrderList(0) starts a chain: each
 * non-empty answer appends its orders, rebinds the adapter and requests the next page. The first
 * empty page or failed request ends the chain. orders is only ever appended to here.
 */
package com.gz.goldcoin.ui.fragment;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.bean.IntegralOrderBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 积分订单: the user's points-exchange orders (getIntegralOrderList), every page from page 0 until
 * one comes back empty: goods, points paid, state, time and the address they go to.
 */
public class IntegralOrderFragment extends BaseFragment {
    public ListView lv;
    /**
     * Shared by every page of the chain; each answer adds to it rather than replacing it.
     */
    public List<String> orders = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_list;
    }

    @Override
    public void initView() {
        lv = mView.findViewById(R.id.lv);
    }

    @Override
    public void initData() {
        getOrderList(0);
    }

    public void getOrderList(int page) {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        body.add("page", String.valueOf(page));
        ApiUtil.getTtlApi().getIntegralOrderList(body.toJson()).enqueue(new MyRetrofitCallback<IntegralOrderBean>() {
            @Override
            public void onSuccess(IntegralOrderBean bean, String msg) {
                if (getActivity() == null) {
                    return;
                }
                // An empty page marks the end; returning here stops the chain without touching the
                // list.
                if (bean.getOrderList().isEmpty()) {
                    return;
                }
                for (int i = 0; i < bean.getOrderList().size(); i++) {
                    IntegralOrderBean.OrderData order = bean.getOrderList().get(i);
                    // Each order takes three lines. Example: goods P for 200 points with status
                    // "2" reads "P  200积分  已发货", then the time, then the address. Any other status
                    // reads 待发货.
                    orders.add(order.getGoods_name() + "  " + order.getOrder_integral() + "积分  "
                            + ("2".equals(order.getOrder_status()) ? "已发货" : "待发货") + "\n"
                            + order.getOrder_time() + "\n" + order.getAddress());
                }
                lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, orders));
                getOrderList(page + 1);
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
