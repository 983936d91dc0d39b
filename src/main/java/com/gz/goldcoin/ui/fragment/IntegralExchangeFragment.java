/*
 * Shows the points balance and the goods that can be exchanged for points. initView fills the
 * header from the saved user so a number appears at once. getGoodsList then overwrites it with the
 * server's value and lists each item's name, price and stock. A tap exchanges that item, copies
 * the returned user_integral into the saved user and reloads the list, which also refreshes the
 * header.
 */
package com.gz.goldcoin.ui.fragment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.IntegralGoodsBean;
import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 积分兑换: shows the user's points (user_integral), the currency of the exchange, and the goods
 * priced in points (getIntegralGoodsList). A tap exchanges the goods (exchangeIntegralGoods): the
 * server takes the points and sends the goods to the default address; the new balance is shown and
 * saved. The records are opened from the activity's toolbar icon.
 */
public class IntegralExchangeFragment extends BaseFragment {
    public TextView headerTv;
    public ListView lv;
    /**
     * The last goods answer; row positions index its goods list directly.
     */
    public IntegralGoodsBean mGoodsBean;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_list;
    }

    @Override
    public void initView() {
        headerTv = mView.findViewById(R.id.tv_header);
        headerTv.setVisibility(View.VISIBLE);
        // Seeded from the locally saved user so the header is not blank while the first request
        // runs.
        headerTv.setText("我的积分：" + UserManager.getInstance().getUserInfo().getUser_integral());
        lv = mView.findViewById(R.id.lv);
    }

    @Override
    public void initData() {
        getGoodsList();
    }

    @Override
    public void initListener() {
        lv.setOnItemClickListener((parent, view, position, id) -> exchange(mGoodsBean.getGoodsList().get(position).getGoods_id()));
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    public void getGoodsList() {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getIntegralGoodsList(body.toJson()).enqueue(new MyRetrofitCallback<IntegralGoodsBean>() {
            @Override
            public void onSuccess(IntegralGoodsBean bean, String msg) {
                if (getActivity() == null) {
                    return;
                }
                mGoodsBean = bean;
                headerTv.setText("我的积分：" + bean.getUser_integral());
                List<String> goods = new ArrayList<>();
                for (int i = 0; i < bean.getGoodsList().size(); i++) {
                    IntegralGoodsBean.GoodsData item = bean.getGoodsList().get(i);
                    // Example: goods P priced 200 with stock 5 reads "P  200积分（剩余5）".
                    goods.add(item.getGoods_name() + "  " + item.getGoods_integral() + "积分（剩余" + item.getGoods_stock() + "）");
                }
                lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, goods));
            }

            @Override
            public void onFailure(String msg, String errCode) {
                showToast(msg);
            }
        });
    }

    /**
     * Sends only the goods id; price and stock are not checked on the device. The server decides,
     * and its message is shown on success and on failure.
     */
    public void exchange(String goodsId) {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        body.add("goods_id", goodsId);
        ApiUtil.getTtlApi().exchangeIntegralGoods(body.toJson()).enqueue(new MyRetrofitCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo bean, String msg) {
                showToast(msg);
                UserInfo user = UserManager.getInstance().getUserInfo();
                // Only the points are copied onto the stored user, keeping every other saved
                // field; the header is updated by the reload that follows, not here.
                user.setUser_integral(bean.getUser_integral());
                UserManager.getInstance().saveUserInfo(user);
                // The reload shows the new balance from its answer and the updated stock.
                getGoodsList();
            }

            @Override
            public void onFailure(String msg, String errCode) {
                showToast(msg);
            }
        });
    }
}
